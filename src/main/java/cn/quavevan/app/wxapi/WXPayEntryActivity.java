/*
 * Opened by the WeChat SDK with a pay result. handleIntent parses the intent and calls back
 * onResp, which either posts the success event on the default EventBus or shows a toast; the
 * screen then finishes in both cases.
 */
package cn.quavevan.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.quavevan.app.event.BaseEvent;
import cn.quavevan.app.event.EventType;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * Receives WeChat pay results. A paid result posts EVENTBUS_PAYBYWEIXIN, which the waiting
 * top-up or checkout screen handles; anything else only shows a toast.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// An intent the SDK cannot handle leaves nothing to wait for, so the screen closes at
		// once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance gets the new result here; setIntent keeps getIntent in step with it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// errCode 0 is BaseResp's success code; any other code or response type counts as not
		// paid.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == 0) {
			BaseEvent event = new BaseEvent();
			event.what = EventType.EVENTBUS_PAYBYWEIXIN;
			EventBus.getDefault().post(event);
		} else {
			Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
