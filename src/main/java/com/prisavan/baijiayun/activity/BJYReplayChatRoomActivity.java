package com.prisavan.baijiayun.activity;

import com.prisavan.activities.BaseActivity;

/**
 * Stand-in for a live or replay room screen: its live SDK is not had here, so it is a plain screen that LiveEnterHelper starts.
 */
public class BJYReplayChatRoomActivity extends BaseActivity {
}
