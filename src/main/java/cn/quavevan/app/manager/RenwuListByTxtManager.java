package cn.quavevan.app.manager;

import android.content.Context;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.RenwuItem;
import cn.quavevan.app.entity.RenwuList;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.ServiceUrl;

import java.util.ArrayList;

/**
 * Pages of the tasks of an area that match a keyword (任务大厅).
 */
public class RenwuListByTxtManager extends BasePageManager<RenwuItem, RenwuList> {

	public RenwuListByTxtManager(Context context) {
		super(context, ServiceUrl.URL_POST_USER_GETDATINGDATA);
	}

	public void getList(String areaid, String txt,
			HttpCallback<GenEntity<RenwuList>> callback) {
		load(callback, "areaid", areaid, "keyword", txt);
	}

	@Override
	protected ArrayList<RenwuItem> rowsOf(RenwuList data) {
		return data.getList();
	}
}
