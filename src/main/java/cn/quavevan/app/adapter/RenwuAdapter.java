/*
 * Only type "2" counts as 体验任务, so any other value, null included, shows as 推广任务. The share price
 * follows, e.g. "推广任务  ¥5".
 */
package cn.quavevan.app.adapter;

import android.content.Context;

import java.util.ArrayList;

import cn.quavevan.app.entity.RenwuItem;

/**
 * Rows of tasks: title, kind (1 推广, 2 体验) and share price.
 */
public class RenwuAdapter extends BaseListAdapter<RenwuItem> {

	public RenwuAdapter(Context context, ArrayList<RenwuItem> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(int position, RenwuItem item) {
		return item.getTitle();
	}

	@Override
	protected String getInfo(RenwuItem item) {
		return ("2".equals(item.getType()) ? "体验任务" : "推广任务") + "  ¥" + item.getPrice_share();
	}
}
