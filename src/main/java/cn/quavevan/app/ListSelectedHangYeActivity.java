/*
 * Lists the HangYeItem entries held in Constant.listHangYe and returns the tapped entry's id and
 * name to the caller as "id" and "name" extras with RESULT_OK.
 */
package cn.quavevan.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quavevan.app.adapter.SelectHangYeAdapter;
import cn.quavevan.app.entity.HangYeItem;
import cn.quavevan.app.util.Constant;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ListSelectedHangYeActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private SelectHangYeAdapter mAdapter;
	private ArrayList<HangYeItem> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_select_hangye);

		// Constant.listHangYe has to be filled before this screen opens; when it is null, the
		// screen calls goback and shows a toast.
		if (Constant.listHangYe != null) {
			list = Constant.listHangYe;
		} else {
			goback();
			showToast("数据出错，请重新启动app");
		}

		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		findViewById(R.id.btn_reback).setOnClickListener(this);
		mAdapter = new SelectHangYeAdapter(this, list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's adapter item id, cast to int, is used as the index into list, so the
				// adapter's ids must match list positions.
				int index = (int) parent.getAdapter().getItemId(position);
				Intent intent = new Intent();
				intent.putExtra("id", list.get(index).getId());
				intent.putExtra("name", list.get(index).getName());
				gobackWithResult(RESULT_OK, intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes without result data, so the caller gets no "id" or "name".
		case R.id.btn_reback:
			goback();
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
