/*
 * Payment calls go through BaseService.post as field-name and value pairs. The top-up flow creates
 * an order with getChongZhiPayOrder, fetches WeChat data for an order id, then reads the result
 * with getChongzhiPayReturnInfo.
 */
package cn.quavevan.app.service;

import android.content.Context;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.PayOrderResult;
import cn.quavevan.app.entity.PayOrderWeixinResult;
import cn.quavevan.app.entity.PaySuccessChongzhi;
import cn.quavevan.app.http.HttpCallback;

/**
 * Payment requests: top-up orders and WeChat Pay prepay data.
 */
public class PayService extends BaseService {

	public PayService(Context context) {
		super(context);
	}

	/**
	 * @param payType "1" WeChat, "2" Alipay
	 */
	public void getChongZhiPayOrder(String uid, String payType, String money,
			HttpCallback<GenEntity<PayOrderResult>> callback) {
		// payType is forwarded unchanged, so values other than the two in the javadoc are not
		// rejected here.
		post(ServiceUrl.URL_POST_PAY_CREAT_CHONGZHI_ORDER, callback, "uid", uid, "paytype",
				payType, "money", money);
	}

	public void weixinChongzhiPayOrder(String uid, String dingdan_id,
			HttpCallback<GenEntity<PayOrderWeixinResult>> callback) {
		post(ServiceUrl.URL_POST_SHANGJIA_CHONGZHI_PAY_WEIXIN, callback, "uid", uid, "dingdan_id",
				dingdan_id);
	}

	public void weixinPayRenWuOrder(String uid, String orderId,
			HttpCallback<GenEntity<PayOrderWeixinResult>> callback) {
		// This call sends the order number under "dingdanhao", while the top-up call above uses
		// "dingdan_id".
		post(ServiceUrl.URL_POST_SHANGJIA_RENWU_PAY_WEIXIN, callback, "uid", uid, "dingdanhao",
				orderId);
	}

	public void getChongzhiPayReturnInfo(String uid, String chongzhi_id,
			HttpCallback<GenEntity<PaySuccessChongzhi>> callback) {
		post(ServiceUrl.URL_POST_PAY_CHONNGZHI_SUCCESS_RETURN, callback, "uid", uid,
				"chongzhi_id", chongzhi_id);
	}
}
