/*
 * Shows a broadcast message as an SVGA animation loaded from a URL in the message, with a close
 * button. onCreateView binds the views, starts parsing and then wires the click listeners. Parsing
 * calls back later, and only then is the view sized, the animation played and, on each repeat,
 * playback narrowed to a configured frame range. Closing reports a view, while tapping the
 * animation reports a click and opens the message's scheme; both then dismiss the dialog.
 */
package com.zenritec.sdk.module.broadcast.ui.details

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import app.market.ClickSource
import app.collections.IntPair
import com.zenritec.sdk.lib.svgaplayer.SVGACallback
import com.zenritec.sdk.lib.svgaplayer.SVGADrawable
import com.zenritec.sdk.lib.svgaplayer.SVGAImageView
import com.zenritec.sdk.lib.svgaplayer.SVGAParser
import com.zenritec.sdk.lib.svgaplayer.SVGAVideoEntity
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.module.broadcast.R
import java.net.URL

class IHCustomAnimationMessageDialog : IHBroadcastMessageBaseDialog() {
    private lateinit var mCloseButton : Button
    private var mSVGAView : SVGAImageView? = null
    @RequiresApi(android.os.Build.VERSION_CODES.M)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.ih_sdk_broadcast_custom_animation_message_dialog, container, false)
        // This must run first, because initData and setListener use the close button and animation
        // view bound here.
        initView(view)
        initData()
        setListener()
        return view
    }

    private fun initData(){
        val message = message ?: return
        val animation = message.content?.animation

        // Only animation type 1 is parsed; with no animation or any other type, nothing is loaded
        // and this code never makes the close button visible.
        if(animation == null || animation.type != 1){
            return
        }

        var parser = SVGAParser(requireContext())
        // The close button is made visible on both success and failure, so the dialog can still be
        // closed when the file fails to load.
        parser.parse(URL(animation.svga_url), object :  SVGAParser.ParseCallback{
            override fun onComplete(videoItem: SVGAVideoEntity) {
                mCloseButton.visibility = View.VISIBLE
                initSVGAView(videoItem)
                startSVGAAnimation(videoItem)
            }

            override fun onError() {
                mCloseButton.visibility = View.VISIBLE
            }

        })
    }

    private fun initSVGAView(videoItem: SVGAVideoEntity){
        val context = context ?: return
        val layoutParams = mSVGAView?.layoutParams as ConstraintLayout.LayoutParams
        var height :Int = layoutParams.height
        // In portrait the height set in the layout is kept; in landscape it becomes 0.75 of the
        // screen width on tablets and 0.9 otherwise, e.g. a 2000 px wide phone screen gives 1800.
        if(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
            height = (ActivityHelper.getScreenWidth(context) * (if(DeviceUtils.isPad(context)) 0.75 else 0.9)).toInt()
        }
        layoutParams.height = height
        // The width is taken unscaled from the animation's declared video width.
        layoutParams.width = videoItem.videoSize.width.toInt()
        mSVGAView?.layoutParams = layoutParams
    }

    private fun initView(view:View){
        mCloseButton = view.findViewById(R.id.btn_close)
        mSVGAView = view.findViewById(R.id.svga_animtaion)
    }

    private fun setListener(){
        val message = message ?: return
        // The dialog is dismissed first, so it still closes when no view model is set and the
        // report is skipped.
        mCloseButton.setOnClickListener{
            dismiss()
            //上报弹窗展示
            val messageDetailsViewModel = messageDetailsViewModel ?: return@setOnClickListener
            messageDetailsViewModel.reportMessageView(message, isHomeMessage)
        }


        // With no message at this point, neither button gets a listener.
        mSVGAView?.setOnClickListener{
            //上报回传
            val messageDetailsViewModel = messageDetailsViewModel
            messageDetailsViewModel?.reportMessageClick(message, isHomeMessage)

            //跳转链接
            val scheme = message.content.scheme
            if(scheme != null){
                val schemeHelp = schemeHelp
                schemeHelp?.openUrl(scheme, 0, null, ClickSource.BROADCAST_MESSAGE)
            }
            dismiss()
        }
    }

    private fun startSVGAAnimation(videoItem: SVGAVideoEntity ) {
        val drawable = SVGADrawable(videoItem)
        mSVGAView?.setImageDrawable(drawable)
        mSVGAView?.startAnimation()
        // After each full pass, onRepeat may restart playback on a frame range instead of the
        // whole animation.
        mSVGAView?.callback = object : SVGACallback {
            override fun onPause() {
            }
            override fun onFinished() {
            }
            override fun onRepeat() {
                try {
                    val message = message
                    val animation = message?.content?.animation ?: return
                    val start = animation.frame_start
                    val end = animation.frame_end
                    // This applies only when frame_start and frame_end are both positive and end
                    // is after start; the 1-based start becomes start-1, and end-start frames are
                    // played from there, e.g. start 10 and end 30 step to frame 9 and play 20
                    // frames.
                    if (start > 0 && end > 0 && end > start) {
                        mSVGAView?.stepToFrame(start-1, false)
                        mSVGAView?.loops = 0
                        mSVGAView?.startAnimation(IntPair(start-1,end-start),false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun onStep(frame: Int, percentage: Double) {
            }
        }
    }
}
