/*
 * Builds and controls a rounded AlertDialog whose layout holds a content area of hint and message
 * text plus confirm and cancel buttons. The constructor runs init once, which creates the dialog,
 * inflates the binding, sizes the window and gives both buttons a plain dismiss handler. Every
 * setter then changes that same dialog and binding directly and returns the builder for chaining.
 * Nothing appears until show() is called, and the same builder is kept to query or dismiss the
 * dialog.
 */
package com.evlalio.newenergy.widget;

import static com.evlalio.newenergy.util.Utils.setClipViewCornerRadius;
import static com.evlalio.newenergy.util.Utils.setViewGone;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evlalio.newenergy.R;
import com.evlalio.newenergy.databinding.DialogHintBinding;
import com.evlalio.newenergy.util.TextUtils;
import com.evlalio.newenergy.util.Utils;

public class HintDialog {
    public static class Builder {
        /**
         * Both fields are assigned in init from the constructor, so they are set before any other
         * method can run.
         */
        private AlertDialog dialog;
        private DialogHintBinding binding;

        public Builder(Context mContext) {
            init(mContext);
        }

        /**
         * Clearing llContent also drops any tv_hint and tv_content children it held, so later
         * setTitleText or setContentText calls search only inside the new view.
         */
        public Builder setView(View view) {
            binding.llContent.removeAllViews();
            binding.llContent.addView(view);
            return this;
        }

        public Builder addView(View view) {
            binding.llContent.addView(view);
            return this;
        }

        public HintDialog.Builder setTitleText(CharSequence titleText) {
            // Looked up by id inside llContent rather than through the binding, so it finds
            // whatever view with that id the content area holds after setView or addView. The
            // instanceof check skips setText when the match is not a TextView.
            View tvTitle = binding.llContent.findViewById(R.id.tv_hint);
            setViewGone(tvTitle, true);
            if (tvTitle instanceof TextView) {
                ((TextView) tvTitle).setText(titleText);
            }
            return this;
        }

        /**
         * The int is passed to TextView.setText as a string resource id.
         */
        public HintDialog.Builder setTitleText(int titleTextId) {
            View tvTitle = binding.llContent.findViewById(R.id.tv_hint);
            setViewGone(tvTitle, true);
            if (tvTitle instanceof TextView) {
                ((TextView) tvTitle).setText(titleTextId);
            }
            return this;
        }

        public HintDialog.Builder setContentText(CharSequence contentText) {
            View tvContent = binding.llContent.findViewById(R.id.tv_content);
            setViewGone(tvContent, true);
            if (tvContent instanceof TextView) {
                ((TextView) tvContent).setText(contentText);
            }
            return this;
        }

        public HintDialog.Builder setContentText(int contentTextId) {
            View tvContent = binding.llContent.findViewById(R.id.tv_content);
            setViewGone(tvContent, true);
            if (tvContent instanceof TextView) {
                ((TextView) tvContent).setText(contentTextId);
            }
            return this;
        }


        public boolean isShowing() {
            return this.dialog.isShowing();
        }

        /**
         * 销毁对话框时候的监听
         *
         * @return Builder
         */
        public HintDialog.Builder setDismissListener(final DialogInterface.OnDismissListener listener) {
            this.dialog.setOnDismissListener(listener);
            return this;
        }

        /**
         * 用户按键的监听（主要用于监听返回键）
         *
         * @return Builder
         */
        public HintDialog.Builder setOnKeyListener(final DialogInterface.OnKeyListener onKeyListener) {
            this.dialog.setOnKeyListener(onKeyListener);
            return this;
        }

        public HintDialog.Builder setConfirmButton(CharSequence text) {
            // Only the label changes. The click handler from init or from an earlier
            // setConfirmButton call stays, and unlike the listener overloads this one does not
            // call setViewGone.
            if (TextUtils.isEmpty(text)) {
                // Text that TextUtils.isEmpty reports as empty falls back to a fixed default
                // label.
                binding.tvConfirm.setText("确定");
            } else {
                binding.tvConfirm.setText(text);
            }
            return this;
        }

        public HintDialog.Builder setConfirmButtonTextColor(int color) {
            binding.tvConfirm.setTextColor(color);
            return this;
        }

        /**
         * Passes dismiss as true, so the dialog closes on click before the listener runs.
         */
        public HintDialog.Builder setConfirmButton(CharSequence text, final View.OnClickListener listener) {
            return setConfirmButton(text, listener, true);
        }


        public HintDialog.Builder setConfirmButton(CharSequence text, final View.OnClickListener listener, boolean dismiss) {
            setViewGone(binding.tvConfirm, true);
            if (TextUtils.isEmpty(text)) {
                binding.tvConfirm.setText("确定");
            } else {
                binding.tvConfirm.setText(text);
            }

            // Replaces the dismiss-only handler from init. Dismiss runs before the listener, so
            // the callback sees a closing dialog. With dismiss false the dialog stays open and the
            // listener must close it, and a null listener then leaves the button doing nothing.
            binding.tvConfirm.setOnClickListener(v -> {
                if (dismiss) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            });
            return this;
        }

        public HintDialog.Builder setCancelButtonTextColor(int color) {
            binding.tvCancel.setTextColor(color);
            return this;
        }

        public HintDialog.Builder setCancelButton(CharSequence text) {
            // The cancel button and the viewLine divider get the same setViewGone call, so the two
            // are switched together. The init handler, which only dismisses, is kept.
            setViewGone(binding.tvCancel, true);
            setViewGone(binding.viewLine, true);
            if (TextUtils.isEmpty(text)) {
                binding.tvCancel.setText("取消");
            } else {
                binding.tvCancel.setText(text);
            }
            return this;
        }

        public HintDialog.Builder setCancelButton(CharSequence text, final View.OnClickListener listener) {
            setViewGone(binding.tvCancel, true);
            setViewGone(binding.viewLine, true);
            if (TextUtils.isEmpty(text)) {
                binding.tvCancel.setText("取消");
            } else {
                binding.tvCancel.setText(text);
            }

            // There is no option to stay open here: the dialog is always dismissed before the
            // listener runs.
            binding.tvCancel.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            });
            return this;
        }

        public void show() {
            dialog.show();
        }

        public HintDialog.Builder setCanceledOnTouchOutside(boolean isTouch) {
            dialog.setCanceledOnTouchOutside(isTouch);
            return this;
        }

        public HintDialog.Builder setCancelable(boolean isCancelable) {
            dialog.setCancelable(isCancelable);
            return this;
        }

        public void dismiss() {
            // The guard makes a call on a dialog that is not showing do nothing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        private void init(Context mContext) {
            dialog = new AlertDialog.Builder(mContext).create();
            dialog.setCanceledOnTouchOutside(false);
            // This must come before content is set, since Android rejects window feature requests
            // after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            binding = DialogHintBinding.inflate(LayoutInflater.from(mContext));

            dialog.setView(binding.getRoot());

            setClipViewCornerRadius(binding.getRoot(), Utils.getDimensionPixelSize(R.dimen.widget_size_20dp));

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setContentView(binding.getRoot());

            // Only an Activity context adjusts the width; other contexts keep the window's
            // default. Example: a 1080 px wide display gives (int)(1080 * 0.8) = 864 px.
            if (mContext instanceof Activity) {
                Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                params.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
                dialogWindow.setAttributes(params);
            }

            // These default handlers make both buttons close the dialog even when no setter
            // replaces them.
            binding.tvConfirm.setOnClickListener(v -> dialog.dismiss());
            binding.tvCancel.setOnClickListener(v -> dialog.dismiss());
        }
    }
}
