/*
 * Collects an account, an amount and a password and keeps the submit button enabled only while all
 * three fields hold text. On submit it sends them, with the current user's uid from
 * Constant.userInfo, through MoneyService.getMoneyTiXian. The three TextWatchers share one rule
 * and each re-evaluates it on every edit to its own field, so the button state follows whichever
 * field changed last. The server reply decides the outcome: success code 1 shows a confirmation
 * toast and leaves the screen, and anything else shows the returned message.
 */
package cn.quavevan.app;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.TiXianSuccess;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.MoneyService;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.ZUtil;

/**
 * 支付宝提现
 */
public class TiXianAlipayActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Created in onCreate before initView, so it exists before the submit button can be clicked.
	 */
	private MoneyService mService;
	private EditText edt_zhanghao;//账号
	private EditText edt_money;//提现金额
	private EditText edt_password;//支付密码
	private Button submit;
	/**
	 * Trimmed copies of the three fields, refreshed on each submit.
	 */
	private String zhanghao = "";
	private String money = "";
	private String password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian_alipay);
		mService = new MoneyService(this);
		initView();
	}

	private void initView(){
		edt_zhanghao = (EditText)findViewById(R.id.edt_zhanghao);
		edt_money = (EditText)findViewById(R.id.edt_money);
		edt_password = (EditText)findViewById(R.id.edt_password);
		submit = (Button)findViewById(R.id.btn_submit);
		findViewById(R.id.btn_reback).setOnClickListener(this);
		setEditListener();
	}

	private void setEditListener() {
		submit.setOnClickListener(this);

		// Each watcher tests its own field with ZUtil.isNullOrEmpty and the other two by length.
		// For example, account "a", an empty amount and password "x" disable the button, and
		// typing "5" into the amount then enables it.
		edt_zhanghao.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!ZUtil.isNullOrEmpty(edt_zhanghao.getText().toString())&& edt_money.getText().length()!=0&&edt_password.getText().length()!=0){
					submit.setEnabled(true);
				}else{
					submit.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		edt_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!ZUtil.isNullOrEmpty(edt_money.getText().toString())&& edt_zhanghao.getText().length()!=0&&edt_password.getText().length()!=0){
					submit.setEnabled(true);
				}else{
					submit.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		edt_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!ZUtil.isNullOrEmpty(edt_password.getText().toString())&& edt_money.getText().length()!=0&&edt_zhanghao.getText().length()!=0){
					submit.setEnabled(true);
				}else{
					submit.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	private void doSubmit(){
		// Values are trimmed here, so an amount typed as " 100 " is sent as "100".
		zhanghao = edt_zhanghao.getText().toString().trim();
		money = edt_money.getText().toString().trim();
		password = edt_password.getText().toString().trim();
		showToast(zhanghao+"---"+money);
		mService.getMoneyTiXian(Constant.userInfo.getUid(), zhanghao, password, money, new HttpCallback<GenEntity<TiXianSuccess>>() {

			@Override
			public void success(GenEntity<TiXianSuccess> t) {
				// getSuccess() == 1 is the only value treated as accepted; any other code shows
				// the server's message and keeps the screen open.
				if(t.getSuccess()==1){
					showToast("提现成功，请等待审核~");
					goback();
				}else{
					showToast(t.getMsg());
				}
			}

			@Override
			public void error(String message) {
				// Failures reported by the callback arrive as a message string and are shown
				// as-is.
				showToast(message);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			doSubmit();
			break;
		case R.id.btn_reback:
			goback();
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
