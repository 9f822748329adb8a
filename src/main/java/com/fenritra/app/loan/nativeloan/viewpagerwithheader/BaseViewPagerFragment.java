/*
 * Base for pager pages that register with their host Activity. In onAttach the page reads its
 * index from arguments and reports itself if the context implements ScrollableFragmentListener.
 * The matching detach call is sent in onDetach before the reference is cleared.
 */
package com.fenritra.app.loan.nativeloan.viewpagerwithheader;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * ViewPager 中的页面基类：attach/detach 时把自己及页面位置告诉实现了
 * ScrollableFragmentListener 的宿主 Activity。
 */
public abstract class BaseViewPagerFragment extends Fragment implements ScrollableListener {

    /** 页面位置参数，LoanListFragment.newInstance 以同一字面量写入 */
    private static final String BUNDLE_FRAGMENT_INDEX = "BaseFragment.BUNDLE_FRAGMENT_INDEX";

    protected Context mContext;

    /**
     * Read in onAttach, which needs non-null arguments or it throws; the same value is reported on
     * attach and detach.
     */
    private int mFragmentIndex;

    private ScrollableFragmentListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // LoanListActivity 的参数里没有位置，按 0
        mFragmentIndex = getArguments().getInt(BUNDLE_FRAGMENT_INDEX, 0);
        // A host that doesn't implement the listener leaves mListener null, so onDetach has
        // nothing to report.
        if (context instanceof ScrollableFragmentListener) {
            mListener = (ScrollableFragmentListener) context;
            mListener.onFragmentAttached(this, mFragmentIndex);
        }
    }

    @Override
    public void onDetach() {
        if (mListener != null) {
            // Sent before super.onDetach while the Activity is still attached; clearing the field
            // afterwards drops the reference to the Activity.
            mListener.onFragmentDetached(this, mFragmentIndex);
            mListener = null;
        }
        super.onDetach();
    }

    protected View findView(int id) {
        // Valid only once onCreateView has returned a view; before that, or after the view is
        // destroyed, getView() is null.
        return getView().findViewById(id);
    }
}
