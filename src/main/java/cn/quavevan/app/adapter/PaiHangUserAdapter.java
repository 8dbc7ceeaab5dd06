/*
 * The place shown is the list position plus one, so the order of the list is the ranking: position
 * 0 reads "1. <name>". The info line is "¥" with the amount.
 */
package cn.quavevan.app.adapter;

import android.content.Context;

import java.util.ArrayList;

import cn.quavevan.app.entity.PaiHangItem;

/**
 * Rows of the user ranking: place, name and amount.
 */
public class PaiHangUserAdapter extends BaseListAdapter<PaiHangItem> {

	public PaiHangUserAdapter(Context context, ArrayList<PaiHangItem> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(int position, PaiHangItem item) {
		return (position + 1) + ". " + item.getName();
	}

	@Override
	protected String getInfo(PaiHangItem item) {
		return "¥" + item.getMoney();
	}
}
