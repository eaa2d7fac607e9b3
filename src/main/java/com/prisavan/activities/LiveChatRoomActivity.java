package com.prisavan.activities;

/**
 * Stand-in for a live room screen: its live SDK is not had here, so it is a plain screen that LiveEnterHelper starts.
 */
public class LiveChatRoomActivity extends BaseActivity {
}
