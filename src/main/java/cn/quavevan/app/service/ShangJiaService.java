/*
 * Merchant calls send named fields through BaseService.post, and the coupon picture goes through
 * upload with a File. Ads are added with a title, pictures and content, and deleted by id. The
 * ranking call sends no fields.
 */
package cn.quavevan.app.service;

import android.content.Context;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.GuangGaoAddSuccess;
import cn.quavevan.app.entity.LoadImage;
import cn.quavevan.app.entity.PaiHangItem;
import cn.quavevan.app.entity.YouHuiQuanAddSuccess;
import cn.quavevan.app.http.HttpCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * Merchant (商家) requests: ads, coupons and the merchant ranking.
 */
public class ShangJiaService extends BaseService {

	public ShangJiaService(Context context) {
		super(context);
	}

	public void shangjiaAddGuanggao(String uid, String title, String photos, String content,
			HttpCallback<GenEntity<GuangGaoAddSuccess>> callback) {
		// The photos argument is sent under the field name "pictures".
		post(ServiceUrl.URL_POST_SHANGJIA_ADD_GUANGGAO, callback, "uid", uid, "title", title,
				"pictures", photos, "content", content);
	}

	public void deleteGuangGao(String uid, String id, HttpCallback<GenEntity<String>> callback) {
		// The ad to delete is chosen by id, together with the owner's uid.
		post(ServiceUrl.URL_POST_SHANGJIA_DELETE_GUANGGAO, callback, "uid", uid, "id", id);
	}

	public void getShangJiaTop(HttpCallback<GenEntity<ArrayList<PaiHangItem>>> callback) {
		post(ServiceUrl.URL_POST_SHANGJIA_GETSHANGJIATOP, callback);
	}

	public void uploadYouHuiQuanPhoto(String uid, File file,
			HttpCallback<GenEntity<LoadImage>> callback) {
		// Uploads the file with the uid pair and returns a LoadImage.
		upload(ServiceUrl.URL_POST_SHANGJIA_ADD_YOUHUIQUAN_PIC, file, callback, "uid", uid);
	}

	/**
	 * @param type the index into BaseService.getYouHuiQuanList()
	 */
	public void shangjiaAddYouhuiquan(String uid, String title, String type, String price,
			String startTime, String endTime, String useInfo, String picture, String address,
			String name, String phone, HttpCallback<GenEntity<YouHuiQuanAddSuccess>> callback) {
		// The camelCase parameters map to snake_case fields, e.g. startTime becomes "start_time"
		// and useInfo becomes "use_info". No date or number format check is made here.
		post(ServiceUrl.URL_POST_SHANGJIA_ADD_YOUHUIQUAN, callback, "uid", uid, "title", title,
				"type", type, "price", price, "start_time", startTime, "end_time", endTime,
				"use_info", useInfo, "picture", picture, "address", address, "name", name,
				"phone", phone);
	}
}
