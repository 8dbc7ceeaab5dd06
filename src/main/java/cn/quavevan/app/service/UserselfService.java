/*
 * User-side calls pass a ServiceUrl constant, the callback and named string fields to
 * BaseService.post. getUserTop and getHangYeList send no fields. becomeShangjia returns a fresh
 * UserInfo. Reading and saving subscriptions both return DingYueData.
 */
package cn.quavevan.app.service;

import android.content.Context;

import cn.quavevan.app.entity.DingYueData;
import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.HYShangJiaItem;
import cn.quavevan.app.entity.HangYeItem;
import cn.quavevan.app.entity.PaiHangItem;
import cn.quavevan.app.entity.ShareSuccess;
import cn.quavevan.app.entity.UserInfo;
import cn.quavevan.app.http.HttpCallback;

import java.util.ArrayList;

/**
 * Requests of a user: ranking, merchant application, shares, subscriptions and industries.
 */
public class UserselfService extends BaseService {

	public UserselfService(Context context) {
		super(context);
	}

	public void getUserTop(HttpCallback<GenEntity<ArrayList<PaiHangItem>>> callback) {
		post(ServiceUrl.URL_POST_USER_GETUSERTOP, callback);
	}

	public void becomeShangjia(String uid, String type, String company, String address,
			String info, String phone, String cityid, String hangye_id, String license,
			String yaoqingma, HttpCallback<GenEntity<UserInfo>> callback) {
		// Ten fields are sent, including the ids cityid and hangye_id as strings. A UserInfo comes
		// back.
		post(ServiceUrl.URL_POST_USER_BECOMESHANG, callback, "uid", uid, "type", type, "company",
				company, "address", address, "info", info, "phone", phone, "cityid", cityid,
				"hangye_id", hangye_id, "license", license, "yaoqingma", yaoqingma);
	}

	public void userShareSuccess(String uid, String task_id,
			HttpCallback<GenEntity<ShareSuccess>> callback) {
		// Reports a share of the task identified by task_id for this uid.
		post(ServiceUrl.URL_POST_USER_SHARESUCCESS, callback, "uid", uid, "task_id", task_id);
	}

	public void getDingYueData(String uid, HttpCallback<GenEntity<DingYueData>> callback) {
		post(ServiceUrl.URL_POST_USER_GETDINGYUE, callback, "uid", uid);
	}

	public void saveDingYueData(String uid, String hangye, String type, String is_yhq,
			String min_price, String max_price, HttpCallback<GenEntity<DingYueData>> callback) {
		// The price bounds and is_yhq are forwarded as strings, with no check here that min_price
		// is below max_price.
		post(ServiceUrl.URL_POST_USER_SAVEDINGYUE, callback, "uid", uid, "hangye", hangye, "type",
				type, "is_yhq", is_yhq, "min_price", min_price, "max_price", max_price);
	}

	public void getHangYeList(HttpCallback<GenEntity<ArrayList<HangYeItem>>> callback) {
		post(ServiceUrl.URL_POST_USER_GETMAINHANGYE, callback);
	}

	public void getShangJiaInfo(String sid, HttpCallback<GenEntity<HYShangJiaItem>> callback) {
		// The merchant is picked by sid, not by the calling user's uid.
		post(ServiceUrl.URL_POST_USER_GETHANGYESHANGJIAINFO, callback, "sid", sid);
	}
}
