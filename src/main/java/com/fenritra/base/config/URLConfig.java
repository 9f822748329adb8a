package com.fenritra.base.config;

/**
 * 服务器地址。所有地址都来自一个设置：系统属性 fenritra.server（默认本机上的后端）。
 * 与路径直接拼接的地址以"/"结尾；以"/"开头拼接路径的地址不带结尾的"/"。
 */
public class URLConfig {

    private static final String SERVER = System.getProperty("fenritra.server", "http://127.0.0.1:18765/");
    private static final String SERVER_ROOT = SERVER.endsWith("/") ? SERVER.substring(0, SERVER.length() - 1) : SERVER;
    private static final String SERVER_URL = SERVER_ROOT + "/";

    /**
     * 是否连接测试服务器，系统属性 fenritra.testServer，默认false
     */
    public static boolean IS_CONNECT_TEST_SERVER = Boolean.getBoolean("fenritra.testServer");

    public static final String DATACENTER_SERVER_URL = SERVER_URL;
    public static final String BBS_SERVER_URL = SERVER_URL;
    public static final String FENRITRA_SERVER_URL = SERVER_URL;
    public static final String HTTPS_FENRITRA_SERVER_URL = SERVER_URL;
    public static final String OPERATION_FENRITRA_URL = SERVER_URL;
    public static final String LOAN_INTELLI = SERVER_URL;
    public static final String FINANCE_URL = SERVER_URL;
    public static final String FENRITRA_H5_SERVER = SERVER_URL;
    public static final String LBSAPP_URL = SERVER_URL;
    public static final String APPLY_CARD_BANNER_URL = SERVER_URL;

    public static final String HTTPS_LOAN_MANAGE_URL = SERVER_ROOT;
    public static final String APPLY_CARD_URL = SERVER_ROOT;
}
