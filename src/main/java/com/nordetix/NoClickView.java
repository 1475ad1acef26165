package com.nordetix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that takes every touch itself, so its children never move and a tap reaches
 * this view's OnClickListener.
 */
public class NoClickView extends RelativeLayout {

	public NoClickView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Intercepting from ACTION_DOWN on means no child sees any touch; this view's own onTouchEvent
	 * gets the whole gesture.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
}
