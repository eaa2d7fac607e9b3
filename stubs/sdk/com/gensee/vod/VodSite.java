package com.gensee.vod;

/**
 * Stand-in for the Gensee VOD player SDK (not served here): nothing is played, so there is
 * nothing to release.
 */
public class VodSite {
    public static void release() {
    }
}
