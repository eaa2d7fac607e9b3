package com.prisavan.activities;

/**
 * Exam selection of the other app series: a plain screen that the main and ad screens name.
 */
public class SelectExaminTwoActivity extends BaseActivity {
}
