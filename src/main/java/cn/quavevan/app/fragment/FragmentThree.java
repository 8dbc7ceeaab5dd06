/*
 * Rebuilds the 商家 rows on every resume, every time the tab is shown again and on each login event.
 * Before each rebuild it derives Constant.isShangjia from the user's group_id. A non-merchant sees
 * only the application row. A merchant gets the management rows, then the first page of their
 * published tasks, which arrives asynchronously and is appended under the header. Rebuilds can
 * overlap, so each task load takes a sequence number and only the latest one may add rows.
 */
package cn.quavevan.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quavevan.app.BecomeShangActivity;
import cn.quavevan.app.ListGuangGaoGuanLiActivity;
import cn.quavevan.app.ListYouHuiQuanActivity;
import cn.quavevan.app.MyWalletActivity;
import cn.quavevan.app.RenwuFabuTiyanActivity;
import cn.quavevan.app.RenwuFabuTuiGuangActivity;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.RenwuItem;
import cn.quavevan.app.entity.RenwuList;
import cn.quavevan.app.event.BaseEvent;
import cn.quavevan.app.event.EventType;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.RenwuService;
import cn.quavevan.app.util.Constant;

import de.greenrobot.event.EventBus;

/**
 * 商家: the application for a user who is not a merchant; for a merchant the publish screens,
 * coupons, ads, the merchant wallet and the published tasks (a tap edits one). Rebuilt whenever
 * shown and on EVENTBUS_LOGIN.
 */
public class FragmentThree extends BaseListFragment {
	/** 只接受最近一次加载的任务列表 */
	private int loadSeq = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createList(inflater, container, "商家");
	}

	@Override
	public void onResume() {
		super.onResume();
		showRows();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showRows();
		}
	}

	public void onEvent(BaseEvent event) {
		if (event.what == EventType.EVENTBUS_LOGIN) {
			showRows();
		}
	}

	private void showRows() {
		// Events and onHiddenChanged can come before onCreateView or after detach. Without a row
		// container or an activity there is nothing to draw.
		if (layoutRows == null || !isAdded()) {
			return;
		}
		clearRows();
		// 申请成为商家后只更新了userInfo
		if (Constant.isLogin && Constant.userInfo != null) {
			// group_id 1 gives false and 2 gives true. When logged out, the previous value of
			// isShangjia is kept.
			Constant.isShangjia = Constant.userInfo.getGroup_id() > 1;
		}
		if (!Constant.isShangjia) {
			addRow("申请成为商家", intentOf(BecomeShangActivity.class), true);
			return;
		}
		addRow("发布推广任务", intentOf(RenwuFabuTuiGuangActivity.class), true);
		addRow("发布体验任务", intentOf(RenwuFabuTiyanActivity.class), true);
		addRow("优惠券管理", intentOf(ListYouHuiQuanActivity.class), true);
		addRow("广告管理", intentOf(ListGuangGaoGuanLiActivity.class), true);
		addRow("商家钱包", intentOf(MyWalletActivity.class).putExtra("mode", 2), true);
		addHeader("我发布的任务");
		loadTasks();
	}

	/** 我发布的任务（第一页） */
	private void loadTasks() {
		// Example: two quick rebuilds take seq 1 and 2. If the reply for 1 comes after loadSeq has
		// become 2, it is dropped, so the tasks do not appear twice.
		final int seq = ++loadSeq;
		new RenwuService(getActivity()).getMyPublishTasks(
				Constant.userInfo.getUid(),
				new HttpCallback<GenEntity<RenwuList>>() {

					@Override
					public void success(GenEntity<RenwuList> t) {
						if (seq != loadSeq || !isAdded()) {
							return;
						}
						if (t.getSuccess() != 1) {
							showToast(t.getMsg());
						} else if (t.getData().getList().size() == 0) {
							addHeader("暂无任务");
						} else {
							for (RenwuItem item : t.getData().getList()) {
								// Type "2" opens the experience publish screen; any other type
								// opens the promotion screen. Both receive task_id so the screen
								// edits that task.
								boolean tiyan = "2".equals(item.getType());
								Intent intent = intentOf(tiyan ? RenwuFabuTiyanActivity.class
										: RenwuFabuTuiGuangActivity.class);
								intent.putExtra("task_id", item.getId());
								addRow(item.getTitle() + (tiyan ? "（体验任务）" : "（推广任务）"),
										intent, true);
							}
						}
					}

					@Override
					public void error(String message) {
						showToast(message);
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
