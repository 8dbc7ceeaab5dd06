/*
 * Draws six labelled stops with two cursors marking a range, and lets a touch drag one cursor at a
 * time. onTouchEvent picks the cursor on ACTION_DOWN and keeps the choice in mDragLeft for the
 * rest of the gesture. moveTo snaps the touch to a stop, clamps it against the other cursor,
 * redraws and tells the listener. Drawing and hit tests both go through stopX, so positions follow
 * the current width and padding. The indices always keep 0 <= mLeft <= mRight <= 5.
 */
package cn.quavevan.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.quavevan.app.R;

/**
 * Range bar with six stops (0..5) and two cursors. A drag moves the cursor nearer to the touch
 * to the nearest stop, never past the other cursor.
 */
public class MultiTouchSeekbar extends View {
	private static final String[] MARKS = { "0", "1000", "1300", "1600", "1900", "不限" };

	public interface OnCursorChangeListener {
		void onLeftCursorChanged(int location, String textMark);

		void onRightCursorChanged(int location, String textMark);
	}

	private OnCursorChangeListener mListener;
	private int mLeft = 0, mRight = MARKS.length - 1;
	/** True while the left cursor is being dragged, false for the right one. */
	private boolean mDragLeft;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius, mGap;

	public MultiTouchSeekbar(Context context) {
		this(context, null);
	}

	public MultiTouchSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 10 * density;
		mGap = 8 * density;
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnCursorChangeListener(OnCursorChangeListener listener) {
		mListener = listener;
	}

	public void setCursorIndex(int left, int right) {
		mLeft = Math.max(0, Math.min(left, MARKS.length - 1));
		// The right index is clamped after the left one and never goes below it: setCursorIndex(4,
		// 2) leaves both cursors on stop 4.
		mRight = Math.max(mLeft, Math.min(right, MARKS.length - 1));
		invalidate();
	}

	/** Space kept at each end so the cursor and the widest mark fit. */
	private float inset() {
		return getPaddingLeft() + Math.max(mRadius, mPaint.measureText("1900") / 2);
	}

	private float stopX(int index) {
		float start = inset();
		// The end keeps the same margin from the right padding as the start has from the left.
		// With width 600, no padding and an inset of 20, the stops fall at 20, 132, 244, 356, 468
		// and 580.
		float end = getWidth() - getPaddingRight() - (inset() - getPaddingLeft());
		return start + (end - start) * index / (MARKS.length - 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Room for the cursor diameter, the gap under it, and one and a half text sizes for the
		// labels.
		int height = (int) (getPaddingTop() + mRadius * 2 + mGap + mPaint.getTextSize() * 1.5f
				+ getPaddingBottom());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Centre line of the track; the labels go below it, with their baseline one text size past
		// the gap.
		float y = getPaddingTop() + mRadius;
		float density = getResources().getDisplayMetrics().density;
		mPaint.setStrokeWidth(2 * density);
		mPaint.setColor(getResources().getColor(R.color.line));
		canvas.drawLine(stopX(0), y, stopX(MARKS.length - 1), y, mPaint);
		mPaint.setColor(getResources().getColor(R.color.accent));
		// The accent segment between the cursors is drawn over the full track drawn just before.
		canvas.drawLine(stopX(mLeft), y, stopX(mRight), y, mPaint);
		for (int i = 0; i < MARKS.length; i++) {
			boolean inRange = i >= mLeft && i <= mRight;
			mPaint.setColor(getResources().getColor(inRange ? R.color.accent : R.color.line));
			canvas.drawLine(stopX(i), y - mRadius / 2, stopX(i), y + mRadius / 2, mPaint);
			mPaint.setColor(getResources().getColor(inRange ? R.color.text_main : R.color.text_hint));
			canvas.drawText(MARKS[i], stopX(i), y + mRadius + mGap + mPaint.getTextSize(), mPaint);
		}
		mPaint.setColor(getResources().getColor(R.color.accent));
		canvas.drawCircle(stopX(mLeft), y, mRadius, mPaint);
		canvas.drawCircle(stopX(mRight), y, mRadius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// When both cursors sit on one stop the two distances are equal.
			float toLeft = Math.abs(x - stopX(mLeft)), toRight = Math.abs(x - stopX(mRight));
			// With both cursors on one stop, the side of the touch decides.
			mDragLeft = toLeft < toRight || (toLeft == toRight && x < stopX(mLeft));
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			moveTo(x);
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			moveTo(x);
			return true;
		}
		// ACTION_CANCEL and any other action fall to View's default handling and leave the cursors
		// where they are.
		return super.onTouchEvent(event);
	}

	private void moveTo(float x) {
		int nearest = 0;
		for (int i = 1; i < MARKS.length; i++) {
			// Strict less-than keeps the lower stop when a touch is exactly midway between two.
			if (Math.abs(x - stopX(i)) < Math.abs(x - stopX(nearest))) {
				nearest = i;
			}
		}
		if (mDragLeft) {
			// The left cursor may reach the right cursor's stop but not pass it; a touch beyond it
			// parks the left cursor there.
			nearest = Math.min(nearest, mRight);
			// The listener fires only when the index changes, so moving within one stop's area
			// calls it once.
			if (nearest != mLeft) {
				mLeft = nearest;
				invalidate();
				if (mListener != null) {
					mListener.onLeftCursorChanged(mLeft, MARKS[mLeft]);
				}
			}
		} else {
			nearest = Math.max(nearest, mLeft);
			if (nearest != mRight) {
				mRight = nearest;
				invalidate();
				if (mListener != null) {
					mListener.onRightCursorChanged(mRight, MARKS[mRight]);
				}
			}
		}
	}
}
