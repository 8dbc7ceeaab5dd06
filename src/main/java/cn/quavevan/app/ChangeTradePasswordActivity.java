/*
 * Changes the signed-in user's trade password. The phone number is taken from Constant.userInfo
 * and shown read-only, and a verification code is requested for it through PassportService, with a
 * 60-tick countdown on the get-code button. Submit sends the user id, the code and the new
 * password to MoneyService.setTradePassword. Both requests open a progress dialog that each
 * callback and the offline branch close, and a success flag of 1 closes the screen.
 */
package cn.quavevan.app;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.MoneyService;
import cn.quavevan.app.service.PassportService;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.DelayAction;
import cn.quavevan.app.util.RegexUtil;
import cn.quavevan.app.util.StringHelper;
import cn.quavevan.app.util.ZUtil;

public class ChangeTradePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * phoneTxt is a TextView filled from the stored profile, so the user cannot edit the number
	 * the code is sent to.
	 */
	private TextView submit, phoneTxt;
	private EditText captchaEdit, passEdit;
	private String phone, captcha, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_trade_pwd);
		initView();
	}

	private void initView() {
		submit = (TextView) findViewById(R.id.txt_submit);
		captchaEdit = (EditText) findViewById(R.id.edt_yzm);
		phoneTxt = (TextView) findViewById(R.id.txt_phone);
		passEdit = (EditText) findViewById(R.id.edt_password);
		findViewById(R.id.txt_getword).setOnClickListener(this);
		submit.setOnClickListener(this);
		findViewById(R.id.btn_reback).setOnClickListener(this);
		// Needs Constant.userInfo to be set before this screen opens; getCaptcha later reads this
		// view's text back as the phone to send the code to.
		ZUtil.setTextOfTextView(phoneTxt, Constant.userInfo.getMobile());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reback:
			goback();
			break;
		case R.id.txt_getword:
			getCaptcha();
			break;
		case R.id.txt_submit:
			doSave();
			break;

		default:
			break;
		}
	}

	/**
	 * Submit is never disabled on this screen, so emptiness is only checked here. The phone is not
	 * re-read because the request identifies the user by uid.
	 */
	private void doSave() {
		captcha = captchaEdit.getText().toString().trim();
		password = passEdit.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(captcha)
				|| StringHelper.isNullOrEmpty(password)) {
			Toast.makeText(getApplicationContext(),
					R.string.formcheck_something_miss, Toast.LENGTH_SHORT)
					.show();
		} else {
			// Inclusive 6 to 16 bound on the trimmed password: 6 characters pass, 17 fail.
			if (password.length() < 6 || password.length() > 16) {
				Toast.makeText(getApplicationContext(),
						R.string.formcheck_password_seterror,
						Toast.LENGTH_SHORT).show();
			} else {
				showProgressDialog(ChangeTradePasswordActivity.this,
						"正在修改密码...");
				if (isNetworkConnected(ChangeTradePasswordActivity.this)) {
					// The code comes from PassportService, but the change goes through
					// MoneyService, keyed by the uid from Constant.userInfo rather than by the
					// phone.
					MoneyService service = new MoneyService(this);
					service.setTradePassword(Constant.userInfo.getUid(),
							captcha, password,
							new HttpCallback<GenEntity<String>>() {

								@Override
								public void success(GenEntity<String> t) {
									closeProgressDialog();
									// The toast is shown before goback; any flag other than 1
									// keeps the screen open with the failure toast.
									if (t.getSuccess() == 1) {
										Toast.makeText(
												getApplicationContext(),
												"交易密码修改成功^_^",
												Toast.LENGTH_SHORT).show();
										goback();
									} else {
										Toast.makeText(
												getApplicationContext(),
												"交易密码修改失败 T_T",
												Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void error(String message) {
									closeProgressDialog();
									Toast.makeText(getApplicationContext(),
											message, Toast.LENGTH_SHORT).show();
								}
							});
				} else {
					closeProgressDialog();
					Toast.makeText(getApplicationContext(),
							R.string.no_network, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void getCaptcha() {
		// The number is read back from the display view, so the regex check applies to the stored
		// profile value; an empty profile mobile gives the phone-needed toast instead of a
		// request.
		phone = phoneTxt.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(phone)) {
			Toast.makeText(getApplicationContext(),
					R.string.formcheck_phone_need, Toast.LENGTH_SHORT).show();
		} else {
			if (!RegexUtil.isMobileNumber(phone)) {
				Toast.makeText(getApplicationContext(),
						R.string.formcheck_phone_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				// The dialog opens before the connectivity check, so the offline branch must close
				// it too.
				showProgressDialog(ChangeTradePasswordActivity.this,
						"正在获取验证码...");
				if (isNetworkConnected(ChangeTradePasswordActivity.this)) {
					PassportService service = new PassportService(
							ChangeTradePasswordActivity.this);
					service.getCaptcha(phone,
							new HttpCallback<GenEntity<String>>() {

								@Override
								public void success(GenEntity<String> t) {
									closeProgressDialog();
									if (t.getSuccess() == 1) {
										Toast.makeText(getApplicationContext(),
												"获取验证码成功 ^_^",
												Toast.LENGTH_SHORT).show();
										// 60-second countdown before the code can be requested again
										DelayAction action = new DelayAction(
												ChangeTradePasswordActivity.this,
												60);
										action.setOnTimeListener(new DelayAction.OnTimeListener() {
											@Override
											public void onStart() {
												findViewById(R.id.txt_getword)
														.setEnabled(false);
											}

											@Override
											public void onTime(int second) {
												// Shows 60 minus the tick value; for example, tick
												// 20 displays "40s".
												ZUtil.setTextOfTextView(
														findViewById(R.id.txt_getword),
														(60 - second) + "s");
											}

											@Override
											public void onStop() {
												// Re-enables the button and restores its label when
												// the countdown ends, so a new code can be
												// requested.
												findViewById(R.id.txt_getword)
														.setEnabled(true);
												ZUtil.setTextOfTextView(
														findViewById(R.id.txt_getword),
														"获取验证码");
											}
										});
										action.start();
									} else {
										Toast.makeText(
												getApplicationContext(),
												"获取验证码失败 T_T",
												Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void error(String message) {
									closeProgressDialog();
									Toast.makeText(getApplicationContext(),
											message, Toast.LENGTH_SHORT).show();
								}
							});
				} else {
					closeProgressDialog();
					Toast.makeText(getApplicationContext(),
							R.string.no_network, Toast.LENGTH_SHORT).show();
				}
			}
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
