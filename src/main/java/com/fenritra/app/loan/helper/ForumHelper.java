/*
 * Inspects forum URLs. getTestForumUrlIfNeed rewrites the official forum host to a test host, but
 * only in test or debug builds. isForumUrl classifies a link by host prefix while first excluding
 * share-page paths. Empty input comes back unchanged or as false.
 */
package com.fenritra.app.loan.helper;

import android.net.Uri;

import com.fenritra.base.util.ChannelUtil;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.common.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class ForumHelper {
    private static final String TAG = "ForumHelper";

    private static final String OFFICIAL_FORUM_HOST = "bbs.cardforum.example";

    private static final String TEST_FORUM_HOST = "bbs2.forumhost.example";

    /**
     * 根据配置将正式论坛Url转换为测试论坛Url,目前在开发环境适用
     *
     * @param forumUrl
     * @return
     */
    public static String getTestForumUrlIfNeed(String forumUrl) {
        // Outside test or debug builds, as reported by ChannelUtil, and for empty input, the URL
        // is returned unchanged.
        if (StringUtil.isNotEmpty(forumUrl) && ChannelUtil.isTestOrDebugVersion()) {
            URL url;
            try {
                url = new URL(forumUrl);
                String host = url.getHost();

                if (OFFICIAL_FORUM_HOST.equalsIgnoreCase(host)) {
                    forumUrl = forumUrl.replaceFirst(OFFICIAL_FORUM_HOST, TEST_FORUM_HOST);
                    DebugUtil.debug(TAG,"Develop Env, transform to test forum url," +
                            "transform result : "+ forumUrl);
                }
            } catch (MalformedURLException e) {
                // A malformed URL is logged and returned as given.
                DebugUtil.exception(TAG, e);
            }
        }

        return forumUrl;
    }

    public static boolean isForumUrl(String url) {
        boolean isForumUrl = false;
        String bbsShareUrlPrefix = "bbs.forumhost.example/m/";
        if (StringUtil.isNotEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null && uri.isHierarchical()) {
                String host = uri.getHost();
                String path = uri.getPath();
                String hostAndPath = host + path;
                if (StringUtil.isNotEmpty(hostAndPath)
                        && (hostAndPath.startsWith(bbsShareUrlPrefix) || hostAndPath.startsWith("bbs.forumhost-net.example/m/"))) {
                    return false;
                }
                if (StringUtil.isNotEmpty(host)) {
                    // These are prefix matches, so any host that merely begins with one of these
                    // strings counts as a forum host.
                    if (host.startsWith("bbs2.forumhost") || host.startsWith("bbs.cardforum")
                            || host.startsWith("bbspre.cardforum") || host.startsWith("bbs.forumhost")
                            || host.startsWith("bbs6.forumhost") || host.startsWith("knbbs2.forumhost")) {
                        return true;
                    } else {
                        isForumUrl = false;
                    }
                }
            }
        }
        return isForumUrl;
    }
}
