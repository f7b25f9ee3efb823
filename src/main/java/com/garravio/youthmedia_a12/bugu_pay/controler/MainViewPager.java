/*
 * Lets one flag control both touch entry points. With the flag false the pager neither intercepts
 * nor consumes touches, so they stay with its children or go to its parent.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页承载各个Fragment的ViewPager，setSlipping(false) 关闭手指左右滑动，setCurrentItem 仍可切换
 */
public class MainViewPager extends ViewPager {

    private boolean slipping = true;

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlipping(boolean slipping) {
        this.slipping = slipping;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && short-circuits, so with slipping false the superclass never receives the event.
        return slipping && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slipping && super.onTouchEvent(ev);
    }
}
