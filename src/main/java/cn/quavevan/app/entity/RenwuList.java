package cn.quavevan.app.entity;

import java.util.ArrayList;

/**
 * One page of tasks.
 */
public class RenwuList {
	private ArrayList<RenwuItem> list;

	public ArrayList<RenwuItem> getList() {
		return list;
	}
}
