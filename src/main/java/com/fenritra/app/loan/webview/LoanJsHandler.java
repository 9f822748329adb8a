package com.fenritra.app.loan.webview;

import android.webkit.WebView;

import com.fenritra.app.loan.helper.LoanJsHelper;
import com.fenritra.app.loan.util.LoanPreferencesUtil;
import com.fenritra.base.helper.LoanProductJsHelper;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.common.util.StringUtil;

import org.json.JSONObject;

/**
 * 页面加载完成后按需注入当前贷款产品（LoanPreferencesUtil.getProductId()）的采集脚本，
 * 脚本采集的数据经 js_native_object（LoanUserInfoDataInterface）回传.
 */
public class LoanJsHandler {

    private static final long REFRESH_DELAY = 1000;

    private LoanJsHandler() {
    }

    public interface RefreshCallBack {
        void setHasRefreshed();
    }

    public static void handleLoadJs(final WebView view, String url, boolean isHasRefreshed, boolean isLogin,
                                    RefreshCallBack callBack) {
        String siteCode = LoanPreferencesUtil.getProductId();
        if (!isLogin || StringUtil.isEmpty(siteCode) || LoanJsHelper.notNeedHandle()) {
            return;
        }
        if (StringUtil.isEmpty(LoanProductJsHelper.getJsParserBySiteCode(siteCode))) {
            // 产品脚本还在从服务器拉取：页面只刷新一次，脚本到了后再注入
            if (!isHasRefreshed) {
                callBack.setHasRefreshed();
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.reload();
                    }
                }, REFRESH_DELAY);
            }
            return;
        }
        DebugUtil.debug("loanjs", "inject " + siteCode + " into " + url);
        view.loadUrl(LoanJsHelper.buildExecuteJs(JSONObject.quote(url), siteCode));
        if (view instanceof LoanWebView) {
            ((LoanWebView) view).mNeedUploadInfo = true;
        }
    }
}
