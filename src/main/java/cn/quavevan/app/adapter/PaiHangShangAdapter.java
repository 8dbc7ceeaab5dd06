package cn.quavevan.app.adapter;

import android.content.Context;

import java.util.ArrayList;

import cn.quavevan.app.entity.PaiHangItem;

/**
 * Rows of the merchant ranking, shown like the user ranking.
 */
public class PaiHangShangAdapter extends PaiHangUserAdapter {

	public PaiHangShangAdapter(Context context, ArrayList<PaiHangItem> list) {
		super(context, list);
	}
}
