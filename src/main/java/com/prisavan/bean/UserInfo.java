/*
 * Gson model of the stored user; Gson builds it through the no-arg constructor, so keys missing
 * from the stored text keep their empty-string defaults.
 */
package com.prisavan.bean;

public class UserInfo {
    private String uid = "";
    private String sessionid = "";
    private String icon = "";
    private String nickname = "";
    private String username = "";

    public String getUid() {
        return uid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getIcon() {
        return icon;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }
}
