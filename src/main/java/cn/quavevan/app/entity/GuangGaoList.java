package cn.quavevan.app.entity;

import java.util.ArrayList;

/**
 * One page of ads or news.
 */
public class GuangGaoList {
	private ArrayList<GuangGaoItem> list;

	public ArrayList<GuangGaoItem> getList() {
		return list;
	}
}
