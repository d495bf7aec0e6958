/*
 * Stand-in for ViewPagerIndicator's com.viewpagerindicator.LinePageIndicator (the library cannot
 * be had here): a View that draws one short line per page of its ViewPager, side by side and
 * centred, the current page's line in another colour.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class LinePageIndicator extends View {

	private final Paint paintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float lineWidth;
	private final float gapWidth;
	private ViewPager viewPager;

	public LinePageIndicator(Context context) {
		this(context, null);
	}

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		lineWidth = 12 * density;
		gapWidth = 4 * density;
		paintUnselected.setColor(Color.LTGRAY);
		paintUnselected.setStrokeWidth(2 * density);
		paintSelected.setColor(Color.DKGRAY);
		paintSelected.setStrokeWidth(2 * density);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// As high as a line (plus padding) unless the layout fixes the height.
		int height = (int) Math.ceil(paintSelected.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		int current = viewPager.getCurrentItem();
		float total = count * lineWidth + (count - 1) * gapWidth;
		float left = (getWidth() - total) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			float start = left + i * (lineWidth + gapWidth);
			canvas.drawLine(start, y, start + lineWidth, y, i == current ? paintSelected : paintUnselected);
		}
	}
}
