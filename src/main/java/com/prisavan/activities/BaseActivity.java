/*
 * Base for the app's screens. It keeps at most one dialog referenced at a time, routes main-looper
 * Handler messages to an overridable handleMessage, and offers toast, loading and message-dialog
 * helpers. onCreate fills context and requestTag, so subclasses must call super first.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.prisavan.view.CustomToast;
import com.prisavan.view.MessageDialog;
import com.tfking_fund.R;

public class BaseActivity extends FragmentActivity {
    protected Context context;
    protected String requestTag;
    /**
     * Bound to the main looper, so messages sent from any thread reach handleMessage on the UI
     * thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The simple class name, such as "SplashActivity", used as the tag argument of this
        // screen's HttpUtils.post calls.
        requestTag = getClass().getSimpleName();
    }

    protected void handleMessage(Message msg) {
    }

    public void showLoading(boolean cancelable) {
        // Closes any earlier dialog first so an old one is never left showing unreferenced.
        dismissDialog();
        dialog = new Dialog(this, R.style.dialog_style);
        dialog.setContentView(new ProgressBar(this));
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Closes the dialog this activity shows, loading or message.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String text) {
        CustomToast.create(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showMessageDialog(String title, String content, String cancelTitle,
                                  MessageDialog.OnButtonClickListener cancelListener, String confirmTitle,
                                  MessageDialog.OnButtonClickListener confirmListener) {
        dismissDialog();
        dialog = new MessageDialog(this, title, content, cancelTitle, cancelListener, confirmTitle, confirmListener);
        dialog.show();
    }

    public void handleRequestError() {
        // Closes a loading dialog left open by the failed request before the error toast appears.
        dismissDialog();
        showToast(R.string.network_error);
    }

    public void onRefresh() {
    }
}
