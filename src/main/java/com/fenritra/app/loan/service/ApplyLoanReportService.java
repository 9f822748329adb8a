/*
 * Sends the current loan behaviour record as a form POST without blocking the caller. The
 * parameter map is built on the calling thread; the user id is encrypted, the device id is added
 * and the request is made on an RxJava io thread. Success and failure go only to the debug log,
 * and nothing is returned to the caller.
 */
package com.fenritra.app.loan.service;

import com.fenritra.app.loan.config.ConfigSetting;
import com.fenritra.app.loan.webview.LoanBehavior;
import com.fenritra.base.core.preference.PreferencesUtils;
import com.fenritra.base.manager.NetworkRequests;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.encrypt.DefaultCrypt;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 贷款行为上报：把 LoanBehavior 的当前状态发到贷款行为日志接口
 */
public class ApplyLoanReportService {

    private static final String TAG = "ApplyLoanReportService";

    /**
     * Lazily created, guarded by the synchronized getInstance.
     */
    private static ApplyLoanReportService sInstance;

    private ApplyLoanReportService() {
    }

    public static synchronized ApplyLoanReportService getInstance() {
        if (sInstance == null) {
            sInstance = new ApplyLoanReportService();
        }
        return sInstance;
    }

    /**
     * 调用时即取快照（调用方随后会继续修改 LoanBehavior），在 io 线程以表单 POST 到
     * ConfigSetting.LOAN_MAIN_UPLOAD_DIALOG_ACTION：userid、udid 与弹窗上报相同，
     * type 为动作（LOAN_CLICK 等），另有 entry、statZone、innerMedia、outerMedia、url、actionTime。
     * 结果只记日志。
     */
    public void reportLoanStat() {
        final Map<String, String> paramMap = LoanBehavior.getInstance().toParamMap();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // Runs on the io thread, so encrypting the user id and reading the udid happen off
                // the caller's thread.
                paramMap.put("userid", DefaultCrypt.encryptStrByDefaultKey(PreferencesUtils.getCurrentUserId()));
                paramMap.put("udid", PreferencesUtils.getDeviceUdid());
                // postRequest blocks until the response arrives. If it throws, or returns null,
                // which RxJava 2 rejects in onNext with a NullPointerException, the error consumer
                // logs it.
                e.onNext(NetworkRequests.getInstance().postRequest(ConfigSetting.LOAN_MAIN_UPLOAD_DIALOG_ACTION, paramMap, null));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        DebugUtil.debug(TAG, "贷款行为上报：" + result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DebugUtil.exception(throwable);
                    }
                });
    }
}
