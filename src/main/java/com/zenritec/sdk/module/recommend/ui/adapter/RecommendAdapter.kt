/*
 * Shows a list of recommendation entries in a RecyclerView, each drawn by a RecommendItemView.
 * Binding happens when a row is attached to the window, not in onBindViewHolder, and each row's
 * SVGA resource is released when the row is detached. Attached holders are remembered so that
 * clear2 can release all of their SVGA resources at once, along with the shared sound player.
 * updateRecommends replaces the data only when it is given a non-empty list.
 */
package com.zenritec.sdk.module.recommend.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import listener.SoundListener

import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.module.recommend.R
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.ui.view.RecommendItemView

import sound.PlayStateManager as SoundPlayer

class RecommendAdapter(context: Context, val isCompact: Boolean) :
    RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder>() {

    inner class RecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recommendItemView: RecommendItemView = itemView.findViewById(R.id.recommend_item)
    }

    /**
     * Current entries; getItemCount and attach-time binding both index into this list by layout
     * position.
     */
    private val recommends = mutableListOf<RecommandBean.En>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Every holder that has been attached since the last clear2, with no duplicates, so clear2 can
     * release each one's SVGA resource.
     */
    private val viewHolders = mutableListOf<RecommendViewHolder>()

    private var listener: SoundListener? = null

    /**
     * Empties the data, releases the shared sound player, then releases the SVGA resource of every
     * tracked holder and forgets them.
     */
    fun clear2() {
        recommends.clear()

        SoundPlayer.release()
        LogUtils.debug(TAG, "clear() mViewHolderList: ${viewHolders.size}")
        viewHolders.forEach {
            LogUtils.debug(TAG, "clear(): $it")
            it.recommendItemView.releaseSvga()
        }
        viewHolders.clear()
    }

    private val TAG = "RecommendAdapter"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
        val itemView = inflater.inflate(R.layout.ih_sdk_recommend_item, parent, false)
        return RecommendViewHolder(itemView)
    }

    /**
     * Left empty on purpose of this design: the content is bound in onViewAttachedToWindow
     * instead.
     */
    override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
    }

    override fun onViewAttachedToWindow(holder: RecommendViewHolder) {
        super.onViewAttachedToWindow(holder)
        val pos: Int = holder.layoutPosition
        LogUtils.debug(
            TAG,
            "onViewAttachedToWindow:" + holder + ", " + pos
        )
        // Binds with the position and the entry at that position each time the row comes onto the
        // screen, undoing the release done on detach.
        holder.recommendItemView.bind(
            holder.layoutPosition,
            recommends[holder.layoutPosition],
            isCompact,
        )
        // A holder can be attached many times as it scrolls in and out, so the check keeps the
        // tracking list free of duplicates.
        if (!viewHolders.contains(holder)) viewHolders.add(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecommendViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val pos: Int = holder.layoutPosition
        LogUtils.debug(
            TAG,
            "onViewDetachedFromWindow:" + holder + ", " + pos
        )
        // Frees the SVGA resource as soon as the row leaves the screen; the next attach binds it
        // again.
        holder.recommendItemView.releaseSvga()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateRecommends(list: List<RecommandBean.En>?) {
        // A null or empty list leaves the current entries and the display unchanged.
        if (!list.isNullOrEmpty()) {
            recommends.clear()
            recommends.addAll(list)
            notifyDataSetChanged()
        }
    }

    fun setOnItemClickListener(listener: SoundListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return recommends.size
    }
}
