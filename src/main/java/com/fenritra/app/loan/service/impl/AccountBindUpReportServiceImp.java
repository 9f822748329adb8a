/*
 * Reports a chosen householder's account binding to the server and returns the raw reply.
 * reportAccountBinding builds the form fields, adds a location JSON from getLocalJSONObject only
 * when a province is known, and posts synchronously on the calling thread. JSON and network
 * failures are logged and turn into a null return, so callers must handle null.
 */
package com.fenritra.app.loan.service.impl;

import com.fenritra.app.loan.config.ConfigSetting;
import com.fenritra.base.core.preference.PreferencesUtils;
import com.fenritra.base.manager.NetworkRequests;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.cardniuhttp.exception.NetworkException;
import com.fenritra.cardniuhttp.model.BasicNameValuePair;
import com.fenritra.cardniuhttp.model.Header;
import com.fenritra.cardniuhttp.model.NameValuePair;
import com.fenritra.common.util.StringUtil;
import com.fenritra.encrypt.DefaultCrypt;
import com.feidee.widget.applyloanwidget.model.LocalInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户绑定上报：组装位置JSON，并把选定的户主(及有省份的位置)报给数据中心，取回其账户绑定状态。
 */
public class AccountBindUpReportServiceImp {
	/**
	 * Lazily created and guarded by the synchronized getInstance.
	 */
	private static AccountBindUpReportServiceImp instance;

	private AccountBindUpReportServiceImp() {
	}

	public static synchronized AccountBindUpReportServiceImp getInstance() {
		if (instance == null) {
			instance = new AccountBindUpReportServiceImp();
		}
		return instance;
	}

	/**
	 * 位置JSON，字段与 logininfo.do 的 locationinfojson 相同(district 为空)
	 */
	public JSONObject getLocalJSONObject(LocalInfo localInfo) throws JSONException {
		// localInfo must be non-null; reportAccountBinding checks this before calling.
		JSONObject localObj = new JSONObject();
		localObj.put("latitude", localInfo.getLatitude());
		localObj.put("longitude", localInfo.getLongitude());
		localObj.put("city", localInfo.getCityName());
		// Always sent as an empty string, whatever localInfo holds.
		localObj.put("district", "");
		// JSONObject.put with a null value removes the key, so null fields are left out of the
		// JSON rather than sent as null.
		localObj.put("province", localInfo.getProvince());
		localObj.put("street", localInfo.getStreet());
		localObj.put("streetNumber", localInfo.getStreetNumber());
		localObj.put("cityCode", localInfo.getCityCode());
		return localObj;
	}

	/**
	 * POST ConfigSetting.ACCOUNT_BIND_URL：userid(DC加密)、houseHolder、productId、udid，有位置时加 locationinfojson。
	 * @return 服务器应答，请求失败时为null
	 */
	public String reportAccountBinding(String houseHolder, HashMap<String, String> urlParams, LocalInfo localInfo) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", DefaultCrypt.encryptStrByDefaultKey(PreferencesUtils.getCurrentUserId())));
		params.add(new BasicNameValuePair("houseHolder", houseHolder));
		// Null when urlParams is null or has no productId entry.
		params.add(new BasicNameValuePair("productId", urlParams == null ? null : urlParams.get("productId")));
		params.add(new BasicNameValuePair("udid", PreferencesUtils.getDeviceUdid()));
		try {
			// A location without a province, or no location at all, sends the request without
			// locationinfojson.
			if (localInfo != null && StringUtil.isNotEmpty(localInfo.getProvince())) {
				params.add(new BasicNameValuePair("locationinfojson", getLocalJSONObject(localInfo).toString()));
			}
			// Blocking network call with no extra headers; it must run off the main thread.
			return NetworkRequests.getInstance().postRequest(ConfigSetting.ACCOUNT_BIND_URL, params, new Header[0]);
		} catch (JSONException e) {
			// Failures end in the null return below; other runtime exceptions are not caught here
			// and reach the caller.
			DebugUtil.exception(e);
		} catch (NetworkException e) {
			DebugUtil.exception(e);
		}
		return null;
	}
}
