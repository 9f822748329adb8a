/*
 * Drives the loan web pages inside a WebView. It passes page events and URL overrides to the
 * anonymous LoanGeneralFenritraWebClientServer held in mClinetServer, and that server calls back
 * into this class's overridable hooks and into app services through PluginCommunicator. When a
 * householder is chosen, onHouseHolderSelected saves it, copies the server's request parameters
 * into mUrlParams, and starts either a bill refresh or a binding-state task. getProductId, getSign
 * and getPuhuiOldUserId depend on that step having run. release cancels a binding-state task that
 * is still pending.
 */
package com.fenritra.app.loan.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.fenritra.app.loan.R;
import com.fenritra.app.loan.enums.PNav;
import com.fenritra.app.loan.helper.ApplyCardAndLoanHelper;
import com.fenritra.app.loan.helper.LoanHelper;
import com.fenritra.app.loan.helper.PNavBuilder;
import com.fenritra.app.loan.model.ImportBlackVo;
import com.fenritra.app.loan.model.VariableHolder;
import com.fenritra.app.loan.service.ApplyLoanReportService;
import com.fenritra.app.loan.service.impl.AESServerImp;
import com.fenritra.app.loan.task.NavigateToLoanTask;
import com.fenritra.app.loan.task.RequestBindingStateTaskImp;
import com.fenritra.app.loan.ui.LoanMainActivity;
import com.fenritra.app.loan.ui.LoanWebBrowserActivity;
import com.fenritra.app.loan.ui.MyAccumulationBundWebActivity;
import com.fenritra.app.loan.util.DialogUtil;
import com.fenritra.base.analytis.ActionLogEvent;
import com.fenritra.base.analytis.count.NavInstance;
import com.fenritra.base.core.preference.PreferencesUtils;
import com.fenritra.base.helper.LocationHelper;
import com.fenritra.base.lbs.LocalService;
import com.fenritra.base.lbs.model.LocationInfo;
import com.fenritra.base.plugin.communicate.PluginCommunicator;
import com.fenritra.base.util.ChannelUtil;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.base.util.MyMoneyCommonUtil;
import com.fenritra.base.util.MyMoneySmsUtils;
import com.fenritra.base.widget.dialog.AlertDialog;
import com.fenritra.common.util.StringUtil;
import com.fenritra.common.util.UrlUtil;
import com.fenritra.encrypt.DefaultCrypt;
import com.fenritra.encrypt.Md5Digest;
import com.feidee.widget.applyloanwidget.RequestBindingStateTask;
import com.feidee.widget.applyloanwidget.model.FundInfo;
import com.feidee.widget.applyloanwidget.model.FundLoginToken;
import com.feidee.widget.applyloanwidget.model.PartyEventInfo;
import com.feidee.widget.applyloanwidget.taobaologin.TaobaoLoginForLoanManager;
import com.feidee.widget.applyloanwidget.utils.AESServer;
import com.feidee.widget.pullwebview.PullWebViewClient;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.wequick.small.Small;

import org.json.JSONException;

public abstract class FenritraWebViewClientExt extends PullWebViewClient implements NavigateToLoanTask.LoanTaskListener {
	//判断是否能够下拉刷新的标识
	private boolean canReflash = true;
	/**
	 * Starts true, and onHouseHolderSelected can change it from the canPullRefresh URL parameter.
	 */
	public boolean isCanReflash() {
		return canReflash;
	}
	public void setCanReflash(boolean canReflash) {
		this.canReflash = canReflash;
	}
	/**
	 * Returns the server's back-navigation state as an int. This class keeps no copy, so the
	 * setter below writes straight through to mClinetServer.
	 */
	public int isCanGoBack(){
		return mClinetServer.getCanGoBackState();
	}
	public void setCanGoBackState(int canGoBack){
		mClinetServer.setCanGoBackState(canGoBack);
	}
	
	
	/**
	 * Request parameters copied from mClinetServer in onHouseHolderSelected. The field is null
	 * until then, and getProductId returns null while it is null.
	 */
	private HashMap<String,String> mUrlParams;
	/**
	 * The most recent binding-state task. onHouseHolderSelected and release cancel it while it is
	 * still running.
	 */
	private RequestBindingStateTask mRequestBindingStateTask;
	
	/**
	 * Static, so the householder set by one instance is seen by every instance.
	 * onHouseHolderSelected and onHouseHoldSet write it; getHoldName returns it, and getSign and
	 * getPuhuiOldUserId use it.
	 */
	private static String mHouseHolder ;
	
	/**
	 * Replaced on each call to getPickPhotoDialogView with a newly inflated layout.
	 */
	private View mPickPhotoDialogView;
	
	private Handler handler = new Handler();
	
	/**
	 * Empty hook that subclasses override; the server forwards its title requests here.
	 */
	protected void requestCustomizeTitle(String title) {
	}

	protected void onAppEvaluateStart() {
	}

	/**
	 * Default behaviour opens the URL in LoanWebBrowserActivity. The server's
	 * onGotoApplyLoan(View, HashMap) ends by calling this hook, so an override changes where
	 * community loan links go.
	 */
	protected void onGotoApplyLoan(Context ctx, String url,int requestFrom) {
		LoanWebBrowserActivity.navigateTo(ctx, url,requestFrom,true);
	}
	
	protected void onShareTaskSuccess(WebView view,Uri uri){}
	
	/**
	 * Adds the pNav value to the card URL before opening the browser under the applyCard business
	 * type.
	 */
	protected void onGotoApplyCard(WebView view, String url, String innerMedia, PNav pNav) {
		String applyCardUrl = ApplyCardAndLoanHelper.getApplyCardUrl(url, pNav);
        LoanWebBrowserActivity.navigateToByBusinessType(view.getContext(), "bussiness.applyCard", applyCardUrl, innerMedia);
	}
	
	public void onGuideLogin(final WebView view) {
		PluginCommunicator.getPluginNavLoginInstance().navLoginWithTarget(view.getContext(), null);
	} 

	/**
	 * Marks the navigation origin as "other" in NavInstance before asking the plugin to show the
	 * login page.
	 */
	public void onRequestGoLogin(final WebView view) {
		NavInstance.getInstance().setpNav("other");
		PluginCommunicator.getPluginNavInstance().navigateRequestLogin(view);
	}
	
	/**
	 * Sets the LOAN_LOAD_BREAK mode before calling reportLoanStat. showNeedLoginDialog runs this
	 * when the user declines or cancels the login prompt.
	 */
	private void reportLoanBreak(){
		LoanBehavior loanBehavior = LoanBehavior.getInstance();
		loanBehavior.setLoanActionMode(LoanBehavior.LoanActionMode.LOAN_LOAD_BREAK);
		ApplyLoanReportService.getInstance().reportLoanStat();
	}
	
	protected void onBbsRequest(WebView view,Uri uri){}
	
	protected void onPushRecommendMsgRequest(){};

	/**
	 * 拦截重写url操作
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Logs the URL and then lets the server decide. The value it returns is what the WebView
		// gets for this URL.
		DebugUtil.debug(url);
		return mClinetServer.doShouldOverrideUrlLoading(view, url);
	}

	/** 客户端服务器 */
	private LoanGeneralFenritraWebClientServer mClinetServer = new LoanGeneralFenritraWebClientServer() {

		// The server's progress and network-error callbacks are empty here and do not call the
		// outer showProgressDialog or dismissProgressDialog.
		@Override
		public void showProgressDialog(WebView view,String msg) {
		}

		@Override
		public void dismissProgressDialog() {
		}

		@Override
		public void onNetWorkError() {
		}

		// Forwards to the outer method, so subclass overrides of handleAddEbank take effect for
		// server-driven requests.
		@Override
		protected void handleAddEbank(WebView view) {
			FenritraWebViewClientExt.this.handleAddEbank(view);
		}

		@Override
		protected void handleAddMail(WebView view) {
			FenritraWebViewClientExt.this.handleAddMail(view);
		}

		@Override
		protected void handleAddCard(WebView view, Uri uri) {
			FenritraWebViewClientExt.this.handleAddCard(view, uri);
		}

		@Override
		public void onGuideLogin(WebView view) {
			FenritraWebViewClientExt.this.onGuideLogin(view);
		}

		@Override
		protected void onRequestGoLogin(WebView view) {
			FenritraWebViewClientExt.this.onRequestGoLogin(view);
		}
		
		@Override
		protected void requestCustomizeTitle(String title) {
			FenritraWebViewClientExt.this.requestCustomizeTitle(title);
		}
		
		// Calls setCanReflashable, not setCanReflash, so the canReflash field read by isCanReflash
		// stays unchanged.
		@Override
		protected void setCanPullRefresh(boolean isCanPullRefresh){
			FenritraWebViewClientExt.this.setCanReflashable(isCanPullRefresh);
		}
		
		@Override
		protected void onAppEvaluateStart() {
			FenritraWebViewClientExt.this.onAppEvaluateStart();
		}

		public void onGotoApplyLoan(Context ctx, String url,int requestFrom) {
			FenritraWebViewClientExt.this.onGotoApplyLoan(ctx, url,requestFrom);
		}

		@Override
		protected void onGotoApplyCard(WebView view, String url, String innerMedia, PNav pNav) {
			FenritraWebViewClientExt.this.onGotoApplyCard(view, url, innerMedia, pNav);
		}
		
		@Override
		protected void handleGetLocation(WebView webView){
			// After the parent's handling, requests the current location. The listener is checked
			// for null inside the callback because the location arrives later and the listener may
			// be gone by then.
			super.handleGetLocation(webView);
			LocalService.getInstant(webView.getContext()).getLocalInfoNow(new com.fenritra.base.lbs.listener.LocationListener() {
				@Override
				public void onReceiveLocation(LocationInfo info) {
					if(getmLocationListener()!=null){
						getmLocationListener().onReceiveLocation(LocationHelper.convertToLocalInfo(info));
					}
				}
			});
		}

		// Codes: 3 means neither funds nor cards, 2 means both, 1 means funds only, and 0 means
		// cards only. The three conditions exclude each other, so at most one reassignment runs.
		// For example, a non-empty fund set with an empty householder list gives 1.
		public int getDataTypeForUserInfo() {
			Set<String> infos = PreferencesUtils.getFunInfos();
			List<String> houseHolderList = PluginCommunicator.getPluginCardDataInstance().getCreditCardHouseHolderList();
			boolean hasFund = infos != null && !infos.isEmpty();
			boolean hasCard =  houseHolderList != null && !houseHolderList.isEmpty();
			//3:无卡无公积金 2:有卡有公积金 1:无卡有公积金 0:有卡无公积金
			int result = 3;
			if (hasFund && hasCard) {
				result = 2;
			}
			if (hasFund && !hasCard) {
				result = 1;
			}
			if (!hasFund && hasCard) {
				result = 0;
			}
			return result;
		}

		protected View getPickPhotoDialogView(Context context) {
			// Inflates with a null parent each time and keeps the newest view in
			// mPickPhotoDialogView.
			mPickPhotoDialogView = LayoutInflater.from(context).inflate(R.layout._loan_dialog_upload_picture,null);
			return mPickPhotoDialogView;
		}

		protected AESServer getAESServer() {
			return AESServerImp.getInstant();
		}

		protected boolean isLogin() {
			return PluginCommunicator.getPluginUserCenterInstance().isLogin();
		}

		protected String getCurrentUserName() {
			return PreferencesUtils.getCurrentUserName();
		}
		
		// Always reports no imported credit card, whatever page is loaded.
		protected boolean hasImportCreditCard(WebView webView) {
			return false;
		}

		protected String getPushToken() {
			return PluginCommunicator.getPluginPushClientInstance().getToken();
		}

		protected String getCurrentUserPhoneNo() {
			return PreferencesUtils.getCurrentUserPhoneNo();
		}

		protected String getCurrentUserEmail() {
			return PreferencesUtils.getCurrentUserEmail();
		}

		protected String getPartnerCode() {
			return ChannelUtil.getPartnerCode();
		}

		protected void onGetLoanProductId(String loanProductId) {
		}

		protected void saveLoanInfo(WebView webView, Uri uri) {
			FenritraWebViewClientExt.this.onSaveLoanInfo(webView, uri);
		}
		
		@Override
		protected void goLogin(WebView webView) {
			// Uses the result-returning login with REQUEST_CODE_PLUGIN_LOAN, so the hosting
			// activity receives the outcome in onActivityResult.
			PluginCommunicator.getPluginNavLoginInstance().navLoginWithTipsForResult(webView.getContext(), "贷款需要您先登录卡牛账号", LoanWebBrowserActivity.REQUEST_CODE_PLUGIN_LOAN);
		}

		@Override
		public void requestPageBack(WebView webView) {
			super.requestPageBack(webView);
		}

		protected String getUdidForSync() {
			return MyMoneyCommonUtil.getUdidForSync();
		}

		protected String getMymoneyVersionName() {
			return MyMoneySmsUtils.getCurrentVersionName();
		}

		@Override
		public String getHoldName() {
			return mHouseHolder;
		}

		// For productId "fenqiX" this is an MD5 over user id, householder and a fixed suffix. Any
		// other id is encrypted with the default key over user id, householder and productId. A
		// null householder is concatenated as the text "null".
		protected String getSign(String productId) {
			if("fenqiX".equals(productId)){
				return Md5Digest.digest(getUserIdForLoan() + getHoldName() + "fenqix");
			}
	        return DefaultCrypt.encryptStrByDefaultKey(getUserIdForLoan() + getHoldName() + productId);
		}

		// Hashes the derived uid together with the sync UDID and a fixed suffix, then upper-cases
		// the result.
		protected String getSignForPuhui() {
			String clientType = MyMoneyCommonUtil.getUdidForSync();
			String uid = LoanHelper.generateUid(PreferencesUtils.getCurrentUserId());
			return Md5Digest.digest(uid + clientType + "AISHIDAIKN").toUpperCase();
		}

		// Starts the fund-import navigation and then finishes the activity through
		// onCloseActivity.
		protected void onGetFundLoginInfo(Activity activity, FundLoginToken fundLoginToken) {
			PluginCommunicator.getNavPluginImportCardInstance().navigateToImportGetFundInfoIfNeed(activity, fundLoginToken);
			onCloseActivity(activity);
		}

		public String getProductId() {
			// Returns null when onHouseHolderSelected has not yet captured parameters or when they
			// lack productId.
			return mUrlParams != null &&  mUrlParams.get("productId") != null ? mUrlParams.get("productId") : null;
		}

		protected String getPuhuiOldUserId() {
			// Only a non-empty mail is turned into a uid with the householder. An empty or null
			// value is returned unchanged.
			String oldUserId = PreferencesUtils.getCurrentFeideeMail();
			if(!TextUtils.isEmpty(oldUserId))
				oldUserId = LoanHelper.generateUid(oldUserId,getHoldName());
			return oldUserId;
		}

		protected String getAuthExtend() {
			return PreferencesUtils.getAuthExtend();
		}

		protected String getServerProductId() {
			return VariableHolder.getInstance().getProductId();
		}

		public void requestNavLoan(Activity activity, WebView webView,
				String productName,int loanType,String pathId,int startLoanType,int creditInvest){
			// Passes the outer class as the task's LoanTaskListener.
			new NavigateToLoanTask(activity,webView,FenritraWebViewClientExt.this,productName,loanType,pathId,startLoanType,creditInvest).execute();
		}
		
		protected void requestNavLoan(Context context, WebView webView,
				String productName,int loanType, String pathId,int startLoanType,int creditInvest) {
			// Does nothing unless the context is an Activity; a non-Activity context is ignored
			// without error.
			if(context instanceof Activity){
				requestNavLoan((Activity) context, webView, productName, loanType, pathId, startLoanType, creditInvest);
			}
		}
		
		@Override
		public void handleGetUserInfo(WebView webView,int type,String jsMethodName){
			// Starts a location request only when a listener is already set, then checks the
			// listener again when the location arrives.
			super.handleGetUserInfo(webView,type,jsMethodName);
			if(getmLocationListener()!=null){
				LocalService.getInstant(webView.getContext()).getLocalInfoNow(new com.fenritra.base.lbs.listener.LocationListener() {
					@Override
					public void onReceiveLocation(LocationInfo info) {
						if(getmLocationListener()!=null){
							getmLocationListener().onReceiveLocation(LocationHelper.convertToLocalInfo(info));
						}
					}
				});
			}
		}
		
		public void showWarnAlertDialog(Context context,String titleStr, String messageStr, String buttonStr, boolean showCloseBtn,DialogInterface.OnClickListener positiveButtonOnClickListener) {
			DialogUtil.showWarnAlertDialog(context,titleStr, messageStr, buttonStr, showCloseBtn, positiveButtonOnClickListener);
		}

		public void onCloseActivity(Activity activity) {
			activity.finish();
		}

		@Override
		public void showErrorDialog(WebView webView, String url) {
		}

		@Override
		public String getCurrentUserId() {
			return PreferencesUtils.getCurrentUserId();
		}

		public String getDeviceUdid() {
			return PreferencesUtils.getDeviceUdid();
		}

		protected void gotoBindPhonePage(Context context) {
			PluginCommunicator.getPluginNavInstance().navigateToNewBindPhone(context);
		}

		public void onNotifyScuess(PartyEventInfo partyEventInfo) {
			// Stores the event value under its business id in preferences.
			PreferencesUtils.savePartyEventInfo(partyEventInfo.getBusinessId(), partyEventInfo.getValue());
		}
		
		// If saved login parameters exist for this fund, it retries the import and finishes.
		// Otherwise a LoanWebBrowserActivity not reached from "infer" reloads its own web view
		// through goReImportFundError. Any other case opens a new browser page. For example,
		// from="infer" builds a URL ending "&entry=infer" and leaves the activity open.
		public void onReImportFund(String fundUdid,String from,Activity activity) {
			boolean  importFundForApply =  PluginCommunicator.getPluginCardDataInstance().isEbankLoginParamNotNull(fundUdid);
			if(importFundForApply){ //重新导入公积金
				PluginCommunicator.getNavPluginImportCardInstance().navigateToImportFundForTry(activity,fundUdid,from);
				activity.finish();
			}else{ //无登录参数，跳转公积金绑定页
				if(activity instanceof LoanWebBrowserActivity && !"infer".equals(from)){
					LoanWebBrowserActivity loanWebBrowserActivity = (LoanWebBrowserActivity) activity;
					goReImportFundError(loanWebBrowserActivity.getApplyCardWebView(),from);
				}else{
					String  reBindingFundwebUrl = MyAccumulationBundWebActivity.ACCUMULATION_BUND_INDEX_PAGE
							+ "?platform=" + MyMoneyCommonUtil.getProductPlatform()
							+ "&version=" + MyMoneySmsUtils.getCurrentVersionName()
							+ "&product=" + MyMoneyCommonUtil.getProductName();
					if("infer".equals(from)){
						reBindingFundwebUrl += "&entry=infer";
					}else{
						reBindingFundwebUrl += "&entry=loan";
					}
					LoanWebBrowserActivity.navigateTo(activity, reBindingFundwebUrl);
					if(!"infer".equals(from)){
						activity.finish();
					}
				}
			}
		}

		public void onGetFundInfo(FundInfo fundInfo) {
			PluginCommunicator.getPluginServiceInstance().startServiceSaveFundInfo(fundInfo);
		}

		@Override
		protected void onBbsRequest(WebView view, Uri uri) {
			FenritraWebViewClientExt.this.onBbsRequest(view, uri);
		}

		@Override
		protected void onShareTaskSuccess(WebView view, Uri uri) {
			FenritraWebViewClientExt.this.onShareTaskSuccess(view, uri);
		}

		protected void onPushRecommendMsgRequest() {
			FenritraWebViewClientExt.this.onPushRecommendMsgRequest();
		}

		protected TaobaoLoginForLoanManager getTaobaoLoginForLoanManager() {
			return null;
		}

		// Sets the COMMUNITY entry and LOAN_CLICK mode before reportLoanStat so the report carries
		// them. The inner media value is set only when a URL is given, with a fixed default when
		// it is missing. With no URL, it counts a click and builds the default loan URL from
		// p_nav.
		public void onGotoApplyLoan(View view,HashMap<String,String> urlParamsData) {
			LoanBehavior loanBehavior = LoanBehavior.getInstance();
			loanBehavior.resetLoanActionEntry(LoanBehavior.LoanActionEntry.COMMUNITY);
			loanBehavior.setLoanActionMode(LoanBehavior.LoanActionMode.LOAN_CLICK);
			String url = urlParamsData.get("url");
			String pNavStr = urlParamsData.get("p_nav");
			if(StringUtil.isNotEmpty(url)){
				String innerMedia = urlParamsData.get("inner_media");
				if(StringUtil.isEmpty(innerMedia)){
					innerMedia = "M-DK-CZCP-DK";
				}
				loanBehavior.setInnerMedia(innerMedia);
			}
			ApplyLoanReportService.getInstance().reportLoanStat();
			if(StringUtil.isEmpty(url)){
				ActionLogEvent.countClickEvent("CardGeek_Community_Loan");
				url = ApplyCardAndLoanHelper.getApplyLoanUrl(PNavBuilder.getPNav(pNavStr));
			} else {
				url = ApplyCardAndLoanHelper.getApplyLoanUrl(url,PNavBuilder.getPNav(pNavStr));
			}
			
			int requestFrom = LoanWebBrowserActivity.REQUEST_FROM_FROUM;
		
			onGotoApplyLoan(view.getContext(), url,requestFrom); 
		}

		// The view's context must be an Activity because of the cast. The data counts as faulty
		// when mServerData is empty, fails to parse, or has no card infos.
		protected void hanldEbankImportList(final View view, String type) {
			Activity activity = (Activity) view.getContext();
			ImportBlackVo importBlackVo = null ;
			if (StringUtil.isNotEmpty(mServerData)) {
				try {
					importBlackVo = ImportBlackVo.getImportBlackVo(mServerData);
				} catch (JSONException e) {
					DebugUtil.exception(e);
				}
			}
			boolean isDataError = false;
			if(importBlackVo == null || importBlackVo.getmCardInfos().isEmpty()){
				isDataError = true;
			}
			// Types "2" and "4" open the black-import page with the raw server data, or verify
			// guide 1 when the data is faulty. "5", "7" and "8" map to guides 2, 10 and 4, and any
			// other type, including "1", falls to guide 1.
			if(BLACKLIST_NORMAL.equals(type) || WHITELIST_OPTIMIZATION.equals(type)){ //弹出带有话术页面
				if(isDataError){ //服务器端返回的字段有错
					PluginCommunicator.getPluginNavInstance().navigateToVerifyGuide(view.getContext(),1,getProductId());
				}else{
					PluginCommunicator.getNavPluginImportCardInstance().navigateToBlackImport(activity, mServerData);
				}
			}else if(EBANK_AND_EMAIL_VERIFY.equals(type)){
				PluginCommunicator.getPluginNavInstance().navigateToVerifyGuide(view.getContext(),2,getProductId());
			}else if(EMAIL_DIRECT_LOGIN_VERIFY.equals(type)){
				PluginCommunicator.getPluginNavInstance().navigateToVerifyGuide(view.getContext(),10,getProductId());
			}else if(FUND_DIRECT_LOGIN_VERIFY.equals(type)){
				PluginCommunicator.getPluginNavInstance().navigateToVerifyGuide(view.getContext(),4,getProductId());
			} else{
				PluginCommunicator.getPluginNavInstance().navigateToVerifyGuide(view.getContext(),1,getProductId());
			}
		}

		// Accepting wraps a LoanMainActivity intent for the plugin framework and logs in with it
		// as the target. Declining and cancelling both report a break and finish the activity, so
		// backing out counts as declining.
		private void showNeedLoginDialog(final WebView view) {
			DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = LoanMainActivity.buildIntent(view.getContext());
					Small.wrapIntent(intent);
					PluginCommunicator.getPluginNavLoginInstance().navLoginWithTarget(view.getContext(), intent);
				}
			};
			DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					reportLoanBreak();
					((Activity) view.getContext()).finish();
				}
			};
			AlertDialog dialog = DialogUtil.showCommonDialog(view.getContext(), "提示", "亲，贷款需要登录卡牛账户哦~",
					"马上登录", positiveClickListener, "稍后登录", negativeClickListener);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					reportLoanBreak();
					((Activity) view.getContext()).finish();
				}
			});
		}

	};
	
	public LoanGeneralFenritraWebClientServer getClientServer(){
		return mClinetServer;
	}
	/**
	 * Type codes from the server, compared with equals in hanldEbankImportList.
	 */
	private static String BLACKLIST_ALLMESSAGE_FROM_RESEND ="1"; //短信申请重发黑名单弹窗，比如，公积金账号，密码不对，导入3次短信失败，此时也不算成功，这种情况客户端导入一条安全的全量短信，导入成功后，服务器给的接口type返回1
	private static String BLACKLIST_NORMAL = "2";  //正常黑名单，包括公积金账号密码不对，黑名单导入网银等
	private static String WHITELIST_OPTIMIZATION = "4"; //白名单属性的拒绝为弹出webview，有优化话术的，但是不弹出导入邮箱和手机的按钮;
	private static  String EBANK_AND_EMAIL_VERIFY = "5"; //跳转验证导入页面type
	private static final String EMAIL_DIRECT_LOGIN_VERIFY = "7"; //邮箱未注册，未登录，非挂字段导入邮箱和网银，
	private static final String FUND_DIRECT_LOGIN_VERIFY = "8"; //公积金未注册，未登录，非挂字段导入公积金
	/**
	 * Builds the same rebinding URL as onReImportFund, but loads it into the given web view so the
	 * current activity stays open.
	 */
	private void goReImportFundError(WebView webView,String from){
		String  reBindingFundwebUrl = MyAccumulationBundWebActivity.ACCUMULATION_BUND_INDEX_PAGE
				+ "?platform=" + MyMoneyCommonUtil.getProductPlatform()
				+ "&version=" + MyMoneySmsUtils.getCurrentVersionName()
				+ "&product=" + MyMoneyCommonUtil.getProductName();
		if("infer".equals(from)){
			reBindingFundwebUrl += "&entry=infer";
		}else{
			reBindingFundwebUrl += "&entry=loan";
		}
		webView.loadUrl(reBindingFundwebUrl);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Runs the parent's handling first and then the server's.
		super.onPageStarted(view, url, favicon);
		mClinetServer.doPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The parent's page-finished handling runs only when a scroll view is attached. The server
		// is notified in either case.
		if(getmScrollview()!=null){
			super.onPageFinished(view, url);
		}
		mClinetServer.doPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		mClinetServer.doReceivedError(view, errorCode, description, failingUrl);
	}
	
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		// Runs the parent's handling first, then passes the HTTP error to the server.
		super.onReceivedHttpError(view, request, errorResponse);
		mClinetServer.doReceivedHttpError(view, request, errorResponse);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Cancels on any certificate error, so a page with an SSL error never loads.
		handler.cancel(); //证书错误时停止加载
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		// Always resends the form data when a POST page is reloaded, without asking the user.
		resend.sendToTarget();
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		// Lets the server inspect each resource URL after the parent's handling.
		super.onLoadResource(view, url);
		mClinetServer.doLoadResource(view, url);
	}
	
	/**
	 * Synchronized, and it cancels any unfinished earlier task, so only the latest householder's
	 * binding check runs. canPullRefresh "0" disables pull refresh and any other present value
	 * enables it. If the parameter is missing, the previous flag is kept. For loanType 3, status
	 * "0" refreshes bills and anything else calls the page's onPreLoanCheckResult script.
	 */
	@Override
	public synchronized void onHouseHolderSelected(Activity activity, WebView webView,String houseHolder,int loanType,String loanStatus) {
		if(mRequestBindingStateTask != null && mRequestBindingStateTask.getStatus() != AsyncTask.Status.FINISHED){
			  mRequestBindingStateTask.cancel(true);
		}
		mHouseHolder = houseHolder;
		mUrlParams = mClinetServer.getRequestParams();
		
		//判断是否能够下拉刷新
		if(mUrlParams!=null&&mUrlParams.get("canPullRefresh")!=null){
			String canPullRefresh = mUrlParams.get("canPullRefresh");
			if(canPullRefresh!=null&&canPullRefresh.equals("0")){
				canReflash = false; //不能下拉刷新
			}else{
				canReflash = true; //能下拉刷新
			}
			
		}
		if(webView instanceof LoanWebView){
			((LoanWebView)webView).setPullDownReflashable(canReflash);
		}
		
		if(loanType == 3){
				//需要查询导入账单的接口
			if("0".equals(loanStatus)){
				PluginCommunicator.getPluginServiceInstance().startServiceRefreshBill(webView, houseHolder, mUrlParams);
			}else{
				webView.loadUrl("javascript:window.onPreLoanCheckResult()");
			}
		}else{
			mRequestBindingStateTask = new RequestBindingStateTaskImp(webView,houseHolder, mUrlParams);
			mRequestBindingStateTask.setFenritraWebClientServer(mClinetServer);
			mRequestBindingStateTask.execute();
		}
	}

	@Override
	public void onHouseHoldSet(String houseHolder) {
		// Only updates the shared householder; mUrlParams and the refresh flag are left unchanged.
		mHouseHolder = houseHolder;
	}

	/**
	 * Passes the camera result through to the server, which owns the photo handling.
	 */
	public void onActivityResultCamera(WebView webView, final int width, int height) {
		mClinetServer.onActivityResultCamera(webView, width, height);
	} 
	
	public void onActivityResultPickPicture(Activity activity, final int resultCode, final Intent data, WebView webView, final int width, int height) {
		mClinetServer.onActivityResultPickPhoto(activity, resultCode, data, webView, width, height);
	}
	
	/**
	 * Cancels the binding-state task with interruption allowed, but only if it has not finished.
	 */
	public void release(){
		  if(mRequestBindingStateTask != null && mRequestBindingStateTask.getStatus() != AsyncTask.Status.FINISHED){
			  mRequestBindingStateTask.cancel(true);
		  }
	}
	
	/**
	 * Empty hooks; the server's own progress callbacks do not reach them.
	 */
	protected  void showProgressDialog(WebView view,String msg){
		
	}
	
	protected  void dismissProgressDialog(){
		
	}
	
	protected void handleAddEbank(WebView view) {
		PluginCommunicator.getNavPluginImportCardInstance().navigateToAddEBank(view.getContext());
	}
	
	protected void handleAddMail(WebView view) {
		PluginCommunicator.getNavPluginImportCardInstance().navigateToImportEmail(view.getContext());
	}
	
	/**
	 * Each flag is true only when its parameter equals "1", ignoring case. A missing parameter
	 * gives false, so isShowJd=1 with nothing else set shows only that option.
	 */
	private void handleAddCard(WebView view, Uri uri) {
		String isShowAlipay = UrlUtil.getUrlParamValue(uri,"isShowAlipay");
		String isShowMail = UrlUtil.getUrlParamValue(uri,"isShowMail");
		String isShowSms = UrlUtil.getUrlParamValue(uri,"isShowSms");
		String isShowManual = UrlUtil.getUrlParamValue(uri,"isShowManual");
		String isShowJd = UrlUtil.getUrlParamValue(uri,"isShowJd");
		PluginCommunicator.getNavPluginImportCardInstance().navigateToWithProtocol(view.getContext(),"1".equalsIgnoreCase(isShowAlipay),
				"1".equalsIgnoreCase(isShowMail),"1".equalsIgnoreCase(isShowSms),"1".equalsIgnoreCase(isShowManual),"1".equalsIgnoreCase(isShowJd));
	}
	
	protected void onGetLoanProductId(String loanProductId) {
	}

	/**
	 * Empty hook, reached through the server's saveLoanInfo.
	 */
	protected void onSaveLoanInfo(WebView webView, Uri uri) {
	}
	
	
}
