/*
 * Before a loan flow opens, this task gathers the holder names the user can apply under, or runs
 * device checks, and then routes the user on the UI thread. onPreExecute shows a cancellable
 * progress dialog. doInBackground picks by mVerifyType. It either merges names from credit cards,
 * fund accounts and credit reports into mHouseHolderList, or, for type 9, loads pre-approval
 * settings and runs the root and location checks, which may set errorCode. onPostExecute reads
 * those fields: it reports an error, sends the user to verification when no name exists, passes a
 * single name straight on, or shows a selection dialog whose clicks return through onItemClick.
 */
package com.fenritra.app.loan.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.fenritra.app.loan.adapter.HouseHolderAdapter;
import com.fenritra.app.loan.config.ConfigSetting;
import com.fenritra.app.loan.helper.ApplyCardAndLoanHelper;
import com.fenritra.app.loan.helper.DialogHelper;
import com.fenritra.app.loan.helper.InfoHelper;
import com.fenritra.app.loan.helper.LoanHelper;
import com.fenritra.app.loan.helper.VerifyTypeHelper;
import com.fenritra.app.loan.service.ApplyLoanReportService;
import com.fenritra.app.loan.service.UploadReportService;
import com.fenritra.app.loan.ui.LoanWebBrowserActivity;
import com.fenritra.app.loan.ui.widget.ProgressDialog;
import com.fenritra.app.loan.util.DialogUtil;
import com.fenritra.app.loan.util.UrlEncoderUtil;
import com.fenritra.app.loan.webview.LoanBehavior;
import com.fenritra.base.core.preference.PreferencesUtils;
import com.fenritra.base.helper.LocationHelper;
import com.fenritra.base.lbs.LocalService;
import com.fenritra.base.manager.NetworkRequests;
import com.fenritra.base.plugin.communicate.PluginCommunicator;
import com.fenritra.base.plugin.model.CreditReportInfo;
import com.fenritra.base.plugin.model.FundInfo;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.base.util.MyMoneyCommonUtil;
import com.fenritra.base.util.RootUtil;
import com.fenritra.base.widget.dialog.AlertDialog;
import com.fenritra.cardniuhttp.exception.NetworkException;
import com.fenritra.cardniuhttp.model.BasicNameValuePair;
import com.fenritra.cardniuhttp.model.Header;
import com.fenritra.cardniuhttp.model.NameValuePair;
import com.fenritra.common.util.CollectionUtil;
import com.fenritra.common.util.StringUtil;
import com.fenritra.encrypt.DefaultCrypt;
import com.feidee.widget.applyloanwidget.RequestBindingStateTask;
import com.feidee.widget.applyloanwidget.model.LocalInfo;
import com.beltezo.os.AsyncBackgroundTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigateToLoanTask extends AsyncBackgroundTask<Void, Void, Void> implements AdapterView.OnItemClickListener {
    private static final String TAG = NavigateToLoanTask.class.getSimpleName();
    /**
     * Values for errorCode. Only the background checks set a non-zero value, and onPostExecute
     * switches on it.
     */
    private static final int NO_ERROR = 0;//没有错误
    private static final int ROOT_ERROR = 1;//设备root错误
    private static final int LOCATION_ERROR = 2;//地理位置获取错误
    public static final String ERROR_CODE_0002 = "0002";
    private Activity mActivity;
    private LoanTaskListener mLoanTaskListener;
    private WebView mWebView;
    private RequestBindingStateTask.OnLocationListener onLocationListener;
    private JSONObject mLocalJsonObj;
    private String mLocationErrorMsg = "无法获取您的位置信息哦~";
    /**
     * 10 * 1000 ms = 10 s, the longest checkLocation blocks the background thread waiting for a
     * location callback.
     */
    private static final long WAIT_TIME_FOR_LOCATION = 10 * 1000;
    private AlertDialog mOneMoreDialog;
    private ProgressDialog mProgressDialog;
    private AlertDialog mSelectHouseHolderDialog = null;
    private List<String> mHouseHolderList = new ArrayList<String>();
    private int errorCode = NO_ERROR;
    private String loanStatus = "0";//贷款状态
    private String id5Name;//正在贷款联系人
    private String creditName;//曾经贷款的联系人
    /**
     * The checks run only when this equals "2". getNeedInfoFromFile overwrites it with the
     * location switch, so one server value drives both checks.
     */
    private String mNeedRoot = "2";//是否进行root验证 2为验证
    private String mNeedLocation = "2";//是否进行地理位置验证 2为验证
    private String mProductTitle = "提示";//上一个页面传过来的产品标题

    private final int mLoanType;//贷款类型
    private int mVerifyType;//贷款类型转化成实名认证的验证类
    private String mProductId;//上一级页面传过来的产品ID
    /**
     * The loan type used for routing and listener calls. A value of -1 from the caller falls back
     * to mLoanType.
     */
    private int mRealLoanType;
    private boolean mIsCreditInvest = false;

    /**
     * The constructor derives mVerifyType once from the real type and the credit-invest flag. For
     * example, realLoanType -1 with loanType 3 gives mRealLoanType 3. secondaryTypeB 2 sets
     * mIsCreditInvest, and any other value leaves it false.
     */
    public NavigateToLoanTask(Activity activity, WebView webView, LoanTaskListener loanTaskListener, String productTitle,
                              int loanType, String productId, int realLoanType, int secondaryTypeB) {
        mActivity = activity;
        mLoanTaskListener = loanTaskListener;
        mWebView = webView;
        mProductTitle = productTitle;
        mLoanType = loanType;
        mProductId = productId;
        mRealLoanType = realLoanType;
        if (secondaryTypeB == 2) {
            mIsCreditInvest = true;
        }
        if (mRealLoanType == -1) {
            mRealLoanType = mLoanType;
        }
        mVerifyType = VerifyTypeHelper.getVerifyType(mRealLoanType, mIsCreditInvest);
    }

    /**
     * Empty titles are ignored, so the previous title (default "提示") stays as the selection
     * dialog's heading.
     */
    public void setProductTitle(String productTitle) {
        if (StringUtil.isNotEmpty(productTitle)) {
            mProductTitle = productTitle;
        }
    }

    public interface LoanTaskListener {
        void onHouseHoldSet(String houseHold);

        /**
         * Called with the chosen name, the real loan type and loanStatus. It fires from
         * onPostExecute or from onItemClick.
         */
        void onHouseHolderSelected(Activity activity, WebView mainBrowserActivityWebView,
                                   String houseHold, int loanType, String status);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is cancellable, and cancelling it asks this task to cancel. Otherwise it
        // stays until onPostExecute dismisses it.
        mProgressDialog = ProgressDialog.show(mWebView.getContext(), "请稍等", "正在校验您的个人信息", false, true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Each verify type picks which sources feed the name list. 0 uses cards, funds and
        // reports; 2 cards only; 3 funds only; 5 cards and funds; 6 cards and reports; 7 funds and
        // reports; 8 reports only. 9 runs checks instead, and any other type leaves the list
        // empty.
        switch (mVerifyType) {
            case 0:
            {
                mHouseHolderList = PluginCommunicator.getPluginCardDataInstance().getCreditCardHouseHolderList();
                List<FundInfo> fundInfos = ApplyCardAndLoanHelper.getFundInfos();
                // addAll writes into the list returned for card holders, so that list must be
                // modifiable.
                mHouseHolderList.addAll(getHouseHoldersByFundList(fundInfos));
                mHouseHolderList.addAll(getReportHolderList());
                // Dedup keeps the first occurrence in source order. For example, cards ["A","B"]
                // plus funds ["B"] plus reports ["C"] become ["A","B","C"].
                mHouseHolderList = removeDuplicate(mHouseHolderList);
                break;
            }
            case 2:
            {
                mHouseHolderList = PluginCommunicator.getPluginCardDataInstance().getCreditCardHouseHolderList();
                break;
            }
            case 3:
            {
                List<FundInfo> fundInfos = ApplyCardAndLoanHelper.getFundInfos();
                mHouseHolderList = getHouseHoldersByFundList(fundInfos);
                break;
            }
            case 5:
            {
                mHouseHolderList = PluginCommunicator.getPluginCardDataInstance().getCreditCardHouseHolderList();
                List<FundInfo> fundInfos = ApplyCardAndLoanHelper.getFundInfos();
                mHouseHolderList.addAll(getHouseHoldersByFundList(fundInfos));
                mHouseHolderList = removeDuplicate(mHouseHolderList);
            }
            break;
            case 6:
            {
                mHouseHolderList = PluginCommunicator.getPluginCardDataInstance().getCreditCardHouseHolderList();
                mHouseHolderList.addAll(getReportHolderList());
                mHouseHolderList = removeDuplicate(mHouseHolderList);
            }
            break;
            case 7:
            {
                List<FundInfo> fundInfos = ApplyCardAndLoanHelper.getFundInfos();
                mHouseHolderList = getHouseHoldersByFundList(fundInfos);
                mHouseHolderList.addAll(getReportHolderList());
                mHouseHolderList = removeDuplicate(mHouseHolderList);
                break;
            }
            case 8:
            {
                // The report names are appended to the initially empty field list, and no dedup is
                // applied in this branch.
                mHouseHolderList.addAll(getReportHolderList());
            }
            break;
            case 9: {
                getNeedInfoFromFile();
                // The root check runs first. The location check and its network upload run only
                // when the device passed, so at most one error code is set.
                checkDeviceRoot();
                if (errorCode == NO_ERROR) {
                    checkLocation();
                    if (errorCode != NO_ERROR) {
                    }
                }
                break;
            }
            default:
                break;
        }
        return null;
    }

    /**
     * 移除重复数据
     */
    public static List removeDuplicate(List list) {
        // LinkedHashSet drops repeats while keeping insertion order. The same list is then cleared
        // and refilled, so the caller's list changes in place and is also returned. A null list
        // throws in the set constructor.
        HashSet set = new LinkedHashSet(list);
        list.clear();
        list.addAll(set);
        return list; //还原
    }

    /**
     * Loads the pre-approval values that the type-9 checks and the later routing need. Any
     * exception is only logged, leaving the defaults or whatever was assigned before the failure.
     */
    private void getNeedInfoFromFile() {
        try {
            id5Name = PluginCommunicator.getPluginPreApprovalInfoInstance().getId5Name();
            // A literal "null" string is treated as no active contact, so onPostExecute does not
            // short-circuit on it.
            if ("null".equals(id5Name)) {
                id5Name = "";
            }
            creditName = PluginCommunicator.getPluginPreApprovalInfoInstance().getCreditName();
            // Concatenation turns the money status into the string that the checks compare with
            // "0".
            loanStatus = PluginCommunicator.getPluginPreApprovalInfoInstance().getMoneyStatus() + "";
            mNeedLocation = PluginCommunicator.getPluginPreApprovalInfoInstance().switchNeedAreaState();
            mNeedRoot = mNeedLocation;
        } catch (Exception e) {
            DebugUtil.exception(e);
        }
    }

    /**
     * Adds each comma-separated name from creditName that is not already listed, appended in its
     * given order. For example, creditName "A,B" with list ["B"] gives ["B","A"]. Names are not
     * trimmed, so "A, B" adds " B".
     */
    private void processPreApprovalNames() {
        //处理一下曾经申请过的联系人，比如对话框显示上的联系人
        if (StringUtil.isNotEmpty(creditName)) {
            String[] names = creditName.split(",");
            for (String name : names) {
                if (mHouseHolderList != null && !mHouseHolderList.contains(name)) {
                    mHouseHolderList.add(name);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        switch (errorCode) {
            case NO_ERROR:
                // For real loan type 3, an active contact from pre-approval is used directly,
                // skipping list merging and any dialog.
                if (mRealLoanType == 3 && !StringUtil.isEmpty(id5Name)) {
                    mLoanTaskListener.onHouseHolderSelected(mActivity, mWebView, id5Name, mRealLoanType, loanStatus);
                    break;
                }
                processPreApprovalNames();
                int size = mHouseHolderList.size();
                // With no names, the user goes to the verification guide. Type 3 opens it with
                // verify type 1; others pass mVerifyType. This happens only when a listener is
                // set.
                if (size <= 0) {
                    if (mLoanTaskListener != null) {
                        if (mRealLoanType == 3) {
                            PluginCommunicator.getPluginNavInstance().navigateToVerifyGuide(mWebView.getContext(),
                                    1, mProductId);
                        } else {
                            //当没有户主时，直接打开验证资料页面
                            PluginCommunicator.getPluginNavInstance().navigateToVerifyGuide(mWebView.getContext(), mVerifyType, mProductId);
                        }
                    }
                    break;
                }
                // Exactly one name is passed on without asking the user.
                if (size == 1) {
                    String holder = mHouseHolderList.get(0);
                    if (mLoanTaskListener != null) {
                        mLoanTaskListener.onHouseHolderSelected(mActivity, mWebView, holder, mRealLoanType, loanStatus);
                    }
                    break;
                }
                if (size > 1) {
                    // The removal happens after the size checks and removes only the first match.
                    // For example, ["A","unknow"] still reaches this dialog, showing the single
                    // entry "A".
                    mHouseHolderList.remove("unknow");//移除无效户主信息
                    // The adapter gets the same list object that onItemClick indexes, so positions
                    // line up with mHouseHolderList.
                    HouseHolderAdapter adapter = new HouseHolderAdapter(mActivity, mHouseHolderList);
                    // Closes any dialog still held in mOneMoreDialog so that two dialogs are not
                    // stacked.
                    if (mOneMoreDialog != null && mOneMoreDialog.isShowing()) {
                        mOneMoreDialog.dismiss();
                        mOneMoreDialog = null;
                    }
                    // This task is the item click listener, so a choice comes back through
                    // onItemClick.
                    mSelectHouseHolderDialog = DialogHelper.showSelectHouseHolderDialog(mActivity, mProductTitle, adapter, this);
                    mSelectHouseHolderDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            LoanBehavior loanBehavior = LoanBehavior.getInstance();
                            loanBehavior.setLoanActionMode(LoanBehavior.LoanActionMode.LOAN_LOAD_BREAK);
                            ApplyLoanReportService.getInstance().reportLoanStat();
                        }
                    });
                }
                break;
            case ROOT_ERROR:
                DialogUtil.showWarnDialogWithCloseBtn(mActivity, "温馨提示", "抱歉，您当前的设备不支持申请钱站", "知道了", null, true, null);
                break;
            case LOCATION_ERROR:
                // Opens the error page with code "0002". An empty suffix and product type make
                // gotoErrorPage use the plain URL.
                gotoErrorPage(ERROR_CODE_0002, mLocationErrorMsg, mProductId, "", "");
                break;
            default:
                break;
        }
        super.onPostExecute(aVoid);
    }

    /**
     * 检查设备是否被root
     */
    private void checkDeviceRoot() {
        // All three conditions must hold: the switch is "2", the device is rooted, and loanStatus
        // is "0". Users with any other status skip the check.
        if ("2".equals(mNeedRoot) && RootUtil.isDevicesSystemRoot() && "0".equals(loanStatus)) {
            errorCode = ROOT_ERROR;
        }
    }

    /**
     * Runs only when the switch is "2" and loanStatus is "0". Otherwise errorCode stays NO_ERROR.
     * It tries the cached location first. When that is missing or has no province, it requests one
     * asynchronously and blocks until the callback or the timeout. The result must then be
     * uploaded, and the server must accept it.
     */
    private void checkLocation() {
        if ("2".equals(mNeedLocation) && "0".equals(loanStatus)) {
            try {
                LocalInfo localInfo = LocationHelper.convertToLocalInfo(LocalService.getInstant(mActivity).getInfo());
                if (localInfo == null || StringUtil.isEmpty(localInfo.getProvince())) {
                    // The background thread's own Thread object serves as the monitor shared with
                    // the callback.
                    final Thread thread = Thread.currentThread();
                    onLocationListener = new RequestBindingStateTask.OnLocationListener() {
                        @Override
                        public void onLocationReady(final JSONObject localJsonObject) {
                            // The listener and the waiting background thread lock on the same
                            // Thread object, so notify() here wakes the wait() below, and a result
                            // set before the wait starts is seen there. A null result sends no
                            // notify, so the waiter sleeps the full timeout.
                            synchronized (thread) {
                                if (localJsonObject != null) {
                                    mLocalJsonObj = localJsonObject;
                                    thread.notify();
                                }
                            }
                        }
                    };
                    UploadReportService.getInstance().getLocalJSONObjectForLoan(onLocationListener);
                    synchronized (thread) {
                        try {
                            // Waits at most WAIT_TIME_FOR_LOCATION (10 * 1000 ms = 10 s), unless the
                            // callback has already come. If no usable callback arrives in time,
                            // mLocalJsonObj stays null and LOCATION_ERROR is set further down.
                            if (mLocalJsonObj == null) {
                                thread.wait(WAIT_TIME_FOR_LOCATION);
                            }
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag. If no location arrived, mLocalJsonObj
                            // stays null and LOCATION_ERROR follows.
                            Thread.currentThread().interrupt();
                        }
                    }
                } else {
                    // Builds the same key layout the asynchronous path is expected to deliver,
                    // with district always empty.
                    mLocalJsonObj = new JSONObject();
                    mLocalJsonObj.put("latitude", localInfo.getLatitude());
                    mLocalJsonObj.put("longitude", localInfo.getLongitude());
                    mLocalJsonObj.put("city", localInfo.getCityName());
                    mLocalJsonObj.put("district", "");
                    mLocalJsonObj.put("province", localInfo.getProvince());
                    mLocalJsonObj.put("street", localInfo.getStreet());
                    mLocalJsonObj.put("streetNumber", localInfo.getStreetNumber());
                    mLocalJsonObj.put("cityCode", localInfo.getCityCode());
                }
                if (mLocalJsonObj != null) {
                    DebugUtil.debug(TAG, mLocalJsonObj.toString());
                    List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
                    setParameterList(mLocalJsonObj, parameterList);
                    // postRequest returns null on a network failure and has already set
                    // LOCATION_ERROR by then, so the null check sets the same code again.
                    String resultString = postRequest(ConfigSetting.REPORT_LOGIN_INFO_URL, parameterList);
                    if (resultString == null) {
                        errorCode = LOCATION_ERROR;
                    } else {
                        JSONObject resultJson = new JSONObject(resultString);
                        // Both response fields must match, read from the keys exactly as spelled.
                        // For example, {"resuleSuccess":"success","resultCode":"1"} still counts
                        // as LOCATION_ERROR.
                        if (!"success".equals(resultJson.optString("resuleSuccess")) || !"0".equals(resultJson.optString("resultCode"))) {
                            errorCode = LOCATION_ERROR;
                        }
                    }
                } else {
                    errorCode = LOCATION_ERROR;
                }
            } catch (JSONException e) {
                DebugUtil.exception(e);
                errorCode = LOCATION_ERROR;
            } catch (Exception e) {
                DebugUtil.exception(e);
                errorCode = LOCATION_ERROR;
            }
        }
    }

    /**
     * Packs user id, URL-encoded encrypted device id, push token, location and behavior info into
     * one JSON object. It encrypts the JSON text with the default key and adds it as the single
     * "logininfojson" parameter.
     */
    private void setParameterList(JSONObject localJsonObject, List<NameValuePair> parameterList) throws JSONException {
        String ifa = UrlEncoderUtil.urlEncode(MyMoneyCommonUtil.getEncryptUdidForSync());
        String userId = PreferencesUtils.getCurrentUserId();
        JSONObject loginInfoJson = new JSONObject();
        loginInfoJson.put("userid", userId);
        loginInfoJson.put("ifa", ifa);
        loginInfoJson.put("token", PluginCommunicator.getPluginPushClientInstance().getToken());

        loginInfoJson.put("locationinfojson", localJsonObject);
        JSONObject behavioralJsonObject = InfoHelper.buildBehaviorInfo();
        loginInfoJson.put("behavioralinfo", behavioralJsonObject);
        String loginInfoJsonString = loginInfoJson.toString();
        String encryptedLoginInfo = DefaultCrypt.encryptStrByDefaultKey(loginInfoJsonString);
        parameterList.add(new BasicNameValuePair("logininfojson", encryptedLoginInfo));
    }

    /**
     * Sends a POST with no extra headers. On NetworkException it logs, sets errorCode to
     * LOCATION_ERROR and returns null, so callers must treat null as failure.
     */
    public String postRequest(String urlString, List<NameValuePair> parameterList) {
        String data = null;
        try {
            data = NetworkRequests.getInstance().postRequest(urlString, parameterList, new Header[0]);
        } catch (NetworkException e) {
            DebugUtil.exception(e);
            errorCode = LOCATION_ERROR;
        }
        return data;
    }

    /**
     * Returns one user name per fund entry in order, without filtering empty or repeated names.
     * Dedup is left to the callers. A null list throws in the for-each.
     */
    private List<String> getHouseHoldersByFundList(List<FundInfo> fundInfos) {
        List<String> houseHolderList = new ArrayList<String>();
        for (FundInfo fundInfo : fundInfos) {
            String houseHolder = fundInfo.getUserName();
            houseHolderList.add(houseHolder);
        }
        return houseHolderList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mLoanTaskListener != null) {
            mLoanTaskListener.onHouseHolderSelected(mActivity, mWebView, mHouseHolderList.get(position), mRealLoanType, loanStatus);
        }
        if (mSelectHouseHolderDialog != null) {
            mSelectHouseHolderDialog.dismiss();
            mSelectHouseHolderDialog = null;
        }
    }

    /**
     * 报告户主列表
     */
    private List<String> getReportHolderList() {
        // Only reports with a non-empty name contribute. A null or empty report list yields an
        // empty result.
        List<CreditReportInfo> userInfos = PluginCommunicator.getPluginPreferenceInstance().getCreditReportList();
        List<String> list = new ArrayList<String>();
        if (!CollectionUtil.isEmpty(userInfos)) {
            for (CreditReportInfo userInfo : userInfos) {
                if (StringUtil.isNotEmpty(userInfo.getReportName())) {
                    list.add(userInfo.getReportName());
                }
            }
        }
        return list;
    }

    public void gotoErrorPage(String errorCode, String errorString, String productId, String urlSuffix,
                              String productTypeAndSubType) {
        // Only code "0002" is handled, compared case-insensitively. Any other code does nothing.
        if (errorCode.equalsIgnoreCase(ERROR_CODE_0002)) {
            String errorUrl = LoanHelper.getErrorUrl(errorCode,errorString,productId);

            // 拼接后缀
            if (StringUtil.isNotEmpty(urlSuffix)) {
                // The suffix is appended as given, with no separator or encoding added.
                errorUrl = errorUrl + urlSuffix;
            }

            // A non-empty product type selects the navigateTo overload that carries it. Otherwise
            // only the URL is passed.
            if (StringUtil.isNotEmpty(productTypeAndSubType)) {
                LoanWebBrowserActivity.navigateTo(mWebView.getContext(), errorUrl, productTypeAndSubType);
            } else {
                LoanWebBrowserActivity.navigateTo(mWebView.getContext(), errorUrl);
            }
        }
    }
}
