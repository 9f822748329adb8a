package com.feidee.widget.applyloanwidget;

import android.os.AsyncTask;
import android.webkit.WebView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Stand-in for RequestBindingStateTask of the outside apply-loan widget library: after the borrower
 * is chosen it asks the server, in the background, for the binding state of that borrower's accounts
 * (requestBindingState, supplied by the user of the library) and hands the answer to the page as
 * window.onPreLoanCheckResult(answer JSON), or {} when there is none. The client server's progress
 * hooks run around the request.
 */
public abstract class RequestBindingStateTask extends AsyncTask<Void, Void, String> {

    /** 定位完成后拿到位置JSON */
    public interface OnLocationListener {
        void onLocationReady(JSONObject localJsonObject);
    }

    protected final WebView mWebView;
    protected final String mHouseHolder;
    protected final HashMap<String, String> mUrlParams;
    protected FenritraWebClientServer mFenritraWebClientServer;

    protected RequestBindingStateTask(WebView webView, String houseHolder, HashMap<String, String> urlParams) {
        mWebView = webView;
        mHouseHolder = houseHolder;
        mUrlParams = urlParams;
    }

    public void setFenritraWebClientServer(FenritraWebClientServer server) {
        mFenritraWebClientServer = server;
    }

    /** 请求绑定状态，返回服务器应答(JSON文本)，失败时返回null */
    protected abstract String requestBindingState();

    @Override
    protected void onPreExecute() {
        if (mFenritraWebClientServer != null) {
            mFenritraWebClientServer.showProgressDialog(mWebView, "正在校验您的个人信息");
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return requestBindingState();
    }

    @Override
    protected void onPostExecute(String result) {
        if (mFenritraWebClientServer != null) {
            mFenritraWebClientServer.dismissProgressDialog();
        }
        mWebView.loadUrl("javascript:window.onPreLoanCheckResult(" + (result == null ? "{}" : result) + ")");
    }
}
