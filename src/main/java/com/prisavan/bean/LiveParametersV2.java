/*
 * Gson model whose four values, state included, are all kept as strings and stay null when their
 * key is missing.
 */
package com.prisavan.bean;

/**
 * A channel's live parameters, named as the server's keys.
 */
public class LiveParametersV2 {
    private String livesource;
    private String livetype;
    private String videocode;
    private String state;

    public String getLivesource() {
        return livesource;
    }

    public String getLivetype() {
        return livetype;
    }

    public String getVideocode() {
        return videocode;
    }

    public String getState() {
        return state;
    }
}
