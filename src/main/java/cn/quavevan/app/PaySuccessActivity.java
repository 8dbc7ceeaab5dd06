/*
 * Fetches the payment record of one order for the logged-in user and shows its amount, time and
 * payment method. orderNum comes from the intent and is sent together with the uid from
 * Constant.userInfo. The callback fills the views or toasts the server message. Because goback is
 * overridden, both the back button and any other goback call hand fromIntent back with RESULT_OK.
 */
package cn.quavevan.app;

import android.os.Bundle;
import android.view.View;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.PaySuccessChongzhi;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.RenwuService;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.ZUtil;

/**
 * Shows the details of one paid task order, looked up by orderNum. Leaving always reports
 * RESULT_OK so the checkout closes as well.
 */
public class PaySuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private String orderNum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		// The extra is read only when present, so orderNum stays "" rather than null when the
		// request is built.
		if (getIntent().getStringExtra("orderNum") != null) {
			orderNum = getIntent().getStringExtra("orderNum");
		}
		findViewById(R.id.btn_reback).setOnClickListener(this);
		getData();
	}

	private void getData() {
		new RenwuService(this).getRenwuPayReturn(Constant.userInfo.getUid(),
				orderNum, new HttpCallback<GenEntity<PaySuccessChongzhi>>() {

					@Override
					public void success(GenEntity<PaySuccessChongzhi> t) {
						if (t.getSuccess() == 1) {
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
		// Paytype 1 maps to 微信支付 and 2 to 支付宝支付; any other value, 0 included, keeps the 余额支付
		// label.
		String type = "余额支付";
		if (result.getPaytype() == 1) {
			type = "微信支付";
		} else if (result.getPaytype() == 2) {
			type = "支付宝支付";
		}
		ZUtil.setTextOfTextView(findViewById(R.id.txt_pay_money), "支付金额：¥ " + result.getMoney());
		ZUtil.setTextOfTextView(findViewById(R.id.txt_pay_time), "支付时间：" + result.getTime());
		ZUtil.setTextOfTextView(findViewById(R.id.txt_pay_type), "支付方式：" + type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reback:
			goback();
			break;
		default:
			break;
		}
	}

	/** 返回键和返回按钮都带RESULT_OK返回 */
	@Override
	public void goback() {
		gobackWithResult(RESULT_OK, fromIntent);
	}
}
