/*
 * Gson model of an ad-list answer: each ad has an id, an image address, a title and a jump target
 * as pageId plus param, exposed only through getters.
 */
package com.prisavan.bean;

import java.util.List;

public class ADMData {
    /**
     * Null when the answer lacks a list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String img;
        private String title;
        private String pageId;
        private String param;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getPageId() {
            return pageId;
        }

        public String getParam() {
            return param;
        }
    }
}
