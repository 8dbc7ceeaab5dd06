package cn.quavevan.app.manager;

import android.content.Context;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.YouHuiQuanItem;
import cn.quavevan.app.entity.YouHuiQuanList;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.ServiceUrl;
import cn.quavevan.app.util.Constant;

import java.util.ArrayList;

/**
 * Pages of the merchant's own coupons (优惠券管理).
 */
public class YouhuiquanManager extends BasePageManager<YouHuiQuanItem, YouHuiQuanList> {

	public YouhuiquanManager(Context context) {
		super(context, ServiceUrl.URL_POST_SHANGJIA_GET_YOUHUIQUANLIST);
	}

	public void getList(HttpCallback<GenEntity<YouHuiQuanList>> callback) {
		load(callback, "uid", Constant.userInfo.getUid());
	}

	@Override
	protected ArrayList<YouHuiQuanItem> rowsOf(YouHuiQuanList data) {
		return data.getList();
	}
}
