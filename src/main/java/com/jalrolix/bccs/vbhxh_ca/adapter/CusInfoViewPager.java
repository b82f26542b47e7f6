/*
 * Page container whose page changes never animate and whose swipe gestures depend on one static
 * flag. When swipeEnabled is false, both touch interception and touch handling return false, so
 * pages can then change only through setCurrentItem.
 */
package com.jalrolix.bccs.vbhxh_ca.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CusInfoViewPager extends ViewPager {

    /**
     * Static, so one write affects every instance; only the XML-inflation constructor sets it to
     * true.
     */
    public static boolean swipeEnabled;

    public CusInfoViewPager(Context context) {
        super(context);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, false);//remove scroll animation
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);//remove scroll animation
    }

    public CusInfoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeEnabled = true;
    }
}
