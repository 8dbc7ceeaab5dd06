/*
 * Task calls for a merchant send named string fields through BaseService.post. Photos go through
 * BaseService.upload with a File. Creating and editing a task share one endpoint, and a separate
 * call creates its payment order. The coupon and area lists feed the choices the task form sends
 * back as yhq_id and areaid.
 */
package cn.quavevan.app.service;

import android.content.Context;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.HangYeItem;
import cn.quavevan.app.entity.LoadImage;
import cn.quavevan.app.entity.PaySuccessChongzhi;
import cn.quavevan.app.entity.RenwuGetInfo;
import cn.quavevan.app.entity.RenwuList;
import cn.quavevan.app.entity.RenwuOrderResult;
import cn.quavevan.app.entity.RenwuUpLoad;
import cn.quavevan.app.entity.YouHuiQuanItem;
import cn.quavevan.app.http.HttpCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * Task (任务) requests of a merchant: publish, edit, pay and the pickers they use.
 */
public class RenwuService extends BaseService {

	public RenwuService(Context context) {
		super(context);
	}

	/**
	 * @param payWay 1 Alipay, 2 WeChat, 3 balance
	 */
	public void shangjiaRenwuCreateOrder(String uid, String task_id, String payWay,
			String priceAll, String appVersion, String fapiaoTitle, String fapiaoAddress,
			String fapiaoPerson, HttpCallback<GenEntity<RenwuOrderResult>> callback) {
		// Eight fields go out in the order of the parameters, and the three fapiao values are
		// always included in the request.
		post(ServiceUrl.URL_POST_SHANGJIA_RENWU_CREATORDER, callback, "uid", uid, "task_id",
				task_id, "payway", payWay, "price_all", priceAll, "app_version", appVersion,
				"fapiao_title", fapiaoTitle, "fapiao_address", fapiaoAddress, "fapiao_person",
				fapiaoPerson);
	}

	public void getChooseYouhuiquanList(String uid,
			HttpCallback<GenEntity<ArrayList<YouHuiQuanItem>>> callback) {
		post(ServiceUrl.URL_POST_SHANGJIA_RENWU_CHOOSEYHQLIST, callback, "uid", uid);
	}

	public void getRenWuInfoDetail(String uid, String task_id,
			HttpCallback<GenEntity<RenwuGetInfo>> callback) {
		// Only uid and task_id are sent; the reply is a RenwuGetInfo.
		post(ServiceUrl.URL_POST_SHANGJIA_GET_RENWUINFO, callback, "uid", uid, "task_id", task_id);
	}

	/**
	 * Creates a task, or saves task_id when it is not empty (null is sent as "").
	 */
	public void shangjiaUploadRenwu(String uid, String title, String type, String price_one,
			String task_num, String yhq_id, String link_url, String miaoshu, String pictures,
			String searchtype, String areaid, String lat, String lng, String price_look,
			String price_click, String price_share, String fee_task, String task_id,
			HttpCallback<GenEntity<RenwuUpLoad>> callback) {
		// There are eighteen String parameters in a row, so a swapped argument still compiles;
		// match each argument to its field name when calling.
		post(ServiceUrl.URL_POST_SHANGJIA_RENWU_FABU, callback, "uid", uid, "title", title,
				"type", type, "price_one", price_one, "task_num", task_num, "yhq_id", yhq_id,
				"link_url", link_url, "miaoshu", miaoshu, "pictures", pictures, "searchtype",
				searchtype, "areaid", areaid, "lat", lat, "lng", lng, "price_look", price_look,
				"price_click", price_click, "price_share", price_share, "fee_task", fee_task,
				"task_id", task_id);
	}

	public void getRenwuPayReturn(String uid, String dingdanhao,
			HttpCallback<GenEntity<PaySuccessChongzhi>> callback) {
		post(ServiceUrl.URL_POST_SHANGJIA_RENWU_PAY_SUCCESS, callback, "uid", uid, "dingdanhao",
				dingdanhao);
	}

	public void uploadRenwuPhoto(String uid, File file,
			HttpCallback<GenEntity<LoadImage>> callback) {
		// The File is uploaded with the uid pair, and the reply has the same LoadImage type as the
		// licence upload.
		upload(ServiceUrl.URL_POST_SHANGJIA_UPLOADHOTO, file, callback, "uid", uid);
	}

	public void getTaskAreaList(HttpCallback<GenEntity<ArrayList<HangYeItem>>> callback) {
		// Sends no fields at all, only the URL and the callback.
		post(ServiceUrl.URL_POST_TASKAREALIST, callback);
	}

	/**
	 * The first page of the merchant's published tasks.
	 */
	public void getMyPublishTasks(String uid, HttpCallback<GenEntity<RenwuList>> callback) {
		post(ServiceUrl.URL_POST_SHANGJIA_RENWU_GET_MYLIST, callback, "uid", uid, "page", "1");
	}
}
