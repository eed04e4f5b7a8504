/*
 * Stand-in for the unserved SlidingMenu library (com.jeremyfeinstein.slidingmenu): a small working
 * replacement written for this project, holding only what the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A menu lying behind the content. toggle() slides the content right to show the menu and back;
 * with TOUCHMODE_FULLSCREEN a horizontal drag on the content opens it too. While the menu shows,
 * a tap on the content or a drag to the left closes it. The behind offset is the strip of content
 * left showing, the shadow is drawn along the content's left edge, the fade darkens the menu while
 * the content still covers part of it, and the scroll scale is how far the menu moves along with
 * the content (0: it stays still).
 */
public class SlidingMenu extends FrameLayout {

    /** The whole content can be dragged to open the menu. Other modes never open it by touch. */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private static final int SLIDE_DURATION = 250;

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private int mBehindOffset;
    private int mShadowWidth;
    private Drawable mShadow;
    private float mFadeDegree;
    private int mTouchMode;
    private float mScrollScale = 0.33f;
    private boolean mShowing;
    /** How far, in pixels, the content is moved right. */
    private int mAboveX;
    private ValueAnimator mAnimator;
    private final Paint mFadePaint = new Paint();
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mStartX;
    private boolean mDragging;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBehind.setVisibility(View.INVISIBLE);
    }

    /** Puts the view that slides (the activity's content) in front. */
    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the menu view behind the content. */
    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void toggle() {
        slide(!mShowing);
    }

    public boolean isMenuShowing() {
        return mShowing;
    }

    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) mBehind.getLayoutParams()).rightMargin = mBehindOffset;
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
        invalidate();
    }

    public void setTouchModeAbove(int mode) {
        mTouchMode = mode;
    }

    public void setBehindScrollScale(float scale) {
        mScrollScale = scale;
        moveAbove(mAboveX);
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private void slide(boolean open) {
        mShowing = open;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mAboveX, open ? menuWidth() : 0);
        mAnimator.setDuration(SLIDE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveAbove((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void moveAbove(int x) {
        mAboveX = x;
        mAbove.setTranslationX(x);
        mBehind.setTranslationX((x - menuWidth()) * mScrollScale);
        int visibility = x > 0 ? View.VISIBLE : View.INVISIBLE;
        if (mBehind.getVisibility() != visibility) {
            mBehind.setVisibility(visibility);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new size or offset moves a resting content to the new open (or closed) place.
        int target = mShowing ? menuWidth() : 0;
        boolean moving = mDragging || (mAnimator != null && mAnimator.isRunning());
        if (!moving && mAboveX != target) {
            moveAbove(target);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mAboveX <= 0) {
            return;
        }
        int menuWidth = menuWidth();
        if (mFadeDegree > 0 && menuWidth > 0) {
            mFadePaint.setColor(Color.BLACK);
            mFadePaint.setAlpha((int) (255 * mFadeDegree * Math.max(0f, 1f - mAboveX / (float) menuWidth)));
            canvas.drawRect(0, 0, mAboveX, getHeight(), mFadePaint);
        }
        if (mShadow != null && mShadowWidth > 0) {
            mShadow.setBounds(mAboveX - mShadowWidth, 0, mAboveX, getHeight());
            mShadow.draw(canvas);
        }
    }

    /** A drag to the right opens (full-screen touch mode only), a drag to the left closes. */
    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        boolean direction = mShowing ? dx < 0 : dx > 0 && mTouchMode == TOUCHMODE_FULLSCREEN;
        return direction && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mStartX = mAboveX;
            mDragging = false;
            // While the menu shows, a touch on the content is for closing it, not for the content.
            return mShowing && ev.getX() >= mAboveX;
        case MotionEvent.ACTION_MOVE:
            mDragging = startsDrag(ev);
            return mDragging;
        default:
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            return mShowing || mTouchMode == TOUCHMODE_FULLSCREEN;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging) {
                mDragging = startsDrag(ev);
            }
            if (mDragging) {
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                int x = mStartX + (int) (ev.getX() - mDownX);
                moveAbove(Math.max(0, Math.min(menuWidth(), x)));
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mDragging) {
                mDragging = false;
                slide(mAboveX > menuWidth() / 2);
            } else if (mShowing && ev.getX() >= mAboveX) {
                slide(false);
            }
            return true;
        default:
            return true;
        }
    }
}
