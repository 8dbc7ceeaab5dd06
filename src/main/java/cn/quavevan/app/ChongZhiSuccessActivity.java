/*
 * Shows the receipt for a finished balance top-up, identified by the chongzhi_id extra that
 * ChongZhiActivity passes in. onCreate reads that id and initView requests the details from
 * PayService. On success, it posts an EVENTBUS_REFRESHWALLET event and fills in the amount, time
 * and payment type. Both the reback button and the back key return RESULT_OK, which
 * ChongZhiActivity's onActivityResult uses to close itself.
 */
package cn.quavevan.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.PaySuccessChongzhi;
import cn.quavevan.app.event.BaseEvent;
import cn.quavevan.app.event.EventType;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.PayService;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.ZUtil;

import de.greenrobot.event.EventBus;

public class ChongZhiSuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private String chongzhi_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi_success);
		// When the extra is missing, goback is called and chongzhi_id keeps its "" default.
		if (this.getIntent().getStringExtra("chongzhi_id") != null) {
			chongzhi_id = this.getIntent().getStringExtra("chongzhi_id");
		}else{
			goback();
		}
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_reback).setOnClickListener(this);
		getData();
	}

	private void getData() {
		PayService mService = new PayService(this);
		mService.getChongzhiPayReturnInfo(Constant.userInfo.getUid(),chongzhi_id, new HttpCallback<GenEntity<PaySuccessChongzhi>>() {

			@Override
			public void success(GenEntity<PaySuccessChongzhi> t) {
				if (t.getSuccess() == 1) {
					BaseEvent event = new BaseEvent();
					// Posted before the view is filled, so wallet subscribers refresh as soon as
					// the server confirms the top-up.
					event.what = EventType.EVENTBUS_REFRESHWALLET;
					EventBus.getDefault().post(event);
					fillData(t.getData());
				} else {
					showToast(t.getMsg());
				}
			}

			@Override
			public void error(String message) {
				showToast(message);
			}
		});

	}

	private void fillData(PaySuccessChongzhi result) {
		ZUtil.setTextOfTextView(findViewById(R.id.txt_pay_money), result.getMoney());
		ZUtil.setTextOfTextView(findViewById(R.id.txt_pay_time), result.getTime());
		// A paytype of 1 shows the WeChat label and any other value shows the Alipay label,
		// matching payWay 1 and 2 in ChongZhiActivity.
		ZUtil.setTextOfTextView(findViewById(R.id.txt_pay_type), result.getPaytype() == 1 ? "微信支付":"支付宝支付");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reback:
			gobackWithResult(RESULT_OK, fromIntent);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same exit as the reback button, so the top-up screen always
		// receives RESULT_OK; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gobackWithResult(RESULT_OK, fromIntent);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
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
