package com.prisavan.activities;

/**
 * Exam selection: a plain screen that the main and ad screens start.
 */
public class SelectExaminActivity extends BaseActivity {
}
