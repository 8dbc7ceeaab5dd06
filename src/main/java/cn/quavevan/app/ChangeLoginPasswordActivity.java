/*
 * Changes the login password using an SMS code sent to the logged-in user's phone, which is shown
 * read-only from Constant.userInfo. getCaptcha requests the code and, on success, starts a
 * 60-second countdown that disables the request button. doSave then checks that all fields are
 * filled, that the phone format is valid and that the password is 6 to 16 characters, and posts
 * phone, code and new password. Each request shows a progress dialog that is closed in both
 * callbacks and in the offline branch.
 */
package cn.quavevan.app;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.PassportService;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.DelayAction;
import cn.quavevan.app.util.RegexUtil;
import cn.quavevan.app.util.StringHelper;
import cn.quavevan.app.util.ZUtil;

/**
 * 修改登录密码
 */
public class ChangeLoginPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Re-read from phoneTxt on each action instead of being kept from initView.
	 */
	private String phone;
	private String captcha, password;
	private EditText captchaEdit, passEdit;
	private TextView phoneTxt, submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is shared with the trade-password screen; the title is overwritten on the
		// next line.
		setContentView(R.layout.activity_change_trade_pwd);
		ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle), "修改登录密码");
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
		// Needs Constant.userInfo to be set, because the mobile number comes from the logged-in
		// user.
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

	private void doSave() {
		// All three values are trimmed, so input made only of spaces counts as empty.
		phone = phoneTxt.getText().toString().trim();
		captcha = captchaEdit.getText().toString().trim();
		password = passEdit.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(captcha)
				|| StringHelper.isNullOrEmpty(phone)
				|| StringHelper.isNullOrEmpty(password)) {
			Toast.makeText(getApplicationContext(),
					R.string.formcheck_something_miss, Toast.LENGTH_SHORT).show();
		} else if (!RegexUtil.isMobileNumber(phone)) {
			Toast.makeText(getApplicationContext(),
					R.string.formcheck_phone_error, Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6 || password.length() > 16) {
			Toast.makeText(getApplicationContext(),
					R.string.formcheck_password_seterror, Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is shown before the network check, so the offline branch below has to
			// close it.
			this.showProgressDialog(this, "正在修改密码...");
			if (isNetworkConnected(this)) {

				new PassportService(this).getChangePassword(phone, captcha,
						password, new HttpCallback<GenEntity<String>>() {

							@Override
							public void success(GenEntity<String> t) {
								closeProgressDialog();
								if (t.getSuccess() == 1) {
									// The transition is set right after goback, so the exit
									// animation applies to this screen closing.
									goback();
									// 退出时的展示动画
									overridePendingTransition(R.anim.do_nothing,
											R.anim.dialog_center_exit);
									Toast.makeText(getApplicationContext(),
											"密码修改成功^_^", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(),
											"密码修改失败 T_T", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void error(String message) {
								closeProgressDialog();
								Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();
							}
						});
			} else {
				closeProgressDialog();
				Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void getCaptcha() {
		phone = phoneTxt.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(phone)) {
			Toast.makeText(getApplicationContext(),
					R.string.formcheck_phone_need, Toast.LENGTH_SHORT).show();
		} else if (!RegexUtil.isMobileNumber(phone)) {
			Toast.makeText(getApplicationContext(),
					R.string.formcheck_phone_error, Toast.LENGTH_SHORT).show();
		} else {
			this.showProgressDialog(this, "正在获取验证码...");
			if (isNetworkConnected(this)) {

				new PassportService(this).getCaptcha(phone, new HttpCallback<GenEntity<String>>() {

					@Override
					public void success(GenEntity<String> t) {
						closeProgressDialog();
						if (t.getSuccess() == 1) {
							Toast.makeText(getApplicationContext(), "获取验证码成功 ^_^",
									Toast.LENGTH_SHORT).show();
							
							// onTime shows 60 - time as the remaining seconds; for example, time
							// 15 shows "45s", and onStop restores the label and re-enables the
							// button.
							DelayAction delay = new DelayAction(ChangeLoginPasswordActivity.this, 60);
							delay.setOnTimeListener(new DelayAction.OnTimeListener(){
								@Override
								public void onStart() {
									// Disabling the button during the countdown blocks a repeat
									// code request until onStop.
									findViewById(R.id.txt_getword).setEnabled(false);
								}
								
								@Override
								public void onTime(int time) {
									ZUtil.setTextOfTextView(findViewById(R.id.txt_getword), (60-time)+"s");
								}
								
								@Override
								public void onStop() {
									findViewById(R.id.txt_getword).setEnabled(true);
									ZUtil.setTextOfTextView(findViewById(R.id.txt_getword), "获取验证码");
								}
							});
							delay.start();
						} else {
							Toast.makeText(getApplicationContext(),
									"获取验证码失败 T_T", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void error(String message) {
						closeProgressDialog();
						// Shows the service's error message unchanged.
						Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				closeProgressDialog();
				Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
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
