/*
 * The title is the company name. The info line joins address and phone with two spaces and puts
 * the introduction on a new line, e.g. "<address>  <phone>\n<introduction>".
 */
package cn.quavevan.app.adapter;

import android.content.Context;

import java.util.ArrayList;

import cn.quavevan.app.entity.HYShangJiaItem;

/**
 * Rows of merchants in an industry: company, address, phone and introduction.
 */
public class HYShangJiaAdapter extends BaseListAdapter<HYShangJiaItem> {

	public HYShangJiaAdapter(Context context, ArrayList<HYShangJiaItem> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(int position, HYShangJiaItem item) {
		return item.getCompany();
	}

	@Override
	protected String getInfo(HYShangJiaItem item) {
		return item.getAddress() + "  " + item.getPhone() + "\n" + item.getInfo();
	}
}
