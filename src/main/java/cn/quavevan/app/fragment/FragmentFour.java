/*
 * Rebuilds the 我的 rows from Constant.isLogin and Constant.userInfo each time the view is created
 * and each time a login event arrives. It registers with EventBus in onCreate and unregisters in
 * onDestroy. Events can therefore reach it while it has no view, so onEvent checks layoutRows and
 * isAdded before rebuilding.
 */
package cn.quavevan.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quavevan.app.ChangeLoginPasswordActivity;
import cn.quavevan.app.ChangeTradePasswordActivity;
import cn.quavevan.app.ListMessageActivity;
import cn.quavevan.app.LoginActivity;
import cn.quavevan.app.MyWalletActivity;
import cn.quavevan.app.ShareAppActivity;
import cn.quavevan.app.event.BaseEvent;
import cn.quavevan.app.event.EventType;
import cn.quavevan.app.util.Constant;

import de.greenrobot.event.EventBus;

/**
 * 我的: 登录 or the user's phone (refreshed on EVENTBUS_LOGIN), the wallet, messages, the two
 * passwords and sharing the app.
 */
public class FragmentFour extends BaseListFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = createList(inflater, container, "我的");
		showRows();
		return view;
	}

	public void onEvent(BaseEvent event) {
		if (event.what == EventType.EVENTBUS_LOGIN && layoutRows != null
				&& isAdded()) {
			showRows();
		}
	}

	private void showRows() {
		clearRows();
		if (Constant.isLogin) {
			// This row has no click handler. It needs Constant.userInfo to be set whenever isLogin
			// is true.
			addRow("账号：" + Constant.userInfo.getMobile(), null);
		} else {
			addRow("登录", intentOf(LoginActivity.class), false);
		}
		// mode 1 opens the wallet for the user side; the merchant tab opens the same screen with
		// mode 2.
		addRow("我的钱包", intentOf(MyWalletActivity.class).putExtra("mode", 1), true);
		addRow("消息", intentOf(ListMessageActivity.class), true);
		addRow("修改登录密码", intentOf(ChangeLoginPasswordActivity.class), true);
		addRow("交易密码", intentOf(ChangeTradePasswordActivity.class), true);
		addRow("分享应用", intentOf(ShareAppActivity.class), false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
