/*
 * Supplies only the title, so each row has one line; BaseListAdapter hides the info line because
 * getInfo keeps its null default.
 */
package cn.quavevan.app.adapter;

import android.content.Context;

import java.util.ArrayList;

import cn.quavevan.app.entity.GuangGaoItem;

/**
 * Rows of ads or news items: the title.
 */
public class GuanggaoAdapter extends BaseListAdapter<GuangGaoItem> {

	public GuanggaoAdapter(Context context, ArrayList<GuangGaoItem> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(int position, GuangGaoItem item) {
		return item.getTitle();
	}
}
