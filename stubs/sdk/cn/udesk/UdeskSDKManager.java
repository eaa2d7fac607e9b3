package cn.udesk;

import android.content.Context;

import cn.udesk.config.UdeskConfig;

/**
 * Stand-in for the Udesk customer service SDK (not served here): no chat opens; it keeps what it
 * was last given so a run can see that the chat was entered.
 */
public class UdeskSDKManager {
    private static final UdeskSDKManager instance = new UdeskSDKManager();
    public UdeskConfig lastConfig;
    public String lastSdkToken;

    public static UdeskSDKManager getInstance() {
        return instance;
    }

    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        lastConfig = config;
        lastSdkToken = sdkToken;
    }
}
