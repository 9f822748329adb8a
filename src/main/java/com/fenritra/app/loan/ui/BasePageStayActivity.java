/*
 * Measures how long this activity stays in the foreground and reports that time twice. Each
 * onResume stores a start time and each onPause stores the length of that last visible interval,
 * so the value covers only the most recent visit, not a sum. On stop the time is recorded as a
 * view event under the page name a subclass supplies. On destroy a background thread reads
 * analytics data that web pages left in the "_knAnalytics4client" cookie for three configured
 * URLs, stamps the same time into every event there, and uploads it. On success it deletes the
 * cookie.
 */
package com.fenritra.app.loan.ui;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.fenritra.app.loan.config.ConfigSetting;
import com.fenritra.base.analytis.ActionLogEvent;
import com.fenritra.base.config.BaseConfigSetting;
import com.fenritra.base.manager.NetworkRequests;
import com.fenritra.base.util.CookieUtil;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.base.util.MapUtil;
import com.fenritra.base.util.MyMoneyCommonUtil;
import com.fenritra.cardniuhttp.model.BasicNameValuePair;
import com.fenritra.cardniuhttp.model.Header;
import com.fenritra.cardniuhttp.model.NameValuePair;
import com.fenritra.common.util.StringUtil;
import com.fenritra.common.util.UrlUtil;
import com.fenritra.encrypt.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 页面访问时长
 */
public abstract class BasePageStayActivity extends BaseRefreshActivity {

    /**
     * Start of the current foreground interval, set in onResume.
     */
    private long mResumeTime;

    /**
     * Length of the last finished foreground interval; for example a resume at 10000 ms and a
     * pause at 15500 ms give 5500.
     */
    private long mTp;

    /**
     * Builds a new list of the three page URLs whose cookies are checked on every upload.
     */
    private List<String> getH5StayPageUrls() {
        List<String> h5StayPageUrls = new ArrayList<String>();
        h5StayPageUrls.add(ConfigSetting.APPLY_LOAN_URL);
        h5StayPageUrls.add(ConfigSetting.APPLY_CARD_BANNER_URL);
        h5StayPageUrls.add(ConfigSetting.FORUM_URL);
        return h5StayPageUrls;
    }

    @Override
    protected void onResume() {
        super.onResume();

        mResumeTime = MyMoneyCommonUtil.getCurrentTimeInMills();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // super.onPause runs first and clears isActivityInfront, so from here on getTp returns
        // this stored value.
        mTp = MyMoneyCommonUtil.getCurrentTimeInMills() - mResumeTime;
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugUtil.debug(this.getClass().getSimpleName(), "tp: " + mTp);
        // onStop always follows onPause, so mTp already holds the finished interval.
        uploadLocalPageStayData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the parent onDestroy has cleared isActivityInfront, so the thread reads the
        // stored mTp.
        uploadH5PageStayData();
    }

    private long getTp() {
        // While the page is still in front the interval is computed live; otherwise the value
        // saved at the last pause is used.
        return isActivityInfront ? MyMoneyCommonUtil.getCurrentTimeInMills() - mResumeTime : mTp;
    }

    /**
     * 上传当前界面访问时长
     */
    private void uploadLocalPageStayData() {
        String stayPageName = getStayPageName();
        // A subclass that returns an empty or null page name records no view event.
        if (StringUtil.isNotEmpty(stayPageName)) {
            ActionLogEvent.buildViewEvent(stayPageName)
                    .setTp(getTp())
                    .recordEvent();
        }
    }

    /**
     * 上传H5界面数据
     */
    private void uploadH5PageStayData() {
        // The upload does network work, which the debug thread policy in LoanBaseActivity would
        // punish on the main thread.
        new Thread(new UploadH5PageStayRunnable()).start();
    }

    /**
     * Inner class, so it can call getTp and getH5StayPageUrls on the activity that started it.
     */
    private class UploadH5PageStayRunnable implements Runnable {
        @Override
        public void run() {
            // The try wraps the whole loop, so a failure on one URL (bad JSON, no "events" array)
            // also skips the URLs after it.
            try {
                for (String pageStayUrl : getH5StayPageUrls()) {
                    String cookieStr = CookieManager.getInstance().getCookie(pageStayUrl);
                    Map<String, String> cookieMap = CookieUtil.cookieToMap(cookieStr);
                    // Only a present, non-empty cookie value is processed; anything else is logged
                    // and skipped.
                    if (cookieMap.containsKey("_knAnalytics4client")
                            && StringUtil.isNotEmpty(cookieMap.get("_knAnalytics4client"))) {
                        DebugUtil.debug("pageStayUrl : " + pageStayUrl + ",Cookie: " + cookieStr);
                        // The cookie value is URL-decoded and then split into key/value pairs with
                        // "&" as the separator.
                        Map<String, String> analyticsMap = MapUtil.toMap(Uri.decode(cookieMap.get("_knAnalytics4client")), "&");
                        // The "content" entry is Base64 text of a JSON object whose "events" array
                        // is rewritten below.
                        String content = Base64.decode(analyticsMap.get("content"));
                        JSONObject contentJsonObject = new JSONObject(content);
                        JSONArray eventJsonArray = contentJsonObject.getJSONArray("events");
                        int size = eventJsonArray.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject eventJsonObject = eventJsonArray.getJSONObject(i);
                            // Each event gets the same foreground time, stored as a string,
                            // replacing any earlier "tp".
                            eventJsonObject.put("tp", String.valueOf(getTp()));
                        }
                        // Re-encoded so the other map entries are sent unchanged together with the
                        // updated content.
                        analyticsMap.put("content", Base64.encode(contentJsonObject.toString()));
                        startUpload(analyticsMap, pageStayUrl);
                    } else {
                        DebugUtil.debug("Not have KEY_LOAN_ANALYTICS_COOKIE or value is null, url: " + pageStayUrl + ",cookie: " + cookieStr);
                    }
                }
            } catch (Exception e) {
                DebugUtil.exception(e);
            }
        }

        private void startUpload(Map<String, String> analyticsMap, String pageStayUrl) {
            Response resp = null;
            try {
                DebugUtil.debug("Start uploadLoanTpData, data: " + analyticsMap.toString());
                // At most 3 attempts. The first successful response stops the loop; each failed one
                // is closed before the next. An exception from the request ends all attempts.
                int tryTime = 3;
                while (tryTime-- > 0) {
                    // The request parameters are rebuilt from the same map on each attempt.
                    List<NameValuePair> nameValuePairList = new ArrayList<>();
                    for (Map.Entry<String, String> entry: analyticsMap.entrySet()) {
                        nameValuePairList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                    resp = NetworkRequests.getInstance().getRequestResponse(BaseConfigSetting.BIG_DATA_LOG_COLLECT_URL, nameValuePairList, new Header[0]);
                    if (!resp.isSuccessful()) {
                        // tryTime has already been decremented, so this prints the attempt number:
                        // the first failure prints 1.
                        DebugUtil.debug("uploadLoanTpData failed,times:" + (3 - tryTime));
                        resp.close();
                        continue;
                    }
                    DebugUtil.debug("uploadLoanTpData success");
                    // The cookie is removed under both the page URL and its host so the same
                    // events are not found and sent again.
                    CookieUtil.removeCookie(pageStayUrl, "_knAnalytics4client");
                    CookieUtil.removeCookie(UrlUtil.getHostUrl(pageStayUrl), "_knAnalytics4client");
                    break;
                }
            } catch (Exception ex) {
                DebugUtil.exception(ex);
            } finally {
                // Closes the response of the last attempt, including the successful one that the
                // break leaves open.
                if (resp != null) {
                    resp.close();
                }
            }
        }
    }

    @Override
    protected void dataRefresh(String eventType, Bundle data) {

    }

    @Override
    protected String[] getObserverEventType() {
        // With no event types, BaseRefreshActivity registers no observers for this class unless a
        // subclass overrides this.
        return new String[0];
    }

    /**
     * Name used for the local view event; return empty to skip it.
     */
    protected abstract String getStayPageName();

}
