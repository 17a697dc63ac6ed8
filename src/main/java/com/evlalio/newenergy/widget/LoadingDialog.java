/*
 * Wraps a styled, full-size Dialog that shows a loading indicator and a message, and is not
 * cancellable by default. The indicator stays INVISIBLE except between show() and dismiss(). Those
 * methods switch it on just before the dialog appears and off right after it closes.
 */
package com.evlalio.newenergy.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evlalio.newenergy.R;
import com.evlalio.newenergy.databinding.DialogLoadingBinding;

public class LoadingDialog {

    private Dialog dialog;
    private DialogLoadingBinding binding;

    public LoadingDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        binding = DialogLoadingBinding.bind(view);
        // INVISIBLE rather than GONE keeps the indicator's layout space, so the layout does not
        // shift when it appears.
        binding.AVLoadingIndicatorView.setVisibility(View.INVISIBLE);
        Dialog dialog = new Dialog(context, R.style.loading_dialog_style);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The local dialog shadows the field until this assignment.
        this.dialog = dialog;
    }

    public LoadingDialog show() {
        if (dialog != null) {
            binding.AVLoadingIndicatorView.setVisibility(View.VISIBLE);
            dialog.show();
        }
        return this;
    }

    /**
     * The Boolean is unboxed for the Dialog call, so passing null throws NullPointerException.
     */
    public LoadingDialog setCancelable(Boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public LoadingDialog setCanceledOnTouchOutside(Boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    public LoadingDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (dialog != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
        return this;
    }

    public LoadingDialog setText(String text) {
        binding.tvLoadingDialogText.setText(text);
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // This only acts when the dialog is showing, so the indicator is hidden only when a
        // visible dialog is closed.
        if (dialog != null && isShowing()) {
            dialog.dismiss();
            binding.AVLoadingIndicatorView.setVisibility(View.INVISIBLE);
        }
    }
}
