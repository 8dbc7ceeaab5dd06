/*
 * Builds each tab's screen from fragment_list and fills its row container in code. createList must
 * run first because it sets layoutRows, which clearRows, addHeader and addRow all use. Subclasses
 * rebuild by calling clearRows and then adding rows again. Rows are inflated against the container
 * without being attached, then added in the order of the calls.
 */
package cn.quavevan.app.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavevan.app.LoginActivity;
import cn.quavevan.app.R;
import cn.quavevan.app.util.Constant;

/**
 * Base of the four tabs: a title at the top and a vertical list of clickable text rows. An entry
 * that needs a user opens LoginActivity while nobody is logged in.
 */
public abstract class BaseListFragment extends Fragment {
	/**
	 * Null until createList runs, so any rebuild before onCreateView would fail.
	 */
	protected LinearLayout layoutRows;

	protected View createList(LayoutInflater inflater, ViewGroup container,
			String title) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		((TextView) view.findViewById(R.id.txt_tittle)).setText(title);
		layoutRows = (LinearLayout) view.findViewById(R.id.layout_rows);
		return view;
	}

	/** 清空列表 */
	protected void clearRows() {
		layoutRows.removeAllViews();
	}

	/** 分组标题（不可点击） */
	protected void addHeader(String text) {
		TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_list_header, layoutRows, false);
		row.setText(text);
		layoutRows.addView(row);
	}

	/**
	 * A null listener leaves the row without a click handler; the 我的 tab uses this for its account
	 * line.
	 */
	protected TextView addRow(String text, View.OnClickListener listener) {
		TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_list_item, layoutRows, false);
		row.setText(text);
		if (listener != null) {
			row.setOnClickListener(listener);
		}
		layoutRows.addView(row);
		return row;
	}

	/** 点击打开intent；needUser为true且未登录时打开登录页 */
	protected TextView addRow(String text, final Intent intent,
			final boolean needUser) {
		return addRow(text, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login state is read when the row is tapped, not when it is built, so a row built
				// while logged out lets the user through once they log in.
				if (needUser && !Constant.isLogin) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					startActivity(intent);
				}
			}
		});
	}

	protected Intent intentOf(Class<?> cls) {
		return new Intent(getActivity(), cls);
	}

	protected void showToast(String msg) {
		// Skips null messages and fragments that are no longer attached, because network callbacks
		// can return after the fragment has left its activity.
		if (msg != null && getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}
}
