/*
 * Builds its two rows once in onCreateView and never rebuilds them. Search is open to anyone,
 * while the subscription row sends a logged-out user to the login screen.
 */
package cn.quavevan.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quavevan.app.RenwuDingyueActivity;
import cn.quavevan.app.SearchRenwuTxtActivity;

/**
 * 任务: task search and the task subscription.
 */
public class FragmentTwo extends BaseListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = createList(inflater, container, "任务");
		addRow("搜索任务", intentOf(SearchRenwuTxtActivity.class), false);
		addRow("任务订阅", intentOf(RenwuDingyueActivity.class), true);
		return view;
	}
}
