/*
 * Lets the user top up an account balance by entering an amount and choosing the WeChat or Alipay
 * path (payWay 1 or 2). Tapping pay asks PayService for an order, stores its id in chongzhi_id,
 * then either runs an Alipay PayTask on a worker thread that reports back through mHandler, or
 * fetches WeChat prepay fields and sends a PayReq through msgApi. Both success paths open
 * ChongZhiSuccessActivity with chongzhi_id under request code 200. Alipay does this from mHandler
 * on status "9000", and WeChat does it from onEvent, which relies on the EventBus registration
 * made in onCreate and dropped in onDestroy. When that screen comes back with RESULT_OK, this
 * activity passes RESULT_OK on through gobackWithResult.
 */
package cn.quavevan.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.quavevan.app.alipay.PayResult;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.PayOrderResult;
import cn.quavevan.app.entity.PayOrderWeixinResult;
import cn.quavevan.app.event.BaseEvent;
import cn.quavevan.app.event.EventType;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.PayService;
import cn.quavevan.app.util.Constant;
import cn.quavevan.app.util.DelayAction;
import cn.quavevan.app.util.StringHelper;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChongZhiActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message.what codes that mHandler switches on; the Alipay pay thread posts SDK_PAY_FLAG with
	 * the raw result string as obj.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	CheckBox checkbox_Zhi, checkbox_Wei;
	EditText edtMoney;
	PayReq req ;

	/**
	 * Starts at 1, so initView ticks checkbox_Wei when the screen first shows.
	 */
	private int payWay = 1;// 1-微信 2-支付宝
	private String money = "";

	
	/**
	 * Built during field initialization, before onCreate runs, with this activity as context;
	 * registerApp is called on it in onCreate and again before every send.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi);
		EventBus.getDefault().register(this);
		// One PayReq is reused for every WeChat attempt; weixinPayOrder overwrites all of its
		// fields before each send.
		req = new PayReq();
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		initView();
	}
/**
 * Set from the created order before either payment starts and read when the success screen is
 * opened; it stays "" if no order was ever created.
 */
private String chongzhi_id = "";
	private void initView() {
		checkbox_Zhi = (CheckBox) findViewById(R.id.img_pay_zhifubao);
		checkbox_Wei = (CheckBox) findViewById(R.id.img_pay_weixin);
		edtMoney = (EditText) findViewById(R.id.edt_money);
		findViewById(R.id.btn_reback).setOnClickListener(this);
		findViewById(R.id.layout_payway_zhifubao).setOnClickListener(this);
		findViewById(R.id.layout_payway_weixin).setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);

		initChecked(payWay);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reback:
			goback();
			break;
		case R.id.layout_payway_weixin:
			payWay = 1;
			initChecked(payWay);
			break;
		case R.id.layout_payway_zhifubao:
			payWay = 2;
			initChecked(payWay);
			break;
		case R.id.btn_pay:
			// onStart and onStop toggle the pay button so that repeated taps are ignored while the
			// delay runs; payByWay is called right after start, not when the delay ends.
			DelayAction delayAction = new DelayAction(this, 1);
			delayAction.setOnTimeListener(new DelayAction.OnTimeListener() {
				
				@Override
				public void onTime(int second) {
				}
				
				@Override
				public void onStop() {
					findViewById(R.id.btn_pay).setEnabled(true);
				}
				
				@Override
				public void onStart() {
					findViewById(R.id.btn_pay).setEnabled(false);
				}
			});
			delayAction.start();
			payByWay(payWay);
			break;

		default:
			break;
		}
	}

	/**
	 * Both boxes are cleared first, so exactly one is ticked for 1 or 2 and neither is ticked for
	 * any other value.
	 */
	private void initChecked(int i) {
		clearChecked();
		if (i == 1) {
			checkbox_Wei.setChecked(true);
		} else if (i == 2) {
			checkbox_Zhi.setChecked(true);
		}
	}

	private void clearChecked() {
		checkbox_Wei.setChecked(false);
		checkbox_Zhi.setChecked(false);
	}

	/**
	 * The trimmed text goes to the server unchanged, with no numeric check here; an empty field
	 * only shows a toast and sends nothing. The payType string decides later, in getOrderInfo's
	 * callback, which SDK is used.
	 */
	private void payByWay(int payWay) {
		money = edtMoney.getText().toString().trim();
		if (!StringHelper.isNullOrEmpty(money)) {
			switch (payWay) {
			case 1:
				getOrderInfo(money, Constant.userInfo.getUid() + "", payWay
						+ "");
				break;
			case 2:
				getOrderInfo(money, Constant.userInfo.getUid() + "", payWay
						+ "");
				break;
			default:
				break;
			}
		} else {
			showToast("请输入金额后再进行充值");
		}
	}

	
	// 获取订单信息
	private void getOrderInfo(String money, String uid, final String payType) {
		PayService mService = new PayService(this);
		mService.getChongZhiPayOrder(uid, payType, money,
				new HttpCallback<GenEntity<PayOrderResult>>() {

					@Override
					public void success(GenEntity<PayOrderResult> t) {
						// 1 means the order was created. For "2", the order's rsastr and rsasign
						// feed the Alipay call directly; for "1", a second request with the uid
						// and order id fetches the WeChat prepay fields.
						if (t.getSuccess() == 1) {
							chongzhi_id = t.getData().getId();
							if ("2".equals(payType)) {
								payByAli(t.getData().getRsastr(), t.getData()
										.getRsasign());
							} else if ("1".equals(payType)) {
								weixinPayOrder(Constant.userInfo.getUid(), t.getData().getId());
							}
						} else {
							Toast.makeText(ChongZhiActivity.this, t.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void error(String message) {
						Toast.makeText(ChongZhiActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 微信订单
	private void weixinPayOrder(String uid, String dingdan_id) {
		PayService mService = new PayService(this);
		mService.weixinChongzhiPayOrder(uid, dingdan_id,
				new HttpCallback<GenEntity<PayOrderWeixinResult>>() {

					@Override
					public void success(GenEntity<PayOrderWeixinResult> t) {
						if (t.getSuccess() == 1) {
							req.appId = t.getData().getAppid();
							req.nonceStr = t.getData().getNonce_str();
							req.partnerId = t.getData().getMch_id();
							req.prepayId = t.getData().getPrepay_id();
							// The WeChat SDK expects this fixed package value; every other field
							// is copied from the server reply.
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
	 * Builds the Alipay payInfo from the server's order string and its URL-encoded signature. For
	 * example, orderInfo a=1 and sign x+y become a=1&sign="x%2By"&sign_type="RSA". If encoding
	 * threw, the raw sign would be used instead.
	 */
	public void payByAli(String orderInfo, String sign) {
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 完整的符合支付宝参数规范的订单
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"" + "&"
				+ getSignType();

		// PayTask.pay blocks until the user finishes in the Alipay UI, so it runs on a new thread.
		// The result goes through mHandler so that toasts and activity starts happen on the main
		// thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ChongZhiActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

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

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Sending only hands the request to WeChat; completion arrives later as an
	 * EVENTBUS_PAYBYWEIXIN event in onEvent.
	 */
	private void sendPayReq(PayReq req) {
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(req);
	}

	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main
	 * looper, and handleMessage runs there even though messages are sent from the pay thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%resultStatus="
						+ resultStatus);
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ChongZhiActivity.this, "充值成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ChongZhiActivity.this,
							ChongZhiSuccessActivity.class);
					intent.putExtra("chongzhi_id", chongzhi_id);
					// The request code 200 is matched in onActivityResult, which forwards
					// RESULT_OK to this screen's own caller.
					startActivityForResult(intent, 200);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(ChongZhiActivity.this, "充值结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(ChongZhiActivity.this, "充值失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(ChongZhiActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 200 with RESULT_OK closes this screen; any other result leaves it open for
		// another attempt.
		switch (requestCode) {
		case 200:
			if(resultCode == RESULT_OK){
				gobackWithResult(RESULT_OK, fromIntent);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//通用Event处理
	public void onEvent(BaseEvent event) {
		// 微信充值完成，跳转到充值成功页
		if (event.what == EventType.EVENTBUS_PAYBYWEIXIN) {
			System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$Event  Toast");
			// EventBus calls onEvent for every BaseEvent posted while this activity is registered;
			// only the WeChat completion type is acted on, and it reuses the same chongzhi_id and
			// request code as the Alipay path.
			Intent intent = new Intent(ChongZhiActivity.this,
					ChongZhiSuccessActivity.class);
			intent.putExtra("chongzhi_id", chongzhi_id);
			startActivityForResult(intent, 200);
		}
	}


}
