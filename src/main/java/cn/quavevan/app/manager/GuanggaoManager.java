package cn.quavevan.app.manager;

import android.content.Context;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.GuangGaoItem;
import cn.quavevan.app.entity.GuangGaoList;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.ServiceUrl;
import cn.quavevan.app.util.Constant;

import java.util.ArrayList;

/**
 * Pages of the merchant's own ads (广告管理).
 */
public class GuanggaoManager extends BasePageManager<GuangGaoItem, GuangGaoList> {

	public GuanggaoManager(Context context) {
		super(context, ServiceUrl.URL_POST_SHANGJIA_GET_GUANGGAOLIST);
	}

	public void getList(HttpCallback<GenEntity<GuangGaoList>> callback) {
		load(callback, "uid", Constant.userInfo.getUid());
	}

	@Override
	protected ArrayList<GuangGaoItem> rowsOf(GuangGaoList data) {
		return data.getList();
	}
}
