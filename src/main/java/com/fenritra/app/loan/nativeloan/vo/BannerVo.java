/*
 * Banner entry parsed from JSON: image url, jump type and jump target. @Keep keeps field names
 * intact for reflective parsing.
 */
package com.fenritra.app.loan.nativeloan.vo;

import android.support.annotation.Keep;

/**
 * 首页 banner（Gson 解析 bannerConfig/getShow.action 的 data[]）
 */
@Keep
public class BannerVo {

    /** 图片地址 */
    private String url;

    /** "0" 产品编码，"1" 网址 */
    private String bannerForwordType;

    /**
     * Read according to bannerForwordType, so the same field holds either a product code or a web
     * address.
     */
    private String bannerForwordUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBannerForwordType() {
        return bannerForwordType;
    }

    public void setBannerForwordType(String bannerForwordType) {
        this.bannerForwordType = bannerForwordType;
    }

    public String getBannerForwordUrl() {
        return bannerForwordUrl;
    }

    public void setBannerForwordUrl(String bannerForwordUrl) {
        this.bannerForwordUrl = bannerForwordUrl;
    }
}
