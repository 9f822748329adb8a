/*
 * Shows a titled list of loan products passed in the launch intent. navigateTo packs the title and
 * the list; onCreate checks both and finishes at once if either is empty. Otherwise it sets the
 * title bar, puts a LoanListFragment into the content frame and reports a successful load. Unlike
 * the other screens it extends FragmentActivity directly, so it gets no page-stay timing or Flurry
 * tracking.
 */
package com.fenritra.app.loan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.fenritra.app.loan.R;
import com.fenritra.app.loan.helper.LoanReportHelper;
import com.fenritra.app.loan.helper.NavTitleBarHelper;
import com.fenritra.app.loan.nativeloan.LoanListFragment;
import com.fenritra.app.loan.nativeloan.vo.LoanProductVo;
import com.fenritra.app.loan.webview.RouteWebView;
import com.fenritra.base.widget.util.ToastUtils;
import com.fenritra.common.util.CollectionUtil;
import com.fenritra.common.util.StringUtil;

import java.util.ArrayList;

public class LoanListActivity extends FragmentActivity {

    private static final String KEY_TITLE = "title";
    private static final String KEY_LOAN_PRODUCT_LIST = "loanProductList";

    private FrameLayout mContentFl;

    private NavTitleBarHelper mNavTitleBarHelper;
    private RouteWebView mRouteWebView;
    private String mTitle;
    private ArrayList<LoanProductVo> mLoanProductVoList;

    /**
     * The title and list must both be non-empty, or the started screen closes with a toast.
     */
    public static void navigateTo(Context context, String title, ArrayList<LoanProductVo> loanProductVoList) {
        Intent intent = new Intent(context, LoanListActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putParcelableArrayListExtra(KEY_LOAN_PRODUCT_LIST, loanProductVoList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout._loan_loan_list_activity);

        // With bad parameters no views are built and no load success is reported.
        if (requestParam()) {
            findWidget();
            initWidget();
            LoanReportHelper.reportLoanLoadSuccess();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null when the parameter check failed and initWidget never ran.
        if (mRouteWebView != null) {
            mRouteWebView.destroy();
        }
    }


    private boolean requestParam() {
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        mLoanProductVoList = getIntent().getParcelableArrayListExtra(KEY_LOAN_PRODUCT_LIST);

        // An empty title or an empty list, for example "" or a list with no items, shows a toast
        // and closes the screen.
        if (StringUtil.isEmpty(mTitle) || CollectionUtil.isEmpty(mLoanProductVoList)) {
            ToastUtils.showShortToast("参数异常");
            finish();
            return false;
        }

        return true;
    }

    private void findWidget() {
        mContentFl = findViewById(R.id.content);
    }

    private void initWidget() {
        mRouteWebView = new RouteWebView(this);
        mNavTitleBarHelper = new NavTitleBarHelper(this);
        mNavTitleBarHelper.setTitle(mTitle);

        LoanListFragment loanListFragment = new LoanListFragment();
        Bundle bundle = new Bundle();
        // The fragment reads the list under this key, which differs from the intent key.
        bundle.putParcelableArrayList("loanProductVoList", mLoanProductVoList);
        loanListFragment.setArguments(bundle);
        // replace leaves the content frame holding only this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, loanListFragment).commit();
    }

}
