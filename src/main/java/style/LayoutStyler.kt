/*
 * Gives the login, email, bind-mobile and WeChat QR screens one set of styling hooks under many
 * names. Only a few do anything: the dialog and half-screen container hooks set a background
 * drawable, setEnabledState and setAudioEnabled fade a disabled view to half opacity, and the
 * eye-icon checks answer false. Every other hook has an empty body, so the layout's own look
 * stands. The aliases delegate to styleDialog, styleHalf, applyDialogStyle or styleEyeIcon, so
 * changing one of those four changes all of its aliases.
 */
package style

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenritec.sdk.lib.widget.dialog.BaseDialog
import com.zenritec.sdk.lib.widget.view.IHFormEditText
import com.zenritec.sdk.module.account.R
import com.zenritec.sdk.module.account.mobile.view.VerifyCodeEditText
import com.zenritec.sdk.module.account.mobile.view.button.CountdownButton

/**
 * Styles the login screens' views. The host's IHLoginConfig carries no UI overrides in this build,
 * so the layouts' own look stands: the widget hooks keep the layout's style, and what this does is
 * the containers' backgrounds and the look of a disabled control.
 */
object LayoutStyler {
    /**
     * A null container is skipped by the safe call; the activity is not read, so any activity may
     * be passed.
     */
    @JvmStatic
    fun styleDialog(activity: Activity, container: FrameLayout?) {
        container?.setBackgroundResource(R.drawable.zenritec_sdk_account_pad_dialog_page_bg)
    }

    /**
     * Same as styleDialog but with the half-screen background; half-screen hooks take the
     * container first, dialog hooks take the activity first.
     */
    @JvmStatic
    fun styleHalf(container: FrameLayout?, activity: Activity) {
        container?.setBackgroundResource(R.drawable.zenritec_sdk_account_half_empty_bg)
    }

    // The email screens' names for the same hooks (the layouts' own look stands).

    @JvmStatic
    fun applyDialogLayout(activity: Activity, container: FrameLayout?) = styleDialog(activity, container)

    @JvmStatic
    fun applyHalfLayout(container: FrameLayout?, activity: Activity) = styleHalf(container, activity)

    /**
     * Overloaded on argument order: (activity, container) gives the dialog page background.
     */
    @JvmStatic
    fun styleFragmentContainer(activity: Activity, container: FrameLayout?) = styleDialog(activity, container)

    /**
     * (container, activity) gives the half-screen background, so swapping the arguments switches
     * the look.
     */
    @JvmStatic
    fun styleFragmentContainer(container: FrameLayout?, activity: Activity) = styleHalf(container, activity)

    /** The email pages' dialogs keep the dialog's own look. */
    @JvmStatic
    fun applyDialogStyle(builder: BaseDialog.Builder) {}

    /**
     * A BaseDialog.Builder argument resolves here rather than to the container hook, and lands in
     * the empty applyDialogStyle.
     */
    @JvmStatic
    fun styleDialog(builder: BaseDialog.Builder) = applyDialogStyle(builder)

    /**
     * Returns styleEyeIcon's answer, which is false for every view and context.
     */
    @JvmStatic
    fun applyEyeIcon(view: ImageView, context: Context): Boolean = styleEyeIcon(view, context)

    @JvmStatic
    fun applyEyeDrawable(view: ImageView, context: Context): Boolean = styleEyeIcon(view, context)

    /**
     * Also forwards to styleEyeIcon, so it is false for every view.
     */
    @JvmStatic
    fun isCompactLayout(view: ImageView, context: Context): Boolean = styleEyeIcon(view, context)

    /**
     * Empty: the form field keeps its layout's style, and the nullable parameter lets a screen
     * pass a view it lacks.
     */
    @JvmStatic
    fun styleInput(view: IHFormEditText?) {}

    @JvmStatic
    fun styleFormEditText(view: IHFormEditText?) {}

    @JvmStatic
    fun styleCodeEditText(context: Context, view: VerifyCodeEditText?) {}

    @JvmStatic
    fun styleBackIcon(view: ImageView?, context: Context) {}

    @JvmStatic
    fun styleCloseButton(view: ImageView?, context: Context) {}

    @JvmStatic
    fun styleButton(view: ImageView?, context: Context) {}

    @JvmStatic
    fun styleLoginButton(view: ImageView?, context: Context) {}

    @JvmStatic
    fun styleNextButton(view: ImageView?, context: Context) {}

    @JvmStatic
    fun styleSignInButton(image: ImageView?, text: TextView?, context: Context) {}

    /**
     * Empty: the countdown button is not touched by this hook.
     */
    @JvmStatic
    fun styleResendButton(view: CountdownButton?) {}

    @JvmStatic
    fun styleArrow(view: ImageView?) {}

    @JvmStatic
    fun styleText(view: TextView?) {}

    @JvmStatic
    fun styleTip(view: TextView?) {}

    @JvmStatic
    fun styleTips(view: TextView?) {}

    /**
     * Two-view overload of styleTips; neither the tips view nor the link view is changed.
     */
    @JvmStatic
    fun styleTips(tips: TextView?, link: TextView?) {}

    @JvmStatic
    fun styleLoginTips(tips: TextView?, link: TextView?) {}

    @JvmStatic
    fun styleEmail(view: TextView?) {}

    @JvmStatic
    fun styleEmailText(view: TextView?) {}

    @JvmStatic
    fun styleForgetButton(view: TextView?) {}

    /** A disabled control is shown faded. */
    @JvmStatic
    fun setEnabledState(view: View, enabled: Boolean) {
        // Only alpha changes, not the view's enabled flag or click handling: false gives 0.5, true
        // restores 1.
        view.alpha = if (enabled) 1f else 0.5f
    }

    @JvmStatic
    fun applyBackStyle(view: ImageView?) {}

    @JvmStatic
    fun applyTitleStyle(view: TextView?) {}

    @JvmStatic
    fun applyEditTextStyle(context: Context, view: VerifyCodeEditText?) {}

    @JvmStatic
    fun applyMobileStyle(view: TextView?) {}

    @JvmStatic
    fun applyResendStyle(view: CountdownButton?) {}

    @JvmStatic
    fun applyLoginStyle(view: ImageView?, context: Context) {}

    @JvmStatic
    fun styleDialogContainer(activity: Activity, container: FrameLayout?) = styleDialog(activity, container)

    @JvmStatic
    fun styleHalfContainer(container: FrameLayout?, activity: Activity) = styleHalf(container, activity)

    @JvmStatic
    fun styleBackButton(view: ImageView?) {}

    @JvmStatic
    fun styleTitle(view: TextView?) {}

    /**
     * Unlike the other input hooks this one takes a non-null IHFormEditText, so Kotlin callers
     * cannot pass null.
     */
    @JvmStatic
    fun styleEditText(view: IHFormEditText) {}

    @JvmStatic
    fun styleConfirmButton(view: ImageView?, context: Context) {}

    /** True when the config brings its own eye icon (never here: the screen sets its own). */
    @JvmStatic
    fun styleEyeIcon(view: ImageView, context: Context): Boolean = false

    @JvmStatic
    fun isCompact(view: ImageView, context: Context): Boolean = styleEyeIcon(view, context)

    @JvmStatic
    fun dialogStyle(activity: Activity, container: FrameLayout?) = styleDialog(activity, container)

    @JvmStatic
    fun halfStyle(container: FrameLayout?, activity: Activity) = styleHalf(container, activity)

    /** The confirm dialog's look: the layout's own (no UI overrides in this build). */
    @JvmStatic
    fun applyDialogStyle(activity: Activity, root: LinearLayout?, title: TextView?, content: TextView?, confirm: Button?, cancel: Button?) {}

    // The bind-mobile and WeChat QR screens' names for the same hooks.
    @JvmStatic
    fun styleDialogLayout(activity: Activity, container: FrameLayout?) = styleDialog(activity, container)

    @JvmStatic
    fun styleHalfLayout(container: FrameLayout?, activity: Activity) = styleHalf(container, activity)

    /**
     * Single-argument overload of styleCloseButton; the two-argument one is also empty.
     */
    @JvmStatic
    fun styleCloseButton(view: ImageView?) {}

    @JvmStatic
    fun styleCloseIcon(view: ImageView?) {}

    @JvmStatic
    fun setCloseStyle(view: ImageView?) {}

    @JvmStatic
    fun styleSendButton(view: ImageView?, context: Context) {}

    @JvmStatic
    fun styleCodeInput(context: Context, view: VerifyCodeEditText?) {}

    @JvmStatic
    fun styleSentPhone(view: TextView?) {}

    @JvmStatic
    fun styleRefreshIcon(view: ImageView?) {}

    @JvmStatic
    fun setRefreshResID(view: ImageView?) {}

    /**
     * The vararg takes any number of views, nulls included; none are touched.
     */
    @JvmStatic
    fun styleRetryTexts(vararg views: TextView?) {}

    @JvmStatic
    fun setRetryTextColor(vararg views: TextView?) {}

    /**
     * Empty like applyDialogStyle(builder), so the builder's own settings stand.
     */
    @JvmStatic
    fun setBaseDialogStyle(builder: BaseDialog.Builder) {}

    /** The voice-code link, faded while it cannot be used. */
    @JvmStatic
    fun setAudioEnabled(view: TextView, enabled: Boolean) = setEnabledState(view, enabled)
}
