package com.nordetix;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose paging can be switched off with setFreezeFlag.
 */
public class FreezeViewPager extends ViewPager{
	private boolean freezeFlag;

	public FreezeViewPager(Context context) {
		super(context);
	}

	public FreezeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While frozen, touches are never taken from the child views, so a swipe that starts on
		// one cannot start a drag.
		return freezeFlag ? false : super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While frozen, touches are consumed without reaching ViewPager, so swiping never changes
		// the page.
		return freezeFlag ? true : super.onTouchEvent(ev);
	}

	public void setFreezeFlag(boolean freezeFlag) {
		this.freezeFlag = freezeFlag;
	}
}
