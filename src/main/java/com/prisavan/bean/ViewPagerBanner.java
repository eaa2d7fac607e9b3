/*
 * Immutable banner item; only its jump fields, pageId and param, have getters, which JumpParam's
 * constructor copies.
 */
package com.prisavan.bean;

public class ViewPagerBanner {
    private final String img;
    private final String title;
    private final String pageId;
    private final String param;

    public ViewPagerBanner(String img, String title, String pageId, String param) {
        this.img = img;
        this.title = title;
        this.pageId = pageId;
        this.param = param;
    }

    public String getPageId() {
        return pageId;
    }

    public String getParam() {
        return param;
    }
}
