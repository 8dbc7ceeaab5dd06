/*
 * Lets the user sign in with a phone number plus either a password or an SMS captcha, and hands
 * the signed-in user back to the calling screen. The isPasswordLogin flag drives both the form
 * layout in changeLoginType and which PassportService call doLogin makes. On success, the user id
 * and an auto-login flag go into AppConfig, and the shared Constant statics are filled in. A login
 * event is then posted on EventBus, and the screen closes with RESULT_OK carrying "uid" and the
 * caller's "task_id". getCaptcha checks the phone number, requests a code and locks the resend
 * button for a 60-second countdown.
 */
package cn.quavevan.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.UserInfo;
import cn.quavevan.app.event.BaseEvent;
import cn.quavevan.app.event.EventType;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.PassportService;
import cn.quavevan.app.util.AppConfig;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.DelayAction;
import cn.quavevan.app.util.RegexUtil;
import cn.quavevan.app.util.StringHelper;
import cn.quavevan.app.util.ZUtil;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneEdit;
	private EditText passEdit;
	private TextView submit;
	private TextView forgetPW;
	private TextView changeLoginType;

	private String phone;
	private String captcha;

	/**
	 * Starts as false, so the screen opens in captcha mode; onClick flips it and doLogin reads it
	 * to pick the login call.
	 */
	private boolean isPasswordLogin = false;
	/**
	 * Echoed back unchanged in the success result intent; it is kept as "" rather than null when
	 * the caller passes no extra.
	 */
	private String task_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The null check keeps task_id non-null, so the result intent never carries a null
		// "task_id".
		if (getIntent().getStringExtra("task_id") != null) {
			task_id = getIntent().getStringExtra("task_id");
		} else {
			task_id = "";
		}
		initView();
	}

	private void initView() {
		submit = (TextView) findViewById(R.id.txt_submit);
		passEdit = (EditText) findViewById(R.id.edt_pass);
		phoneEdit = (EditText) findViewById(R.id.edt_phone);
		forgetPW = (TextView) findViewById(R.id.txt_forget_password);
		changeLoginType = (TextView) findViewById(R.id.txt_logintype_change);
		forgetPW.setOnClickListener(this);
		changeLoginType.setOnClickListener(this);
		findViewById(R.id.txt_getword).setOnClickListener(this);
		setEditListener();
		submit.setOnClickListener(this);
		// Both fields start empty, so submit starts disabled; the two text watchers are the only
		// place that enables it again.
		submit.setEnabled(false);
		findViewById(R.id.ibtn_close).setOnClickListener(this);
		// Applies the starting mode (captcha) to the hint, input type and visible rows before any
		// user input.
		changeLoginType(isPasswordLogin);
	}

	private void setEditListener() {
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Each watcher checks both fields, because editing either one can make the form
				// complete or incomplete. Whitespace counts as content here, although doLogin
				// trims before sending, so "  " in each field still enables submit.
				if (ZUtil
						.isNullOrEmpty(passEdit.getText().toString())
						|| phoneEdit.getText().length() == 0) {
					submit.setEnabled(false);
				} else {
					submit.setEnabled(true);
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

		// Mirror of the phone watcher with the roles swapped, so submit is enabled only while both
		// fields hold text.
		passEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (ZUtil.isNullOrEmpty(phoneEdit.getText().toString())
						|| passEdit.getText().length() == 0) {
					submit.setEnabled(false);
				} else {
					submit.setEnabled(true);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_close:
			goback();
			overridePendingTransition(R.anim.do_nothing,
					R.anim.dialog_exit);
			break;
		case R.id.txt_getword:
			getCaptcha();
			break;
		case R.id.txt_submit:
			doLogin(isPasswordLogin);
			break;
		case R.id.txt_forget_password:
			Intent intent = new Intent(LoginActivity.this,
					ChangePasswordActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.dialog_center_enter,
					R.anim.do_nothing);
			break;
		case R.id.txt_logintype_change:
			// Only the mode changes; the text already typed stays in place and is sent under the
			// new mode.
			isPasswordLogin = !isPasswordLogin;
			changeLoginType(isPasswordLogin);
			break;
		}
	}

	/**
	 * 动态修改登录模式
	 */
	public void changeLoginType(boolean isPWLogin) {
		// Password mode hides the captcha row and shows forgot-password; captcha mode does the
		// reverse and switches to a numeric keypad.
		if (isPWLogin) {
			passEdit.setHint("登录密码");
			forgetPW.setVisibility(View.VISIBLE);
			// The password variation only takes effect when combined with TYPE_CLASS_TEXT, which
			// makes the typed characters masked.
			passEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			findViewById(R.id.layout_getword).setVisibility(View.GONE);
			changeLoginType.setText("手机号直接登录");
		} else {
			passEdit.setHint("验证码");
			forgetPW.setVisibility(View.GONE);
			passEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			findViewById(R.id.layout_getword).setVisibility(View.VISIBLE);
			changeLoginType.setText("密码登录");
		}
	}

	private void doLogin(boolean isPWLogin) {
		phone = phoneEdit.getText().toString().trim();
		// Both modes read the same field, so in password mode "captcha" actually holds the
		// password.
		captcha = passEdit.getText().toString().trim();
		String token = AppConfig.getInstance(LoginActivity.this).getString(
				"device_token");
		// The dialog is shown before the network check, so the offline branch below must close it
		// as well.
		showProgressDialog(LoginActivity.this, "正在登录...");
		if (isNetworkConnected(this)) {
			if (isPWLogin) {
				new PassportService(LoginActivity.this).userLoginByPassword(phone,
						captcha, token,
						new HttpCallback<GenEntity<UserInfo>>() {
							@Override
							public void success(GenEntity<UserInfo> t) {
								closeProgressDialog();
								// Only a success value of 1 counts as signed in; any other value
								// shows the generic failure toast and keeps the screen open.
								if (t.getSuccess() == 1) {
									// Apart from the service method called, this exit animation
									// (dialog_center_exit here, dialog_exit in the captcha branch)
									// is the only difference between the two success handlers.
									LoginActivity.this.overridePendingTransition(
											R.anim.do_nothing,
											R.anim.dialog_center_exit);
									// Persisting the uid with auto_login set to true lets a later
									// launch sign in again without this screen.
									AppConfig.getInstance(
											getApplicationContext()).setString(
											"user_info_id", t.getData()
													.getUid());
									AppConfig.getInstance(
											getApplicationContext())
											.setBoolean("auto_login",
													true);
									// These statics are shared app-wide; MainActivity reads
									// Constant.isLogin at startup to decide whether to run
									// auto-login.
									Constant.isLogin = true;
									Constant.userInfo = t.getData();
									// For example, a group_id of 1 gives false and 2 gives true.
									Constant.isShangjia = Constant.userInfo
											.getGroup_id() > 1 ? true : false;
									// Posting EVENTBUS_LOGIN lets any registered subscriber react
									// to the new login before this screen closes.
									BaseEvent refreshEvent = new BaseEvent();
									refreshEvent.what = EventType.EVENTBUS_LOGIN;
									EventBus.getDefault().post(refreshEvent);
									Intent intent = new Intent();
									intent.putExtra("uid",
											Constant.userInfo.getUid());
									intent.putExtra("task_id", task_id);
									gobackWithResult(RESULT_OK, intent);
								} else {
									Toast.makeText(
											LoginActivity.this.getApplicationContext(),
											"登录失败 T_T", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void error(String message) {
								closeProgressDialog();
								Toast.makeText(
										LoginActivity.this.getApplicationContext(),
										message, Toast.LENGTH_SHORT).show();
							}
						});
			} else {
				// Same flow as the password branch, but the entered text is sent as an SMS
				// captcha.
				new PassportService(LoginActivity.this).userLoginByCaptcha(phone,
						captcha, token,
						new HttpCallback<GenEntity<UserInfo>>() {
							@Override
							public void success(GenEntity<UserInfo> t) {
								closeProgressDialog();
								if (t.getSuccess() == 1) {
									LoginActivity.this.overridePendingTransition(
											R.anim.do_nothing, R.anim.dialog_exit);
									AppConfig.getInstance(
											getApplicationContext()).setString(
											"user_info_id", t.getData()
													.getUid());
									AppConfig.getInstance(
											getApplicationContext())
											.setBoolean("auto_login",
													true);
									Constant.isLogin = true;
									Constant.userInfo = t.getData();
									Constant.isShangjia = Constant.userInfo
											.getGroup_id() > 1 ? true : false;
									BaseEvent refreshEvent = new BaseEvent();
									refreshEvent.what = EventType.EVENTBUS_LOGIN;
									EventBus.getDefault().post(refreshEvent);
									Intent intent = new Intent();
									intent.putExtra("uid",
											Constant.userInfo.getUid());
									intent.putExtra("task_id", task_id);
									gobackWithResult(RESULT_OK, intent);
								} else {
									Toast.makeText(
											LoginActivity.this.getApplicationContext(),
											"登录失败 T_T", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void error(String message) {
								closeProgressDialog();
								Toast.makeText(
										LoginActivity.this.getApplicationContext(),
										message, Toast.LENGTH_SHORT).show();
							}
						});
			}
		} else {
			closeProgressDialog();
			Toast.makeText(getApplicationContext(), R.string.no_network,
					Toast.LENGTH_SHORT).show();
		}

	}

	private void getCaptcha() {
		phone = phoneEdit.getText().toString().trim();
		// Checks run in order: an empty number shows the "phone needed" toast, then a malformed
		// number shows the format-error toast, and only a valid number starts a request.
		if (StringHelper.isNullOrEmpty(phone)) {
			Toast.makeText(getApplicationContext(), R.string.formcheck_phone_need,
					Toast.LENGTH_SHORT).show();
		} else if (!RegexUtil.isMobileNumber(phone)) {
			Toast.makeText(getApplicationContext(),
					R.string.formcheck_phone_error, Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog(LoginActivity.this, "正在获取验证码...");
			if (isNetworkConnected(this)) {
				new PassportService(LoginActivity.this).getCaptcha(phone,
						new HttpCallback<GenEntity<String>>() {
							@Override
							public void success(GenEntity<String> t) {
								closeProgressDialog();
								if (t.getSuccess() == 1) {
									Toast.makeText(getApplicationContext(),
											"获取验证码成功 ^_^", Toast.LENGTH_SHORT)
											.show();
									// The 60 here matches the 60 in the label; if onTime reports
									// second 15, the button reads "45s" followed by the resend
									// text.
									DelayAction delayAction = new DelayAction(
											LoginActivity.this, 60);
									delayAction
											.setOnTimeListener(new DelayAction.OnTimeListener() {
												@Override
												public void onStart() {
													// Disabling the button for the whole countdown
													// blocks another captcha request until onStop.
													findViewById(
															R.id.txt_getword)
															.setEnabled(false);
												}

												@Override
												public void onTime(int second) {
													ZUtil.setTextOfTextView(
															findViewById(R.id.txt_getword),
															(60 - second) + "s后重新发送");
												}

												@Override
												public void onStop() {
													// When the countdown ends, the button is re-enabled
													// and its original label restored.
													findViewById(
															R.id.txt_getword)
															.setEnabled(true);
													ZUtil.setTextOfTextView(
															findViewById(R.id.txt_getword),
															"获取验证码");
												}
											});
									delayAction.start();
								} else {
									Toast.makeText(
											getApplicationContext(),
											"获取验证码失败 T_T", Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void error(String message) {
								closeProgressDialog();
								Toast.makeText(getApplicationContext(), message,
										Toast.LENGTH_SHORT).show();
							}
						});
			} else {
				closeProgressDialog();
				Toast.makeText(getApplicationContext(), R.string.no_network,
						Toast.LENGTH_SHORT).show();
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
