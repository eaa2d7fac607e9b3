/*
 * Watches every touch in dispatchTouchEvent before the pager handles it. A down records the start
 * point and reports that touching began. An up that stays within the touch slop reports a tap on
 * the current page, and an up or a cancel reports that the touch is over. While noScroll is set,
 * the pager refuses both interception and touch handling.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * The ad pager: reports touches and taps (a touch that does not move past the touch slop), and
 * can be locked against swiping.
 */
public class RootAdsViewPager extends ViewPager {
    private OnAdItemClickListener itemClickListener;
    private OnAdTouchListener touchListener;
    private boolean noScroll;
    /**
     * The point where the current touch went down, which is compared on up to tell a tap from a
     * swipe.
     */
    private float downX, downY;

    public RootAdsViewPager(Context context) {
        super(context);
    }

    public RootAdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRootAdsPagerItemClickListener(OnAdItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnRootAdsViewPagerTouchListener(OnAdTouchListener listener) {
        touchListener = listener;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                if (touchListener != null) {
                    touchListener.onTouchStateChanged(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Both axes must stay under the slop. With a 16-pixel slop, a move of 10 across
                // and 3 down is a tap, while 20 across is not.
                if (itemClickListener != null && Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
                    itemClickListener.onItemClick(getCurrentItem());
                }
                // fall through: the touch is over
            case MotionEvent.ACTION_CANCEL:
                if (touchListener != null) {
                    touchListener.onTouchStateChanged(false);
                }
                break;
        }
        // The event always goes on to the pager, so the listeners only watch and never consume it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While noScroll is set, returning false here and in onTouchEvent keeps the pager from
        // taking the gesture, and super is never called.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    public interface OnAdItemClickListener {
        void onItemClick(int index);
    }

    public interface OnAdTouchListener {
        void onTouchStateChanged(boolean isTouching);
    }
}
