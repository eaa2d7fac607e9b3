package com.prisavan.activities;

/**
 * Free courses of an exam (extra categoryId): a plain screen that the main screen's type-3 tab starts.
 */
public class FreeCollarActivity extends BaseActivity {
}
