package com.zenritec.sdk.lib.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The SDK's dialog: a DialogFragment that shows the content view given to its Builder, without a
 * title and on a transparent window, so the content view draws the whole dialog.
 */
public class BaseDialog extends DialogFragment {

    private View contentView;
    private Drawable background = new ColorDrawable(Color.TRANSPARENT);
    @Nullable
    private Builder texts;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (contentView == null && texts != null) {
            // No content view: a plain alert of the Builder's title, message and buttons.
            AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
            if (texts.title != 0) {
                alert.setTitle(texts.title);
            }
            if (texts.message != 0) {
                alert.setMessage(texts.message);
            }
            if (texts.positiveText != 0) {
                alert.setPositiveButton(texts.positiveText, texts.positive);
            }
            if (texts.negativeText != 0) {
                alert.setNegativeButton(texts.negativeText, texts.negative);
            }
            return alert.create();
        }
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(background);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A view shown before (the dialog shown again) is taken off its old parent first.
        if (contentView != null) {
            ViewParent parent = contentView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(contentView);
            }
        }
        return contentView;
    }

    public static class Builder {
        private View contentView;
        private boolean cancelable = true;
        private Drawable background;
        private final Context context;
        @StringRes
        private int title;
        @StringRes
        private int message;
        @StringRes
        private int positiveText;
        @StringRes
        private int negativeText;
        private DialogInterface.OnClickListener positive;
        private DialogInterface.OnClickListener negative;

        /**
         * The context is the caller's activity; the dialog takes its own when shown.
         */
        public Builder(@NonNull Context context) {
            this.context = context;
        }

        @NonNull
        public Builder setTitle(@StringRes int title) {
            this.title = title;
            return this;
        }

        @NonNull
        public Builder setMessage(@StringRes int message) {
            this.message = message;
            return this;
        }

        @NonNull
        public Builder setPositiveButton(@StringRes int text, @Nullable DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positive = listener;
            return this;
        }

        @NonNull
        public Builder setNegativeButton(@StringRes int text, @Nullable DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negative = listener;
            return this;
        }

        /** Builds the dialog and shows it over the Builder's activity. */
        @Nullable
        public BaseDialog show() {
            if (!(context instanceof FragmentActivity)) {
                return null;
            }
            BaseDialog dialog = build();
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "base_dialog");
            return dialog;
        }

        @NonNull
        public Builder setContentView(@NonNull View view) {
            this.contentView = view;
            return this;
        }

        @NonNull
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The window's colour, inset by the given margins (px). */
        @NonNull
        public Builder setBackground(int color, int left, int top, int right, int bottom) {
            this.background = new InsetDrawable(new ColorDrawable(color), left, top, right, bottom);
            return this;
        }

        @NonNull
        public BaseDialog build() {
            BaseDialog dialog = new BaseDialog();
            if (background != null) {
                dialog.background = background;
            }
            dialog.contentView = contentView;
            dialog.texts = this;
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
