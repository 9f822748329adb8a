package com.fenritra.app.loan.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.fenritra.app.loan.logevent.LogEvents;
import com.fenritra.base.application.BaseApplication;
import com.fenritra.base.device.rom.ColorOSRom;
import com.fenritra.base.device.rom.DeviceRom;
import com.fenritra.base.device.rom.EmuiRom;
import com.fenritra.base.device.rom.FlymeRom;
import com.fenritra.base.device.rom.FuntouchOSRom;
import com.fenritra.base.device.rom.GioneeRom;
import com.fenritra.base.device.rom.MiuiRom;
import com.fenritra.base.device.rom.VibeUiRom;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.base.widget.util.ToastUtils;
import com.fenritra.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * app市场工具类
 */
public class AppMarketHelper {

    public static final String TAG = "AppMarketHelper";

    /**
     * Package IDs sent as the id query parameter of the market URI.
     */
    private static final String PACKAGE_NAME_MYMONEY = "com.beltezo";
    private static final String PACKAGE_NAME_MYMONEY_SMS = "com.beltezo.sms";
    private static final String PACKAGE_NAME_ALIPAY = "com.eg.android.AlipayGphone";
    private static PackageManager packageManager;

    /**
     * Packages that answer the market intent but are not stores; they are never counted or listed.
     */
    private static List<String> mFailAppMarketPackageName = new ArrayList<>();
    static {
        mFailAppMarketPackageName.add("com.tencent.pengyou");
        mFailAppMarketPackageName.add("com.sohu.inputmethod.sogou");
        // Runs once, on the first use of the class, so BaseApplication's context must already be
        // available at that point.
        packageManager = BaseApplication.getContext().getPackageManager();
    }

    /**
     * 从应用市场下载随手记
     * @param context
     */
    public static void downloadFeideeFromMarket(Context context){
        marketAppDownload(context, PACKAGE_NAME_MYMONEY);
    }

    /**
     * 从市场下载卡牛
     * @param context
     */
    public static void downloadFenriTraFromAppMarket(Context context){
        marketAppDownload(context, PACKAGE_NAME_MYMONEY_SMS);
    }

    /**
     * 从应用市场下载支付宝
     * @param context
     */
    public static void downloadAlipayFromAppMarket(Context context){
        marketAppDownload(context, PACKAGE_NAME_ALIPAY);
    }

    /**是否安装了应用市场
     * @return
     */
    public static boolean isInstallAppMarket() {
        // True when at least one activity outside the excluded list resolves the market intent.
        return getInstallAppMarketNum() > 0;
    }



    /**
     * 查询已安装的APP市场个数
     * @return
     */
    public static int getInstallAppMarketNum() {
        int count = 0;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri.Builder builder = Uri.EMPTY.buildUpon();
        builder.scheme("market");
        builder.authority("details");

        intent.setData(builder.build());
        try {
            //全部的应用市场APP
            List<ResolveInfo> resolveList = packageManager.queryIntentActivities(intent, 0);
            // Counts activities, not packages: a store exposing two matching activities adds two.
            for (ResolveInfo resolveInfo : resolveList) {
                String packageName = resolveInfo.activityInfo.packageName;
                if (!mFailAppMarketPackageName.contains(packageName)) {
                    ++count;
                }
            }
        } catch (Exception e) {
            DebugUtil.exception(TAG, e);
            // Any failure of the query reports zero stores, so isInstallAppMarket then returns
            // false.
            count = 0;
        }
        return count;
    }

    /**
     * 查找最佳市场包名
     * @return
     */
    public static String findBestAppMarketPackageName() {
        String bestMarketName = "";
        List<String> marketList = getInstalledMarketPackageNameList();
        // No store installed gives an empty name.
        if (marketList.isEmpty()) {
            bestMarketName = "";
        } else if (marketList.size() == 1) {
            bestMarketName = marketList.get(0);
        } else {
            // Preference order, earliest first. For example, with the list [com.android.vending,
            // com.xiaomi.market], com.xiaomi.market (index 6) comes before com.android.vending
            // (index 9), so it is chosen.
            String[] expectedMarketPackageNames = {"com.qihoo.appstore", "com.hiapk.marketpho", "com.dragon.android.pandaspace", "com.tencent.android.qqdownloader", "com.baidu.appsearch", "com.wandoujia.phoenix2", "com.xiaomi.market", "cn.goapk.market", "com.nduoa.nmarket", "com.android.vending", "com.yingyonghui.market", "com.mappn.gfan"};
            int len = expectedMarketPackageNames.length;
            for (int i = 0; i < len; ++i) {
                String marketPackageName = expectedMarketPackageNames[i];
                if (marketList.contains(marketPackageName)) {
                    bestMarketName = marketPackageName;
                    break;
                }
            }
            // None of the preferred stores is present, so the first resolved store is used.
            if (StringUtil.isEmpty(bestMarketName)) {
                bestMarketName = marketList.get(0);
            }
        }
        return bestMarketName;
    }

    /**
     * 返回市场包名的列表
     * @return
     */
    public static List<String> getInstalledMarketPackageNameList() {
        List<String> marketList = new ArrayList<>();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri.Builder builder = Uri.EMPTY.buildUpon();
        builder.scheme("market");
        builder.authority("details");
        intent.setData(builder.build());
        //获取手机上所有存在的应用市场apk包名
        List<ResolveInfo> resolveList = packageManager.queryIntentActivities(intent, 0);
        // Keeps the resolver's order, which sets the fallback in findBestAppMarketPackageName; a
        // package with several matching activities appears several times.
        for (ResolveInfo resolveInfo : resolveList){
            String marketPackageName = resolveInfo.activityInfo.packageName;
            if(!mFailAppMarketPackageName.contains(marketPackageName)){
                marketList.add(marketPackageName);
            }
        }

        return marketList;
    }

    /**
     * 导航到应用市场-下载卡牛
     * @param context
     */
    public static void navigateToAppMarketWithKaNiu(Context context){
        // Passes an empty store package, so no package is set on the intent and the system picks
        // or offers a store.
        navigateToAppMarket(context, "", PACKAGE_NAME_MYMONEY_SMS);
    }

    /**
     * 从APP市场中下载卡牛
     * @param context
     */
    public static void navigateToAppMarketWithKaNiu(Context context, String appMarketPackageName){
        navigateToAppMarket(context, appMarketPackageName, PACKAGE_NAME_MYMONEY_SMS);
    }

    /**
     * 导航到应用市场
     * @param context
     * @param appMarketPackageName
     * @param queryPackageName
     */
    private static void navigateToAppMarket(Context context, String appMarketPackageName, String queryPackageName){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // With a package set, only that store can take the intent; if it is absent, startActivity
        // fails and the toast is shown.
        if(!StringUtil.isEmpty(appMarketPackageName)){
            intent.setPackage(appMarketPackageName);
        }
        Uri.Builder builder = Uri.EMPTY.buildUpon();
        builder.scheme("market");
        builder.authority("details");
        builder.appendQueryParameter("id", queryPackageName);
        intent.setData(builder.build());
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShortToast("导航到市场失败!");
        }
    }

    /**
     * 从市场下载APP
     * @param context
     * @param packageName
     */
    private static void marketAppDownload(Context context, String packageName){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri.Builder builder = Uri.EMPTY.buildUpon();
        builder.scheme("market");
        builder.authority("details");
        builder.appendQueryParameter("id", packageName);
        intent.setData(builder.build());
        try {
            // Logged for every download call, including the FenriTra and Alipay ones, and before
            // the start, so it is counted even when the start fails.
            LogEvents.countMyMoneyGuideBtnClick("随手记下载向导界面_从市场下载");
            context.startActivity(intent);
        } catch (Exception e) {
            // Shows the exception message in the toast, so the user sees why the start failed.
            ToastUtils.showShortToast("市场下载失败，请从网站下载，错误原因："+e.getMessage());
        }
    }

    /**
     * 根据手机品牌找到对应市场
     * @return MarketFit
     */
    public static MarketFit findMarketFitByDevice(){
        // Stays null when no ROM check matches, so callers must handle null.
        MarketFit fitMarket = null;
        // The checks run in a fixed order (MIUI, EMUI, ColorOS, Funtouch OS, Flyme, Vibe UI,
        // Gionee), and the first ROM that reports support decides the result.
        DeviceRom rom = new MiuiRom();
        if(rom.isSupport()){
            fitMarket = MarketFit.XIAOMI;
        }
        else {
            rom = new EmuiRom();
            if(rom.isSupport()){
                fitMarket = MarketFit.HUAWEI;
            }
            else {
                rom = new ColorOSRom();
                if(rom.isSupport()){
                    fitMarket = MarketFit.OPPO;
                }
                else {
                    rom = new FuntouchOSRom();
                    if(rom.isSupport()){
                        fitMarket = MarketFit.VIVO;
                    }
                    else {
                        rom = new FlymeRom();
                        if(rom.isSupport()){
                            fitMarket = MarketFit.MEIZU;
                        }
                        else {
                            rom=new VibeUiRom();
                            if(rom.isSupport()){
                                fitMarket = MarketFit.LENOVO;
                            } else {
                                rom = new GioneeRom();
                                if(rom.isSupport()){
                                    fitMarket = MarketFit.JINLI;
                                }
                            }
                        }
                    }
                }
            }
        }

        return fitMarket;
    }

    /**
     * 搜索匹配APP市场对应的包名
     */
    public static enum MarketFit {
        /**
         * Vendor store package IDs, of the kind that can be passed as appMarketPackageName to
         * navigateToAppMarketWithKaNiu.
         */
        XIAOMI("com.xiaomi.market"),
        HUAWEI("com.huawei.appmarket"),
        OPPO("com.oppo.market"),
        VIVO("com.bbk.appstore"),
        MEIZU("com.meizu.mstore"),
        LENOVO("com.lenovo.leos.appstore"),
        JINLI("com.gionee.aora.market");

        String packageName;

        private MarketFit(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName(){
            return packageName;
        }
    }
}
