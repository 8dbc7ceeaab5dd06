/*
 * Lets a user reset the login password by phone. Three text watchers keep the submit button
 * enabled only while the phone, verification code and new password fields are all non-empty. The
 * get-code button validates the phone and asks PassportService to send a code, then runs a 60-tick
 * DelayAction that disables the button and relabels it with the time left. Submit validates the
 * form again and calls PassportService.getChangePassword, and the screen closes when the reply
 * carries a success flag of 1. Both requests open a progress dialog, which each callback and the
 * offline branch close.
 */
package cn.quavevan.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.PassportService;
import cn.quavevan.app.util.DelayAction;
import cn.quavevan.app.util.RegexUtil;
import cn.quavevan.app.util.StringHelper;
import cn.quavevan.app.util.ZUtil;

public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView submit;
	private EditText captchaEdit, phoneEdit, newPassEdit;
	/**
	 * Hold the last trimmed values read by doSave or getCaptcha; each call overwrites them, and
	 * they are only read within that call and the request it starts.
	 */
	private String phone, captcha, newPassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initView();
	}

	private void initView() {
		submit = (TextView) findViewById(R.id.txt_submit);
		captchaEdit = (EditText) findViewById(R.id.edt_pass);
		phoneEdit = (EditText) findViewById(R.id.edt_phone);
		newPassEdit = (EditText) findViewById(R.id.edt_new_pass);
		findViewById(R.id.txt_getword).setOnClickListener(this);
		setEditListener();
		submit.setOnClickListener(this);
		// Starts disabled because the watchers only react to text changes, so an untouched, empty
		// form would otherwise allow a submit.
		submit.setEnabled(false);
		findViewById(R.id.ibtn_close).setOnClickListener(this);
	}
	
	/**
	 * All three watchers apply the same test (all three fields non-empty) after any edit, so the
	 * button state follows whichever field changed last; the three conditions have to stay in
	 * step. Only onTextChanged does any work.
	 */
	private void setEditListener(){
		phoneEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The length checks do not trim, so a field holding only spaces counts as filled
				// here; doSave trims before its own empty check and rejects it there.
				if(ZUtil.isNullOrEmpty(captchaEdit.getText().toString())||phoneEdit.getText().length()==0||newPassEdit.getText().length()==0){
					submit.setEnabled(false);
				}else{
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
		
		captchaEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(ZUtil.isNullOrEmpty(phoneEdit.getText().toString())||captchaEdit.getText().length()==0||newPassEdit.getText().length()==0){
					submit.setEnabled(false);
				}else{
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
		
		newPassEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(ZUtil.isNullOrEmpty(newPassEdit.getText().toString())||phoneEdit.getText().length()==0||captchaEdit.getText().length()==0){
					submit.setEnabled(false);
				}else{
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
			// The exit animation is applied right after goback, so it replaces the default
			// transition when the screen closes.
			overridePendingTransition(R.anim.do_nothing, R.anim.dialog_center_exit);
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
	 * Validates in a fixed order: any trimmed field empty, then phone format, then password
	 * length. It shows one toast for the first failure and stops, so only a fully valid form
	 * reaches the network.
	 */
	private void doSave(){
		phone = phoneEdit.getText().toString().trim();  
		captcha = captchaEdit.getText().toString().trim();
		newPassword = newPassEdit.getText().toString().trim();
		if(StringHelper.isNullOrEmpty(captcha) || StringHelper.isNullOrEmpty(phone)||StringHelper.isNullOrEmpty(newPassword)){
			Toast.makeText(getApplicationContext(), R.string.formcheck_something_miss, Toast.LENGTH_SHORT).show();
		}else{ 
			if(!RegexUtil.isMobileNumber(phone)){
				Toast.makeText(getApplicationContext(), R.string.formcheck_phone_error, Toast.LENGTH_SHORT).show();
			}else{
				// Bounds are inclusive and apply after trimming: 6 and 16 characters pass, 5 and
				// 17 fail; for example "  abc123  " trims to 6 characters and passes.
				if(newPassword.length()<6||newPassword.length()>16){
					Toast.makeText(getApplicationContext(), R.string.formcheck_password_seterror, Toast.LENGTH_SHORT).show();
				}else{
						// The dialog opens before the connectivity check, so the offline branch
						// below has to close it as well; each callback closes it before reacting.
						showProgressDialog(ChangePasswordActivity.this, "正在修改密码...");
						if(isNetworkConnected(ChangePasswordActivity.this)){
							PassportService service= new PassportService(ChangePasswordActivity.this);
							service.getChangePassword(phone, captcha, newPassword, new HttpCallback<GenEntity<String>>() {
								
								@Override
								public void success(GenEntity<String> t) {
									closeProgressDialog();
									// Only a success flag equal to 1 closes the screen; any other
									// value keeps the form open and shows the failure toast.
									if(t.getSuccess()==1){
										goback();
										overridePendingTransition(R.anim.do_nothing, R.anim.dialog_center_exit);
										// The toast uses the application context, so it does not
										// depend on this activity staying alive after goback.
										Toast.makeText(getApplicationContext(), "密码修改成功^_^ 请重新登录", Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(getApplicationContext(), "密码修改失败 T_T", Toast.LENGTH_SHORT).show();
									}
								}
								
								@Override
								public void error(String message) {
									closeProgressDialog();
									// The message from the HTTP layer is shown as it is.
									Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
								}
							});
						}else{
							closeProgressDialog();
							Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
						}
				}
			}
		}
	}
	
	/**
	 * Requires a non-empty phone that passes RegexUtil.isMobileNumber. The countdown starts only
	 * when the server reports success, so a failed request leaves the button usable for a retry.
	 */
	private void getCaptcha(){
		phone=phoneEdit.getText().toString().trim();
 		if (StringHelper.isNullOrEmpty(phone)) {
			Toast.makeText(getApplicationContext(), R.string.formcheck_phone_need,
					Toast.LENGTH_SHORT).show();
		} else {
			if (!RegexUtil.isMobileNumber(phone)) {
				Toast.makeText(getApplicationContext(), R.string.formcheck_phone_error,
						Toast.LENGTH_SHORT).show();
			} else {
				showProgressDialog(ChangePasswordActivity.this, "正在获取验证码...");
				if(isNetworkConnected(ChangePasswordActivity.this)){
					PassportService service= new PassportService(ChangePasswordActivity.this);
					service.getCaptcha(phone, new HttpCallback<GenEntity<String>>() {
						
						@Override
						public void success(GenEntity<String> t) {
							closeProgressDialog();
							if(t.getSuccess()==1){
								Toast.makeText(getApplicationContext(), "获取验证码成功 ^_^", Toast.LENGTH_SHORT).show();
								// 60-second countdown before the code can be requested again
								DelayAction action=new DelayAction(ChangePasswordActivity.this,60);
								action.setOnTimeListener(new DelayAction.OnTimeListener() {
									@Override
									public void onStart() {
										findViewById(R.id.txt_getword).setEnabled(false);
									}
									
									@Override
									public void onTime(int second) {
										// second is the tick value reported by DelayAction, and
										// the label shows 60 minus it; for example, tick 15 gives
										// "45s后重新发送".
										ZUtil.setTextOfTextView(findViewById(R.id.txt_getword), (60-second)+"s后重新发送");
									}
									
									@Override
									public void onStop() {
										// Re-enabling the button and restoring its original label
										// lets the next request start a new countdown.
										findViewById(R.id.txt_getword).setEnabled(true);
										ZUtil.setTextOfTextView(findViewById(R.id.txt_getword), "获取验证码");
									}
								});
								action.start();
							}else{
								Toast.makeText(getApplicationContext(), "获取验证码失败 T_T", Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void error(String message) {
							closeProgressDialog();
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					closeProgressDialog();
					Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the result for request code 300 comes back with RESULT_OK, this screen closes;
		// other codes and results only reach the superclass call.
		switch (requestCode) {
		case 300: 
			if(resultCode==RESULT_OK){
				goback();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
