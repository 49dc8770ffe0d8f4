/*
 * Shows recommended apps as a grid of icon, name and action button cells, with an optional footer
 * view placed after the last app. setRecommendApps must be called before RecyclerView asks for the
 * item count, because the list is lateinit and reading it earlier throws. When a footer is set,
 * the count grows by one and the last position becomes the footer type, which is created from the
 * supplied view and never bound. Each cell's button shows download or open depending on install
 * state, and a click stores the entry in RecommendManager before passing it on to the listener as
 * an IHRecommendApp.
 */
package com.zenritec.sdk.module.recommend.ui.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.module.recommend.R
import com.zenritec.sdk.module.recommend.bean.IHRecommendApp
import com.zenritec.sdk.module.recommend.bean.RecommandBean

import app.market.ClickSource
import recommend2.RecommendManager
import locale.LocaleUtils
import recommendcallback.OnRecommendItemClickListener

class RecommendGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigned only through setRecommendApps; accessing it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recommendApps: List<RecommandBean.En>
    private var footerView: View ?= null
    private var onClickRecommendListener: OnRecommendItemClickListener ?= null

    companion object {
        /**
         * View type codes that getItemViewType returns and onCreateViewHolder checks.
         */
        private const val TYPE_ITEM = 1
        private const val TYPE_FOOTER = 0
    }

    /**
     * Does not notify the RecyclerView, so the caller has to refresh the display after changing
     * the list.
     */
    fun setRecommendApps(recommends:List<RecommandBean.En>) {
        this.recommendApps = recommends
    }

    fun setFooterView(view: View) {
        this.footerView = view
        // itemCount already includes the footer here, so itemCount-1 is the footer's position.
        // Example: with 4 apps the count becomes 5 and position 4 is reported as inserted.
        notifyItemInserted(itemCount-1)
    }

    fun setOnClickRecommendListener(listener : OnRecommendItemClickListener) {
        this.onClickRecommendListener = listener

    }

    override fun getItemCount(): Int {
        return if (footerView == null) {
            recommendApps.size
        } else {
            recommendApps.size + 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (footerView == null) {
            TYPE_ITEM
        } else {
            // With a footer, only the last position is the footer. Example: 4 apps give positions
            // 0 to 3 as items and position 4 as the footer.
            if (position == itemCount-1) {
                TYPE_FOOTER
            } else {
                TYPE_ITEM
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer holder shows the view as supplied, so there is nothing to bind and no app at
        // that index.
        if(getItemViewType(position) == TYPE_FOOTER) return
        var itemHolder = holder as Holder
        itemHolder.bind(recommendApps[position], onClickRecommendListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A FooterHolder is built only when a footer view exists and the footer type is asked for;
        // every other case inflates a regular app cell.
        return footerView?.let {
            if (viewType == TYPE_FOOTER) {
                FooterHolder(it)
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ih_sdk_recommend_item_expend_app, parent, false)
                Holder(view)
            }
        } ?: kotlin.run {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.ih_sdk_recommend_item_expend_app, parent, false)
            Holder(view)
        }


    }


    class FooterHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val appIcon: ImageView = view.findViewById(R.id.iv_app_icon)
        private val appName: TextView = view.findViewById(R.id.tv_app_name)
        private val actionButton: TextView = view.findViewById(R.id.btn_app)

        fun bind(recommend: RecommandBean.En, listener: OnRecommendItemClickListener?) {

            // dontAnimate stops Glide's fade-in, so a recycled cell swaps its icon immediately.
            Glide.with(itemView.context).load(recommend.icon_thumb.url).dontAnimate().into(appIcon)

            appName.text = recommend.app_name

            val resources = LocaleUtils.getResources()
            // English text gets the smaller sp_8 size and other languages get sp_10. getDimension
            // returns pixels, so the unit is set to PX.
            if (AppConfig.language == IHLanguageType.EN) {
                actionButton.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.sp_8)
                )
            } else {
                actionButton.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.sp_10)
                )
            }
            // Only NOT_INSTALLED gives the download style and text; any other install value shows
            // the open style.
            if (recommend.isInstalled == ClickSource.NOT_INSTALLED) {//安装
                actionButton.setBackgroundResource(R.drawable.hi_sdk_recommend_shape_f64b5b_r10)
                actionButton.setText(resources.getText(R.string.ih_sdk_recommend_download))

            }else{//打开
                actionButton.setBackgroundResource(R.drawable.ih_sdk_recommend_shape_ff9859_r10)
                actionButton.setText(resources.getText(R.string.ih_sdk_recommend_open))
            }


            // The listener is set again on every bind, so a recycled cell always acts on the entry
            // it currently shows.
            actionButton.setOnClickListener {
               handleClick(recommend,listener,it)
            }

        }
        private fun handleClick(en: RecommandBean.En,listener: OnRecommendItemClickListener?,view: View){
            // The entry is recorded as selected before the listener is called, and this happens
            // even when no listener is set.
            RecommendManager.getInstance().setSelectedItem(en)
            listener?.onItemClick(IHRecommendApp.getFromRecommendBean(en))
        }
    }
}
