package cn.quavevan.app.manager;

import android.content.Context;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.GuangGaoItem;
import cn.quavevan.app.entity.GuangGaoList;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.ServiceUrl;

import java.util.ArrayList;

/**
 * Pages of the news (资讯).
 */
public class ZiXunManager extends BasePageManager<GuangGaoItem, GuangGaoList> {

	public ZiXunManager(Context context) {
		super(context, ServiceUrl.URL_POST_USER_GETNEWSLIST);
	}

	public void getList(HttpCallback<GenEntity<GuangGaoList>> callback) {
		load(callback);
	}

	@Override
	protected ArrayList<GuangGaoItem> rowsOf(GuangGaoList data) {
		return data.getList();
	}
}
