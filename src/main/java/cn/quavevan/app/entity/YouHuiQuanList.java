/*
 * getList returns the row list itself, not a copy.
 */
package cn.quavevan.app.entity;

import java.util.ArrayList;

/**
 * One page of coupons.
 */
public class YouHuiQuanList {
	private ArrayList<YouHuiQuanItem> list;

	public ArrayList<YouHuiQuanItem> getList() {
		return list;
	}
}
