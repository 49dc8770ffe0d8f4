/*
 * Shows a broadcast message as a dialog with a title, an optional text header above a list of
 * images, a close button and an action button. onCreateView binds and sizes the views, fills the
 * list and then attaches listeners. That order is needed because the lateinit views and the
 * adapter are assigned in the earlier steps. In landscape the content panel is sized from the
 * smaller screen dimension in a 16:9 shape. Closing reports a view, the action button reports a
 * click and opens the message's scheme, and on API 23 and up list scrolling is reported through
 * the view model.
 */
package com.zenritec.sdk.module.broadcast.ui.details

import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.market.ClickSource
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.widget.CustomItemDecoration
import com.zenritec.sdk.module.broadcast.R
import com.zenritec.sdk.module.broadcast.ui.adapter.ImageAndTextMessageAdapter
import kotlin.math.min

class IHImageAndTextMessageDialog: IHBroadcastMessageBaseDialog() {
    private lateinit var mContainer: ConstraintLayout
    private lateinit var mContentsRecyclerView: RecyclerView
    private lateinit var mContentContainer: LinearLayout

    private lateinit var mCloseButton: Button
    private lateinit var mKnowButton: Button
    private lateinit var mImageAndTextMessageAdapter: ImageAndTextMessageAdapter
    private lateinit var mTitleTV: TextView
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.broadcast_dialog_message_details, container, false)
        initView(view)
        initData()
        setListener()
        return view
    }

    private fun initView(view: View) {
        mContainer = view.findViewById(R.id.gl_container)
        mContentContainer = view.findViewById(R.id.ll_content)
        mCloseButton = view.findViewById(R.id.btn_close)
        mTitleTV = view.findViewById(R.id.tv_title)
        mKnowButton = view.findViewById(R.id.btn_know)
        mContentsRecyclerView = view.findViewById(R.id.rv_content)

        val screenHeight = context?.let { ActivityHelper.getScreenHeight(it) }
        val screenWidth = context?.let { ActivityHelper.getScreenWidth(it) }
        // Sizing runs only when a context is attached; otherwise the sizes from the layout stay.
        if (screenWidth != null && screenHeight != null) {
            //横屏
            if(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                var percent = if(context?.let { DeviceUtils.isPad(it) } == true) {
                    0.51
                }else{
                    0.68
                }

                // The short side is a share of the smaller screen dimension, 0.51 on tablets and
                // 0.68 otherwise, and the long side is 16/9 of it, e.g. 1080 px on a phone gives
                // 734 and 1305.
                var width  = min(screenWidth, screenHeight) * percent
                var height = 16 * width / 9

                var layoutParams = mContentContainer.layoutParams as ConstraintLayout.LayoutParams

                // When the action button is hidden, its layout height is added only to the short
                // side, because the long side was already computed.
                if(isHideKnowButton()){
                    width += mKnowButton.layoutParams.height
                }
                // The long side becomes the panel's width and the short side its height.
                layoutParams!!.width = height.toInt()
                layoutParams!!.height = width.toInt()
                mContentContainer.layoutParams = layoutParams

                layoutParams = mCloseButton.layoutParams as ConstraintLayout.LayoutParams
                // The close button's start margin is the panel's width less 16dp.
                layoutParams.marginStart = height.toInt()  - ActivityHelper.dp2px(requireContext(), 16.0F)
                mCloseButton.layoutParams = layoutParams

            }
        }
        // The action button is hidden in both orientations whenever isHideKnowButton() returns
        // true.
        if(isHideKnowButton()){
            mKnowButton.visibility = View.GONE
        }
        var layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
        mContentsRecyclerView.layoutManager = layoutManager
    }

    private fun initData() {
        val message = message ?: return
        mTitleTV.text = message.content.title
        val btnText = message.content.redir_btn_des
        // The action button keeps its text from the layout unless redir_btn_des is set.
        if(btnText != null){
            mKnowButton.text = btnText
        }
        mImageAndTextMessageAdapter = ImageAndTextMessageAdapter()
        // The decoration is built from a fixed colour and a 10dp size, and it is added only when a
        // context is attached.
        var propertyValuesHolder : CustomItemDecoration? = context?.let {
            CustomItemDecoration.create(it, Color.parseColor("#D6EAF8"), ActivityHelper.dp2px(it, 10.0F))
        }

        if (propertyValuesHolder != null) {
            mContentsRecyclerView.addItemDecoration(propertyValuesHolder)
        }

        mContentsRecyclerView.adapter = mImageAndTextMessageAdapter
        val images = message.content.images
        if(images != null){
            mImageAndTextMessageAdapter.setMessages(images)
        }
        val detail = message.content.detail
        // The header is added only for non-empty detail text, after the adapter has received the
        // images.
        if(detail != null && detail.isNotEmpty()){
            setHeaderView(mContentsRecyclerView)
        }
    }


    private fun setHeaderView(parent: RecyclerView) {
        // Inflating against the list gives the header the list's layout params without attaching
        // it; the adapter then takes the view.
        var headerView = LayoutInflater.from(context).inflate(R.layout.broadcast_image_text_message_header, parent, false)
        var mBriefTextView = headerView.findViewById<TextView>(R.id.tv_message_brief)
        val detail = message?.content?.detail
        mBriefTextView.text = detail
        mImageAndTextMessageAdapter.setHeaderView(headerView)
    }

    private fun setListener() {
        val message = message ?: return
        // Scroll reporting is registered only on API 23 and up, and only when a view model exists.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            var messageViewModel = messageDetailsViewModel
            messageViewModel?.registerReportScrollMessageEventListener(message, mContentsRecyclerView, isHomeMessage)
        }
        mCloseButton.setOnClickListener {
            dismiss()
            //上报弹窗展示
            val messageDetailsViewModel = messageDetailsViewModel ?: return@setOnClickListener
            messageDetailsViewModel.reportMessageView(message, isHomeMessage)
        }
        val activity = activity
        // The action button gets a listener only if an activity is attached at this point;
        // otherwise tapping it does nothing.
        if(activity != null) {
            mKnowButton.setOnClickListener {
                //上报回传
                val messageDetailsViewModel = messageDetailsViewModel
                messageDetailsViewModel?.reportMessageClick(message, isHomeMessage)

                //跳转链接
                val scheme = message.content.scheme
                // The scheme is opened only when present, with the broadcast message as click
                // source, and the dialog is dismissed either way.
                if (scheme != null) {
                    val schemeHelp = schemeHelp
                    schemeHelp?.openUrl(scheme, 0, null, ClickSource.BROADCAST_MESSAGE)
                }
                dismiss()
            }
        }
    }
}
