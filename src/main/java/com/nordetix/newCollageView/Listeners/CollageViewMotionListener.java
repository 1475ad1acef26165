/*
 * Callback interface with three no-argument notifications: layout change, piece click and view
 * touch.
 */
package com.nordetix.newCollageView.Listeners;

public interface CollageViewMotionListener {

    void onLayoutChange();

    void onPieceClick();

    void onViewTouch();
}
