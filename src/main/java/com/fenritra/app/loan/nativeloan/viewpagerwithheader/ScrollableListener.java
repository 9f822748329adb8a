/*
 * Lets a scrollable fragment report whether a touch event is dragging its view.
 */
package com.fenritra.app.loan.nativeloan.viewpagerwithheader;

import android.view.MotionEvent;

public interface ScrollableListener {
    boolean isViewBeingDragged(MotionEvent event);
}
