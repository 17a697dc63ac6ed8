/*
 * Builds a rounded AlertDialog holding a title and a progress bar, set up like the hint dialog but
 * at 90% of the screen width and with no buttons. The constructor runs init once. The setters then
 * change that dialog and binding directly and return the builder, while setProgress returns
 * nothing and so ends a chain. Callers keep the builder to push progress updates and to dismiss
 * the dialog.
 */
package com.evlalio.newenergy.widget;

import static com.evlalio.newenergy.util.Utils.setClipViewCornerRadius;
import static com.evlalio.newenergy.util.Utils.setViewGone;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.evlalio.newenergy.R;
import com.evlalio.newenergy.databinding.RoundedProgressBarBinding;
import com.evlalio.newenergy.util.Utils;

public class ProgressBarDialog {
    public static class Builder {
        private AlertDialog dialog;
        private RoundedProgressBarBinding binding;

        public Builder(Context mContext) {
            init(mContext);
        }

        public ProgressBarDialog.Builder setTitleText(CharSequence titleText) {
            // Same setViewGone call as the hint dialog's setters, but tvHint comes straight from
            // the binding, so there is no lookup that can miss.
            setViewGone(binding.tvHint, true);

            binding.tvHint.setText(titleText);
            return this;
        }

        public boolean isShowing() {
            return this.dialog.isShowing();
        }

        public void setProgress(double progress) {
            // The value is passed straight through with the flag set to true, and no clamping or
            // check happens here.
            binding.progressBar.setProgressPercentage(progress, true);
        }
        /**
         * 销毁对话框时候的监听
         *
         * @return Builder
         */
        public ProgressBarDialog.Builder setDismissListener(final DialogInterface.OnDismissListener listener) {
            this.dialog.setOnDismissListener(listener);
            return this;
        }

        /**
         * 用户按键的监听（主要用于监听返回键）
         *
         * @return Builder
         */
        public ProgressBarDialog.Builder setOnKeyListener(final DialogInterface.OnKeyListener onKeyListener) {
            this.dialog.setOnKeyListener(onKeyListener);
            return this;
        }


        public void show() {
            dialog.show();
        }

        public ProgressBarDialog.Builder setCanceledOnTouchOutside(boolean isTouch) {
            dialog.setCanceledOnTouchOutside(isTouch);
            return this;
        }

        public ProgressBarDialog.Builder setCancelable(boolean isCancelable) {
            dialog.setCancelable(isCancelable);
            return this;
        }

        public void dismiss() {
            // Closing only when showing makes a second call do nothing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        private void init(Context mContext) {
            dialog = new AlertDialog.Builder(mContext).create();
            dialog.setCanceledOnTouchOutside(false);
            // Requested before any content is set, as Android requires for window features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            binding = RoundedProgressBarBinding.inflate(LayoutInflater.from(mContext));

            dialog.setView(binding.getRoot());

            setClipViewCornerRadius(binding.getRoot(), Utils.getDimensionPixelSize(R.dimen.widget_size_20dp));

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setContentView(binding.getRoot());

            // Only Activity contexts get the width change. Example: a 1080 px wide display gives
            // (int)(1080 * 0.9) = 972 px.
            if (mContext instanceof Activity) {
                Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                params.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
                dialogWindow.setAttributes(params);
            }
        }
    }
}
