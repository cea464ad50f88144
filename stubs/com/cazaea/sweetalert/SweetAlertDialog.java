/*
 * Stand-in for the com.cazaea.sweetalert library, which no registry serves: a plain dialog with a
 * title, a text and a cancel button.
 */
package com.cazaea.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds its view in code as a vertical title, text and cancel button, without the library's alert
 * types, icons or animations.
 */
public class SweetAlertDialog extends Dialog {
    private final TextView titleText;
    private final TextView contentText;
    private final Button cancelButton;
    private OnSweetClickListener cancelClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        super(context);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        titleText = new TextView(context);
        titleText.setTextSize(20);
        contentText = new TextView(context);
        cancelButton = new Button(context);
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, this stub cancels the dialog at once, where the library
                // dismisses it with an animation.
                if (cancelClickListener != null)
                    cancelClickListener.onClick(SweetAlertDialog.this);
                else
                    cancel();
            }
        });
        layout.addView(titleText);
        layout.addView(contentText);
        layout.addView(cancelButton);
        setContentView(layout);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }
}
