/*
 * Shows one tab of loan products in a RecyclerView inside a view pager that shares a header.
 * newInstance packs the product list, tab title and index into arguments, and onActivityCreated
 * reads them back and builds the adapter. The adapter calls back into uploadLog and reportToLoan
 * when rows are used. isViewBeingDragged lets the pager container ask whether the list is
 * scrolling, and update swaps new data into the existing adapter.
 */
package com.fenritra.app.loan.nativeloan;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenritra.app.loan.R;
import com.fenritra.app.loan.helper.LoanReportHelper;
import com.fenritra.app.loan.nativeloan.viewpagerwithheader.AbsListViewDelegate;
import com.fenritra.app.loan.nativeloan.viewpagerwithheader.BaseViewPagerFragment;
import com.fenritra.app.loan.nativeloan.vo.LoanProductVo;
import com.fenritra.base.analytis.LoanLogEvent;
import com.fenritra.base.analytis.count.NavInstance;
import com.fenritra.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LoanListFragment extends BaseViewPagerFragment implements LoanProductRecyclerAdapter.LoanRecyclerCallback {

    public static final String KEY_LOAN_PRODUCT_VO_LIST =
            "loanProductVoList";

    public static final String KEY_TITLE = "title";//标题

    private AbsListViewDelegate mAbsListViewDelegate = new AbsListViewDelegate();

    private RecyclerView mLoanProductRv;

    private LoanProductRecyclerAdapter mLoanProductAdapter;

    private List<LoanProductVo> mLoanProductVoList;

    private String mTitle;

    public static LoanListFragment newInstance(int fragmentIndex, ArrayList<LoanProductVo> loanProductVoList, String title) {
        LoanListFragment fragment = new LoanListFragment();
        Bundle args = new Bundle();
        // The index key is written as literal text, so any code reading the index must use exactly
        // the same text.
        args.putInt("BaseFragment.BUNDLE_FRAGMENT_INDEX", fragmentIndex);
        args.putParcelableArrayList(KEY_LOAN_PRODUCT_VO_LIST, loanProductVoList);
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout._loan_loan_list_fragment ,container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read before initWidget because the adapter is built from
        // mLoanProductVoList, and uploadLog later needs the title.
        mLoanProductVoList = getArguments().getParcelableArrayList(KEY_LOAN_PRODUCT_VO_LIST);
        mTitle = getArguments().getString(KEY_TITLE);
        findWidget();
        initWidget();
    }

    private void findWidget() {
        // Runs from onActivityCreated, after onCreateView has inflated the layout that holds
        // loan_list_rv.
        mLoanProductRv = (RecyclerView) findView(R.id.loan_list_rv);
    }

    private void initWidget() {
        mLoanProductAdapter = new LoanProductRecyclerAdapter(mContext, mLoanProductVoList);
        mLoanProductAdapter.setCallback(this);
        mLoanProductRv.setLayoutManager(new LinearLayoutManager(mContext));
        mLoanProductRv.addItemDecoration(new ListItemDecoration(mContext, 1));
        mLoanProductRv.setAdapter(mLoanProductAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new adapter with its own web view is built when the view is created again.
        mLoanProductAdapter.destroy();
    }

    @Override
    public boolean isViewBeingDragged(MotionEvent event) {
        return mAbsListViewDelegate.isViewBeingDragged(event, mLoanProductRv);
    }

    @Override
    public void uploadLog(String loanName) {
        // The event name is the tab title plus the clicked row's loan name. For example, title
        // "极速推荐" and name "ABC" give "极速推荐_ABC".
        LoanLogEvent.buildClickEvent(mTitle + "_" + loanName).setProductId(loanName).recordEvent();
        // Only the tab titled 极速推荐 also sets the navigation source to Loanpage_products; clicks in
        // other tabs only log the event.
        if (StringUtil.isEquals(mTitle, "极速推荐")) {
            NavInstance.getInstance().setpNav("Loanpage_products");
        }
    }

    @Override
    public void reportToLoan(String productId, int orderType) {
        // Forwarded unchanged to LoanReportHelper; the fragment adds no state of its own.
        LoanReportHelper.reportToLoan(productId, orderType);
    }

    /**
     * This must run only after onActivityCreated has built the adapter, or mLoanProductAdapter is
     * still null; the whole list is redrawn, not single rows.
     */
    public void update(List<LoanProductVo> loanProductVoList) {
        mLoanProductAdapter.setLoanProductVoList(loanProductVoList);
        mLoanProductAdapter.notifyDataSetChanged();
    }
}
