/*
 * Binds a list of loan products to RecyclerView rows and decides where a row tap leads.
 * onBindViewHolder fills each recycled row from a LoanProductVo and attaches throttled click
 * handlers. A row tap runs navigate, which does one of three things: it routes a credit-center URL
 * through ARouter, opens a sub-list screen for a product that has nested products, or loads a
 * built URL into a single RouteWebView shared by all rows. That web view is created and preloaded
 * in the constructor and released by destroy, which the hosting page has to call.
 */
package com.fenritra.app.loan.nativeloan;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenritra.app.loan.R;
import com.fenritra.app.loan.helper.LoanJsHelper;
import com.fenritra.app.loan.helper.LoanUrlHelper;
import com.fenritra.app.loan.nativeloan.model.LoanInfoData;
import com.fenritra.app.loan.nativeloan.vo.LoanProductVo;
import com.fenritra.app.loan.ui.LoanListActivity;
import com.fenritra.app.loan.ui.LoanWebBrowserActivity;
import com.fenritra.app.loan.ui.widget.CustomRatingBar;
import com.fenritra.app.loan.util.LoanMoneyFormatUtil;
import com.fenritra.app.loan.util.LoanPreferencesUtil;
import com.fenritra.app.loan.webview.RouteWebView;
import com.fenritra.base.config.URLConfig;
import com.fenritra.base.core.preference.PreferencesUtils;
import com.fenritra.base.helper.LoanProductJsHelper;
import com.fenritra.base.plugin.communicate.PluginCommunicator;
import com.fenritra.base.router.CNavCallback;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.base.util.MyMoneySmsUtils;
import com.fenritra.base.widget.util.ViewUtil;
import com.fenritra.common.util.CollectionUtil;
import com.fenritra.common.util.StringUtil;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoanProductRecyclerAdapter extends RecyclerView.Adapter<LoanProductRecyclerAdapter.LoanProductViewHolder> {
    private static final String TAG = "LoanProductRecyclerAdapter";

    private Context context;
    /**
     * Rows come from this list, and getItemCount treats a null or empty list as zero rows. The
     * setter only swaps the reference, so callers refresh the adapter themselves.
     */
    private List<LoanProductVo> loanProductVoList;
    /**
     * Optional; when null, row taps still navigate but skip logging, reporting and the
     * click-preference flags.
     */
    private LoanRecyclerCallback mCallback;
    /**
     * One web view serves every row; navigate loads product URLs into it instead of creating a
     * view per tap.
     */
    private RouteWebView mRouteWebView;

    public void setLoanProductVoList(List<LoanProductVo> loanProductVoList) {
        this.loanProductVoList = loanProductVoList;
    }


    public void setCallback(LoanRecyclerCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 释放共享的 web view，列表所在页面销毁时调用
     */
    public void destroy() {
        mRouteWebView.destroy();
    }

    public LoanProductRecyclerAdapter(Context context, List<LoanProductVo> loanProductVoList) {
        this.context = context;
        this.loanProductVoList = loanProductVoList;
        // Created eagerly and loaded with the loan page URL, so later taps load into a view that
        // already holds that page.
        mRouteWebView = new RouteWebView(context);
        mRouteWebView.loadUrl(LoanUrlHelper.buildLoanPageUrl());
    }

    @Override
    public LoanProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LoanProductViewHolder(LayoutInflater.from(context).inflate(R.layout._loan_loan_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LoanProductViewHolder holder, int position) {
        final LoanProductVo loanProductVo = loanProductVoList.get(position);

        // The icon is cleared when the URL is empty, so a recycled holder does not keep showing
        // the previous row's image.
        if (StringUtil.isNotEmpty(loanProductVo.getIconUrl())) {
            Glide.with(context).load(loanProductVo.getIconUrl()).into(holder.iconIv);
        } else {
            Glide.with(context).clear(holder.iconIv);
        }

        // A pre-credit row needs a parsed amount above zero and the product id "zhongtengxin_all".
        // For example, "5000" gives 5000 and qualifies, while "" or "abc" give 0 through
        // getApprovalAmount and do not.
        boolean isPreCreditLoan = (getApprovalAmount(loanProductVo.getPreCreditAmount()) > 0) && loanProductVo.getProductId().equals("zhongtengxin_all");

        holder.loanNameTv.setText(loanProductVo.getLoanName());
        // For pre-credit rows the product name is replaced by a fixed title.
        if(isPreCreditLoan)
            holder.loanNameTv.setText("卡易贷授信 ");
        // Every flag-driven view is set both visible and gone, because a recycled holder keeps
        // whatever state the last bind left on it.
        if (loanProductVo.isHasRedWallet()) {
            ViewUtil.setViewVisible(holder.redWalletAdIv);
        } else {
            ViewUtil.setViewGone(holder.redWalletAdIv);
        }

        if (loanProductVo.isHasRedWalletEx1()) {
            ViewUtil.setViewVisible(holder.redWalletAdGiv);
            // Both listener methods return false, so Glide still does its default handling of
            // setting the GIF or the error on the target; the listener only logs.
            Glide.with(context).asGif().load("https://res.loanapp.example/daikuan/loan/operation_images/product_basicinfo/1506565343719.gif")
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            DebugUtil.exception(e);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable gifDrawable, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            DebugUtil.debug(TAG, "onResourceReady");
                            return false;
                        }
                    }).into(holder.redWalletAdGiv);
        } else {
            ViewUtil.setViewGone(holder.redWalletAdGiv);
            // Clearing cancels any GIF request still pending for this recycled view.
            Glide.with(context).clear(holder.redWalletAdGiv);
        }

        if (loanProductVo.isNew()) {
            ViewUtil.setViewVisible(holder.newIv);
        } else {
            ViewUtil.setViewGone(holder.newIv);
        }

        if (loanProductVo.isHot()) {
            ViewUtil.setViewVisible(holder.hotIv);
        } else {
            ViewUtil.setViewGone(holder.hotIv);
        }

        if (loanProductVo.isRecommended()) {
            ViewUtil.setViewVisible(holder.recommendIv);
        } else {
            ViewUtil.setViewGone(holder.recommendIv);
        }
        holder.descriptionTv.setText(loanProductVo.getLoanDescription());
        // The description shows the formatted pre-credit amount. If BigDecimal parsing or
        // formatting throws, the raw amount string is shown unchanged.
        if(isPreCreditLoan) {
            String money = loanProductVo.getPreCreditAmount();
            try {
                money = LoanMoneyFormatUtil.formatMoneyForBigMoney(new BigDecimal(loanProductVo.getPreCreditAmount()));
            } catch (Exception e) {
                DebugUtil.exception(e);
            }
            holder.descriptionTv.setText("您有" + money  + "额度可提现");
        }

        if (StringUtil.isNotEmpty(loanProductVo.getSecondLoanDescription())) {
            ViewUtil.setViewVisible(holder.secondDescriptionTv);
            holder.secondDescriptionTv.setText(loanProductVo.getSecondLoanDescription());
        } else {
            ViewUtil.setViewGone(holder.secondDescriptionTv);
        }
        // loanCount is passed straight to setText as a String.
        holder.loanCountTv.setText(loanProductVo.getLoanCount());

        if (loanProductVo.isShowEvaluate()) {
            ViewUtil.setViewVisible(holder.judgeBtn);
        } else {
            ViewUtil.setViewGone(holder.judgeBtn);
        }

        // Tags, rating and both click handlers are reapplied on each bind so they match the
        // current position's product.
        setProductTag(holder,loanProductVo.getProductTagList());
        holder.customRatingBar.setScore(loanProductVo.getRatingScore());

        // throttleFirst keeps the first tap and drops further taps within the next 500 ms.
        // Navigation happens first, and the callback and preference flags follow only when a
        // callback is set.
        RxView.clicks(holder.rootView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        DebugUtil.debug("abccc", "点击开始" + System.currentTimeMillis());
                        navigate(loanProductVo);
                        if (mCallback != null) {
                            mCallback.uploadLog(loanProductVo.getLoanName());
                            mCallback.reportToLoan(loanProductVo.getProductId(),loanProductVo.getLoanType());
                            // Only product id "suishoudai" sets the suishoudai-click flag; any
                            // other product sets the other-loan flag.
                            if (loanProductVo.getProductId().equals("suishoudai")) {
                                LoanPreferencesUtil.setClickSuiShouLoan(true);
                            } else {
                                LoanPreferencesUtil.setClickOtherLoan(true);
                            }
                        }
                    }
                });

        RxView.clicks(holder.judgeBtn)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Produces base +
                        // "loan/comment/comment-list.html?productId=X&os=android&versionName=V&productName=fenritra".
                        // Values go in as-is, without URL encoding.
                        StringBuilder url = new StringBuilder(URLConfig.HTTPS_FENRITRA_SERVER_URL);
                        url.append("loan/comment/comment-list.html?");
                        // appendParam returns a new builder holding the appended text, so the
                        // result is reassigned before the next "&" is added.
                        url = appendParam(url.toString(), "productId", loanProductVo.getProductId());
                        url.append("&");
                        url = appendParam(url.toString(), "os", "android");
                        url.append("&");
                        url = appendParam(url.toString(), "versionName", MyMoneySmsUtils.getCurrentVersionName());
                        url.append("&");
                        url = appendParam(url.toString(), "productName", "fenritra");

                        DebugUtil.debug(TAG, url.toString());

                        // The comment list opens in the in-app browser activity, not in the shared
                        // route web view.
                        LoanWebBrowserActivity.navigateTo(context, url.toString());
                    }
                });
    }

    /**
     * Parses the pre-credit amount string as a double and returns 0 when the string is empty or
     * not a number. For example, "12.5" gives 12.5, and "1,000" throws NumberFormatException,
     * which is logged, giving 0.
     */
    private double getApprovalAmount(String preCreditAmountStr) {
        double preCreditAmount = 0;
        if (StringUtil.isNotEmpty(preCreditAmountStr)) {
            try {
                preCreditAmount = Double.parseDouble(preCreditAmountStr);
            } catch (NumberFormatException e) {
                DebugUtil.exception(e);
            }
        }
        return preCreditAmount;
    }

    /**
     * The product id is saved to preferences before any branch runs. A credit-center product with
     * a URL goes through ARouter. A product with no nested list loads a URL into the shared web
     * view. A product with nested products opens LoanListActivity with that list.
     */
    private void navigate(LoanProductVo loanProductVo) {
        LoanPreferencesUtil.setProductId(loanProductVo.getProductId());
        if(ProductCode.CREDIT_CENTER.equals(loanProductVo.getProductId())
                && StringUtil.isNotEmpty(loanProductVo.getProductUrl())) {
            String productUrl = loanProductVo.getProductUrl();
            DebugUtil.debug("Nav product url: " + productUrl);
            // The product URL is parsed into a Uri and handed to ARouter, with CNavCallback
            // handling the navigation result.
            ARouter.getInstance()
                    .build(Uri.parse(productUrl))
                    .navigation(context, new CNavCallback(context));
        } else if (CollectionUtil.isEmpty(loanProductVo.getLoanProductVoList())) {
            // Products of type LOAN_TYPE_FOR_3_0 store their rating and icon in preferences and
            // load a page URL. Other types first fetch loan scripts and then load a script URL.
            if (loanProductVo.getLoanType() == LoanInfoData.LOAN_TYPE_FOR_3_0) {
                LoanPreferencesUtil.setRatingScore(loanProductVo.getRatingScore());
                LoanPreferencesUtil.setIconUrl(loanProductVo.getIconUrl());
                String url;
                String preCreditAmount = loanProductVo.getPreCreditAmount();
                double preCreditAmountValue = getApprovalAmount(preCreditAmount);
                // This repeats the pre-credit test from binding, so a row titled with the
                // pre-credit amount also opens the pre-approval URL built with that amount.
                if (StringUtil.isNotEmpty(preCreditAmount) && "zhongtengxin_all".equals(loanProductVo.getProductId()) && preCreditAmountValue > 0) {
                    url = LoanUrlHelper.buildPreApprovalUrl("loan", preCreditAmount);
                } else {
                    url = LoanUrlHelper.buildNewProductUrl(loanProductVo.getProductId(), loanProductVo.getRatingScore(), loanProductVo.getIconUrl());
                }
                mRouteWebView.loadUrl(url);
            } else {
                pullCommonLoanJs(loanProductVo.getProductId());
                String url = LoanUrlHelper.buildLoanBusJs(loanProductVo.getProductId());
                mRouteWebView.loadUrl(url);
            }
        } else {
            LoanListActivity.navigateTo(context, loanProductVo.getLoanName(), loanProductVo.getLoanProductVoList());
        }
    }

    /**
     * Does nothing when LoanJsHelper.notNeedHandle() is true. Otherwise it asks the loan-JS plugin
     * to fetch the script and the parser for the site code and the current user.
     */
    private void pullCommonLoanJs(String siteCode) {
        if (!LoanJsHelper.notNeedHandle()) {
            PluginCommunicator.getPluginLoanJsInstance()
                    .fetchLoanJsFromServer(siteCode, PreferencesUtils.getCurrentUserId());
            PluginCommunicator.getPluginLoanJsInstance()
                    .fetchLoanJsParserFromServer(siteCode, PreferencesUtils.getCurrentUserId());
            // Register the fetched scripts after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoanProductJsHelper.addProductJs(siteCode);
                    LoanProductJsHelper.addJsParser(siteCode);
                }
            }, 1000);
        }
    }

    /**
     * Tags fill label1 to label3 from index 0, and any beyond the third are ignored. For example,
     * two tags show label1 and label2 and hide label3; no tags hide all three.
     */
    private void setProductTag(LoanProductViewHolder holder, List<String> productTagList) {
        if(CollectionUtil.isNotEmpty(productTagList)) {
            int tagNum = productTagList.size();
            // Each label is decided on its own threshold, so with one tag only label1 passes its
            // check.
            if (tagNum >= 3) {
                ViewUtil.setViewVisible(holder.label3Tv);
                holder.label3Tv.setText(productTagList.get(2));
            } else {
                ViewUtil.setViewGone(holder.label3Tv);
            }
            if (tagNum >= 2) {
                ViewUtil.setViewVisible(holder.label2Tv);
                holder.label2Tv.setText(productTagList.get(1));
            } else {
                ViewUtil.setViewGone(holder.label2Tv);
            }
            if (tagNum >= 1) {
                ViewUtil.setViewVisible(holder.label1Tv);
                holder.label1Tv.setText(productTagList.get(0));
            } else {
                ViewUtil.setViewGone(holder.label1Tv);
            }
        } else {
            ViewUtil.setViewGone(holder.label1Tv);
            ViewUtil.setViewGone(holder.label2Tv);
            ViewUtil.setViewGone(holder.label3Tv);
        }
    }

    /**
     * Copies url into a new builder and appends name=value with no separator; callers add "?" or
     * "&" themselves.
     */
    private StringBuilder appendParam(String url, String paramName, String paramValue) {
        StringBuilder sb = new StringBuilder(url);
        sb.append(paramName);
        sb.append("=");
        sb.append(paramValue);
        return sb;
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.isEmpty(loanProductVoList) ? 0 : loanProductVoList.size();
    }

    /**
     * Looks up the row's child views once per inflated layout so binds reuse them. rootView is the
     * whole row and serves as the tap target.
     */
    public class LoanProductViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        private ImageView iconIv;
        private TextView loanNameTv;
        private ImageView recommendIv;
        private ImageView hotIv;
        private ImageView newIv;
        private ImageView redWalletIv;
        private TextView descriptionTv;
        private TextView secondDescriptionTv;
        private TextView loanCountTv;
        private Button judgeBtn;
        private TextView label1Tv;
        private TextView label2Tv;
        private TextView label3Tv;
        private CustomRatingBar customRatingBar;
        private ImageView redWalletAdIv;
        private ImageView redWalletAdGiv;

        public LoanProductViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            iconIv = itemView.findViewById(R.id.loan_product_iv);
            loanNameTv = itemView.findViewById(R.id.loan_name_tv);
            recommendIv = itemView.findViewById(R.id.recommend_loan_iv);
            hotIv = itemView.findViewById(R.id.hot_loan_iv);
            newIv = itemView.findViewById(R.id.new_loan_iv);
            redWalletIv = itemView.findViewById(R.id.red_wallet_iv);
            descriptionTv = itemView.findViewById(R.id.description_tv);
            secondDescriptionTv = itemView.findViewById(R.id.second_description_tv);
            loanCountTv = itemView.findViewById(R.id.loan_count_tv);
            judgeBtn = itemView.findViewById(R.id.judge_btn);
            label1Tv = itemView.findViewById(R.id.label_1_tv);
            label2Tv = itemView.findViewById(R.id.label_2_tv);
            label3Tv = itemView.findViewById(R.id.label_3_tv);
            customRatingBar = itemView.findViewById(R.id.rating_bar);
            redWalletAdIv = itemView.findViewById(R.id.red_wallet_ad_iv);
            redWalletAdGiv = itemView.findViewById(R.id.red_wallet_ad_giv);
        }
    }

    /**
     * Invoked after a row tap's navigation: uploadLog gets the loan name, and reportToLoan gets
     * the product id and loan type.
     */
    public interface LoanRecyclerCallback {
        void uploadLog(String logTitle);

        void reportToLoan(String productId,int loanType);
    }
}
