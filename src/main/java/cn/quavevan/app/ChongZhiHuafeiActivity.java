/*
 * Recharges a phone number with one of eight fixed amount tiles, sending the tile's index from 1
 * to 8 rather than an amount. The phone field is prefilled with the user's mobile, and a
 * TextWatcher enables all tiles only while the field is non-empty. Tapping a tile validates the
 * number with RegexUtil and opens a trade-password dialog. Confirming the dialog sends the index,
 * uid, validated number and entered password through MoneyService.payMoneyForPhone, and a
 * successful reply returns RESULT_OK to the caller.
 */
package cn.quavevan.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.quavevan.app.dialog.MyAlertDialog;
import cn.quavevan.app.entity.ChongzhiCard;
import cn.quavevan.app.entity.ChongzhiHuafeiSuccess;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.MoneyService;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.RegexUtil;
import cn.quavevan.app.util.ZUtil;

import java.util.ArrayList;

public class ChongZhiHuafeiActivity extends BaseActivity implements
		View.OnClickListener {
	private MoneyService mService;
	private ArrayList<ChongzhiCard> mList;
	private EditText edtPhoneNum;
	private LinearLayout layout_10, layout_20, layout_30, layout_50,
			layout_100, layout_200, layout_300, layout_500;
	private String phoneNum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi_huafei);
		mService = new MoneyService(this);
		initView();
	}

	private void initView() {
		edtPhoneNum = (EditText) findViewById(R.id.edt_phonenum);

		layout_10 = (LinearLayout) findViewById(R.id.layout_10);
		layout_20 = (LinearLayout) findViewById(R.id.layout_20);
		layout_30 = (LinearLayout) findViewById(R.id.layout_30);
		layout_50 = (LinearLayout) findViewById(R.id.layout_50);
		layout_100 = (LinearLayout) findViewById(R.id.layout_100);
		layout_200 = (LinearLayout) findViewById(R.id.layout_200);
		layout_300 = (LinearLayout) findViewById(R.id.layout_300);
		layout_500 = (LinearLayout) findViewById(R.id.layout_500);

		layout_10.setOnClickListener(this);
		layout_20.setOnClickListener(this);
		layout_30.setOnClickListener(this);
		layout_50.setOnClickListener(this);
		layout_100.setOnClickListener(this);
		layout_200.setOnClickListener(this);
		layout_300.setOnClickListener(this);
		layout_500.setOnClickListener(this);

		// The text is set before the watcher is added, so this prefill does not run onTextChanged;
		// the tiles keep their layout-defined enabled state until the first edit.
		phoneNum = Constant.userInfo.getMobile();
		edtPhoneNum.setText(phoneNum);
		findViewById(R.id.btn_reback).setOnClickListener(this);
		setEditListener();
	}
	
	/**
	 * Applies one enabled state to all eight tiles at once, so they are either all tappable or all
	 * blocked.
	 */
	private void setLayoutAble(boolean enabled) {
		layout_10.setEnabled(enabled);
		layout_20.setEnabled(enabled);
		layout_30.setEnabled(enabled);
		layout_50.setEnabled(enabled);
		layout_100.setEnabled(enabled);
		layout_200.setEnabled(enabled);
		layout_300.setEnabled(enabled);
		layout_500.setEnabled(enabled);
	}
	//监听手机号输入是否为空，来设置充值选项是否可用
	private void setEditListener() {
		edtPhoneNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only emptiness toggles the tiles. The number's format is checked on tap in
				// askTradePassword.
				if(!ZUtil.isNullOrEmpty(edtPhoneNum.getText().toString())){
					setLayoutAble(true);
				}else{
					setLayoutAble(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void askTradePassword(final int which) {
		// payForPhone reads this field later, so the number sent is the one validated at tap time,
		// even if the user edits the field while the dialog is open.
		phoneNum = edtPhoneNum.getText().toString().trim();
		if (!RegexUtil.isMobileNumber(phoneNum)) {
			Toast.makeText(getApplicationContext(),
					R.string.formcheck_phone_error, Toast.LENGTH_SHORT).show();
		} else {
			// The negative button opens the password-change screen instead of cancelling. The
			// positive button forwards whatever the dialog holds as the password, with no
			// emptiness check here.
			final MyAlertDialog dialog = new MyAlertDialog(this);
			dialog.builder();
			dialog.setTitle("请输入交易密码");
			dialog.setEditHintText("请输入交易密码");
			dialog.setNegativeButton("去设置", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ChongZhiHuafeiActivity.this,
							ChangeTradePasswordActivity.class));
				}
			});
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					payForPhone(dialog.getResult(), which);
				}
			});
			dialog.show();
		}
	}

	private void payForPhone(String pwd, int which) {
		// The tile index is sent as text; tapping layout_50, for example, passes 4 and sends "4".
		// The number used is phoneNum as validated at tap time.
		mService.payMoneyForPhone(which + "", Constant.userInfo.getUid(),
				phoneNum, pwd,
				new HttpCallback<GenEntity<ChongzhiHuafeiSuccess>>() {

					@Override
					public void success(GenEntity<ChongzhiHuafeiSuccess> t) {
						// Only success 1 leaves the screen with RESULT_OK; otherwise the server
						// message is shown and the user can choose a tile again.
						if (t.getSuccess() == 1) {
							showToast("充值成功!");
							gobackWithResult(RESULT_OK, fromIntent);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reback:
			goback();
			break;
		// Indices follow tile order rather than value: 10→1, 20→2, 30→3, 50→4, 100→5, 200→6,
		// 300→7, 500→8.
		case R.id.layout_10:
			askTradePassword(1);
			break;
		case R.id.layout_20:
			askTradePassword(2);
			break;
		case R.id.layout_30:
			askTradePassword(3);
			break;
		case R.id.layout_50:
			askTradePassword(4);
			break;
		case R.id.layout_100:
			askTradePassword(5);
			break;
		case R.id.layout_200:
			askTradePassword(6);
			break;
		case R.id.layout_300:
			askTradePassword(7);
			break;
		case R.id.layout_500:
			askTradePassword(8);
			break;

		default:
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
