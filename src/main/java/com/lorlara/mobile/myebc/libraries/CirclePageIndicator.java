/*
 * Draws one dot per page of a ViewPager and fills the dot of the selected page. Nothing is drawn
 * until setViewPager is called, and also while the pager has no adapter or no pages. A page
 * selection stores the new page and triggers a redraw. Scroll callbacks are ignored, so the
 * highlight jumps from dot to dot instead of sliding. The radius sets both the measured height and
 * the dot spacing, so changing it requests a new layout, while colour and centering changes only
 * redraw.
 */
package com.lorlara.mobile.myebc.libraries;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a circle per page of its ViewPager: the current page in the fill colour, the others in the
 * page colour, and follows the pager's page changes.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private int mCurrentPage;
	private float mRadius = 3f;
	private boolean mCentered;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(this);
		// Reads the pager's current item so the highlight is right even when the pager is not on
		// page 0 when attached.
		mCurrentPage = viewPager.getCurrentItem();
		invalidate();
	}

	public void setRadius(float radius) {
		mRadius = radius;
		// Layout, not just a redraw, is needed because onMeasure derives the height from the
		// radius.
		requestLayout();
	}

	public void setCentered(boolean centered) {
		mCentered = centered;
		invalidate();
	}

	public void setFillColor(int color) {
		mFillPaint.setColor(color);
		invalidate();
	}

	public void setPageColor(int color) {
		mPagePaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With the default radius 3 and no padding this is ceil(6) + 0 + 0 + 1 = 7 px.
		int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom() + 1;
		// Width comes from the parent's spec whenever it gives one; resolveSize keeps the computed
		// height unless the spec is exact or caps it lower.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = (mViewPager == null || mViewPager.getAdapter() == null) ? 0 : mViewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		// Circles sit three radii apart, e.g. 3 pages of radius 10 span 70 px.
		float spacing = 3 * mRadius;
		float width = (count - 1) * spacing + 2 * mRadius;
		// left is the centre of the first dot, one radius in from the left padding.
		float left = getPaddingLeft() + mRadius;
		if (mCentered) {
			// Shifts by half the leftover content width; 100 px of content and a 70 px row give a
			// 15 px shift.
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2f;
		}
		float y = getPaddingTop() + mRadius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, y, mRadius, i == mCurrentPage ? mFillPaint : mPagePaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
