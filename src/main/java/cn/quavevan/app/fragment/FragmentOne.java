/*
 * Shows the home rows at once from whatever Constant.listHangYe already holds, then requests the
 * industry list and redraws when it arrives. A cached list appears immediately and a fresh one
 * replaces it. Each industry row passes its name as title and its id as hangye_id. The scan row
 * hands off to an external barcode app through the ZXing scan intent and forwards the decoded text
 * to SaoMiaoResultActivity.
 */
package cn.quavevan.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quavevan.app.ListHYShangJiaActivity;
import cn.quavevan.app.ListPaiHangActivity;
import cn.quavevan.app.ListZiXunActivity;
import cn.quavevan.app.SaoMiaoResultActivity;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.HangYeItem;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.UserselfService;
import cn.quavevan.app.util.Constant;

import java.util.ArrayList;

/**
 * 首页: news, rankings, the scanner, and the industries (loaded into Constant.listHangYe). An
 * industry opens its merchants.
 */
public class FragmentOne extends BaseListFragment {
	/**
	 * Request code that matches the scanner's answer in onActivityResult.
	 */
	private static final int REQUEST_SCAN = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = createList(inflater, container, "首页");
		showRows();
		loadHangYe();
		return view;
	}

	private void showRows() {
		clearRows();
		addRow("资讯", intentOf(ListZiXunActivity.class), false);
		addRow("排行榜", intentOf(ListPaiHangActivity.class), false);
		addRow("扫一扫", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scan();
			}
		});
		addHeader("行业分类");
		// Null before the first successful load. Until then only the fixed rows and the header
		// appear.
		if (Constant.listHangYe != null) {
			for (HangYeItem item : Constant.listHangYe) {
				Intent intent = intentOf(ListHYShangJiaActivity.class);
				intent.putExtra("title", item.getName());
				intent.putExtra("hangye_id", item.getId());
				addRow(item.getName(), intent, false);
			}
		}
	}

	/** 加载行业列表 */
	private void loadHangYe() {
		new UserselfService(getActivity())
				.getHangYeList(new HttpCallback<GenEntity<ArrayList<HangYeItem>>>() {

					@Override
					public void success(GenEntity<ArrayList<HangYeItem>> t) {
						if (t.getSuccess() == 1) {
							Constant.listHangYe = t.getData();
							// The reply can arrive after the fragment is detached. The list is
							// still cached so the next view can show it.
							if (isAdded()) {
								showRows();
							}
						} else {
							showToast(t.getMsg());
						}
					}

					@Override
					public void error(String message) {
						showToast(message);
					}
				});
	}

	/** 扫一扫：交给扫码应用 */
	private void scan() {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		// Without a matching activity, startActivityForResult would throw
		// ActivityNotFoundException, so the user is shown a hint instead.
		if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
			showToast("请先安装扫码应用");
		} else {
			startActivityForResult(intent, REQUEST_SCAN);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK
				&& data != null) {
			Intent intent = intentOf(SaoMiaoResultActivity.class);
			// SCAN_RESULT is the extra under which the ZXing scanner returns the decoded text.
			intent.putExtra("result", data.getStringExtra("SCAN_RESULT"));
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
