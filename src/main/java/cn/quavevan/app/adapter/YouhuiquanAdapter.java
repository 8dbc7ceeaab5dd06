/*
 * The title line appends "  ¥" and the price to the coupon title. The info line gives the validity
 * as start time, " 至 ", end time, each printed as stored.
 */
package cn.quavevan.app.adapter;

import android.content.Context;

import java.util.ArrayList;

import cn.quavevan.app.entity.YouHuiQuanItem;

/**
 * Rows of the merchant's coupons: title, price and validity.
 */
public class YouhuiquanAdapter extends BaseListAdapter<YouHuiQuanItem> {

	public YouhuiquanAdapter(Context context, ArrayList<YouHuiQuanItem> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(int position, YouHuiQuanItem item) {
		return item.getTitle() + "  ¥" + item.getPrice();
	}

	@Override
	protected String getInfo(YouHuiQuanItem item) {
		return item.getStart_time() + " 至 " + item.getEnd_time();
	}
}
