package cn.quavevan.app.manager;

import android.content.Context;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.entity.HYShangJiaItem;
import cn.quavevan.app.entity.HYShangJiaList;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.ServiceUrl;

import java.util.ArrayList;

/**
 * Pages of the merchants of an industry in an area.
 */
public class HangYeShangJiaManager extends BasePageManager<HYShangJiaItem, HYShangJiaList> {

	public HangYeShangJiaManager(Context context) {
		super(context, ServiceUrl.URL_POST_USER_GETHANGYESHANGJIALIST);
	}

	public void getList(String areaid, String hangye_id,
			HttpCallback<GenEntity<HYShangJiaList>> callback) {
		load(callback, "areaid", areaid, "hangye_id", hangye_id);
	}

	@Override
	protected ArrayList<HYShangJiaItem> rowsOf(HYShangJiaList data) {
		return data.getList();
	}
}
