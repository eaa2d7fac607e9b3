/*
 * Builds the two-button message dialog from its layout. Each text view is filled and hidden when
 * its text is empty, and each button passes its index to its own listener.
 */
package com.prisavan.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tfking_fund.R;

/**
 * A dialog with an optional title and content and two buttons; a button does not close it by
 * itself, its listener decides.
 */
public class MessageDialog extends Dialog {

    public MessageDialog(Context context, String title, String content, String cancelTitle,
                         OnButtonClickListener cancelListener, String confirmTitle,
                         OnButtonClickListener confirmListener) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_message);
        setText(R.id.dialog_title, title);
        setText(R.id.dialog_content, content);
        // The cancel button reports index 0 and the confirm button index 1, so a single listener
        // could tell them apart.
        setButton(R.id.dialog_cancel, 0, cancelTitle, cancelListener);
        setButton(R.id.dialog_confirm, 1, confirmTitle, confirmListener);
    }

    private void setText(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        // A null or empty title, content or button label removes that view from the layout, so no
        // blank gap is left.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void setButton(int id, int index, String text, OnButtonClickListener listener) {
        setText(id, text);
        // With no listener the click does nothing, and in either case the dialog stays open until
        // a listener dismisses it.
        findViewById(id).setOnClickListener(v -> {
            if (listener != null) {
                listener.onButtonClick(index, v);
            }
        });
    }

    public interface OnButtonClickListener {
        void onButtonClick(int index, View view);
    }
}
