/*
 * Lists recommended apps in a RecyclerView, each row showing the icon loaded from icon_thumb.url
 * and the app name. setRecommends supplies the list and setOnClickRecommendListener supplies the
 * click target. onBindViewHolder hands both to Holder.bind, which wires the row click.
 */
package com.zenritec.sdk.module.recommend.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenritec.sdk.module.recommend.R
import com.zenritec.sdk.module.recommend.bean.IHRecommendApp
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import recommend2.RecommendManager
import recommendcallback.OnRecommendItemClickListener as OnClickRecommendListener

class RecommendWideAdapter : RecyclerView.Adapter<RecommendWideAdapter.Holder>() {

    /**
     * Must be set through setRecommends before the RecyclerView calls getItemCount, or reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var recommendApps: List<RecommandBean.En>

    private var listener: OnClickRecommendListener? = null

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val recommend = recommendApps[position]
        holder.bind(recommend, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.ih_sdk_recommend_item_wide_three_app, parent, false)
        return Holder(v)
    }

    /**
     * Keeps the given list by reference and sends no change notice, so after a later call the
     * caller has to notify the adapter.
     */
    fun setRecommends(recommends: List<RecommandBean.En>) {
        recommendApps = recommends
    }

    fun setOnClickRecommendListener(onClickRecommendListener: OnClickRecommendListener) {
        listener = onClickRecommendListener
    }

    override fun getItemCount(): Int {
        return recommendApps.size
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {

        private var container = view.findViewById<View>(R.id.ll_container)
        private var appIcon: ImageView = view.findViewById(R.id.iv_app_icon)
        private var appName: TextView = view.findViewById(R.id.tv_app_name)

        fun bind(recommend: RecommandBean.En, listener: OnClickRecommendListener?) {
            Glide.with(itemView.context)
                .load(recommend.icon_thumb.url)
                .into(appIcon)
            appName.text = recommend.app_name
            // With no listener, this call gives the row no click handler.
            if (listener != null) {
                // On click, the tapped entry is stored in RecommendManager first, so it is already
                // recorded when onItemClick runs with the IHRecommendApp built from it.
                container.setOnClickListener {
                    // 保存点击的app
                    RecommendManager.getInstance().setSelectedItem(recommend)
                    val ihRecommendApp = IHRecommendApp.getFromRecommendBean(recommend)
                    listener.onItemClick(ihRecommendApp)
                }
            }
        }
    }
}
