package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Stand-in for the GrowingIO analytics SDK's automatic tracking hooks (not served here). The app
 * calls them beside what it does itself; they record nothing.
 */
public class VdsAgent {
    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void showToast(Toast toast) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void onFragmentTransactionReplace(FragmentTransaction transaction, int containerId,
                                                    Fragment fragment, FragmentTransaction result) {
    }
}
