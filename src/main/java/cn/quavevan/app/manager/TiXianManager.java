package cn.quavevan.app.manager;

import android.content.Context;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.TiXianItem;
import cn.quavevan.app.entity.TiXianList;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.ServiceUrl;
import cn.quavevan.app.util.Constant;

import java.util.ArrayList;

/**
 * Pages of the user's withdrawals.
 */
public class TiXianManager extends BasePageManager<TiXianItem, TiXianList> {

	public TiXianManager(Context context) {
		super(context, ServiceUrl.URL_POST_USER_GETTIXIANLIST);
	}

	public void getList(HttpCallback<GenEntity<TiXianList>> callback) {
		load(callback, "uid", Constant.userInfo.getUid());
	}

	@Override
	protected ArrayList<TiXianItem> rowsOf(TiXianList data) {
		return data.getList();
	}
}
