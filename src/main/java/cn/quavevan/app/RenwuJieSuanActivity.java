/*
 * Checkout screen that pays for a task passed in the "Renwu" extra. It shows the task fee,
 * deposit, total and wallet balance, and lets the user pick one of three payment ways and
 * optionally fill in invoice fields. Submitting creates an order through RenwuService and keeps
 * its number in orderNum. The code then pays by Alipay (a PayTask on a worker thread reporting
 * back through mHandler), by WeChat (a prepay request, with success arriving later as an EventBus
 * event in onEvent), or by balance (no further step). Each success opens PaySuccessActivity, and
 * onActivityResult closes this screen with RESULT_OK when that page returns OK.
 */
package cn.quavevan.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavevan.app.alipay.PayResult;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.MyWallet;
import cn.quavevan.app.entity.PayOrderWeixinResult;
import cn.quavevan.app.entity.RenwuOrderResult;
import cn.quavevan.app.entity.RenwuUpLoad;
import cn.quavevan.app.event.BaseEvent;
import cn.quavevan.app.event.EventType;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.MoneyService;
import cn.quavevan.app.service.PayService;
import cn.quavevan.app.service.RenwuService;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.ZUtil;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RenwuJieSuanActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView txtPriceRenwu, txtPriceBaozheng, txtPriceAll, txtYuE;
	private EditText edtFapiaoTitle, edtFapiaoAddress, edtFapiaoPerson;
	private LinearLayout layout_fapiao;
	private RelativeLayout layout_payway_yue, layout_payway_weixin,
			layout_payway_zhifubao;
	private CheckBox cboxYue, cboxWeixin, cboxZhifubao;
	private ImageView btnSwitch;

	private RenwuService mService;

	private RenwuUpLoad mRenwu;

	/**
	 * Filled from the edit texts in doSubmit and sent with every order; isFapiao only controls
	 * whether the invoice section is visible.
	 */
	private String strFapiaoTitle = "", strFapiaoAddress = "",
			strFapiaoPerson = "";
	/**
	 * Total fee string taken unchanged from the task; it is both displayed and sent as the order
	 * amount.
	 */
	private String priceAll = "";
	private boolean isFapiao = false;

	// 当前选择的支付方式：1=支付宝支付；2=微信支付；3=余额支付
	private int currentPayWay = 1;

	/**
	 * Created when the activity object is constructed, before onCreate; it is registered with the
	 * app id in onCreate and again before each request.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null); // 微信支付

	/**
	 * One request object reused across attempts; weixinPayOrder overwrites its fields each time.
	 */
	private PayReq req; // 微信支付

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renwu_jiesuan);

		// 接收传递过来的任务数据
		if (getIntent().getSerializableExtra("Renwu") != null) {
			mRenwu = (RenwuUpLoad) getIntent().getSerializableExtra("Renwu");
			priceAll = mRenwu.getFee_total();
		} else {
			goback();
			return;
		}

		req = new PayReq();
		msgApi.registerApp("YOUR_WECHAT_APP_ID"); // 微信支付

		mService = new RenwuService(this);

		// Registration lets onEvent receive BaseEvent posts; onDestroy undoes it.
		EventBus.getDefault().register(this); // EventType.EVENTBUS_PAYBYWEIXIN（微信支付）

		initView();
	}

	private void initView() {
		txtPriceRenwu = (TextView) findViewById(R.id.txt_price_renwu);
		txtPriceBaozheng = (TextView) findViewById(R.id.txt_price_baozhengjin);
		txtPriceAll = (TextView) findViewById(R.id.txt_price_all);
		txtYuE = (TextView) findViewById(R.id.txt_yue);
		edtFapiaoTitle = (EditText) findViewById(R.id.edt_fapiao_title);
		edtFapiaoAddress = (EditText) findViewById(R.id.edt_fapiao_address);
		edtFapiaoPerson = (EditText) findViewById(R.id.edt_fapiao_person);
		layout_payway_yue = (RelativeLayout) findViewById(R.id.layout_payway_yue);
		layout_payway_weixin = (RelativeLayout) findViewById(R.id.layout_payway_weixin);
		layout_payway_zhifubao = (RelativeLayout) findViewById(R.id.layout_payway_zhifubao);
		cboxYue = (CheckBox) findViewById(R.id.img_pay_yue);
		cboxWeixin = (CheckBox) findViewById(R.id.img_pay_weixin);
		cboxZhifubao = (CheckBox) findViewById(R.id.img_pay_zhifubao);
		btnSwitch = (ImageView) findViewById(R.id.img_on_off);
		layout_fapiao = (LinearLayout) findViewById(R.id.layout_fapiao);
		// Syncs the checkboxes with the default currentPayWay of 1 (Alipay) before the user picks
		// anything.
		changeCheckBox(currentPayWay);

		// Asynchronous; the balance line is filled in when the response arrives, and a failure
		// only shows a toast without blocking payment.
		getMyWalletData(); // 我的钱包

		fillData();
		setListener();
	}

	/** 我的钱包 */
	private void getMyWalletData() {
		new MoneyService(this).getWallet(Constant.userInfo.getUid(),
				new HttpCallback<GenEntity<MyWallet>>() {

					@Override
					public void success(GenEntity<MyWallet> t) {
						// A success value of 1 marks a usable response; anything else shows the
						// server's message.
						if (t.getSuccess() == 1) {
							ZUtil.setTextOfTextView(txtYuE, "当前账户可用资金：¥ "
									+ t.getData().getMoney());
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

	private void setListener() {
		findViewById(R.id.btn_reback).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		layout_payway_yue.setOnClickListener(this);
		layout_payway_weixin.setOnClickListener(this);
		layout_payway_zhifubao.setOnClickListener(this);
		btnSwitch.setOnClickListener(this);
	}

	private void fillData() {

		// 界面显示数据
		ZUtil.setTextOfTextView(txtPriceRenwu, mRenwu.getFee_task() + "元");
		ZUtil.setTextOfTextView(txtPriceBaozheng, mRenwu.getFee_ensure() + "元");
		ZUtil.setTextOfTextView(txtPriceAll, priceAll + "元");
	}

	/** 修改支付方式 */
	private void changeCheckBox(int payWay) {
		cboxWeixin.setChecked(false);
		cboxYue.setChecked(false);
		cboxZhifubao.setChecked(false);

		switch (payWay) {
		case 1:
			cboxZhifubao.setChecked(true);
			break;
		case 2:
			cboxWeixin.setChecked(true);
			break;
		case 3:
			cboxYue.setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Flips isFapiao, and the switch image's selected state and the invoice section's visibility
	 * follow the new value.
	 */
	private void changeSwitch() {
		if (isFapiao) {
			btnSwitch.setSelected(false);
			isFapiao = false;
			layout_fapiao.setVisibility(View.GONE);
		} else {
			btnSwitch.setSelected(true);
			isFapiao = true;
			layout_fapiao.setVisibility(View.VISIBLE);
		}
	}

	/** 创建订单 */
	private void doSubmit() {

		strFapiaoTitle = edtFapiaoTitle.getText().toString().trim();
		strFapiaoAddress = edtFapiaoAddress.getText().toString().trim();
		strFapiaoPerson = edtFapiaoPerson.getText().toString().trim();

		// The pay way goes out as the string "1", "2" or "3", and the app version is read from
		// string resources.
		mService.shangjiaRenwuCreateOrder(Constant.userInfo.getUid(),
				mRenwu.getTask_id(), String.valueOf(currentPayWay), priceAll,
				getResources().getString(R.string.app_version),
				strFapiaoTitle, strFapiaoAddress, strFapiaoPerson,
				new HttpCallback<GenEntity<RenwuOrderResult>>() {

					@Override
					public void success(GenEntity<RenwuOrderResult> t) {
						if (t.getSuccess() == 1) {

							// 获取订单号【支付成功后要用到】
							orderNum = t.getData().getDingdanhao();

							// The branch reads currentPayWay when the response arrives. Alipay
							// uses the signed string and signature returned with the order, WeChat
							// needs a second request keyed by the order number, and for balance a
							// created order already counts as paid.
							if (currentPayWay == 1) { // 支付宝支付
								payByAli(t.getData().getRsastr(), t.getData()
										.getRsasign());
							} else if (currentPayWay == 2) { // 微信支付
								weixinPayOrder(Constant.userInfo.getUid(), t
										.getData().getDingdanhao());
							} else if (currentPayWay == 3) { // 余额支付

								// "创建订单"成功直接跳转到成功页面
								Intent intent = new Intent(
										RenwuJieSuanActivity.this,
										PaySuccessActivity.class);
								intent.putExtra("orderNum", orderNum); // 将订单号传递到成功页面
								// Request code 1004 marks the balance path in onActivityResult.
								startActivityForResult(intent, 1004);
							}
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

	// ----- 阿里支付 -----

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	private String orderNum = ""; // 支付成功后要跳转到"支付成功"页面的

	/**
	 * Built during construction on the main thread, so handleMessage runs on the UI thread and can
	 * show toasts and start activities for results posted by the pay thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				// PayResult parses the raw string returned by PayTask.pay into a result and a
				// status.
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息

				String resultStatus = payResult.getResultStatus();
				System.out
						.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%resultStatus="
								+ resultStatus);
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {

					Toast.makeText(RenwuJieSuanActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(RenwuJieSuanActivity.this,
							PaySuccessActivity.class);
					intent.putExtra("orderNum", orderNum); // 将订单号传递到成功页面
					// Request code 200 is shared with the WeChat path, so both are handled the
					// same way in onActivityResult.
					startActivityForResult(intent, 200);

				} else if (TextUtils.equals(resultStatus, "8000")) {

					// Status "8000" only shows a toast and does not navigate, so the user stays on
					// this screen.
					Toast.makeText(RenwuJieSuanActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();

				} else {

					// Any other status only shows the failure toast; the server order stays
					// created, and submitting again creates a new one.
					Toast.makeText(RenwuJieSuanActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();

				}
				break;
			}
			case SDK_CHECK_FLAG: {

				Toast.makeText(RenwuJieSuanActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/** 用阿里支付 */
	public void payByAli(String orderInfo, String sign) {

		try {
			// The signature is URL-encoded as UTF-8; if that throws, the unencoded signature is
			// used.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Resulting shape: orderInfo&sign="<encoded signature>"&sign_type="RSA", with the sign
		// type supplied by getSignType.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(RenwuJieSuanActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				// PayTask.pay blocks until the payment finishes, so it runs off the UI thread and
				// hands its result to mHandler as an SDK_PAY_FLAG message.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 微信支付
	 **/
	private void weixinPayOrder(String uid, String orderId) {

		new PayService(this).weixinPayRenWuOrder(uid, orderId,
				new HttpCallback<GenEntity<PayOrderWeixinResult>>() {

					@Override
					public void success(GenEntity<PayOrderWeixinResult> t) {
						if (t.getSuccess() == 1) {
							// Maps the server's prepay data onto the request: mch_id becomes
							// partnerId, and packageValue is the fixed "Sign=WXPay".
							req.appId = t.getData().getAppid();
							req.nonceStr = t.getData().getNonce_str();
							req.partnerId = t.getData().getMch_id();
							req.prepayId = t.getData().getPrepay_id();
							req.packageValue = "Sign=WXPay";
							req.timeStamp = t.getData().getTimeStamp();
							req.sign = t.getData().getSign();

							sendPayReq(req);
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

	/**
	 * Registers again and sends; the outcome does not come back here but as an
	 * EVENTBUS_PAYBYWEIXIN event handled in onEvent.
	 */
	private void sendPayReq(PayReq req) {
		msgApi.registerApp("YOUR_WECHAT_APP_ID"); // 微信支付
		msgApi.sendReq(req);
	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 200 (Alipay and WeChat) and 1004 (balance) are handled alike: only RESULT_OK from
		// the success page closes this screen with RESULT_OK and fromIntent; any other result
		// keeps it open.
		switch (requestCode) {
		case 200:
			if (resultCode == Activity.RESULT_OK) {
				gobackWithResult(Activity.RESULT_OK, fromIntent);
			}
			break;
		case 1004:
			if (resultCode == Activity.RESULT_OK) {
				gobackWithResult(Activity.RESULT_OK, fromIntent);

			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// ----- 微信支付成功后调用 -----

	public void onEvent(BaseEvent event) {
		// Only the WeChat payment event is acted on; it uses the orderNum saved by the most recent
		// successful order creation.
		if (event.what == EventType.EVENTBUS_PAYBYWEIXIN) { // 微信支付

			System.out
					.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$Event  Toast");

			Intent intent = new Intent(RenwuJieSuanActivity.this,
					PaySuccessActivity.class);
			intent.putExtra("orderNum", orderNum); // 将订单号传递到成功页面
			startActivityForResult(intent, 200);
		}
	}

	@Override
	public void onClick(View v) {
		// The payment rows only change currentPayWay and refresh the boxes; the choice takes
		// effect when doSubmit builds the order.
		switch (v.getId()) {
		case R.id.btn_reback:
			goback();
			break;
		case R.id.btn_submit:
			doSubmit();
			break;
		case R.id.layout_payway_weixin:
			currentPayWay = 2;
			changeCheckBox(currentPayWay);
			break;
		case R.id.layout_payway_zhifubao:
			currentPayWay = 1;
			changeCheckBox(currentPayWay);
			break;
		case R.id.layout_payway_yue:
			currentPayWay = 3;
			changeCheckBox(currentPayWay);
			break;
		case R.id.img_on_off:
			changeSwitch();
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
		// Unregisters before super.onDestroy so the bus stops delivering events to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
