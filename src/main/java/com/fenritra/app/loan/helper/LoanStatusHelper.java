/*
 * Keeps a JSON object of string keys to integer statuses in preferences and parses it with Gson.
 * One method returns the whole map; the other removes one product's entry and writes the remaining
 * map back. Both read the preference afresh on every call, and nothing is cached here.
 */
package com.fenritra.app.loan.helper;

import com.fenritra.base.core.preference.PreferencesUtils;
import com.fenritra.common.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 贷款状态相关的helper类
 */
public final class LoanStatusHelper {
	private LoanStatusHelper() {
	}

	public static Map<String, Integer> getLoanStatusChangeMap() {
		String result = PreferencesUtils.getLoanStatusChange();
		Gson gson = new Gson();
		Type type = new TypeToken<HashMap<String, Integer>>() {
		}.getType();
		// Gson returns null for a null or empty JSON string, so the fallback below gives callers
		// an empty map instead of null.
		Map<String, Integer> status = gson.fromJson(result, type);
		if (status == null) {
			status = new HashMap<String, Integer>();
		}
		return status;
	}

	/**
	 * 根据id删除贷款状态提醒。
	 * 
	 * @param id
	 *            清除该ID对应的贷款状态
	 * @return true 如果清除，false，没有清除。
	 */
	public static boolean removeLoanStatusByProductId(String id) {
		boolean isClear = false;
		String result = PreferencesUtils.getLoanStatusChange();
		// An empty stored string skips both the parse and the write-back, and the method returns
		// false.
		if (StringUtil.isNotEmpty(result)) {
			Gson gson = new Gson();
			Type type = new TypeToken<Map<String, Integer>>() {
			}.getType();
			Map<String, Integer> map = gson.fromJson(result, type);
			// 删除该ID的贷款状态
			if (map != null && map.size() > 0) {
				// Map.remove returns the old value, so a missing key leaves isClear false. The map
				// is still saved back below in that case.
				if (map.remove(id) != null) {
					isClear = true;
				}
				// 保存到SharePreference里面
				PreferencesUtils.setLoanStatusChange(gson.toJson(map));
			}
		}
		return isClear;
	}

}
