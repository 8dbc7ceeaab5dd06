/*
 * Each method passes a ServiceUrl constant, the typed callback and alternating field-name and
 * value strings to the inherited BaseService.post. The reply comes back through a GenEntity
 * callback typed for that call. The class keeps no state of its own.
 */
package cn.quavevan.app.service;

import android.content.Context;

import cn.quavevan.app.entity.ChongzhiHuafeiSuccess;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.MyWallet;
import cn.quavevan.app.entity.TiXianSuccess;
import cn.quavevan.app.http.HttpCallback;

/**
 * Wallet requests: balance, trade password, phone credit and withdrawal.
 */
public class MoneyService extends BaseService {

	public MoneyService(Context context) {
		super(context);
	}

	public void getWallet(String uid, HttpCallback<GenEntity<MyWallet>> callback) {
		post(ServiceUrl.URL_POST_SHANGJIA_GETMYWALLET, callback, "uid", uid);
	}

	public void setTradePassword(String uid, String captcha, String password,
			HttpCallback<GenEntity<String>> callback) {
		// The captcha travels with the new trade password in the same request.
		post(ServiceUrl.URL_POST_USER_SETTRADEPASSWORD, callback, "uid", uid, "captcha", captcha,
				"password", password);
	}

	/**
	 * @param which tile "1".."8" for 10/20/30/50/100/200/300/500 yuan
	 */
	public void payMoneyForPhone(String which, String uid, String phoneNum, String pwd,
			HttpCallback<GenEntity<ChongzhiHuafeiSuccess>> callback) {
		// which is sent exactly as given and is not range-checked here.
		post(ServiceUrl.URL_POST_USER_PAYMONEYFORPHONE, callback, "which", which, "uid", uid,
				"phone", phoneNum, "password", pwd);
	}

	public void getMoneyTiXian(String uid, String zhanghao, String password, String money,
			HttpCallback<GenEntity<TiXianSuccess>> callback) {
		// The money is passed on as the caller's string, with no parsing or rounding on the way.
		post(ServiceUrl.URL_POST_USER_TIXIAN, callback, "uid", uid, "zhanghao", zhanghao,
				"password", password, "money", money);
	}
}
