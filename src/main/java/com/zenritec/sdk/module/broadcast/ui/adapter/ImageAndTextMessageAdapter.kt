/*
 * Shows a list of Media items as image rows loaded with Glide, optionally preceded by one header
 * view supplied from outside. When the header is set it takes adapter position 0, so the item
 * count, the view type and the data index all shift by one. getAdjustedPosition undoes that shift
 * before a row reads from the message list. Clicks on a bound row report the data index and its
 * Media to onItemClickListener.
 */
package com.zenritec.sdk.module.broadcast.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenritec.sdk.module.broadcast.R
import com.zenritec.sdk.module.broadcast.bean.Media

class ImageAndTextMessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_MESSAGE = 1
    }

    /**
     * Backing data; setMessages replaces this reference without any notify call.
     */
    private var messages: List<Media> = ArrayList()
    private var headerView: View? = null

    // 点击事件
    var onItemClickListener: ItemClickListener<Media>? = null


    // 获取在数据列表中的位置
    private fun getAdjustedPosition(holder: RecyclerView.ViewHolder): Int {
        // Reads the holder's layout position, not the bind argument; with a header, layout
        // position 3 maps to list index 2.
        val position = holder.layoutPosition
        val headerAdd = if (headerView != null) 1 else 0
        return position - headerAdd
    }

    fun setHeaderView(headerView: View) {
        this.headerView = headerView
        // The header always sits at position 0, ahead of every message row.
        notifyItemInserted(0)
    }

    fun setMessages(messages: List<Media>) {
        this.messages = messages
    }

    override fun getItemCount(): Int {
        return if (headerView == null) {
            messages.size
        } else {
            messages.size + 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (headerView == null) {
            return TYPE_MESSAGE
        }
        if (position == 0) {
            return TYPE_HEADER
        }
        return TYPE_MESSAGE
    }

    override fun onBindViewHolder(messageHolder: RecyclerView.ViewHolder, position: Int) {
        // The header row has no data to bind, because its view arrives fully built through
        // setHeaderView.
        if(getItemViewType(position) == TYPE_HEADER) return
        val messages = messages
        val adjustedPosition = getAdjustedPosition(messageHolder)
        val itemView = messageHolder.itemView
        val media = messages[adjustedPosition]
        // 通过holder获取View的引用
        val photoView: ImageView = itemView.findViewById(R.id.iv_image)
        // 加载图片
        Glide.with(itemView.context).load(media.url).into(photoView)

        // 点击事件
        if (onItemClickListener != null) {
            // The click lambda captures the index and Media from this binding. It is attached only
            // when a listener exists at bind time, so a listener set later applies only to rows
            // bound afterwards.
            itemView.setOnClickListener { view ->
                onItemClickListener!!.onItemClick(
                    adjustedPosition,
                    media
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (headerView != null && viewType == TYPE_HEADER) {
            // Wraps the same header view instance each time instead of inflating a layout.
            return HeaderHolder(headerView!!)
        }
        // 加载item view
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.broadcast_item_image_text_message, parent, false)
        return MessageHolder(view)
    }

    class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 点击事件数据
     */
    interface ItemClickListener<T> {
        /**
         * 点击事件
         * @param position 位置
         * @param data 数据
         */
        fun onItemClick(position: Int, data: T)
    }
}
