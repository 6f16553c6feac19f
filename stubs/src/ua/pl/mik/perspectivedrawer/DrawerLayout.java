// Stand-in for the perspective drawer library's DrawerLayout (not served here): a FrameLayout whose
// first child is the menu and second child the page; opening slides and turns the page aside.
package ua.pl.mik.perspectivedrawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Closed: the page covers the layout and the menu is hidden. Open: the page is moved right by the
 * page shift and turned around its left edge by the drawer angle, with a shadow at that edge, and
 * the menu is shown, sliding in from the menu shift to its place. A tap on the page closes the
 * drawer. isOpened() answers the requested state at once, even while the move is animated.
 */
public class DrawerLayout extends FrameLayout {

    private final float mMenuShift;
    private final float mPageShift;
    private final float mAngle;
    private final long mDuration;
    private final Drawable mShadow;
    private final int mShadowWidth;

    private boolean mOpened;
    private float mFraction;
    private ValueAnimator mAnimator;
    private boolean mClosingTap;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        mMenuShift = res.getDimension(R.dimen.animated_drawer_menu_shift);
        mPageShift = res.getDimension(R.dimen.animated_drawer_page_shift);
        mAngle = res.getInteger(R.integer.animated_drawer_angle);
        mDuration = res.getInteger(R.integer.animated_drawer_animation_duration);
        mShadow = res.getDrawable(R.drawable.perspective_drawer_shadow).mutate();
        mShadowWidth = Math.round(16 * res.getDisplayMetrics().density);
    }

    /**
     * Shows the menu by moving the page aside.
     */
    public void open() {
        if (!mOpened) {
            mOpened = true;
            animateTo(1f);
        }
    }

    /**
     * Hides the menu by moving the page back over it.
     */
    public void close() {
        if (mOpened) {
            mOpened = false;
            animateTo(0f);
        }
    }

    public boolean isOpened() {
        return mOpened;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        applyFraction(mFraction);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View page = getPage();
        if (page != null) {
            // The page turns around its left edge, where the shadow is drawn.
            page.setPivotX(0);
            page.setPivotY(page.getHeight() / 2f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mOpened && event.getActionMasked() == MotionEvent.ACTION_DOWN && isOnPage(event)) {
            mClosingTap = true;
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mClosingTap) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            mClosingTap = false;
            if (isOnPage(event)) {
                close();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mClosingTap = false;
        }
        // While open, touches on the page never reach the page's own views.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View page = getPage();
        if (page == null || mFraction <= 0f) {
            return;
        }
        // The drawable darkens towards its start, so it is mirrored to darken towards the page.
        int edge = Math.round(page.getX());
        mShadow.setBounds(edge - mShadowWidth, page.getTop(), edge, page.getBottom());
        mShadow.setAlpha(Math.round(255 * Math.min(1f, mFraction)));
        canvas.save();
        canvas.scale(-1f, 1f, edge - mShadowWidth / 2f, 0f);
        mShadow.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.end();
        }
        super.onDetachedFromWindow();
    }

    private void animateTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        View menu = getMenu();
        if (menu != null && target > 0f) {
            menu.setVisibility(View.VISIBLE);
        }
        mAnimator = ValueAnimator.ofFloat(mFraction, target);
        mAnimator.setDuration(Math.round(mDuration * Math.abs(target - mFraction)));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyFraction((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    applyFraction(mOpened ? 1f : 0f);
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Puts menu and page where they belong when the drawer is the given fraction open (0 closed,
     * 1 open).
     */
    private void applyFraction(float fraction) {
        mFraction = fraction;
        View menu = getMenu();
        if (menu != null) {
            menu.setTranslationX(-mMenuShift * (1f - fraction));
            menu.setVisibility(fraction > 0f || mOpened ? View.VISIBLE : View.INVISIBLE);
        }
        View page = getPage();
        if (page != null) {
            page.setTranslationX(mPageShift * fraction);
            page.setRotationY(mAngle * fraction);
        }
        invalidate();
    }

    private boolean isOnPage(MotionEvent event) {
        View page = getPage();
        return page != null && event.getX() >= page.getX();
    }

    private View getMenu() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View getPage() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }
}
