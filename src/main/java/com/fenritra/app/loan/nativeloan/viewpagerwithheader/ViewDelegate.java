/*
 * Asks whether a view is ready for a pull at touch point (x, y).
 */
package com.fenritra.app.loan.nativeloan.viewpagerwithheader;

import android.view.View;

public interface ViewDelegate {
    boolean isReadyForPull(View view, float x, float y);
}
