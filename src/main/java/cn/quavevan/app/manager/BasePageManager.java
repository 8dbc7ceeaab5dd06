package cn.quavevan.app.manager;

import android.content.Context;

import cn.quavevan.app.entity.GenEntity;
import cn.quavevan.app.http.HttpCallback;
import cn.quavevan.app.service.BaseService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared paging of the list managers. getList loads page 1 with a query, searchMore loads the next
 * page with the same query, getAllList holds every row since clear. The server sends 10 rows a
 * page, so a shorter page is the last; a failed or refused load also counts as the last page.
 *
 * @param <X> the row type
 * @param <L> the page type of the reply, e.g. YouHuiQuanList
 */
public abstract class BasePageManager<X, L> extends BaseService {
	private static final int PAGE_SIZE = 10;

	private String url;
	private List<NameValuePair> query = new ArrayList<NameValuePair>();
	private int page = 0;
	private boolean lastPage = false;
	private ArrayList<X> allList = new ArrayList<X>();

	public BasePageManager(Context context, String url) {
		super(context);
		this.url = url;
	}

	/**
	 * The rows of one page.
	 */
	protected abstract ArrayList<X> rowsOf(L data);

	public void clear() {
		page = 0;
		lastPage = false;
		allList = new ArrayList<X>();
	}

	/**
	 * Loads page 1 with these query parameters (name, value, ...); the page number goes last.
	 */
	protected void load(HttpCallback<GenEntity<L>> callback, String... namesAndValues) {
		clear();
		query = params(namesAndValues);
		loadPage(1, callback);
	}

	public void searchMore(HttpCallback<GenEntity<L>> callback) {
		loadPage(page + 1, callback);
	}

	public ArrayList<X> getAllList() {
		return new ArrayList<X>(allList);
	}

	public boolean isLastPage() {
		return lastPage;
	}

	private void loadPage(final int next, final HttpCallback<GenEntity<L>> callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>(query);
		params.add(new BasicNameValuePair("page", String.valueOf(next)));
		// Rows of a load that a later clear has overtaken are dropped.
		final ArrayList<X> target = allList;
		request(url, params, null, typeOf(callback), new HttpCallback<GenEntity<L>>() {
			@Override
			public void success(GenEntity<L> t) {
				if (target == allList) {
					ArrayList<X> rows = t.getSuccess() == 1 && t.getData() != null ? rowsOf(t
							.getData()) : null;
					if (rows == null) {
						lastPage = true;
					} else {
						page = next;
						allList.addAll(rows);
						lastPage = rows.size() < PAGE_SIZE;
					}
				}
				callback.success(t);
			}

			@Override
			public void error(String message) {
				if (target == allList) {
					lastPage = true;
				}
				callback.error(message);
			}
		});
	}
}
