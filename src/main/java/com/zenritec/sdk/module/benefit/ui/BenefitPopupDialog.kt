/*
 * Shows a promotional popup dialog for a BenefitPopupModel, drawing its picture either as an SVGA
 * animation or as a plain image. show() inflates the layout, builds a non-cancelable BaseDialog
 * and wires the close button. Depending on imageType, it then starts an asynchronous SVGA decode
 * or a Glide load before showing the dialog. Tapping the picture opens popupUrl in a browser and
 * dismisses the dialog, while tapping close only dismisses it. The show, picture-tap and close
 * paths each pass their own fixed string to the statistics holder.
 */
package com.zenritec.sdk.module.benefit.ui

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.collections.IntPair
import app.webview.BrowserLauncher
import com.bumptech.glide.Glide
import com.zenritec.sdk.lib.svgaplayer.SVGACallback
import com.zenritec.sdk.lib.svgaplayer.SVGADrawable
import com.zenritec.sdk.lib.svgaplayer.SVGAImageView
import com.zenritec.sdk.lib.svgaplayer.SVGAParser
import com.zenritec.sdk.lib.svgaplayer.SVGAVideoEntity
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.widget.dialog.BaseDialog
import com.zenritec.sdk.module.benefit.R
import com.zenritec.sdk.module.benefit.model.BenefitPopupModel
import statistics.StatisticsManager
import java.net.MalformedURLException
import java.net.URL

object BenefitPopupDialog {
    const val TYPE_SVGA = 1
    const val TYPE_IMAGE = 2

    /**
     * In the SVGA branch, URL(popupModel.popupImg) throws MalformedURLException for an unparsable
     * popupImg, and show() lets it reach the caller before the dialog is shown.
     */
    @Throws(MalformedURLException::class)
    fun show(activity: FragmentActivity, popupModel: BenefitPopupModel){
        // Both the picture source and the link target are required; if either is empty, nothing is
        // built or shown.
        if(TextUtils.isEmpty(popupModel.popupImg) || TextUtils.isEmpty(popupModel.popupUrl)){
            return
        }
        val contentLayout = View.inflate(activity, R.layout.ih_sdk_benefit_popup_dialog, null)
        val svgaImageView = contentLayout.findViewById<SVGAImageView>(R.id.svga_bg)
        val imageView = contentLayout.findViewById<ImageView>(R.id.iv_bg)
        val closeImageView = contentLayout.findViewById<ImageView>(R.id.iv_close)
        // Because of setCancelable(false), the close button and a tap on the picture are the
        // dismissal paths this code provides.
        val baseDialog = BaseDialog.Builder(activity)
            .setContentView(contentLayout)
            .setBackground(ContextCompat.getColor(activity, R.color.color_00000000),0,0,0,0)
            .setCancelable(false)
            .build()
        closeImageView.setOnClickListener { view ->
            onCloseClick(baseDialog,view)
        }
        when(popupModel.imageType){
            // The SVGA file is decoded asynchronously while the dialog is shown right away, so the
            // animation and its click handler appear only once BenefitPopupLoadListener.onComplete
            // runs. If decoding fails, onError does nothing, and the dialog stays up with only the
            // close button responding.
            TYPE_SVGA -> {
                SVGAParser.shareParser().init(activity)
                SVGAParser.shareParser().decodeFromURL(URL(popupModel.popupImg),
                    BenefitPopupLoadListener(svgaImageView, popupModel, activity, baseDialog))
            }
            TYPE_IMAGE -> {
                Glide.with(activity).load(popupModel.popupImg).dontAnimate().override(imageView.width, imageView.height).into(imageView)
                imageView.setOnClickListener { view ->
                    onImageClick(activity, popupModel, baseDialog, view)
                }
            }
            else -> {
                // Any other imageType returns here, so the built dialog is never shown and no
                // statistics value is recorded.
                return
            }
        }
        val supportFragmentManager = activity.supportFragmentManager
        baseDialog.show(supportFragmentManager, null)
        StatisticsManager.getHolder().setAccount("1001323")

    }

    /**
     * Tap handler for the image branch: it opens popupUrl, records the tap value, then dismisses
     * with state loss allowed, so dismissal still goes through after the activity has saved its
     * state.
     */
    private fun onImageClick(
        act: FragmentActivity,
        popupModel: BenefitPopupModel,
        baseDialog: BaseDialog,
        view: View,
    ) {
        BrowserLauncher.open(act, popupModel.popupUrl, 0, null, null, null)
        StatisticsManager.getHolder().setAccount("1001324")
        baseDialog.dismissAllowingStateLoss()
    }

    private fun onCloseClick(
        baseDialog: BaseDialog,
        view: View,
    ) {
        StatisticsManager.getHolder().setAccount("1001325")
        baseDialog.dismissAllowingStateLoss()
    }

    /**
     * Receives the SVGA parse result for one popup. It holds the view, model and dialog so that
     * onComplete can install the drawable, playback callback and tap handler together.
     */
    class BenefitPopupLoadListener(private val svgaImageView: SVGAImageView,
                                   private val popupModel: BenefitPopupModel,
                                   private val act: FragmentActivity,
                                   private val baseDialog: BaseDialog
    ) : SVGAParser.ParseCallback{
        override fun onComplete(videoItem: SVGAVideoEntity) {
            val svgaDrawable = SVGADrawable(videoItem)
            svgaImageView.setImageDrawable(svgaDrawable)
            // Playback is limited to the model's frameStart..frameEnd range. onRepeat() loops back to
            // frameStart.
            val intPair = IntPair(popupModel.frameStart, popupModel.frameEnd)
            svgaImageView.callback = BenefitPopupLoadListener.BenefitSvgaCallback(svgaImageView, popupModel)
            try {
                // A failure to start playback is caught and only logged, and the click listener
                // below is still attached.
                svgaImageView.startAnimation(intPair, false)
            }catch (e: Throwable){
                LogUtils.e(msg = "svga start error $intPair")
            }
            svgaImageView.setOnClickListener { view ->
                openPopupUrl(act, popupModel, baseDialog, view)
            }
        }

        override fun onError() {

        }
        /**
         * Only onRepeat reacts; the other playback events are ignored.
         */
        class BenefitSvgaCallback(private val svgaImageView: SVGAImageView, private val popupModel: BenefitPopupModel): SVGACallback{
            override fun onPause() {

            }

            override fun onFinished() {

            }

            override fun onRepeat() {
                // Jump back to the start frame and keep playing
                svgaImageView.stepToFrame(popupModel.frameStart, true)
            }

            override fun onStep(frame: Int, percentage: Double) {

            }
        }
        companion object{
            /**
             * Same steps as onImageClick, made reachable from the nested listener class.
             */
            private fun openPopupUrl(
                act: FragmentActivity,
                popupModel: BenefitPopupModel,
                baseDialog: BaseDialog,
                view: View,
            ) {
                BrowserLauncher.open(act, popupModel.popupUrl, 0, null, null, null)
                StatisticsManager.getHolder().setAccount("1001324")
                baseDialog.dismissAllowingStateLoss()
            }
        }
    }

}
