package com.fenritra.app.loan.webview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.fenritra.app.loan.enums.PNav;
import com.fenritra.app.loan.helper.PNavBuilder;
import com.fenritra.common.util.StringUtil;
import com.feidee.widget.applyloanwidget.FenritraWebClientServer;
import com.feidee.widget.applyloanwidget.model.FundInfo;
import com.feidee.widget.applyloanwidget.model.FundLoginToken;
import com.feidee.widget.applyloanwidget.model.PartyEventInfo;

import java.util.HashMap;

/**
 * 贷款页面协议：页面请求 fenritra://&lt;host&gt;/&lt;钩子名&gt;?&lt;参数&gt;，这里调用同名钩子。
 * <pre>
 * fenritra://api/requestNavLoan?productName=&amp;loanType=&amp;pathId=&amp;startLoanType=(-1)&amp;creditInvest=&amp;productId=&amp;canPullRefresh=
 *                                    (全部参数另存为 getRequestParams())
 * fenritra://api/handleGetUserInfo?type=(0，1带位置)&amp;callback=(onGetUserInfo)
 * fenritra://api/handleGetLocation              -> window.onGetLocation(..)
 * fenritra://api/pickPhoto                      -> 选图(getPickPhotoDialogView)，window.onPickPhoto(..)
 * fenritra://api/showProgressDialog?msg=        fenritra://api/dismissProgressDialog
 * fenritra://api/showWarnAlertDialog?title=&amp;message=&amp;button=&amp;showCloseBtn=(1)
 * fenritra://api/requestCustomizeTitle?title=   fenritra://api/setCanPullRefresh?canPullRefresh=(0不能)
 * fenritra://api/onNetWorkError                 fenritra://api/onPushRecommendMsgRequest
 * fenritra://api/onGetLoanProductId?productId=  fenritra://api/saveLoanInfo?..   fenritra://api/onShareTaskSuccess?..
 * fenritra://api/onNotifyScuess?businessId=&amp;value=   fenritra://api/onGetFundInfo?data=(JSON)
 * fenritra://app/onGuideLogin   fenritra://app/onRequestGoLogin   fenritra://app/goLogin   fenritra://app/gotoBindPhonePage
 * fenritra://app/onGotoApplyLoan?url=&amp;p_nav=&amp;inner_media=   fenritra://app/onGotoApplyCard?url=&amp;inner_media=&amp;p_nav=
 * fenritra://app/handleAddCard?isShowAlipay=&amp;isShowMail=&amp;isShowSms=&amp;isShowManual=&amp;isShowJd=(1显示)
 * fenritra://app/handleAddEbank   fenritra://app/handleAddMail   fenritra://app/onAppEvaluateStart   fenritra://app/onBbsRequest?..
 * fenritra://app/hanldEbankImportList?type=     fenritra://app/onReImportFund?fundUdid=&amp;from=
 * fenritra://app/onGetFundLoginInfo?data=(JSON) fenritra://app/requestPageBack   fenritra://app/onCloseActivity
 * </pre>
 * 其它url(http/https链接等)返回false，由页面自己加载或交给别的处理者。
 */
public abstract class LoanGeneralFenritraWebClientServer extends FenritraWebClientServer {

	/** 最近一次 requestNavLoan 协议url，供登录/导入返回后重新发起；宿主页面恢复(onResume)时清空 */
	public static String sLastUrl = "";

	protected abstract void onGotoApplyCard(WebView view, String url, String innerMedia, PNav pNav);

	/** 重新发起最近一次 requestNavLoan，没有时不做事 */
	public void requestNavLoanAgain(WebView view) {
		if (StringUtil.isNotEmpty(sLastUrl)) {
			doShouldOverrideUrlLoading(view, sLastUrl);
		}
	}

	@Override
	public boolean doShouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		if (!"fenritra".equalsIgnoreCase(uri.getScheme())) {
			return false;
		}
		Context context = view.getContext();
		switch (uri.getHost() + uri.getPath()) {
			case "api/requestNavLoan":
				sLastUrl = url;
				mRequestParams = getParams(uri);
				requestNavLoan(context, view, uri.getQueryParameter("productName"), intParam(uri, "loanType", 0),
						uri.getQueryParameter("pathId"), intParam(uri, "startLoanType", -1), intParam(uri, "creditInvest", 0));
				break;
			case "api/handleGetUserInfo":
				String callback = uri.getQueryParameter("callback");
				handleGetUserInfo(view, intParam(uri, "type", 0), StringUtil.isEmpty(callback) ? "onGetUserInfo" : callback);
				break;
			case "api/handleGetLocation":
				handleGetLocation(view);
				break;
			case "api/pickPhoto":
				pickPhoto(view);
				break;
			case "api/showProgressDialog":
				showProgressDialog(view, uri.getQueryParameter("msg"));
				break;
			case "api/dismissProgressDialog":
				dismissProgressDialog();
				break;
			case "api/showWarnAlertDialog":
				showWarnAlertDialog(context, uri.getQueryParameter("title"), uri.getQueryParameter("message"),
						uri.getQueryParameter("button"), "1".equals(uri.getQueryParameter("showCloseBtn")), null);
				break;
			case "api/requestCustomizeTitle":
				requestCustomizeTitle(uri.getQueryParameter("title"));
				break;
			case "api/setCanPullRefresh":
				setCanPullRefresh(!"0".equals(uri.getQueryParameter("canPullRefresh")));
				break;
			case "api/onNetWorkError":
				onNetWorkError();
				break;
			case "api/onPushRecommendMsgRequest":
				onPushRecommendMsgRequest();
				break;
			case "api/onGetLoanProductId":
				onGetLoanProductId(uri.getQueryParameter("productId"));
				break;
			case "api/saveLoanInfo":
				saveLoanInfo(view, uri);
				break;
			case "api/onShareTaskSuccess":
				onShareTaskSuccess(view, uri);
				break;
			case "api/onNotifyScuess":
				onNotifyScuess(new PartyEventInfo(uri.getQueryParameter("businessId"), uri.getQueryParameter("value")));
				break;
			case "api/onGetFundInfo":
				onGetFundInfo(new FundInfo(uri.getQueryParameter("data")));
				break;
			case "app/onGuideLogin":
				onGuideLogin(view);
				break;
			case "app/onRequestGoLogin":
				onRequestGoLogin(view);
				break;
			case "app/goLogin":
				goLogin(view);
				break;
			case "app/gotoBindPhonePage":
				gotoBindPhonePage(context);
				break;
			case "app/onGotoApplyLoan":
				onGotoApplyLoan(view, getParams(uri));
				break;
			case "app/onGotoApplyCard":
				onGotoApplyCard(view, uri.getQueryParameter("url"), uri.getQueryParameter("inner_media"),
						PNavBuilder.getPNav(uri.getQueryParameter("p_nav")));
				break;
			case "app/handleAddCard":
				handleAddCard(view, uri);
				break;
			case "app/handleAddEbank":
				handleAddEbank(view);
				break;
			case "app/handleAddMail":
				handleAddMail(view);
				break;
			case "app/onAppEvaluateStart":
				onAppEvaluateStart();
				break;
			case "app/onBbsRequest":
				onBbsRequest(view, uri);
				break;
			case "app/hanldEbankImportList":
				hanldEbankImportList(view, uri.getQueryParameter("type"));
				break;
			case "app/onReImportFund":
				onReImportFund(uri.getQueryParameter("fundUdid"), uri.getQueryParameter("from"), (Activity) context);
				break;
			case "app/onGetFundLoginInfo":
				onGetFundLoginInfo((Activity) context, new FundLoginToken(uri.getQueryParameter("data")));
				break;
			case "app/requestPageBack":
				requestPageBack(view);
				break;
			case "app/onCloseActivity":
				onCloseActivity((Activity) context);
				break;
			default:
				return false;
		}
		return true;
	}

	private static HashMap<String, String> getParams(Uri uri) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (String name : uri.getQueryParameterNames()) {
			params.put(name, uri.getQueryParameter(name));
		}
		return params;
	}

	private static int intParam(Uri uri, String name, int defaultValue) {
		try {
			return Integer.parseInt(uri.getQueryParameter(name));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
