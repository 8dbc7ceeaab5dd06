/*
 * The first line shows amount and account, e.g. "¥100  <account>". The second shows the time, then
 * 状态 with the status value exactly as getStatus returns it, unmapped.
 */
package cn.quavevan.app.adapter;

import android.content.Context;

import java.util.ArrayList;

import cn.quavevan.app.entity.TiXianItem;

/**
 * Rows of withdrawals: amount, account, time and status.
 */
public class TiXianAdapter extends BaseListAdapter<TiXianItem> {

	public TiXianAdapter(Context context, ArrayList<TiXianItem> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(int position, TiXianItem item) {
		return "¥" + item.getMoney() + "  " + item.getZhanghao();
	}

	@Override
	protected String getInfo(TiXianItem item) {
		return item.getTime() + "  状态：" + item.getStatus();
	}
}
