/*
 * Shares a fixed download page link, a description and a logo image URL to one of four services
 * when the matching button is tapped, and goes back on the back button. ShareSDK.initSDK runs in
 * onCreate before initView wires the buttons, so the SDK is set up before any share helper
 * (QQShare, SinaShare, WXShare) is built. Each tap creates a new helper bound to this activity and
 * calls share once. The WeChat friends and Moments buttons use the same WXShare class and differ
 * in the platform name passed last.
 */
package cn.quavevan.app;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.quavevan.app.share.QQShare;
import cn.quavevan.app.share.SinaShare;
import cn.quavevan.app.share.WXShare;

import java.util.HashMap;

public class ShareAppActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_app);
		ShareSDK.initSDK(this);
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_reback).setOnClickListener(this);
		findViewById(R.id.txt_share_qq).setOnClickListener(this);
		findViewById(R.id.txt_share_sina).setOnClickListener(this);
		findViewById(R.id.txt_share_wechat_f).setOnClickListener(this);
		findViewById(R.id.txt_share_wechat).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reback:
			goback();
			break;
		case R.id.txt_share_qq:
			QQShare qqshare = new QQShare(this);
			qqshare.share("【下载星桥APP】", "星桥是一个在共享经济、供给侧改革、大数据三大概念下基于地理位置的精细化商业信息众包传播平台。", "http://m.sample-app.example/down.html", "http://p.sample-app.example/images/logo200.jpg");
			break;
		case R.id.txt_share_sina:
			// The Sina variant takes no separate link argument, so the download address is
			// appended to the end of the text itself.
			new SinaShare(this).share("【下载星桥APP】", "星桥是一个在共享经济、供给侧改革、大数据三大概念下基于地理位置的精细化商业信息众包传播平台--【星桥】http://m.sample-app.example/down.html", "http://p.sample-app.example/images/logo200.jpg");
			break;
		case R.id.txt_share_wechat_f:
			new WXShare(this).share("【下载星桥APP】", "星桥是一个在共享经济、供给侧改革、大数据三大概念下基于地理位置的精细化商业信息众包传播平台。", "http://m.sample-app.example/down.html", "http://p.sample-app.example/images/logo200.jpg",Wechat.NAME);
			break;
		case R.id.txt_share_wechat:
			// For Moments the description goes in the first argument and the bracketed download
			// label in the second, the reverse of the friends call above.
			new WXShare(this).share("星桥是一个在共享经济、供给侧改革、大数据三大概念下基于地理位置的精细化商业信息众包传播平台。-【星桥】", "【下载星桥APP】",  "http://m.sample-app.example/down.html", "http://p.sample-app.example/images/logo200.jpg",WechatMoments.NAME);
			break;
		default:
			break;
		}
	}

	/**
	 * Callback that only prints the platform, action code and either the error, completion or
	 * cancel to standard output.
	 */
	PlatformActionListener platformListener = new PlatformActionListener(){

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			System.out.println("Platform="+platform);
			System.out.println("action="+action);
			System.out.println("throwable="+throwable);
		}

		@Override
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
			System.out.println("complete");
		}

		@Override
		public void onCancel(Platform platform, int action) {
			System.out.println("onCancel");
		}
	};
	
	
	
	public Bitmap getRes(String name){
		ApplicationInfo appInfo = getApplicationInfo();
		// Looks the name up as a drawable in this app's own package, then decodes that resource id
		// into a Bitmap.
		int resID = getResources().getIdentifier(name, "drawable", appInfo.packageName);
		return BitmapFactory.decodeResource(getResources(), resID);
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
