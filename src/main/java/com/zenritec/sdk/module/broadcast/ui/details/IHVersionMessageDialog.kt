/*
 * A dialog that shows one version message: a title, an action button and a vertical list of
 * version-content entries parsed from the message's JSON detail. onCreateView inflates the layout
 * and then calls initView, initData and setListener in that order, because the latter two use the
 * views that initView binds. In landscape, initView resizes the content box to a 16:9 rectangle
 * scaled from the shorter screen side. Both buttons dismiss the dialog and report to
 * messageDetailsViewModel; the action button also opens the message's scheme when it has one.
 */
package com.zenritec.sdk.module.broadcast.ui.details

import android.content.res.Configuration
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
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.market.ClickSource

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenritec.sdk.lib.utils.ActivityHelper
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.module.broadcast.R
import com.zenritec.sdk.module.broadcast.bean.Message
import com.zenritec.sdk.module.broadcast.bean.VersionContent
import com.zenritec.sdk.module.broadcast.ui.adapter.VersionMessageDetailsAdapter
import com.zenritec.sdk.module.broadcast.viewModel.MessageDetailsViewModel

import kotlin.math.min

class IHVersionMessageDialog : IHBroadcastMessageBaseDialog() {

    private lateinit var mCloseButton: Button
    private lateinit var mTitleTV: TextView
    private lateinit var mKnowButton: Button
    private lateinit var mContainer: ConstraintLayout
    private lateinit var mContentContainer: LinearLayout
    private lateinit var mContentsRecyclerView: RecyclerView

    private lateinit var mVersionMessageAdapter: VersionMessageDetailsAdapter

    /**
     * With a null message no listeners are attached at all. Scroll reporting is registered only on
     * API 23 and above.
     */
    private fun setListener() {
        val message = message ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            messageDetailsViewModel?.registerReportScrollMessageEventListener(message, mContentsRecyclerView, isHomeMessage)
        }
        mCloseButton.setOnClickListener {
            dismiss()
            messageDetailsViewModel?.reportMessageView(message, isHomeMessage)
        }
        // The action-button listener is attached only if the fragment has an activity when this
        // runs.
        if (activity != null) {
            mKnowButton.setOnClickListener {
                messageDetailsViewModel?.reportMessageClick(message, isHomeMessage)
                // The scheme is opened only when it is non-null, and the dialog is dismissed in
                // either case.
                message.content.scheme?.let {
                    schemeHelp?.openUrl(it, 0, null, ClickSource.BROADCAST_MESSAGE)
                }
                dismiss()
            }
        }
    }

    fun initData() {
        val message = message ?: return
        mTitleTV.text = message.content.title
        // When redir_btn_des is null, the button keeps the text set in the layout.
        message.content.redir_btn_des?.let {
            mKnowButton.text = it
        }
        mVersionMessageAdapter = VersionMessageDetailsAdapter()
        mContentsRecyclerView.adapter = mVersionMessageAdapter
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        divider.setDrawable(
            resources.getDrawable(
                R.drawable.broadcast_message_details_content_devider,
                null
            )
        )
        mContentsRecyclerView.addItemDecoration(divider)
        // The TypeToken keeps the generic element type, so Gson builds VersionContent objects
        // rather than untyped maps.
        val listType = object : TypeToken<List<VersionContent>>() {}.type
        // detail must hold a JSON array of version-content objects to produce this list.
        val list: List<VersionContent> = Gson().fromJson(message.content.detail, listType)
        mVersionMessageAdapter.setContents(list)
    }

    fun initView(view: View) {
        mContainer = view.findViewById(R.id.gl_container)
        mContentContainer = view.findViewById(R.id.ll_content)
        mCloseButton = view.findViewById(R.id.btn_close)
        mTitleTV = view.findViewById(R.id.tv_title)
        mKnowButton = view.findViewById(R.id.btn_know)
        mContentsRecyclerView = view.findViewById(R.id.rv_content)
        var screenHeight: Int? = null
        var screenWidth: Int? = null;
        context?.apply {
            screenHeight = ActivityHelper.getScreenHeight(this)
        }
        context?.apply {
            screenWidth = ActivityHelper.getScreenWidth(this)
        }
        val sw = screenWidth
        val sh = screenHeight
        // Resizing happens only in landscape and only when both screen sizes were read from a
        // non-null context.
        if (sw != null && sh != null && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // value is the fraction of the shorter side used for the content height, and margin is
            // the fraction used for the top margin. For example, with a shorter side of 1080 on a
            // phone, the top margin is 54 and the height is 734.4, giving a width of 16*734.4/9 =
            // 1305.6, which becomes 1305.
            var value = 0.68
            var margin = 0.05
            context?.apply {
                if (DeviceUtils.isPad(this)) {
                    value = 0.51
                    margin = 0.15
                }
            }

            // This cast holds only while gl_container's parent in the layout is a LinearLayout.
            val paramsContainer = mContainer.layoutParams as LinearLayout.LayoutParams
            paramsContainer.topMargin = (min(sw, sh) * margin).toInt()
            mContainer.layoutParams = paramsContainer

            val screenHeight = min(sw, sh) * value
            val screenWidth = 16 * screenHeight / 9
            val params = mContentContainer.layoutParams as ConstraintLayout.LayoutParams
            params.width = screenWidth.toInt()
            val containerWidth = params.width
            params.height = screenHeight.toInt()
            mContentContainer.layoutParams = params

            val paramsClose = mCloseButton.layoutParams as ConstraintLayout.LayoutParams
            // Setting the start margin to the content width minus 16dp places the close button
            // near the right edge of the content box.
            paramsClose.setMarginStart(containerWidth - ActivityHelper.dp2px(requireContext(), 16f))
            mCloseButton.layoutParams = paramsClose
        }

        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mContentsRecyclerView.layoutManager = linearLayoutManager

        // Otherwise the button keeps the visibility set in the layout.
        if (isHideKnowButton()) {
            mKnowButton.visibility = View.GONE
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment attaches the returned view itself.
        val view = inflater.inflate(R.layout.broadcast_dialog_message_details, container, false)
        initView(view)
        initData()
        setListener()
        return view
    }


}
