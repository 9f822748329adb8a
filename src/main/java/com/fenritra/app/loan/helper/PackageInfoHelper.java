/*
 * Reads installed packages through one PackageManager fetched from the application context when
 * the class loads. getAppPackageNameList yields plain package names, and
 * getAllThirdPartAppPackageList builds UserAppsEntity records for non-system apps.
 * getCheatLocalAppName downloads a package-name list from ConfigSetting.LBSAPP_URL once, caches
 * it, and intersects it with getAppPackageNameList.
 */
package com.fenritra.app.loan.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fenritra.app.loan.config.ConfigSetting;
import com.fenritra.app.loan.util.XMLUtils;
import com.fenritra.base.application.BaseApplication;
import com.fenritra.base.manager.NetworkRequests;
import com.fenritra.base.util.DebugUtil;
import com.feidee.widget.applyloanwidget.UserPhoneInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 获取App包名相关
 */
public class PackageInfoHelper { 
	/**
	 * Initialised on class load, so BaseApplication.getContext() must already return a context
	 * before any method here is first used.
	 */
	static PackageManager packageManager = BaseApplication.getContext().getPackageManager(); 
	/**
	 * Cached downloaded list; it stays null after a failed fetch or parse, so the next
	 * getCheatLocalAppName call retries the download.
	 */
	private static List<String> mPackageName;
	public static final String PACKAGE_NAME_ALIPAY = "com.eg.android.AlipayGphone";
	/**
	 * 获取该机器安装的所有Application的包名
	 */
	public static List<String> getAppPackageNameList() {
		List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
		List<String> packageNameList = new ArrayList<String>();
		if (packageInfoList != null) {
			for (int i = 0; i < packageInfoList.size(); i++) {
				String packageName = packageInfoList.get(i).packageName;
				packageNameList.add(packageName);
			}
		}
		return packageNameList;
	}
	
	/**
	 * 获取用户已安装的第三方app信息
	 */
	public static List<UserPhoneInfo.UserAppsEntity> getAllThirdPartAppPackageList() {
		List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
		List<UserPhoneInfo.UserAppsEntity> userAppList = new ArrayList<UserPhoneInfo.UserAppsEntity>();
		if (packageInfoList != null) {
			for (int i = 0; i < packageInfoList.size(); i++) {
				UserPhoneInfo.UserAppsEntity userApps = new UserPhoneInfo.UserAppsEntity();
				userApps.setPackageName(packageInfoList.get(i).packageName);
				userApps.setVersioncode(packageInfoList.get(i).versionCode);
				userApps.setVersionname(packageInfoList.get(i).versionName);
				userApps.setAppName(packageManager.getApplicationLabel(packageInfoList.get(i).applicationInfo).toString());
				// System apps have the FLAG_SYSTEM bit set, which gives a positive AND result;
				// their entity and label lookup are still built before they are dropped.
				if((packageInfoList.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM ) <= 0){
					userAppList.add(userApps);
				}
			}
		}
		return userAppList;
	}
 
	/**
	 * 获取该机器安装的所有作弊类Application的包名 
	 */
	public static String[] getCheatLocalAppName() {
		// Serves both as the empty result when no list is available and as the type template for
		// toArray.
		String[] appName = new String[0];
		if (mPackageName == null) {
			InputStream is = null;
			try {
				is = NetworkRequests.getInstance().getInputStreamByUrl(
						ConfigSetting.LBSAPP_URL);
				mPackageName = XMLUtils.getLocalPackageNames(is); 
			} catch (Throwable e) {
				DebugUtil.exception(e);
			}

			// Runs whether or not parsing threw, so the stream is closed on both paths.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					DebugUtil.exception(e);
				}
			}
		}
		List<String> resultPackageName = null;
		if (mPackageName != null) {
			resultPackageName = new ArrayList<String>();
			List<String> localPackageName = getAppPackageNameList();
			// The result follows the order of the downloaded list; a name that is listed twice
			// there and is installed appears twice.
			for (int j = 0; j < mPackageName.size(); j++) {
				if (localPackageName.contains(mPackageName.get(j))) {
					resultPackageName.add(mPackageName.get(j));
				}
			}
			return resultPackageName.toArray(appName);
		}
		return appName;
	}
}
