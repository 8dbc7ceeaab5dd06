/*
 * list stays null unless the reply supplies one, and getList returns it as is.
 */
package cn.quavevan.app.entity;

import java.util.ArrayList;

/**
 * One page of merchants.
 */
public class HYShangJiaList {
	private ArrayList<HYShangJiaItem> list;

	public ArrayList<HYShangJiaItem> getList() {
		return list;
	}
}
