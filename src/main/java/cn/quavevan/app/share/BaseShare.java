package cn.quavevan.app.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shared part of the share helpers: fills the ShareSDK parameters, shares on the named platform
 * and reports the outcome with a toast on the main thread.
 */
public class BaseShare implements PlatformActionListener {
	protected Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public BaseShare(Context context) {
		mContext = context;
	}

	protected void share(String platformName, String title, String text, String url,
			String imageUrl) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setUrl(url);
		params.setImageUrl(imageUrl);
		Platform platform = ShareSDK.getPlatform(mContext, platformName);
		platform.setPlatformActionListener(this);
		platform.share(params);
	}

	/** Runs the task on the main thread; the platform may report from another thread. */
	protected void post(Runnable task) {
		mHandler.post(task);
	}

	private void toast(final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		toast("分享成功");
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		toast("分享失败");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		toast("取消分享");
	}
}
