/*
 * Lays out children in rows, wrapping to a new row when the next child would cross the right
 * padding, with mSpacing between children and between rows. onMeasure measures each visible child
 * and walks the wrap rule to get the height and, unless the width is EXACTLY, the widest row.
 * onLayout repeats the same walk with the final width and places each child at its measured size.
 * The two walks must stay identical, or children land outside the measured height. GONE children
 * take no room.
 */
package cn.quavevan.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewGroup that places its children left to right in rows and starts a new row when the next
 * child does not fit in the width.
 */
public class FlowLayout extends ViewGroup {
	/** Gap between children, horizontally and vertically. */
	private final int mSpacing;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8 dp in pixels: at density 2.0 this is 16.
		mSpacing = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With an UNSPECIFIED width no child ever wraps, so all children go on one row.
			maxWidth = Integer.MAX_VALUE;
		}
		int left = getPaddingLeft(), top = getPaddingTop(), rowHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// The left > paddingLeft test puts a child wider than the row on a row of its own
			// instead of wrapping before it. With width 300, no padding, spacing 16 and children
			// 120 wide: the first goes at 0, the second at 136, and the third would end at 392, so
			// it wraps.
			if (left > getPaddingLeft() && left + w + getPaddingRight() > maxWidth) {
				left = getPaddingLeft();
				top += rowHeight + mSpacing;
				rowHeight = 0;
			}
			left += w + mSpacing;
			rowHeight = Math.max(rowHeight, h);
			// Subtracting the spacing drops the gap added after the row's last child.
			usedWidth = Math.max(usedWidth, left - mSpacing);
		}
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? maxWidth
				: usedWidth + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(top + rowHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l;
		int left = getPaddingLeft(), top = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (left > getPaddingLeft() && left + w + getPaddingRight() > maxWidth) {
				left = getPaddingLeft();
				top += rowHeight + mSpacing;
				rowHeight = 0;
			}
			child.layout(left, top, left + w, top + h);
			left += w + mSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
