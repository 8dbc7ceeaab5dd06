/*
 * Base activity that captures the launching intent, hides the title bar, reports resume and pause
 * to MobclickAgent and sends the back key to goback. It owns a single progress dialog that
 * showProgressDialog and closeProgressDialog share. It also offers toast, alert, network and
 * keyboard helpers that subclasses such as the add screens call from their HTTP callbacks.
 */
package cn.quavevan.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.quavevan.app.application.MyApplication;
import cn.quavevan.app.dialog.MyAlertDialog;
import cn.quavevan.app.util.NetworkUtil;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;

public abstract class BaseActivity extends Activity {
	protected ProgressDialog progressDialog = null;
	protected Intent fromIntent = null;
	protected Button loadButton = null;
	protected LinearLayout loadingLayout = null;
	protected MyApplication mApp;
	private HashMap<String, Integer> map = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, so subclasses call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mApp = (MyApplication) getApplication();
		PushAgent.getInstance(this).onAppStart();
		// Kept so a subclass can hand it back as the result data through gobackWithResult.
		fromIntent = getIntent();
	}

	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 重写onKeyDown,按back键时执行goback()这个函数
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean sup = true;
		// Back is always consumed and sent to goback, so a subclass that overrides goback changes
		// what back does; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			sup = true;
		} else {
			sup = super.onKeyDown(keyCode, event);
		}
		return sup;

	}

	public void startNewActivity(Intent intent) {
		startActivity(intent);
	}

	public void startNewActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	public void goback() {
		finish();
	}

	public void gobackWithResult(int resultCode, Intent intent) {
		setResult(resultCode, intent);
		finish();
	}

	public void showProgressDialog(Context context, String tipText) {
		// The first call creates and shows the dialog with the given context; later calls reuse
		// it, show it again if hidden and replace its message, so two requests in a row share one
		// dialog.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(context, null, tipText);
		} else if (progressDialog != null) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			progressDialog.setMessage(tipText);
		}
	}

	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			// cancel hides the dialog but keeps the instance for the next showProgressDialog to
			// reuse.
			progressDialog.cancel();
		}
	}

	public void showToast(String msg) {
		// A null message, such as a missing server text, shows nothing.
		if (msg != null) {
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
					.show();

		}
	}

	public void showMessageDailog(String mess) {
		MyAlertDialog myDialog = new MyAlertDialog(this);
		myDialog.builder();
		myDialog.setTitle("温馨提示");
		myDialog.setMsg(mess);
		myDialog.show();

	}

	public void showMessageGobackDailog(String title, String mess) {
		MyAlertDialog myDialog = new MyAlertDialog(this);
		myDialog.builder();
		myDialog.setTitle(title);
		myDialog.setMsg(mess);
		myDialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goback();
			}
		});
		myDialog.show();
	}

	/**
	 * 检测网络状态
	 */
	public boolean isNetworkConnected(Context context) {
		boolean flag = true;
		// Returns false and shows a toast when NetworkUtil reports no connection.
		if (!NetworkUtil.isConnected(context)) {
			flag = false;
			Toast.makeText(getApplicationContext(), "当前无网络连接，请检查一下吧！",
					Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	/**
	 * 隐藏input
	 */
	public void hideInput() {

		try {
			View v = getCurrentFocus();
			// With no focused view there is no window token, so nothing is hidden.
			if (v != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			System.out.println("hide input error");
		}

	}
}
