/*
 * Shows the page named by the url intent extra in a WebView with JavaScript and DOM storage on,
 * and links page scripts to native sharing and login through a toApp bridge. onCreate reads the
 * extras into fields, findView and fillDataToView load the page, and setListener attaches the
 * progress bar, navigation rules and the bridge. The bridge's login opens LoginActivity for
 * request 1007, and its result rebuilds wap as a signed task page URL. The bridge's AppShare
 * shares to WeChat Moments and, on success, reports to UserselfService, whose accepting reply
 * opens a dialog that reloads the page.
 */
package cn.quavevan.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.quavevan.app.dialog.MyAlertDialog;
import cn.quavevan.app.dialog.ShareDialog;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.ShareSuccess;
import cn.quavevan.app.event.BaseEvent;
import cn.quavevan.app.event.EventType;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.UserselfService;
import cn.quavevan.app.share.QQShare;
import cn.quavevan.app.share.SinaShare;
import cn.quavevan.app.share.WXShare;
import cn.quavevan.app.share.WXShareOnly;
import cn.quavevan.app.util.Md5Util;
import cn.quavevan.app.util.StringHelper;

import de.greenrobot.event.EventBus;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 公用webview展现wap版页面
 */
public class WapActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitle;
	private WebView mWebView;
	private String pageTitle = "";
	/**
	 * Current page address: replaced by the url extra in onCreate and by the signed task URL after
	 * login. It is also the link used in shares and the host used in navigation checks.
	 */
	private String wap = "http://m.other-site.example";

	public static final String PARAM_SHARETITLE = "shareTitle";
	public static final String PARAM_SHAREPIC = "sharePic";
	public static final String PARAM_ISSHARE = "isShare";
	public static final String PARAM_TITLE = "title";
	public static final String PARAM_URL = "url";
	/**
	 * Decides whether the share button is shown; read from the isShare extra and false when that
	 * extra is absent.
	 */
	private boolean isShare = false;
	private String shareTitle = " 星桥";
	private String sharePic = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wap);
		ShareSDK.initSDK(this);
		mService = new UserselfService(this);

		// The url extra is required; without it the activity goes back through goback().
		if (getIntent().getStringExtra(PARAM_URL) != null) {
			wap = getIntent().getStringExtra(PARAM_URL);
		} else {
			goback();
		}
		System.out.println("wap-----" + wap);
		if (getIntent().getStringExtra(PARAM_TITLE) != null) {
			pageTitle = getIntent().getStringExtra(PARAM_TITLE);
		}

		isShare = fromIntent.getBooleanExtra(PARAM_ISSHARE, false);
		// Title and picture are replaced together only when both extras are present; otherwise the
		// defaults above stay.
		if (fromIntent.getStringExtra(PARAM_SHAREPIC) != null
				&& fromIntent.getStringExtra(PARAM_SHARETITLE) != null) {
			shareTitle = fromIntent.getStringExtra(PARAM_SHARETITLE);
			sharePic = fromIntent.getStringExtra(PARAM_SHAREPIC);
		}
		findView();
		setListener();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findView() {
		mTitle = (TextView) findViewById(R.id.tv_topbar_title);
		mWebView = (WebView) findViewById(R.id.web_view);
		if (isShare) {
			findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.btn_share).setVisibility(View.GONE);
		}
		fillDataToView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void fillDataToView() {
		mTitle.setText(pageTitle);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.loadUrl(wap);
	}

	private void setListener() {
		findViewById(R.id.btn_share).setOnClickListener(this);
		mWebView.setWebChromeClient(new WebChromeClient() {
			TextView tv_progress = (TextView) findViewById(R.id.wonderfulactivity_tv_progress);
			ViewGroup.LayoutParams layoutParams = tv_progress.getLayoutParams();

			// The bar's width tracks load progress as a share of the WebView width, multiplying
			// before dividing so integer division keeps precision. A 1080 px wide view at 45 gives
			// 1080 * 45 / 100 = 486 px. At 100 the bar is hidden.
			@Override
			public void onProgressChanged(WebView view, int progress) {

				// 动态设置控件的大小
				layoutParams.width = view.getWidth() * progress / 100;
				tv_progress.setLayoutParams(layoutParams);// 一定要重新设置控件的大小才会有效果
				if (progress == 100)
					tv_progress.setVisibility(View.INVISIBLE);
				else {
					tv_progress.setVisibility(View.VISIBLE);
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the site of the page shown here runs with the toApp bridge; a link to any
				// other site opens in the browser.
				if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(wap).getHost())) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				// Returning true in both branches means the WebView never handles the navigation
				// on its own; the same-host branch loads the URL explicitly. Because wap changes
				// after login, the host compared against follows the page currently shown.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(WapActivity.this,
						"Oh no! " + description, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});
		// Registered under the name toApp, so page scripts call toApp.AppShare(...) and
		// toApp.login(...); only methods marked @JavascriptInterface are reachable from script.
		mWebView.addJavascriptInterface(new JSObject(), "toApp");// 暴露给JS的接口
		findViewById(R.id.btn_reback).setOnClickListener(this);
	}

	private void showShareSuccess() {
		MyAlertDialog dialog = new MyAlertDialog(this);
		dialog.builder();
		dialog.setTitle("温馨提醒");
		dialog.setMsg("分享成功");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// Cancelling by back or outside touch is turned off; OK reloads the current page.
		dialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWebView.reload();
			}
		});
		dialog.show();
	}

	private UserselfService mService;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			final ShareDialog dialogShare = new ShareDialog(this,
					R.style.dialog);
			dialogShare.setOnOkListener(new ShareDialog.OnOkListener() {

				@Override
				public void onOk(int shareType) {
					shareByType(shareType);
					dialogShare.dismiss();
				}
			});
			dialogShare.show();
			break;
		case R.id.btn_reback:
			// Posts a BaseEvent of type EVENTBUS_REFRESHITEMYUE on the default EventBus before
			// leaving, so registered subscribers can react to this screen closing.
			BaseEvent refreshEvent = new BaseEvent();
			refreshEvent.what = EventType.EVENTBUS_REFRESHITEMYUE;
			EventBus.getDefault().post(refreshEvent);
			goback();
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the chooser's type to a service: 1 QQ, 2 Sina, 3 WeChat friends, 4 WeChat Moments; any
	 * other value does nothing. Each case passes sharePic through StringHelper.getReplaceString
	 * with "sourcefile" and "thumb/dress_200x200" as the image URL.
	 */
	private void shareByType(int shareType) {
		switch (shareType) {
		case 1:
			QQShare qqshare = new QQShare(this);
			qqshare.share(pageTitle, shareTitle + "-【星桥】", wap,
					StringHelper.getReplaceString(sharePic, "sourcefile",
							"thumb/dress_200x200"));
			break;
		case 2:
			SinaShare sinashare = new SinaShare(this);
			// Sina has no link argument, so wap is appended to the text.
			sinashare.share(pageTitle, shareTitle + "-【星桥】-" + wap,
					StringHelper.getReplaceString(sharePic, "sourcefile",
							"thumb/dress_200x200"));
			break;
		case 3:
			WXShare wxshare = new WXShare(this);
			wxshare.share(pageTitle, shareTitle + "-【星桥】", wap,
					StringHelper.getReplaceString(sharePic, "sourcefile",
							"thumb/dress_200x200"), Wechat.NAME);
			break;
		case 4:
			WXShare wxshare2 = new WXShare(this);
			// Moments uses the suffixed shareTitle as both title and text instead of pageTitle.
			wxshare2.share(shareTitle + "-【星桥】", shareTitle + "-【星桥】", wap,
					StringHelper.getReplaceString(sharePic, "sourcefile",
							"thumb/dress_200x200"), WechatMoments.NAME);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1007:
			// Only an OK result for request 1007, the login started by the bridge, rebuilds the
			// page from the uid and task_id extras in the result.
			if (resultCode == RESULT_OK) {
				String userid = data.getStringExtra("uid");
				String taskid = data.getStringExtra("task_id");
				// 根据uid和taskid拼出分享的wapurl
				wap = getWapUrl(taskid, userid);
				mWebView.loadUrl(wap);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds taskinfo.php?task_id=<task>&user_id=<uid>&code=<sign>. The sign comes from getCode
	 * and includes today's date, so it changes each calendar day.
	 */
	private String getWapUrl(String task_id, String uid) {
		String wapUrl = "http://m.sample-app.example/taskinfo.php?";// item详情
		// 加密原参数为
		// task_id=&user_id=&today=
		wapUrl += "task_id=" + task_id + "&" + "user_id=" + uid + "&code=";
		System.out.println("任务详情url--" + wapUrl + getCode(task_id, uid));
		return wapUrl + getCode(task_id, uid);
	}

	/* 加密 */
	private static String getCode(String task_id, String uid) {
		// Signs task_id, today's date and user_id. The three key=value strings are sorted with a
		// Chinese-locale Collator, which gives the order task_id, today, user_id, then joined with
		// "&", and the fixed suffix follows the last one. The result is hashed with
		// Md5Util.getMD5. For task 5 and user 9 the hashed source is
		// task_id=5&today=<yyyy-MM-dd>&user_id=9 followed by the suffix.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		String paramsString[] = { "task_id=" + task_id, "today=" + date,
				"user_id=" + uid };
		Arrays.sort(paramsString, Collator.getInstance(Locale.CHINA));
		String signSource = "";
		for (int i = 0; i < paramsString.length; ++i) {
			if (i == paramsString.length - 1) {
				signSource += paramsString[i];
				signSource += "YOUR_SIGN_SALT";
			} else {
				signSource += paramsString[i];
				signSource += "&";
			}
		}
		return Md5Util.getMD5(signSource);
	}

	private class JSObject {
		/**
		 * Called from page script with the share link, image, text, task id and user id. It shares
		 * to WeChat Moments and, only when the listener's onOK fires, reports the share for that
		 * uid and task_id. A reply with success 1 shows the reload dialog, while any other reply
		 * or an error shows a toast.
		 */
		@JavascriptInterface
		public void AppShare(String shareUrl, String imgUrl, String shareTxt,
				String task_id, String uid) {
			System.out.println("wap--JS--成功" + "\n" + "ShareUrl--" + shareUrl
					+ "\n" + "imgUrl--" + imgUrl + "\n" + "shareTxt--"
					+ shareTxt);
			WXShareOnly wxshare = new WXShareOnly(WapActivity.this);
			wxshare.share(shareTxt + "-【星桥】", shareTxt + "-【星桥】", shareUrl,
					imgUrl, WechatMoments.NAME,new WXShareOnly.onShareCompleteListener(){
						@Override
						public void onOK() {
							//分享成功调接口
							mService.userShareSuccess(uid,task_id,new HttpCallback<GenEntity<ShareSuccess>>() {
								@Override
								public void success(GenEntity<ShareSuccess> t) {
									if(t.getSuccess()==1){
										showShareSuccess();
									}else{
										showToast(t.getMsg());
									}
								}
								@Override
								public void error(String message) {
									showToast(message);
								}
							});
						}
					});
		}

		/**
		 * Called from page script: starts LoginActivity for request 1007 with task_id attached, so
		 * onActivityResult can rebuild the signed task page from the returned uid and task_id.
		 */
		@JavascriptInterface
		public void login(String task_id) {
			Intent intent = new Intent(WapActivity.this,LoginActivity.class);
			intent.putExtra("task_id", task_id);
			startActivityForResult(intent, 1007);
			overridePendingTransition(R.anim.dialog_enter,
					R.anim.do_nothing);
		}
	}
}
