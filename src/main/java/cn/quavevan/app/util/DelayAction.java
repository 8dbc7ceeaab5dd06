package cn.quavevan.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A countdown on the main thread. start() calls onStart() and onTime(0) at once, then
 * onTime(1), onTime(2) ... onTime(seconds - 1) one second apart, and onStop() after seconds
 * seconds. Callers show "seconds - elapsed" as the remaining time, so a 60-second countdown shows
 * 60 down to 1, and onStop restores the button.
 */
public class DelayAction {
	private int seconds;
	private OnTimeListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface OnTimeListener {
		public void onStart();

		public void onTime(int second);

		public void onStop();
	}

	public DelayAction(Context context, int seconds) {
		this.seconds = seconds;
	}

	public void setOnTimeListener(OnTimeListener listener) {
		this.listener = listener;
	}

	public void start() {
		if (listener != null) {
			listener.onStart();
		}
		tick(0);
	}

	private void tick(final int elapsed) {
		if (listener != null) {
			if (elapsed >= seconds) {
				listener.onStop();
				return;
			}
			listener.onTime(elapsed);
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tick(elapsed + 1);
			}
		}, 1000);
	}
}
