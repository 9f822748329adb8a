package com.fenritra.app.loan.helper;

import com.fenritra.base.core.preference.PreferencesUtils;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.common.util.DateUtils;
import com.fenritra.common.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class InfoHelper {
    private static final String TAG="InfoHelper";

    private InfoHelper() {
    }

    /**
     * Returns the previous session's open and close times once. It returns null when they were
     * already uploaded, when no close time is stored, or when the close time does not order after
     * the open time.
     */
    public static JSONObject buildBehaviorInfo(){
        JSONObject jsonObject=null;
        boolean alreadyUploadTime= PreferencesUtils.getIsAlreadyUploadTime();
        if(alreadyUploadTime){
            DebugUtil.infoToSDCard(TAG, "has already uploaded");
            return jsonObject;
        }

        // On first use this seeds the open time, so a later close time has something to compare
        // against.
        if(StringUtil.isEmpty(PreferencesUtils.getLastOpenTime())){
            PreferencesUtils.setLastOpenTime(System.currentTimeMillis());
        }

        if(StringUtil.isEmpty(PreferencesUtils.getLastCloseTime())){
            logTime();
            DebugUtil.infoToSDCard(TAG, "close time is empty");
        }else{
            // Only a positive result builds a payload. An equal value falls into the else branch.
            int result=StringUtil.compareTo(PreferencesUtils.getLastCloseTime(),PreferencesUtils.getLastOpenTime());
            if(result>0){
                logTime();
                jsonObject=new JSONObject();
                try {
                    // Both values are read before the open time is reset below, so the payload
                    // holds the stored pair.
                    jsonObject.put("lastopentime",PreferencesUtils.getLastOpenTime());
                    jsonObject.put("lastclosetime",PreferencesUtils.getLastCloseTime());
                } catch (JSONException e) {
                    DebugUtil.exception(e);
                }
                //更新当前的启动时间
                PreferencesUtils.setLastOpenTime(System.currentTimeMillis());
                //设置上传开关
                PreferencesUtils.setIsAlreadyUploadTime(true);
            }else{
                logTime();
                DebugUtil.infoToSDCard(TAG, "close time is earlier than launch time");
            }
        }
        return jsonObject;
    }

    private static void logTime() {
        DebugUtil.infoToSDCard(TAG, "last launch time:" + PreferencesUtils.getLastOpenTime());
        DebugUtil.infoToSDCard(TAG, "last close time:" + PreferencesUtils.getLastCloseTime());
        DebugUtil.infoToSDCard(TAG, "current time:" + DateUtils.formatByFormatStr( System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
    }
}
