/*
 * Fills in the parent task's request step. It reads the cached location through the WebView's
 * context and asks AccountBindUpReportServiceImp for the binding state, passing the householder
 * and URL parameters through unchanged.
 */
package com.fenritra.app.loan.task;

import android.webkit.WebView;

import com.fenritra.app.loan.service.impl.AccountBindUpReportServiceImp;
import com.fenritra.base.helper.LocationHelper;
import com.fenritra.base.lbs.LocalService;
import com.feidee.widget.applyloanwidget.RequestBindingStateTask;

import java.util.HashMap;

/**
 * 选定户主后查询其账户绑定状态(附带已缓存的位置)，结果由父类交给页面。
 */
public class RequestBindingStateTaskImp extends RequestBindingStateTask {

	public RequestBindingStateTaskImp(WebView webView, String houseHolder, HashMap<String, String> urlParams) {
		super(webView, houseHolder, urlParams);
	}

	@Override
	protected String requestBindingState() {
		// The returned string, null on failure, goes back to the parent class. If the converted
		// location is null or has no province, the request goes out without location.
		return AccountBindUpReportServiceImp.getInstance().reportAccountBinding(mHouseHolder, mUrlParams,
				LocationHelper.convertToLocalInfo(LocalService.getInstant(mWebView.getContext()).getInfo()));
	}
}
