package cn.quavevan.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Steps shared by the tests of the task, web and share screens: rows and chips found by their
 * text, screens started after a reply, tasks held by the API stand-in, the task search.
 */
public abstract class TabPathTest extends AppTest {

	/** Waits for the screen that {@code from} starts on a reply, then opens it. */
	protected <T extends Activity> T waitNext(Activity from, Class<T> c) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, c);
	}

	/** An experience task of the owner on the stand-in: 10 × ¥10, ¥1 a share, ¥110 with the guarantee. */
	protected Map<String, String> task(String uid, String title, String areas, boolean paid) {
		Map<String, String> t = new LinkedHashMap<String, String>();
		for (String kv : ("id=" + (500 + api.tasks.size()) + ";uid=" + uid + ";title=" + title + ";areaid=" + areas
				+ ";paid=" + (paid ? 1 : 0) + ";type=2;price_one=10;task_num=10;price_share=1;miaoshu=;pictures=;"
				+ "searchtype=1;given=0.00;fee_task=100.00;fee_ensure=10.00;fee_total=110.00").split(";"))
			t.put(kv.split("=")[0], kv.substring(kv.indexOf('=') + 1));
		api.tasks.put(t.get("id"), t);
		return t;
	}

	/** Searches the words as the search screen's keyboard action does and opens the first result. */
	protected WapActivity search(SearchRenwuTxtActivity s, String words) throws Exception {
		EditText e = (EditText) s.findViewById(R.id.edt_search);
		shadowOf(s).setCurrentFocus(e);
		e.setText(words);
		e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView l = (ListView) s.findViewById(R.id.listview);
		waitFor(() -> l.getCount() > 2);
		l.performItemClick(null, 1, l.getItemIdAtPosition(1));
		return waitNext(s, WapActivity.class);
	}
}
