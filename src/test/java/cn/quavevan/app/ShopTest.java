package cn.quavevan.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Steps shared by the merchant tests: the tabs' rows, the dialogs' lists, buttons and wheels, and
 * pictures picked from the gallery.
 */
public abstract class ShopTest extends AppTest {
	protected MainActivity main;

	/** Opens the app, taps the 商家 tab's row and follows the screen it starts. */
	protected <T extends Activity> T shopRow(String text, Class<T> c) throws Exception {
		main = tab(R.id.t3);
		tapText(main, text);
		return next(main, c);
	}

	protected static <T> List<T> all(View v, Class<T> c) {
		List<T> out = new ArrayList<T>();
		if (c.isInstance(v))
			out.add(c.cast(v));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			out.addAll(all(((ViewGroup) v).getChildAt(i), c));
		return out;
	}

	protected static <T> List<T> inDialog(Class<T> c) {
		return all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), c);
	}

	/** Taps row i of the dialog's list. */
	protected static void choose(int i) {
		inDialog(ListView.class).get(0).performItemClick(null, i, i);
	}

	/** The dialog's positive button. */
	protected static void ok() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
	}

	/** Turns a wheel as a finger does, telling its listener. */
	protected static void spin(NumberPicker p, int value) {
		ReflectionHelpers.callInstanceMethod(p, "setValueInternal", ClassParameter.from(int.class, value),
				ClassParameter.from(boolean.class, true));
	}

	/** Row i of a list as shown (lists may have a pull header). */
	protected static String title(ListView lv, int i) {
		View v = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
		return ((TextView) v.findViewById(R.id.txt_title)).getText().toString();
	}

	protected static byte[] png(int size) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The bytes the stand-in holds for an uploaded picture's URL. */
	protected byte[] uploaded(String url) {
		return api.uploads.get(url.substring(url.lastIndexOf('/') + 1));
	}

	/**
	 * Taps img_photo, 从相册中选取, and hands back a gallery's content Uri whose DATA column names the
	 * picture's file (a cursor of the content resolver, not SQLite, so it runs on any host).
	 */
	protected static byte[] fromGallery(Activity a) throws Exception {
		tap(a, R.id.img_photo);
		choose(0);
		byte[] b = png(30);
		final File f = new File(a.getCacheDir(), "picked.png");
		OutputStream out = new FileOutputStream(f);
		out.write(b);
		out.close();
		Uri u = Uri.parse("content://gallery.example/images/7");
		shadowOf(a.getContentResolver()).setCursor(u, new BaseCursor() {
			@Override
			public int getColumnIndexOrThrow(String column) {
				return column.equals(MediaStore.Images.Media.DATA) ? 0 : -1;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return f.getPath();
			}
		});
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(u));
		return b;
	}

	/** Adds one picture through RenWuChoosePhotosActivity and hands the urls back to the form. */
	protected byte[] withPhoto(Activity form) throws Exception {
		Intent keep = started;
		tap(form, R.id.layout_add_photo);
		RenWuChoosePhotosActivity c = next(form, RenWuChoosePhotosActivity.class);
		tap(c, R.id.btn_add_photo);
		byte[] b = png(20);
		Uri u = Uri.parse("content://media/external/images/media/8");
		shadowOf(c.getContentResolver()).registerInputStream(u, new ByteArrayInputStream(b));
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(u));
		waitFor(() -> text(c, R.id.txt_photo_num).startsWith("已选择1张"));
		tap(c, R.id.btn_submit);
		back(form, c);
		started = keep;
		return b;
	}
}
