package com.fenritra.app.loan.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenritra.app.loan.service.ApplyLoanReportService;
import com.fenritra.app.loan.ui.LoanWebBrowserActivity;
import com.fenritra.app.loan.webview.LoanBehavior;
import com.fenritra.base.plugin.communicate.PluginCommunicator;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.common.util.StringUtil;
import com.fenritra.common.util.UrlUtil;

/**
 * @Description: URL路由器，路由地址解析
 */
public class URLRouteManager {

	/**
	 * 路由跳转需要启动新的Intent
	 * @param ctx
	 * @param url
	 * @param gotoType
	 */
	public static boolean routeToPage(Context ctx,String url,int gotoType,int requestType){
		return routeToPage(ctx,url,gotoType,requestType,false);
	}

	/**
	 * 路由跳转需要启动新的Intent
	 * @param ctx
	 * @param url
	 * @param gotoType
	 * @param requestType
	 * @param hasSecurityValidate 当前未使用
	 */
	public static boolean routeToPage(Context ctx, String url, int gotoType,
			int requestType, boolean hasSecurityValidate){
		Intent intent = null;
		boolean isSuc = false;
		// An empty URL returns false and starts nothing.
		if(StringUtil.isEmpty(url)){
			return isSuc;
		}
		DebugUtil.debug("GotoUrl: " + url + ",GotoType: " + gotoType + ",RequestFlag: " + requestType);
		
		// Tried before gotoType, except for the loan type, which the switch below handles. Any
		// other hierarchical http or https URL yields an intent here.
		if (gotoType != GOTO_TYPE_PAGE_LOAN) {
			intent = routerByUrl(ctx, url, requestType);
		}
		// Any intent from routerByUrl counts as success, and gotoType is not consulted.
		if(intent != null){
			isSuc = true;
		} else{
			switch (gotoType) {
			// Reports success while starting nothing.
			case GOTO_TYPE_NONE_JUMP:
				isSuc = true;
				break;
			// PAGE_DIRECT and JUMP_BBS return false here, so they succeed only when routerByUrl
			// already produced an intent.
			case GOTO_TYPE_PAGE_DIRECT:
				break;
			case GOTO_TYPE_JUMP_BBS:
				break;
			// JUMP_FINANCIAL and APPLY_CARD fall through to the loan code, but unlike PAGE_LOAN
			// they reach it only when routerByUrl returned null, for example for a non-http URL.
			case GOTO_TYPE_JUMP_FINANCIAL:
			// The loan branch succeeds when it has an intent to start.
			case GOTO_TYPE_PAGE_LOAN:
			case GOTO_TYPE_PAGE_APPLY_CARD:
				// 如果是贷款的跳转方式，需要加上nav，以统计从哪个页面跳转进去的
				String loanUrl = preHandleLoanUrl(url, requestType);
				
				// 统计贷款入口点击次数
				Uri uri = Uri.parse(loanUrl);
				String loadUrl = UrlUtil.getUrlParamValue(uri, "loadUrl", true);
				// The plugin intent is chosen only for the FLASHING, FINANCIAL_REPORT, MAIN_ADVERT
				// and MESSAGE_AD sources, and only when the rewritten URL has a non-empty loadUrl
				// parameter; every other case opens LoanWebBrowserActivity.
				if ((requestType == ROUTE_FROM_FLASHING || requestType == ROUTE_FROM_FINANCIAL_REPORT
						 || requestType == ROUTE_FROM_MAIN_ADVERT || requestType == ROUTE_FROM_MESSAGE_AD)
						 && StringUtil.isNotEmpty(loadUrl)) {
					// The click is recorded before the intent is built, so it is counted even if
					// buildIntent then returns null.
					reportLoanClick(requestType, loanUrl);
					// 包含loadUrl的批量跳转接口
					intent = PluginCommunicator.getPluginNavPushRecommandInstance()
                            .buildIntent(ctx, loanUrl, requestType, loadUrl);
				} else {
					// 贷款主跳转接口
					intent = LoanWebBrowserActivity.getNavigateIntent(ctx, loanUrl);
				}
				isSuc = intent != null;
				break;
			// GOTO_TYPE_JUMP_THIRD_PARTY_PAGE and unknown types land here and return false unless
			// routerByUrl succeeded.
			default:
				break;
			}
		}

		if (intent != null) {
			ctx.startActivity(intent);
		}
		return isSuc;
	}
	
	/**
	 * 统计贷款点击
	 * @param requestType
	 * @param url
	 */
	private static void reportLoanClick(int requestType, String url) {
		// 统计贷款入口点击次数
		Uri uri = Uri.parse(url);
		String innerMedia = uri.getQueryParameter("inner_media");
		String outerMedia = uri.getQueryParameter("outer_media");
		String isKNLoan4Stat = uri.getQueryParameter("isKNLoan4Stat");
		// Nothing is recorded unless the URL's isKNLoan4Stat parameter is Y, in either case.
		if ("Y".equalsIgnoreCase(isKNLoan4Stat)) {
			LoanBehavior loanBehavior = LoanBehavior.getInstance();
			// Every request type except FINANCIAL_REPORT, including MAIN_ADVERT and MESSAGE_AD, is
			// reported with the SPLASH entry.
			LoanBehavior.LoanActionEntry entry = LoanBehavior.LoanActionEntry.SPLASH;
			if (requestType == ROUTE_FROM_FINANCIAL_REPORT) {
				entry = LoanBehavior.LoanActionEntry.FINANCIAL_REPORT;
			} else if (requestType == ROUTE_FROM_FLASHING) {
				entry = LoanBehavior.LoanActionEntry.SPLASH;
			}
			loanBehavior.resetLoanActionEntry(entry);
			loanBehavior.setInnerMedia(innerMedia);
			loanBehavior.setOuterMedia(outerMedia);
			loanBehavior.setUrl(url);
			loanBehavior.setLoanActionMode(LoanBehavior.LoanActionMode.LOAN_CLICK);
			// Called last so that the report sees the entry, media, URL and mode just stored on
			// the shared LoanBehavior.
			ApplyLoanReportService.getInstance().reportLoanStat();
		}
	}

	/**
	 * 通过url获取intent类
	 */
	public static Intent routerByUrl(Context ctx,String url, int requestType){
		if(StringUtil.isEmpty(url)){
			return null;
		}
		return routerByUri(ctx,Uri.parse(url), requestType);
	}
	
	/**
	 * 通过url获取intent类
	 */
	public static Intent routerByUri(Context ctx,Uri uri, int requestType){
		Intent intent=null;
		// A null URI, or an opaque one such as mailto:x, yields null.
		if(uri!=null&&!uri.isOpaque()){
			DebugUtil.debug(uri.toString());
			String scheme=uri.getScheme();
			String host = uri.getHost();
			// The scheme match ignores case; any other scheme, including fenritra, leaves the
			// intent null.
			if(SCHEME_HTTP.equalsIgnoreCase(scheme) || SCHEME_HTTPS.equalsIgnoreCase(scheme)){
				String url = uri.toString();
				intent=LoanWebBrowserActivity.getNavigateIntent(ctx, url, true);
	        }
            // ROUTE_FROM_DEFAULT is never stored, so a receiver sees no extra; for example,
            // requestType 5 is stored under routeFromIntentExtraKey.
            if(intent != null && requestType != ROUTE_FROM_DEFAULT){
            	//如需再次跳转时使用，需要如此设置
            	intent.putExtra(ROUTE_FROM_KEY, requestType);
            }
		}
		return intent;
	}

	/**
	 * Request-source codes passed as requestType; DEFAULT adds no extra to the intent.
	 */
	public static final int ROUTE_FROM_DEFAULT = 0;

	/**
	 * 来自闪屏页
	 */
	public static final int ROUTE_FROM_SPLASH = 1;

	/**
	 * 来自闪屏页
	 */
	public static final int ROUTE_FROM_FLASHING = 2;

	/**
	 * 来自财宝登陆的时候的管理活动（导币登陆，手动登陆）
	 */
	public static final int ROUTE_FROM_IMPORT_LOGIN = 3;

	/**
	 * 来自财宝论坛中的默认栏目页跳转
	 */
	public static final int ROUTE_FROM_FORUM_CATEGORY = 4;

	/**
	 * 来自财宝金融报告
	 */
	public static final int ROUTE_FROM_FINANCIAL_REPORT = 5;

	/**
	 * 来自主页广告跳转
	 */
	public static final int ROUTE_FROM_MAIN_ADVERT = 6;

	/**
	 * 来自财宝消息中心
	 */
	public static final int ROUTE_FROM_PUSH_MESSAGE = 7;

	/**
	 * 来自月季年等理财日历
	 */
	public static final int ROUTE_FROM_CALENDAR = 8;

    /**
     * 来自财宝消息中心广告
     */
    public static final int ROUTE_FROM_MESSAGE_AD = 9;

	public static final String ROUTE_FROM_KEY = "routeFromIntentExtraKey";
	protected static final String SCHEME_HTTP = "http";
	protected static final String SCHEME_HTTPS = "https";
	private static final String SCHEME_FENRITRA ="fenritra";
	private static final String HOST_API = "api";
	private static final String HOST_APP = "app";
	
	public static final String PATH_OPEN_NEW_WINDOW = "/openNewWindow";
	
	public static final String ERROR_RESPONSE_URL_DATA="data:text/html,chromewebdata";


	/**
	 * 非跳转
	 */
	public static final int GOTO_TYPE_NONE_JUMP = 0;
	/**
	 * 跳转bbs页面
	 */
	public static final int GOTO_TYPE_JUMP_BBS = 1;
	/**
	 * 跳转金融页面
	 */
	public static final int GOTO_TYPE_JUMP_FINANCIAL = 2;
	/**
	 * 跳转第三方页面
	 */
	public static final int GOTO_TYPE_JUMP_THIRD_PARTY_PAGE = 3;
	/**
	 * 原生页面
	 */
	public static final int GOTO_TYPE_PAGE_DIRECT = 4;
	/**
	 * 贷款url
	 */
	public static final int GOTO_TYPE_PAGE_LOAN = 5;
	/**
	 * 信用卡办理
	 */
	public static final int GOTO_TYPE_PAGE_APPLY_CARD = 6;
	
	/**
	 * 是否openNewWindow协议
	 * @param urlString
	 * @return
	 */
	public static boolean isOpenNewWindowUrl(String urlString) {
		// A case-sensitive prefix test that throws NullPointerException on null, whereas
		// getNewUrlWhileUseOpenNewWindow matches scheme, host and path while ignoring case.
		return urlString.startsWith("fenritra://app/openNewWindow");
	}
	
	/**
	 * 使用openNewWindow协议后，使用该方法获取新的URL
	 * @param urlString
	 * @return
	 */
	public static String getNewUrlWhileUseOpenNewWindow(String urlString) {
		String newUrl = urlString;
		if(!StringUtil.isEmpty(urlString)){
			Uri uri = Uri.parse(urlString);
			if (uri.isHierarchical()) {
				String scheme = uri.getScheme();
				String host = uri.getHost();
				if(SCHEME_FENRITRA.equalsIgnoreCase(scheme) && HOST_APP.equalsIgnoreCase(host)){  
						String path = uri.getPath();
						if (PATH_OPEN_NEW_WINDOW.equalsIgnoreCase(path)) {
							DebugUtil.debug("Get new url from protocol:" + urlString);
							// getQueryParameter already decodes the value once.
							newUrl = uri.getQueryParameter("url");
						}
				}
			}
		}
		return newUrl;
	}

	/**
	 * 预处理贷款Url
	 * 1.在主页跳转的贷款入口需要增加nav参数
	 */
	public static String preHandleLoanUrl(String loanUrl, int requestType){
	    // Empty input, and URLs that are not the loan main page, come back unchanged.
	    if(!StringUtil.isEmpty(loanUrl)){
	        String url = loanUrl;
	        if(ApplyCardAndLoanHelper.isLoanMainPage(url)){
	        	// Each source gets its own LoanPNav; ROUTE_FROM_SPLASH (1), IMPORT_LOGIN,
	        	// FORUM_CATEGORY and DEFAULT fall to UNKNOWN, while FLASHING (2) gets SPLASH.
	        	switch (requestType) {
					case URLRouteManager.ROUTE_FROM_FLASHING:
						// Only FLASHING and FINANCIAL_REPORT pass an extra string tag alongside
						// the nav.
						url = ApplyCardAndLoanHelper.getApplyLoanUrl(url, "splash_loan" ,LoanPNav.SPLASH);
						break;
					case URLRouteManager.ROUTE_FROM_FINANCIAL_REPORT:
                        url = ApplyCardAndLoanHelper.getApplyLoanUrl(url,
                                "caibao_loan",
                                LoanPNav.UNKNOWN);
                        break;
					case URLRouteManager.ROUTE_FROM_MAIN_ADVERT:
						url = ApplyCardAndLoanHelper.getApplyLoanUrl(url, LoanPNav.HOME_MAP);
						break;
                    case URLRouteManager.ROUTE_FROM_PUSH_MESSAGE:
                        url = ApplyCardAndLoanHelper.getApplyLoanUrl(url, LoanPNav.PUSH_MESSAGE);
                        break;
					case URLRouteManager.ROUTE_FROM_CALENDAR:
						url = ApplyCardAndLoanHelper.getApplyLoanUrl(url, LoanPNav.AD_CALENDAR);
						break;
                    case URLRouteManager.ROUTE_FROM_MESSAGE_AD:
                        url = ApplyCardAndLoanHelper.getApplyLoanUrl(url, LoanPNav.AD_MESSAGE);
                        break;
	                default:
	                    url = ApplyCardAndLoanHelper.getApplyLoanUrl(url, LoanPNav.UNKNOWN);
	                    break;
	            }
	        }
	        loanUrl = url;
	    }
	    return loanUrl;
	}


}
