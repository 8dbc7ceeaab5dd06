package cn.quavevan.app.adapter;

import android.content.Context;

import java.util.ArrayList;

import cn.quavevan.app.entity.HangYeItem;

/**
 * Rows of industries to choose from; the list may be null.
 */
public class SelectHangYeAdapter extends BaseListAdapter<HangYeItem> {

	public SelectHangYeAdapter(Context context, ArrayList<HangYeItem> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(int position, HangYeItem item) {
		return item.getName();
	}
}
