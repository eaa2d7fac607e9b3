/*
 * Builds a Toast with its text and duration already set, but create does not show it, so the
 * caller must call show on the result.
 */
package com.prisavan.view;

import android.content.Context;
import android.widget.Toast;

public class CustomToast extends Toast {
    public CustomToast(Context context) {
        super(context);
    }

    /**
     * Made, not shown.
     */
    public static CustomToast create(Context context, String text, int duration) {
        CustomToast toast = new CustomToast(context);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }
}
