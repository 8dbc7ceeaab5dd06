/*
 * getList returns the row list itself, not a copy.
 */
package cn.quavevan.app.entity;

import java.util.ArrayList;

/**
 * One page of withdrawals.
 */
public class TiXianList {
	private ArrayList<TiXianItem> list;

	public ArrayList<TiXianItem> getList() {
		return list;
	}
}
