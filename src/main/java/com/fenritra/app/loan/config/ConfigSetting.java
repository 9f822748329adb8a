/*
 * Holds the loan module's server addresses as public static strings. Each one is a base address
 * from URLConfig, sometimes with a fixed path or query appended. The base and the path are joined
 * with no separator, so the base must end with '/' where the path does not start with one. Fields
 * under HTTPS_LOAN_MANAGE_URL are the exception, because their paths begin with '/'. Other helpers
 * read these fields directly, for example as the default templates for apply links.
 */
package com.fenritra.app.loan.config;

import com.fenritra.base.config.URLConfig;

public class ConfigSetting {

	/**
	 * Public and not final, so any caller can switch it at run time; it starts as false.
	 */
	public static boolean isDebug = false;

	/**
	 * Local aliases of the URLConfig bases, so that the addresses below can be composed from one
	 * place per server.
	 */
	public static final String DATACENTER_SERVER_URL = URLConfig.DATACENTER_SERVER_URL;
	public static final String BBS_SERVICE_URL = URLConfig.BBS_SERVER_URL;
	public static final String FENRITRA_SERVICE_URL = URLConfig.FENRITRA_SERVER_URL;

	/**
	 * Ends with '/' so that further page paths can be appended directly.
	 */
	public static final String FORUM_URL = BBS_SERVICE_URL + "fenritra/";

	public static final String ACCOUNT_BIND_URL = DATACENTER_SERVER_URL + "account/accountBinding.do";
	public static final String ACCOUNT_SALE_URL = FENRITRA_SERVICE_URL + "appWebservice/loanWebService/loanActivityBindling.action";
	public static final String REPORT_LOGIN_INFO_URL = DATACENTER_SERVER_URL + "report/logininfo.do";
	/**
	 * Not final, unlike its neighbours. APPLY_LOAN_URL copies this value once, when the class is
	 * initialised, so a later reassignment of this field does not change APPLY_LOAN_URL.
	 */
	public static String EASY_BORROW_LOAN_SPEED_URL = URLConfig.HTTPS_FENRITRA_SERVER_URL + "fiduciary-loan/knapp/speed-loan-1.html";

	// 卡牛信用卡申请模版地址
	public static final String APPLY_CREDITCARD_URL = URLConfig.APPLY_CARD_URL+"/?channel=kaniu";
	// 卡牛极速贷款申请模版地址
	public static final String APPLY_LOAN_URL = EASY_BORROW_LOAN_SPEED_URL;
	// 随手贷入口接口
    public static final String LOAN_BASE_INFO_ENTRANCE = URLConfig.LOAN_INTELLI + "report/existsbaseinfo";
    //随手贷首页banner信息
    public static final String LOAN_MAIN_BANNER_URL = URLConfig.OPERATION_FENRITRA_URL + "cardniuoperation-webservice/bannerConfig/getShow.action";
    //随手贷钱包页面
    public static final String LOAN_MAIN_WALLET = URLConfig.HTTPS_FENRITRA_SERVER_URL + "loan/wallet2.0/";

    //推荐额度接口
    public static final String LOAN_MAIN_RECOMMEND_QUOTA = URLConfig.HTTPS_LOAN_MANAGE_URL + "/loanmanage/loan/insidepartner/loan_user_precredit.do";
	//预授信弹框信息
	public static final String LOAN_MAIN_DIALOG_INFO = URLConfig.HTTPS_FENRITRA_SERVER_URL + "fiduciary-loan/apk/delivery.html";
	//预授信导流产品白名单
	public static final String LOAN_MAIN_PRODUCT_WHITE_LIST = URLConfig.HTTPS_LOAN_MANAGE_URL + "/loanmanage/loan/insidepartner/loan_whitelist_product.do";
	//预授信弹窗信息接口
	public static final String LOAN_MAIN_PRE_CREDIT_DILOG_URL = URLConfig.HTTPS_LOAN_MANAGE_URL + "/loanmanage/loan/precredit/getPreCreditPopup.do";
	//预授信上传弹窗行为日志
	public static final String LOAN_MAIN_UPLOAD_DIALOG_ACTION = URLConfig.HTTPS_LOAN_MANAGE_URL + "/loanmanage/loan/precredit/postBehaviorLog.do";

	// 银行进度
	public static final String BANK_PROGRESS_URL = FENRITRA_SERVICE_URL + "bank-progress/index.do";

	//抽签地址
	public static final String LUCK_DRAW_URL = URLConfig.FINANCE_URL + "creditcard/draw/index.html";

	// 上传包名
	public static final String URL_PUSH_APP = DATACENTER_SERVER_URL + "account/uploadclientapps";

	// 生活服务模块
	public static final String LBSAPP_URL = URLConfig.LBSAPP_URL;

	// 检查数据是否存在
	public static final String CHECK_DATAEXIT = DATACENTER_SERVER_URL + "account/dataexists";

	// 错误页面
	public static final String ERRORPAGE_URL = URLConfig.HTTPS_FENRITRA_SERVER_URL + "loan/exception/error.html";

	//   卡牛 申请信用卡页面Banner图
	public static final String APPLY_CARD_BANNER_URL = URLConfig.APPLY_CARD_BANNER_URL;


	//   卡牛 申请贷款提交
	public static final String APPLYLOAN_SUBMIT_URL = URLConfig.OPERATION_FENRITRA_URL + "cardniuoperation-webservice/grapdata/submit.action";

	//   卡牛 随手贷意见反馈页面
	public static final String FEEDBACK_URL = URLConfig.HTTPS_FENRITRA_SERVER_URL + "loan/myFeedback/web/feedback.html";

	//   卡牛 公积金页面
	public static final String ACCUMULATION_BUND_URL = URLConfig.FENRITRA_H5_SERVER + "fund/";

	//节日活动 是否领红包
	public static final String CHECK_COUPON_URL = URLConfig.OPERATION_FENRITRA_URL + "cardniuoperation-webservice/loanHoliday20170912/getMyrewards.action";

	//节日活动 领红包
	public static final String GET_COUPON_URL = URLConfig.OPERATION_FENRITRA_URL + "cardniuoperation-webservice/loanHoliday20170912/takeRewards.action";
}
