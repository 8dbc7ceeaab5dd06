/*
 * Shows wallet totals for the signed-in user in one of two modes given by the "mode" extra. The
 * mode decides which recharge row is visible, the task label, and which income, expense and frozen
 * figures fillData shows. The data comes from MoneyService.getWallet for Constant.userInfo's uid.
 * The two recharge screens are started for a result, and a RESULT_OK from either one triggers a
 * fresh fetch.
 */
package cn.quavevan.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quavevan.app.dialog.MyAlertDialog;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.MyWallet;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.MoneyService;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.ZUtil;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 0 means no mode was given; only 1 and 2 pick a layout.
	 */
	private int userMode = 0;
	private TextView txt_renwu;
	private TextView txt_money;
	private TextView txt_money_my;
	private TextView txt_money_frozen;
	private TextView txt_money_tixian;
	private RelativeLayout layoutChongzhi;
	private RelativeLayout layoutHuafei;
	Intent intent;

	private MoneyService mService;
	private MyWallet mWallet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		mService = new MoneyService(this);
		// The extra defaults to 0, so a missing "mode" is treated the same as an explicit 0.
		if (getIntent().getIntExtra("mode", 0) != 0) {
			userMode = getIntent().getIntExtra("mode", 0);
		} else {
			goback();
		}
		initView();
	}

	private void initView() {
		txt_money_my = (TextView) findViewById(R.id.txt_money_my);
		txt_money_frozen = (TextView) findViewById(R.id.txt_money_frozen);
		txt_money_tixian = (TextView) findViewById(R.id.txt_money_tixian);
		txt_renwu = (TextView) findViewById(R.id.txt_renwu);
		txt_money = (TextView) findViewById(R.id.txt_money);
		layoutChongzhi = (RelativeLayout) findViewById(R.id.layout_chongzhi);
		layoutHuafei = (RelativeLayout) findViewById(R.id.layout_huafei);

		findViewById(R.id.btn_reback).setOnClickListener(this);
		findViewById(R.id.layout_tixian).setOnClickListener(this);
		findViewById(R.id.layout_tixian_history).setOnClickListener(this);
		layoutChongzhi.setOnClickListener(this);
		layoutHuafei.setOnClickListener(this);
		txt_money_frozen.setOnClickListener(this);
		showLayout();
	}

	/**
	 * Mode 1 shows the phone-credit row and the task income label; mode 2 shows the recharge row
	 * and the task expense label.
	 */
	private void showLayout() {
		if (userMode == 1) {
			layoutChongzhi.setVisibility(View.GONE);
			layoutHuafei.setVisibility(View.VISIBLE);
			txt_renwu.setText("任务总收入");
		} else if (userMode == 2) {
			layoutChongzhi.setVisibility(View.VISIBLE);
			layoutHuafei.setVisibility(View.GONE);
			txt_renwu.setText("任务总支出");
		} else {
			goback();
		}
		// Reached after every branch, including the one that calls goback.
		getData();
	}

	private void getData() {
		// Constant.userInfo is dereferenced here, so it must already have been set, as a
		// successful login does.
		mService.getWallet(Constant.userInfo.getUid(),
				new HttpCallback<GenEntity<MyWallet>>() {
					@Override
					public void success(GenEntity<MyWallet> t) {
						// A reply whose success value is not 1 is ignored silently and the
						// previous figures stay on screen.
						if (t.getSuccess() == 1) {
							mWallet = t.getData();
							fillData();
						}
					}

					@Override
					public void error(String message) {
						showToast(message);
					}
				});
	}

	/**
	 * Only called from the success callback, after mWallet has been assigned.
	 */
	private void fillData() {
		// 我的钱包
		ZUtil.setTextOfTextView(txt_money_my, mWallet.getMoney());
		// 提现总额
		ZUtil.setTextOfTextView(txt_money_tixian,
				"¥" + mWallet.getTotal_tixian());
		// 任务
		ZUtil.setTextOfTextView(txt_money, (userMode == 1) ? "¥"
				+ mWallet.getTotal_task_income() : "¥"
				+ mWallet.getTotal_task_pay());
		// 冻结
		ZUtil.setTextOfTextView(txt_money_frozen,
				(userMode == 1) ? "冻结金额：¥"
						+ mWallet.getFrozen_money_user() : "冻结金额：¥"
						+ mWallet.getFrozen_money_shangjia());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reback:
			goback();
			break;
		case R.id.txt_money_frozen:
			MyAlertDialog dialog = new MyAlertDialog(this);
			dialog.builder();
			// For a mode other than 1 or 2, the dialog is shown with neither title nor message
			// set.
			if (userMode == 1) {
				dialog.setTitle("提现冻结金额");
				dialog.setMsg("提现成功后自动取消冻结并扣除！");
			} else if (userMode == 2) {
				dialog.setTitle("任务冻结金额");
				dialog.setMsg("任务结束后自动取消冻结并返还未完成任务金额及保证金！");
			}
			dialog.show();

			break;
		case R.id.layout_chongzhi:
			intent = new Intent(this, ChongZhiActivity.class);
			// The request codes 1010 and 1009 must match the cases in onActivityResult, or
			// returning from these screens will not refresh the figures.
			startActivityForResult(intent, 1010);
			break;
		case R.id.layout_tixian:
			startActivity(new Intent(this, TiXianAlipayActivity.class));
			break;
		case R.id.layout_huafei:
			intent = new Intent(this, ChongZhiHuafeiActivity.class);
			startActivityForResult(intent, 1009);
			break;
		case R.id.layout_tixian_history:
			startActivity(new Intent(this, ListTiXianActivity.class));
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1009:
		case 1010:
			// A cancelled or failed recharge leaves the displayed figures unchanged; only
			// RESULT_OK fetches again.
			if (resultCode == RESULT_OK) {
				getData();
			}
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
