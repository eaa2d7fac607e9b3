package com.prisavan.zhanshi.activity;

import com.prisavan.activities.BaseActivity;

/**
 * Stand-in for a live or replay room screen: its live SDK is not had here, so it is a plain screen that LiveEnterHelper starts.
 */
public class LiveChatRoomSecondActivity extends BaseActivity {
}
