/*
 * A click listener whose subclasses implement onViewClick, and every click goes straight to it.
 */
package com.prisavan.utils;

import android.view.View;

public abstract class OnViewClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
