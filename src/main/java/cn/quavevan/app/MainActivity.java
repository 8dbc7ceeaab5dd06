/*
 * Hosts four tab fragments in R.id.content and switches between them by hiding every existing
 * fragment, then showing or creating the chosen one in a single transaction. The selected state of
 * the tab TextViews is kept in step with the visible fragment. Startup marks the app as started
 * and opens a pending push message. It also registers the WeChat API, shows the guide, checks for
 * updates and runs auto-login when Constant.isLogin is false. A back press is consumed: the first
 * arms a one-second window, and a second press within it finishes the activity.
 */
package cn.quavevan.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavevan.app.application.MyApplication;
import cn.quavevan.app.fragment.FragmentFour;
import cn.quavevan.app.fragment.FragmentOne;
import cn.quavevan.app.fragment.FragmentThree;
import cn.quavevan.app.fragment.FragmentTwo;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.PushUtil;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	TextView Tab1, Tab2, Tab3, Tab4;
	FragmentOne fragmentone;
	FragmentTwo fragmenttwo;
	FragmentThree fragmentthree;
	FragmentFour fragmentfour;
	FragmentManager manager;
	/**
	 * Static, so it is shared by every instance; it is set on the UI thread and cleared from the
	 * Timer thread.
	 */
	private static Boolean isExit = false;
	private IWXAPI api;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Set true here and cleared again just before the double-back exit finishes the activity.
		MyApplication.startedApp = true;

		// A push message stored before this screen existed is opened now.
		if (PushUtil.mUMessage != null) {
			PushUtil.openNotification(this, PushUtil.mUMessage);
		}

		manager = getSupportFragmentManager();
		// After a rotation the manager has restored the tabs' fragments; they are found again by
		// their tags, so setTab shows them instead of adding new ones over them.
		fragmentone = (FragmentOne) manager.findFragmentByTag("t1");
		fragmenttwo = (FragmentTwo) manager.findFragmentByTag("t2");
		fragmentthree = (FragmentThree) manager.findFragmentByTag("t3");
		fragmentfour = (FragmentFour) manager.findFragmentByTag("t4");
		// 微信api对象
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		// 注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
		// 显示引导页
		Constant.showGuide(this);
		// 检测升级
		UmengUpdateAgent.update(this);
		// 自动登录
		if (!Constant.isLogin) {
			((MyApplication) getApplication()).getAutoLoginManager()
					.autoLogin();
		}
		// initView must run before setTab, because selectTabBtn dereferences the tab views it
		// assigns.
		initView();
		setTab(0);

	}

	public void initView() {

		Tab1 = (TextView) findViewById(R.id.t1);
		Tab2 = (TextView) findViewById(R.id.t2);
		Tab3 = (TextView) findViewById(R.id.t3);
		Tab4 = (TextView) findViewById(R.id.t4);

		Tab1.setOnClickListener(this);
		Tab2.setOnClickListener(this);
		Tab3.setOnClickListener(this);
		Tab4.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.t1:
			setTab(0);
			break;

		case R.id.t2:
			setTab(1);
			break;

		case R.id.t3:
			setTab(2);
			break;

		case R.id.t4:
			setTab(3);
			break;

		}

	}

	/**
	 * Indexes run 0–3, and selectTabBtn takes them 1-based, so index 2 selects Tab3. All existing
	 * fragments are hidden first, so only the chosen one stays visible. Any other index hides
	 * everything.
	 */
	private void setTab(int index) {
		FragmentTransaction transaction = manager.beginTransaction();
		hideAllTab(transaction);
		selectTabBtn(index + 1);
		switch (index) {
		case 0:
			// The fragment is created only on first use, with the same tag that onCreate looks up,
			// so a restored fragment is shown rather than duplicated.
			if (fragmentone == null) {
				fragmentone = new FragmentOne();
				transaction.add(R.id.content, fragmentone, "t1");
			} else {
				transaction.show(fragmentone);
			}

			break;

		case 1:
			if (fragmenttwo == null) {
				fragmenttwo = new FragmentTwo();
				transaction.add(R.id.content, fragmenttwo, "t2");
			} else {
				transaction.show(fragmenttwo);
			}

			break;

		case 2:
			if (fragmentthree == null) {
				fragmentthree = new FragmentThree();
				transaction.add(R.id.content, fragmentthree, "t3");
			} else {
				transaction.show(fragmentthree);
			}
			break;
		case 3:
			if (fragmentfour == null) {
				fragmentfour = new FragmentFour();
				transaction.add(R.id.content, fragmentfour, "t4");
			} else {
				transaction.show(fragmentfour);
			}
			break;
		}
		// Hiding the others and showing the chosen one are committed together, so no frame shows
		// two tabs at once.
		transaction.commit();
	}

	/*
	 * 隐藏所有Fragment界面
	 */
	private void hideAllTab(FragmentTransaction transaction) {
		if (fragmentone != null) {
			transaction.hide(fragmentone);
		}
		if (fragmenttwo != null) {
			transaction.hide(fragmenttwo);
		}
		if (fragmentthree != null) {
			transaction.hide(fragmentthree);
		}
		if (fragmentfour != null) {
			transaction.hide(fragmentfour);
		}
	}

	private void hideAllTabBtn() {
		Tab1.setSelected(false);
		Tab2.setSelected(false);
		Tab3.setSelected(false);
		Tab4.setSelected(false);
	}

	/*
	 * 设置选中样式
	 */
	private void selectTabBtn(int tabNum) {
		switch (tabNum) {
		case 1:
			// Tapping the already selected tab changes nothing; otherwise all four are cleared
			// first, so exactly one stays selected.
			if (!Tab1.isSelected()) {
				// 设置全部为未选中
				hideAllTabBtn();
				Tab1.setSelected(true);
			}
			break;
		case 2:
			if (!Tab2.isSelected()) {
				// 设置全部为未选中
				hideAllTabBtn();
				Tab2.setSelected(true);
			}
			break;
		case 3:
			if (!Tab3.isSelected()) {
				// 设置全部为未选中
				hideAllTabBtn();
				Tab3.setSelected(true);
			}
			break;
		case 4:
			if (!Tab4.isSelected()) {
				// 设置全部为未选中
				hideAllTabBtn();
				Tab4.setSelected(true);
			}
			break;

		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the ACTION_DOWN of Back is consumed; its ACTION_UP and every other key go through
		// the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exitBy2Click();
		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	/**
	 * 双击返回键退出程序
	 */
	private void exitBy2Click() {
		// For example, two presses half a second apart exit, while presses 1.5 seconds apart just
		// show the toast again, because the timer has already reset the flag.
		if (isExit == false) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					// Ends the timer's thread once its one task has run.
					tExit.cancel();
				}
			}, 1000);
		} else {
			MyApplication.startedApp = false;
			finish();
		}
	}

}
