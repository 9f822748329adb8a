/*
 * Callback told when a fragment's ScrollableListener attaches to or detaches from a position.
 */
package com.fenritra.app.loan.nativeloan.viewpagerwithheader;

public interface ScrollableFragmentListener {
    void onFragmentAttached(ScrollableListener scrollableFragment, int position);

    void onFragmentDetached(ScrollableListener scrollableFragment, int position);
}
