/*
 * Shows a dialog with a language-specific title image, a message and two buttons, configured
 * through a Builder that fills a Params holder. Params is assigned straight to the fragment field
 * rather than saved in arguments, so it lives only as long as this instance. The show methods each
 * create a fresh dialog, hand it the builder's Params and add it through a fragment transaction
 * committed with state loss allowed. createView binds the texts and button listeners from Params
 * and dismisses the dialog at once when Params is missing. onSaveInstanceState dismisses the
 * dialog so it is not restored, and onDismiss forwards the event to the caller's listener.
 */
package com.zenritec.sdk.module.benefit.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.module.benefit.R;

/**
 * 福利停留弹窗
 */

public class BenefitStayDialog extends DialogFragment {
    /**
     * Set by the Builder only; a fragment recreated by the framework through its no-arg
     * constructor has this null, which createView handles by dismissing.
     */
    Params mParams;
    private TextView mPositiveButton, mNegativeButton;

    public static BenefitStayDialog newInstance() {
        return new BenefitStayDialog();
    }

    /**
     * Null texts keep the layout's button labels, and a null listener means the button only
     * dismisses. `cancelable` defaults to true.
     */
    public static class Params {
        public FragmentActivity context;
        public boolean cancelable = true;
        public CharSequence message;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnDismissListener dismissListener;
    }

    public static class Builder {
        public Params params;

        /**
         * The context resolves string ids in the int overloads and supplies the fragment manager
         * in the show methods, so it must be a live activity.
         */
        public Builder(FragmentActivity context) {
            params = new Params();
            params.context = context;
        }

        /**
         * 创建对话框，需要手动调show才能显示
         */
        public BenefitStayDialog create() {
            BenefitStayDialog dialog = BenefitStayDialog.newInstance();
            // The Params object is shared by reference, so Builder calls made after create still
            // change this dialog.
            dialog.mParams = params;
            return dialog;
        }

        /**
         * Applied in createView through setCancelable, which governs back-press and outside-touch
         * dismissal.
         */
        public Builder setCancelable2(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(params.context.getString(messageId));
        }

        public Builder setMessage(CharSequence message) {
            this.params.message = message;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(params.context.getString(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.params.negativeText = text;
            this.params.negativeListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.params.dismissListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(params.context.getString(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.params.positiveText = text;
            this.params.positiveListener = listener;
            return this;
        }

        /**
         * Each call makes a new instance. Nothing is added when the context is null or finishing,
         * and any exception is swallowed, so the returned dialog may never be attached. With
         * isAddToBackStack true, the transaction goes on the back stack under the name "", so back
         * press pops it.
         */
        public BenefitStayDialog show(boolean isAddToBackStack) {
            BenefitStayDialog dialog = BenefitStayDialog.newInstance();
            try {
                dialog.mParams = params;
                if (dialog.mParams.context != null && !dialog.mParams.context.isFinishing()) {
                    FragmentTransaction ft = params.context.getSupportFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                    if (isAddToBackStack) {
                        ft.add(dialog, null).addToBackStack("").commitAllowingStateLoss();
                    } else {
                        ft.add(dialog, null).commitAllowingStateLoss();
                    }
                }
            } catch (Exception ex) {
                // 显示失败时忽略
            }
            return dialog;
        }

        /**
         * Behaves like show(true) but uses a null back-stack name and returns nothing.
         */
        public void showAllowingStateLoss() {
            try {
                BenefitStayDialog dialog = BenefitStayDialog.newInstance();
                dialog.mParams = params;
                if (dialog.mParams.context != null && !dialog.mParams.context.isFinishing()) {
                    FragmentTransaction ft = params.context.getSupportFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.add(dialog, null).addToBackStack(null).commitAllowingStateLoss();
                }
            } catch (Exception ex) {
                // 显示失败时忽略
            }
        }

        /**
         * Adds the dialog under the tag "dialog" so it can be found with findFragmentByTag. It has
         * no context check or try/catch, so the caller must make sure the activity is alive.
         */
        public BenefitStayDialog showWithTag() {
            BenefitStayDialog dialog = BenefitStayDialog.newInstance();
            dialog.mParams = params;
            FragmentTransaction ft = params.context.getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.add(dialog, "dialog").addToBackStack("").commitAllowingStateLoss();
            return dialog;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    /**
     * The buttons are looked up before the Params check, so the early-return path still returns a
     * fully inflated view while the dismissal is pending.
     */
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.ih_sdk_benefit_received_after_pay_stay_dialog_layout, container, false);
        ImageView title_image=view.findViewById(R.id.title_image);

        TextView message_text = view.findViewById(R.id.message_text);

        mPositiveButton = view.findViewById(R.id.button_positive);
        mNegativeButton = view.findViewById(R.id.button_negative);
        if (mParams == null) {
            dismissAllowingStateLoss();
            return view;
        }
        // The title image is a drawable picked by language; dontAnimate stops Glide from
        // cross-fading it in.
        if(AppConfig.INSTANCE.getLanguage()== IHLanguageType.EN){
            ((RequestBuilder) Glide.with(this).load(R.drawable.benefit_receive_pay_after_stay_dialog_title_en).dontAnimate()).into(title_image);
        }else {
            ((RequestBuilder) Glide.with(this).load(R.drawable.benefit_receive_pay_after_stay_dialog_title_cn).dontAnimate()).into(title_image);
        }
        // A null or empty message leaves the layout's default text in place.
        if (!TextUtils.isEmpty(mParams.message))
            message_text.setText(mParams.message);

        if (mParams.positiveText != null) {
            mPositiveButton.setText(mParams.positiveText);
        }

        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that arrive while the fragment is not visible are ignored. Otherwise the
                // listener runs with the dialog and BUTTON_POSITIVE before the dialog is
                // dismissed.
                if (isVisible()) {
                    if (mParams.positiveListener != null)
                        mParams.positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                    dismissAllowingStateLoss();
                }
            }
        });

        if (mParams.negativeText != null) {
            mNegativeButton.setText(mParams.negativeText);
        }

        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the positive button, passing BUTTON_NEGATIVE.
                if (isVisible()) {
                    if (mParams.negativeListener != null)
                        mParams.negativeListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                    dismissAllowingStateLoss();
                }
            }
        });
        setCancelable(mParams.cancelable);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the no-title style and
        // BaseUIDialog theme to apply.
        setStyle(STYLE_NO_TITLE, R.style.BaseUIDialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取屏幕尺寸
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Dialog mode is turned off before the state is saved, and the dialog is then dismissed.
        // As a result it is not brought back on recreation, where mParams would be null.
        setShowsDialog(false);
        super.onSaveInstanceState(outState);
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The caller's dismiss listener runs before super.onDismiss, for button clicks and for
        // cancellation alike.
        if (mParams != null) {
            if (mParams.dismissListener != null) {
                mParams.dismissListener.onDismiss(dialog);
            }
        }
        super.onDismiss(dialog);
    }

}
