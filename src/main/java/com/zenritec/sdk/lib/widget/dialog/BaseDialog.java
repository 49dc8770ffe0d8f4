/*
 * Shows a caller's view, or a generated panel of title, message and buttons, as a fragment dialog.
 * Builder collects settings, and build() copies them into the fields of a new BaseDialog; show()
 * then adds that fragment to the activity. onCreateDialog applies the window settings and
 * onCreateView returns the stored view. These fields are set only in memory, not in the fragment's
 * arguments.
 */
package com.zenritec.sdk.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The SDK's dialog: a DialogFragment that shows the content view given to its Builder, without a
 * title and on a transparent window, so the content view draws the whole dialog.
 */
public class BaseDialog extends DialogFragment {

    private View contentView;
    /**
     * The background stays transparent unless the builder's setBackground was called, so only the
     * content view is seen.
     */
    private Drawable background = new ColorDrawable(Color.TRANSPARENT);
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Copied from the builder in build() and applied to the Dialog in onCreateDialog.
     */
    private boolean canceledOnTouchOutside = true;

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The listener runs after the fragment's own dismiss handling, whether a button, a back
        // press, an outside touch or a dismiss call closed the dialog.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // This runs before the fragment puts its view into the dialog, since a window feature must
        // be requested before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // getWindow can return null, so the background is set only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(background);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A dialog restored by the system has lost its content view and listener, so it is closed.
        if (contentView == null && savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
        // A view shown before (the dialog shown again) is taken off its old parent first.
        if (contentView != null) {
            ViewParent parent = contentView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(contentView);
            }
        }
        return contentView;
    }

    /**
     * Collects settings; each setter returns the builder for chaining. The resource-id overloads
     * resolve their string at once through the context.
     */
    public static class Builder {
        private View contentView;
        /**
         * The defaults are cancelable, closing on an outside touch and no background, so the
         * dialog keeps its transparent one.
         */
        private boolean cancelable = true;
        private Drawable background;
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean canceledOnTouchOutside = true;

        /**
         * The context is the caller's activity; the dialog takes its own when shown. show() shows
         * the dialog in it.
         */
        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /** A title, a message and up to two buttons make the content when no content view is set. */
        @NonNull
        public Builder setTitle(@Nullable CharSequence title) {
            this.title = title;
            return this;
        }

        @NonNull
        public Builder setTitle(int titleId) {
            return setTitle(context.getString(titleId));
        }

        @NonNull
        public Builder setMessage(@Nullable CharSequence message) {
            this.message = message;
            return this;
        }

        @NonNull
        public Builder setMessage(int messageId) {
            return setMessage(context.getString(messageId));
        }

        /** The button closes the dialog, then tells the listener (which = BUTTON_POSITIVE). */
        @NonNull
        public Builder setPositiveButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        @NonNull
        public Builder setPositiveButton(int textId, @Nullable DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        @NonNull
        public Builder setNegativeButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        @NonNull
        public Builder setNegativeButton(int textId, @Nullable DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        @NonNull
        public Builder setCanceledOnTouchOutside(boolean canceled) {
            this.canceledOnTouchOutside = canceled;
            return this;
        }

        @NonNull
        public Builder setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /** Builds the dialog and shows it in the builder's activity. */
        @NonNull
        public BaseDialog show() {
            BaseDialog dialog = build();
            // The cast throws ClassCastException if the context is not a FragmentActivity. Every
            // dialog shown this way uses the tag "BaseDialog".
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "BaseDialog");
            return dialog;
        }

        /**
         * Builds the fallback content: a white vertical panel with the title and message when set,
         * then a row of buttons. The padding truncates, so at density 2.75 it is 44 px.
         */
        private View textContent(BaseDialog dialog) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                layout.addView(titleView);
            }
            if (message != null) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                layout.addView(messageView);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // The negative button is added first, so it sits at the start of the row. A null text
            // skips its button.
            addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            layout.addView(buttons);
            return layout;
        }

        private void addButton(LinearLayout buttons, BaseDialog dialog, CharSequence text,
                               DialogInterface.OnClickListener listener, int which) {
            if (text == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(v -> {
                // The dialog is dismissed before the listener runs, for example with which =
                // BUTTON_NEGATIVE (-2). Dismissing with state loss allowed lets a click close it
                // even after the activity saved its state.
                dialog.dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onClick(dialog.getDialog(), which);
                }
            });
            buttons.addView(button);
        }

        @NonNull
        public Builder setContentView(@NonNull View view) {
            // A content view set here wins over any title, message or button texts.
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
            // InsetDrawable draws the colour inset by these margins, so left = 24 leaves 24 px at
            // the left edge uncoloured.
            this.background = new InsetDrawable(new ColorDrawable(color), left, top, right, bottom);
            return this;
        }

        @NonNull
        public BaseDialog build() {
            BaseDialog dialog = new BaseDialog();
            if (background != null) {
                dialog.background = background;
            }
            // Any one of title, message or a button text counts. A message alone yields a panel
            // with that text and an empty button row.
            boolean texts = title != null || message != null || positiveText != null || negativeText != null;
            // With neither a content view nor any text, contentView stays null.
            dialog.contentView = contentView == null && texts ? textContent(dialog) : contentView;
            dialog.dismissListener = dismissListener;
            dialog.canceledOnTouchOutside = canceledOnTouchOutside;
            // This is DialogFragment's own flag, and false stops both back-press and outside-touch
            // cancelling.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
