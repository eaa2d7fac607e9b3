package com.prisavan.loginandregister;

import com.prisavan.activities.BaseActivity;

/**
 * Sign-in choice: a plain screen that the ad screen starts.
 */
public class ChooseLoginModeActivity extends BaseActivity {
}
