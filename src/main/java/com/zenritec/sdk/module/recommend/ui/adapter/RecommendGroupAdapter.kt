/*
 * Shows grouped recommended apps in a RecyclerView, filling each row when its view is attached to
 * the window rather than in onBindViewHolder. setData fills two position-aligned lists: the app
 * entries and the sort parameters, whose isBoundary flag shows or hides a divider on the row. Each
 * attached row gets an open or download badge chosen from install state and language, and its item
 * view is given the entry to show; detaching releases that item view. Holders seen on attach are
 * recorded so clear() can release them all, together with the shared sound player.
 */
package com.zenritec.sdk.module.recommend.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import listener.SoundListener
import com.bumptech.glide.Glide
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.DeviceUtils2
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.module.recommend.R
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.ui.RecommendGroupActivity
import com.zenritec.sdk.module.recommend.ui.view.RecommendGroupItemView
import recommend2.RecommendManager
import helper.ContextUtils
import sound.PlayStateManager as SoundPlayer

internal class RecommendGroupAdapter(
    private val context: Context,
    private val isFree: Boolean,
) :
    RecyclerView.Adapter<RecommendGroupAdapter.RecommendGroupViewHolder>() {
    /**
     * Row data; getItemCount reads its size, so the row count follows the last non-empty setData.
     */
    private val recommendApps: MutableList<RecommandBean.En> =
        mutableListOf()
    /**
     * Read at the same position as recommendApps, so it must hold at least as many entries or
     * attaching a row throws IndexOutOfBoundsException.
     */
    private val sortParams: MutableList<RecommendGroupActivity.Param> =
        mutableListOf()
    private var listener: SoundListener? = null
    private val inflater = LayoutInflater.from(context)
    /**
     * Every distinct holder that has been attached, kept so clear() can release them even while
     * they are off screen.
     */
    private val viewHolders = mutableListOf<RecommendGroupViewHolder>()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(
        recommendList: List<RecommandBean.En>?,
        sortedParamList: List<RecommendGroupActivity.Param>
    ) {
        // A null or empty list leaves the previous rows and sort parameters unchanged and sends no
        // change notice.
        if (recommendList == null || recommendList.isEmpty()) return
        recommendApps.clear()
        recommendApps.addAll(recommendList)
        sortParams.clear()
        sortParams.addAll(sortedParamList)
        notifyDataSetChanged()
    }

    fun setListener(listener: SoundListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecommendGroupViewHolder {
        val view = inflater.inflate(
            R.layout.ih_sdk_recommend_group_item,
            parent, false
        )
        return RecommendGroupViewHolder(view)
    }

    /**
     * Left empty: a row's content is set in onViewAttachedToWindow, so a holder that is bound but
     * not yet attached still shows what it held before.
     */
    override fun onBindViewHolder(holder: RecommendGroupViewHolder, position: Int) {
    }

    override fun onViewAttachedToWindow(holder: RecommendGroupViewHolder) {
        super.onViewAttachedToWindow(holder)
        val pos = holder.layoutPosition
        LogUtils.i("RecommendAdapter", "onViewAttachedToWindow:$holder, $pos")
        // Filling on every attach means a row scrolled back into view is filled again after
        // onViewDetachedFromWindow released it.
        val recommendApp = recommendApps[holder.layoutPosition]
        val showSplit = sortParams[holder.layoutPosition].isBoundary
        holder.splitView.visibility = if (showSplit) View.VISIBLE else View.GONE
        setItemOpenOrDownload(recommendApp, holder.openOrDownloadView)
        holder.recommendItem.setRecommendData(
            holder.layoutPosition,
            recommendApp,
            isFree,
            context.resources.getDimension(R.dimen.dp_146),
            context.resources.getDimension(R.dimen.dp_241)
        )
        // The contains check keeps each holder once in viewHolders, since a recycled holder is
        // attached again many times.
        if (viewHolders.contains(holder)) return
        viewHolders.add(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecommendGroupViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val pos = holder.layoutPosition
        LogUtils.i("RecommendAdapter", "onViewDetachedFromWindow:$holder, $pos")
        // Only the item view is released; the holder stays in viewHolders and is filled again on
        // its next attach.
        holder.recommendItem.release()
    }

    private fun setItemOpenOrDownload(
        recommendApp: RecommandBean.En,
        openOrDownloadView: ImageView
    ) {
        // No badge is loaded when the context does not lead to a live FragmentActivity.
        val activity = ContextUtils.getActivity(context) as FragmentActivity?
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            LogUtils.i(
                RecommendManager.getInstance().logTag,
                "setItemOpenOrDownload activity destroy"
            )
            return
        }
        // An empty app_scheme, or one that is not installed, yields the download badge; otherwise
        // the open badge is used. CN picks the _ch image and any other language picks the _en one,
        // so an installed scheme under EN gives ih_sdk_recommend_pic_free_open_en.
        val drawableId: Int =
            if (TextUtils.isEmpty(recommendApp.app_scheme) || !DeviceUtils2.isAppInstalled(
                    recommendApp.app_scheme
                )
            ) {
                if (AppConfig.language === IHLanguageType.CN) {
                    R.drawable.ih_sdk_recommend_pic_free_download_ch
                } else {
                    R.drawable.ih_sdk_recommend_pic_free_download_en
                }
            } else {
                if (AppConfig.language === IHLanguageType.CN) {
                    R.drawable.ih_sdk_recommend_pic_free_open_ch
                } else {
                    R.drawable.ih_sdk_recommend_pic_free_open_en
                }
            }
        // dontAnimate turns off Glide's transition, so a recycled row switches badges at once.
        Glide.with(context).load(drawableId)
            .dontAnimate().into(openOrDownloadView)
    }

    override fun getItemCount(): Int {
        return recommendApps.size
    }

    internal inner class RecommendGroupViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val recommendItem: RecommendGroupItemView = itemView.findViewById(R.id.recommend_item)
        val splitView: ImageView = itemView.findViewById(R.id.iv_group_split)
        val openOrDownloadView: ImageView = itemView.findViewById(R.id.recommend_dialog_item_open_or_download)
    }

    fun clear() {
        recommendApps.clear()
        // The shared sound player is released first, then each recorded item view.
        SoundPlayer.release()
        LogUtils.i("RecommendAdapter", "clear() mViewHolderList: " + viewHolders.size)
        for (holder in viewHolders) {
            LogUtils.i("RecommendAdapter", "clear(): $holder")
            holder.recommendItem.release()
        }
        // Emptying the record lets later attaches start it afresh.
        viewHolders.clear()
    }
}
