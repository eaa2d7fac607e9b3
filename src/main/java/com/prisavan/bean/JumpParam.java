package com.prisavan.bean;

/**
 * Where a jump goes: a page id (a main-screen tab type, or "16" for a web link) and its param.
 */
public class JumpParam {
    private String pageId;
    private String param;

    public JumpParam(ViewPagerBanner banner) {
        pageId = banner.getPageId();
        param = banner.getParam();
    }

    public String getPageId() {
        return pageId;
    }

    public String getParam() {
        return param;
    }
}
