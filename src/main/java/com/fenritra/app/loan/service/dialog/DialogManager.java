/*
 * Decides which loan dialog to show on entry and reports dialog exposure or exit to the server.
 * showEnterDialog checks the stored time of the last pre-approval dialog. If that time is more
 * than a week old, it fetches a credit amount on the io thread and, on the main thread, either
 * passes it to DialogListener.showPreApprovalDialog or logs the failure code. The PaiPai guide
 * check runs on every path except a successful fetch. uploadDialogAction is an independent
 * fire-and-forget report whose result is only logged.
 */
package com.fenritra.app.loan.service.dialog;

import android.app.AlarmManager;
import android.content.Context;

import com.fenritra.app.loan.config.ConfigSetting;
import com.fenritra.app.loan.util.LoanPreferencesUtil;
import com.fenritra.base.core.preference.PreferencesUtils;
import com.fenritra.base.manager.NetworkRequests;
import com.fenritra.base.plugin.communicate.PluginCommunicator;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.common.helper.JsonHelper;
import com.fenritra.encrypt.DefaultCrypt;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 贷款弹窗数据管理类
 *
 */

public class DialogManager {

    private static final String TAG = "DialogManager";

    /**
     * Compared as strings against the text form of resultCode from the response.
     */
    private static final String RESULT_CODE_SUCCESS = "0";
    private static final String RESULT_CODE_MISSING_PARAMETERS = "1";
    private static final String RESULT_CODE_WRONG_USER_ID = "2";
    private static final String RESULT_CODE_HAD_SHOWED = "3";
    private static final String RESULT_CODE_NO_CREDIT = "4";
    private static final String RESULT_CODE_NO_SERVER = "9";

    private DialogListener mDialogListener;
    private Context mContext;

    /**
     * Installs a listener that does nothing, so requests and reports still run but no dialog ever
     * appears.
     */
    @Deprecated
    public DialogManager(Context context) {
        mContext = context;
        mDialogListener = new DialogListener() {
            @Override
            public void showPreApprovalDialog(double creditAmount) {

            }
            @Override
            public void showPaiPaiDialog() {

            }
        };
    }

    public DialogManager(Context context, DialogListener dialogListener) {
        mContext = context;
        mDialogListener = dialogListener;
    }

    public void showEnterDialog() {
        boolean needShowPreApproval;
        /*
         * 执行校验规则
         */
        long lastPreApprovalTime = LoanPreferencesUtil.getEnterPreApprovalDialogTime();
        // Seven days is 7 × 86,400,000 = 604,800,000 ms; the comparison is strict, so a dialog
        // shown at time T allows another only from T + 604,800,001.
        if (lastPreApprovalTime + AlarmManager.INTERVAL_DAY * 7 < System.currentTimeMillis()) {
            needShowPreApproval = true;
        } else {
            needShowPreApproval = false;
        }

        if (needShowPreApproval) {
            Observable.create(new ObservableOnSubscribe<JSONObject>() {
                @Override
                public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                    Map<String, String> paramMap = new HashMap<>(1);
                    paramMap.put("userId", DefaultCrypt.encryptStrByDefaultKey(PreferencesUtils.getCurrentUserId()));
                    // Runs on the io thread via the subscribeOn below; the headers argument is
                    // passed as null.
                    String result = NetworkRequests.getInstance().postRequest(ConfigSetting.LOAN_MAIN_PRE_CREDIT_DILOG_URL, paramMap, null);
                    DebugUtil.debug(TAG, result);
                    // A non-JSON body throws here and reaches the error consumer, which only logs
                    // it.
                    JSONObject jsonObject = new JSONObject(result);
                    e.onNext(jsonObject);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Predicate<JSONObject>() {
                        @Override
                        public boolean test(JSONObject jsonObject) throws Exception {
                            // optString gives an empty string when resultCode is absent, which is
                            // not "0" and so takes the failure branch.
                            String resultCode = jsonObject.optString("resultCode");
                            if(!RESULT_CODE_SUCCESS.equals(resultCode)) {
                                /*
                                 * 判定是否需要展示拍拍贷引导弹窗。
                                 */
                                if (needGuidePaipaidai()) {
                                    mDialogListener.showPaiPaiDialog();
                                }
                                // Stays -1 for an unrecognised code, so no log line is written for
                                // it.
                                int eventCode = -1;
                                switch (resultCode) {
                                    case RESULT_CODE_MISSING_PARAMETERS:
                                        eventCode = 0;
                                        break;
                                    case RESULT_CODE_WRONG_USER_ID:
                                        eventCode = 1;
                                        break;
                                    case RESULT_CODE_HAD_SHOWED:
                                        eventCode = 2;
                                        break;
                                    case RESULT_CODE_NO_CREDIT:
                                        eventCode = 3;
                                        break;
                                    case RESULT_CODE_NO_SERVER:
                                        eventCode = 4;
                                        break;
                                }
                                switch (eventCode) {
                                    case 0:
                                        DebugUtil.debug(TAG, "贷款弹窗额度请求：参数缺失");
                                        break;
                                    case 1:
                                        DebugUtil.debug(TAG, "贷款弹窗额度请求：userId解密错误");
                                        break;
                                    case 2:
                                        DebugUtil.debug(TAG, "贷款弹窗额度请求：已点击无需弹窗");
                                        break;
                                    case 3:
                                        DebugUtil.debug(TAG, "贷款弹窗额度请求：无授信无需弹窗");
                                        break;
                                    case 4:
                                        DebugUtil.debug(TAG, "贷款弹窗额度请求：服务异常");
                                        break;
                                }

                                // Dropping the item means the credit-amount dialog is not shown
                                // for any non-success code.
                                return false;
                            }
                            return true;
                        }
                    })
                    .map(new Function<JSONObject, Double>() {
                        @Override
                        public Double apply(JSONObject jsonObject) throws Exception {
                            // optDouble returns NaN when data is missing or not numeric, and that
                            // value still reaches showPreApprovalDialog.
                            return jsonObject.optDouble("data");
                        }
                    }).subscribe(new Consumer<Double>() {
                @Override
                public void accept(Double creditAmount) throws Exception {
                    mDialogListener.showPreApprovalDialog(creditAmount);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    DebugUtil.exception(throwable);
                }
            });

        } else {
            // When the weekly window has not passed, no request is made and only the guide check
            // runs.
            if (needGuidePaipaidai()) {
                mDialogListener.showPaiPaiDialog();
            }
        }

    }

    /**
     * 贷款弹窗行为数据上报
     *
     * @param isExposure true: 曝光上报 false: 退出上报
     */
    public void uploadDialogAction(final boolean isExposure,
                                          final String productCode) {
        // Sends encrypted user ID, device UDID, "exposure" or "exit", and the product code under
        // the "url" key.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Map<String, String> paramMap = new HashMap<>(4);
                paramMap.put("userid", DefaultCrypt.encryptStrByDefaultKey(PreferencesUtils.getCurrentUserId()));
                paramMap.put("udid", PreferencesUtils.getDeviceUdid());
                paramMap.put("type", isExposure ? "exposure" : "exit");
                paramMap.put("url", productCode);
                String result = NetworkRequests.getInstance().postRequest(ConfigSetting.LOAN_MAIN_UPLOAD_DIALOG_ACTION, paramMap, null);
                String resultCode = JsonHelper.getStringValue(result, "resultCode");
                e.onNext(resultCode);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String resultCode) throws Exception {
                        // Codes "3" and "4" are not listed here, so they fall to the unknown-error
                        // log line.
                        switch (resultCode) {
                            case RESULT_CODE_SUCCESS:
                                DebugUtil.debug(TAG, "贷款弹窗上报：成功");
                                break;
                            case RESULT_CODE_MISSING_PARAMETERS:
                                DebugUtil.debug(TAG, "贷款弹窗上报：参数缺失");
                                break;
                            case RESULT_CODE_WRONG_USER_ID:
                                DebugUtil.debug(TAG, "贷款弹窗上报：userId解密错误");
                                break;
                            case RESULT_CODE_NO_SERVER:
                                DebugUtil.debug(TAG, "贷款弹窗上报：服务异常");
                                break;
                            default:
                                DebugUtil.debug(TAG, "贷款弹窗上报：未知错误");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DebugUtil.exception(throwable);
                    }
                });
    }

    /**
     * 是否需要引导用户到拍拍贷还款或刷新授信的弹窗.
     *
     */
    private boolean needGuidePaipaidai() {
        // True only when PaiPai has not been uploaded, at least one of Dingdangdai or Zhongtengxin
        // has, the user-center plugin reports a login, and the guide dialog has not been shown
        // before.
        return !LoanPreferencesUtil.isUploadPaipaidai() && (LoanPreferencesUtil.isUploadDingdangdai() || LoanPreferencesUtil.isUploadZhongtengxin()) && PluginCommunicator.getPluginUserCenterInstance().isLogin() && !LoanPreferencesUtil.hasShowGuidingDialog();

    }
}
