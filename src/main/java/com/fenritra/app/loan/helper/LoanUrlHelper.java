/*
 * Builds the web addresses the loan screens open. Most methods start from a URLConfig base, append
 * a path ending in '?', then add key=value pairs through addParam with an explicit '&' between
 * them. Values are appended without encoding, so a value containing '&', '=' or spaces changes the
 * query. A few methods instead return a configured constant, a fixed image address or a
 * javascript: call string.
 */
package com.fenritra.app.loan.helper;

import com.fenritra.app.loan.config.ConfigSetting;
import com.fenritra.base.config.URLConfig;
import com.fenritra.base.util.MyMoneySmsUtils;

/**
 * 贷款url帮助类
 */
public class LoanUrlHelper {
	/**
	 * Base for the builders that use DOMAIN; the paths appended to it have no leading slash.
	 */
	private static final String DOMAIN = URLConfig.HTTPS_FENRITRA_SERVER_URL;

	// 众腾信码
	public static final String PRODUCT_CODE_ZHONGTENGXIN = "zhongtengxin_all";
	// 众腾信优贷通
	public static final String PRODUCT_CODE_ZHONGTENGXIN_PRE = "zhongtengxin_ap";

	/**
	 * Values for the entry argument of buildPreApprovalUrl, matching that method's parameter note.
	 */
	public static final String PRE_APPROVAL_ENTRY_INDEX = "index"; // 首页第三方贷款
	public static final String PRE_APPROVAL_ENTRY_LOAN = "loan"; // 贷款页面第三方贷款

	private LoanUrlHelper() {

	}

	/**
	 * 构造我的贷款地址
	 */
	public static String buildMyLoanUrl() {
		// Result: DOMAIN +
		// loan/loanItems/index.html?isNeedFeedback=1&os=android&versionName=<current
		// version>&id=my_loan&productName=fenritra.
		StringBuilder sb = new StringBuilder(DOMAIN);
		// The path already ends in '?', so the first pair needs no separator; every later pair is
		// preceded by its own '&' append.
		sb.append("loan/loanItems/index.html?");
		sb = addParam(sb, "isNeedFeedback", "1");
		sb.append("&");
		sb = addParam(sb, "os", "android");
		sb.append("&");
		// getCurrentVersionName() is called on every build rather than stored in this class.
		sb = addParam(sb, "versionName",
				MyMoneySmsUtils.getCurrentVersionName());
		sb.append("&");
		sb = addParam(sb, "id", "my_loan");
		sb.append("&");
		sb = addParam(sb, "productName", "fenritra");
		return sb.toString();
	}

	/**
	 * 构造我的钱包地址
	 */
	public static String buildMyWalletUrl() {

		// Returns the configured constant as is, with no query parameters added.
		return ConfigSetting.LOAN_MAIN_WALLET;
	}

	public static String buildActivityCenterUrl() {
		StringBuilder sb = new StringBuilder(DOMAIN);
		// Same query as buildMyLoanUrl without isNeedFeedback, with is_window_open_new=Y added
		// last.
		sb.append("loan/activities/main/a1.html?");
		sb = addParam(sb, "os", "android");
		sb.append("&");
		sb = addParam(sb, "versionName",
				MyMoneySmsUtils.getCurrentVersionName());
		sb.append("&");
		sb = addParam(sb, "id", "activity_center");
		sb.append("&");
		sb = addParam(sb, "productName", "fenritra");
		sb.append("&");
		sb = addParam(sb, "is_window_open_new", "Y");
		return sb.toString();
	}

	public static String buildLoanStrategyUrl() {
		StringBuilder sb = new StringBuilder(DOMAIN);
		sb.append("loan/tutorial/index.html?");
		sb = addParam(sb, "os", "android");
		sb.append("&");
		sb = addParam(sb, "versionName",
				MyMoneySmsUtils.getCurrentVersionName());
		sb.append("&");
		sb = addParam(sb, "id", "loan_tutorial");
		sb.append("&");
		sb = addParam(sb, "productName", "fenritra");
		sb.append("&");
		sb = addParam(sb, "is_window_open_new", "Y");
		return sb.toString();
	}

	/**
	 * 构建产品申请url
	 */
	public static String buildProductUrl(String productId) {
		StringBuilder sb = new StringBuilder(DOMAIN);
		sb.append("fiduciary-loan/loanBus/index.html?");
		// productId is appended as given; a null productId becomes the text "null", because
		// StringBuilder.append writes null that way.
		sb = addParam(sb, "productCode", productId);
		sb.append("&");
		sb = addParam(sb, "versionName",
				MyMoneySmsUtils.getCurrentVersionName());
		sb.append("&");
		sb = addParam(sb, "os", "android");
		return sb.toString();
	}

	/**
	 * 构造新版贷款超市产品详情页url
	 * 
	 * @param prodId
	 *            产品id
	 * @param star
	 *            产品评分
	 * @param logoUrl
	 *            产品logo url
	 */
	public static String buildNewProductUrl(String prodId, float star,
			String logoUrl) {
		StringBuilder sb = new StringBuilder(DOMAIN);
		sb.append("loan/loanDetail/index.html?");
		sb = addParam(sb, "productId", prodId);
		sb.append("&");
		// String.valueOf on a float always includes a decimal point: a star of 4 gives "star=4.0",
		// and 4.5 gives "star=4.5".
		sb = addParam(sb, "star", String.valueOf(star));
		sb.append("&");
		sb = addParam(sb, "logo", logoUrl);
		sb.append("&");
		sb = addParam(sb, "os", "android");
		sb.append("&");
		sb = addParam(sb, "versionName",
				MyMoneySmsUtils.getCurrentVersionName());
		sb.append("&");
		sb = addParam(sb, "productName", "fenritra");
		return sb.toString();
	}

	/**
	 * 构造新版贷款超市产品详情页url
	 * 
	 * @param prodId
	 *            产品id
	 * @param star
	 *            产品评分
	 * @param logoUrl
	 *            产品logo url
	 * @param autoStartLoan
	 *            未使用
	 */
	public static String buildNewProductUrlWithAutoStart(String prodId,
			float star, String logoUrl, boolean autoStartLoan) {
		// autoStartLoan is ignored, so the result equals buildNewProductUrl for the same first
		// three arguments.
		return buildNewProductUrl(prodId, star,
				logoUrl);
	}

	/**
	 * 构造贷款进度页面
	 */
	public static String buildLoanInfoUrl() {
		// Joins HTTPS_LOAN_MANAGE_URL with a path that starts with '/', unlike the DOMAIN
		// builders, and adds no query parameters.
		StringBuilder sb = new StringBuilder();
		sb.append(URLConfig.HTTPS_LOAN_MANAGE_URL);
		sb.append("/loanmanage/loan/insidepartner/loan_approval_inside.do");
		return sb.toString();
	}

	/**
	 * 获得自有贷款入口回调
	 */
	public static String buildLoanPageUrl() {
		// Starts from FENRITRA_SERVER_URL, not the HTTPS constant the other builders use.
		StringBuilder sb = new StringBuilder(URLConfig.FENRITRA_SERVER_URL
				+ "fiduciary-loan/loanBus/alpha.html?");
		// The return value of addParam is dropped here. This changes nothing, because addParam
		// appends to the builder it is given and returns that same builder.
		addParam(sb, "os", "android");
		sb.append("&");
		addParam(sb, "versionName", MyMoneySmsUtils.getCurrentVersionName());
		return sb.toString();
	}

	/**
	 * 领券入口
	 */
	public static String buildCheckCouponUrl() {
		StringBuilder sb = new StringBuilder(
				URLConfig.HTTPS_FENRITRA_SERVER_URL + "loan/national_day/gifts.html?");
		// This query carries only isKN and channel, with no os or version pairs.
		addParam(sb, "isKN", "Y");
		sb.append("&");
		addParam(sb, "channel", "banner");
		return sb.toString();
	}

	/**
	 * 发券活动入口
	 */
	public static String buildCouponActivityUrl() {
		StringBuilder sb = new StringBuilder(URLConfig.HTTPS_FENRITRA_SERVER_URL
				+ "loan/activities/main/a1.html?");
		// Same path as buildActivityCenterUrl, but the query starts with isKN=Y and has no
		// is_window_open_new.
		addParam(sb, "isKN", "Y");
		sb.append("&");
		sb = addParam(sb, "os", "android");
		sb.append("&");
		sb = addParam(sb, "versionName",
				MyMoneySmsUtils.getCurrentVersionName());
		sb.append("&");
		sb = addParam(sb, "id", "activity_center");
		sb.append("&");
		sb = addParam(sb, "productName", "fenritra");
		return sb.toString();
	}

	/**
	 * 贷款游戏入口
	 */
	public static String buildLoanGameUrl() {
		StringBuilder sb = new StringBuilder(URLConfig.HTTPS_FENRITRA_SERVER_URL
				+ "loan/national_day/index.html?");
		addParam(sb, "isKN", "Y");
		sb.append("&");
		addParam(sb, "channel", "test");
		return sb.toString();
	}

	public static String buildPaipaidaiLogoUrl() {
		return "https://res.example/loan/operation_images/product_basicinfo/partner_logo.png";
	}

	/**
	 * Appends key, '=' and value to sb and returns the same builder, so the callers' reassignment
	 * of sb has no effect.
	 */
	private static StringBuilder addParam(StringBuilder sb, String key,
			String value) {
		sb.append(key);
		sb.append("=");
		sb.append(value);
		return sb;
	}

	public static String buildLoanBusJs(String productId) {
		// Puts productId inside single quotes in a javascript: call to window.LoanBus; for
		// example, "abc" gives javascript:window.LoanBus('abc');
		return "javascript:window.LoanBus('" + productId + "');";
	}

	/**
	 * 构建预授信页面H5地址
	 *
	 * @param entry   首页index/产品栏loan
	 * @param amount  额度
	 */
	public static String buildPreApprovalUrl(String entry, double amount) {
		// The path ends in "/?" and limit is appended by hand. Appending a double uses
		// Double.toString, so 5000 yields "limit=5000.0".
		StringBuilder sb = new StringBuilder(URLConfig.HTTPS_FENRITRA_SERVER_URL + "loan/preApprovalZTX/?");
		addParam(sb, "entry", entry);
		sb.append("&limit=");
		sb.append(amount);
		return sb.toString();
	}

	/**
	 * 构建预授信页面H5地址
	 *
	 * @param entry   首页index/产品栏loan
	 * @param amount  额度
	 */
	public static String buildPreApprovalUrl(String entry, String amount) {
		// The String overload appends amount exactly as passed, so "5000" stays "limit=5000",
		// unlike the "5000.0" from the double overload.
		StringBuilder sb = new StringBuilder(URLConfig.HTTPS_FENRITRA_SERVER_URL + "loan/preApprovalZTX/?");
		addParam(sb, "entry", entry);
		sb.append("&limit=");
		sb.append(amount);
		return sb.toString();
	}
}
