/*
 * Feeds a paged list of Message items to a RecyclerView, with an optional header at position 0 and
 * an optional footer after the last message. getItemViewType classifies each position.
 * onCreateViewHolder returns the prebuilt header or footer view, or inflates a message row.
 * onBindViewHolder maps the layout position back to a page index before asking the
 * PagedListAdapter for the item. MessageHolder.bind fills in the text, hides one marker message,
 * and tags the row view with identifiers that other code can read.
 */
package com.zenritec.sdk.module.broadcast.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.sdk.lib.utils.ClickUtils
import com.zenritec.sdk.lib.utils.DateUtils
import com.zenritec.sdk.module.broadcast.R
import com.zenritec.sdk.module.broadcast.bean.Message

class MessageAdapter :
    PagedListAdapter<Message, RecyclerView.ViewHolder>(diffCallback) {
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_MESSAGE = 1
        private const val TYPE_FOOTER = 3

        // 比较新旧数据
        private val diffCallback = object : DiffUtil.ItemCallback<Message>() {
            // Identity is the id field, so an updated message with the same id is diffed as a
            // change rather than as a removal plus an insertion.
            override fun areItemsTheSame(oldItem: Message, newItem: Message): Boolean {
                // 对比
                return oldItem.id == newItem.id
            }

            // Uses Message.equals, so a row counts as changed whenever equals reports a
            // difference.
            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: Message, newItem: Message): Boolean {
                // 针对对象的具体内容
                return oldItem == newItem
            }
        }
    }

    // 列表头部视图
    private var headerView: View? = null

    // 列表底部视图
    private var footerView: View? = null

    // 点击事件
    var onItemClickListener: ItemClickListener<Message>? = null

    // 获取在数据列表中的位置
    fun getAdjustedPosition(holder: RecyclerView.ViewHolder): Int {
        // With a header, layout position 1 is page index 0; the footer never shifts indices
        // because it follows all messages.
        val position = holder.layoutPosition
        val headerAdd = if (headerView != null) 1 else 0
        return position - headerAdd
    }

    fun removeFooter(){
        if(footerView!=null){
            footerView = null
            // Once footerView is cleared, itemCount has dropped by one and equals the footer's old
            // index; with 10 messages and a header, the footer sat at 11 and the new count is 11.
            notifyItemRemoved(itemCount)
        }
    }

    fun addFooter(footer:View){
        if(footerView==null){
            footerView = footer
            // itemCount already includes the new footer, so itemCount - 1 is its position.
            notifyItemInserted(itemCount - 1)
        }
    }

    fun addHeader(header:View){
        // Only the first header is kept; later calls are ignored while one is set.
        if(headerView==null){
            headerView = header
            notifyItemInserted(0)
        }
    }

    override fun getItemCount(): Int {
        val add = if (headerView != null) 1 else 0
        // The page count plus one for each extra view that is present.
        return super.getItemCount()+add+(if(footerView != null)1 else 0)
    }

    override fun getItemViewType(position: Int): Int {
        // The header check runs first, so with an empty list and both extras set, position 0 is
        // the header and position 1 the footer.
        if (headerView != null && position == 0) {
            return TYPE_HEADER
        }
        // footer 需要一个最后的位置，显示提示底部
        if (footerView != null && position >= itemCount - 1) {
            return TYPE_FOOTER
        }
        return TYPE_MESSAGE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header and footer views need no binding.
        if(getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) return
        val messageHolder = holder as MessageHolder
        val itemView = holder.itemView
        val adjustedPosition = getAdjustedPosition(holder)

        // With paging placeholders, getItem can return null for an item not yet loaded; such a row
        // is left unbound.
        val message = getItem(adjustedPosition)
        if(message==null){
            return
        }
        messageHolder.bind(message)
        // 点击事件
        if (onItemClickListener != null) {
            // The listener receives the raw position from this bind call, which counts the header,
            // while getItem above used the adjusted index.
            itemView.setOnClickListener { view ->
                if (!ClickUtils.isFastClick(message.uuid)) {
                    // Repeated clicks are dropped whenever ClickUtils.isFastClick returns true for
                    // this message's uuid.
                    onItemClickListener!!.onItemClick(
                        position,
                        message
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (headerView != null && viewType == TYPE_HEADER) {
            return HeaderHolder(headerView!!)
        }
        if (footerView != null && viewType == TYPE_FOOTER) {
            return FooterHolder(footerView!!)
        }
        // Message rows inflate their own layout inside MessageHolder's constructor.
        return MessageHolder(parent)
    }



    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class MessageHolder(view: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater
            .from(view.context)
            .inflate(R.layout.broadcast_item_message, view, false)
    ) {
        val contentView: TextView = itemView.findViewById(R.id.content)
        val contentShadowView: TextView = itemView.findViewById(R.id.content_shadow)
        val createTimeView:TextView = itemView.findViewById(R.id.tv_create_time)
        /**
         * Captures the inflated layout's size so that bind can restore it after a zero-sized
         * hidden row has been recycled into this holder.
         */
        private val defaultWidth = itemView.layoutParams.width
        private val defaultHeight = itemView.layoutParams.height

        fun bind(message: Message) {
            // A message whose uuid is "sentry_uuid" is collapsed to zero size and set to GONE
            // instead of being displayed.
            if(message.uuid == "sentry_uuid"){
                val params = itemView.layoutParams as RecyclerView.LayoutParams
                itemView.visibility = View.GONE
                params.height = 0
                params.width = 0
            }else{
                itemView.visibility = View.VISIBLE
                itemView.layoutParams.width = defaultWidth
                itemView.layoutParams.height = defaultHeight
                // Falls back to the title when the brief is null or empty.
                var content:CharSequence? = message.content.brief
                if(content.isNullOrEmpty()){
                    content = message.content.title
                }
                contentView.text = content
                contentShadowView.text = content
                // create_ts must be non-null here; it is multiplied by 1000 and then formatted
                // with the pattern yyyy-MM-dd.
                createTimeView.text = DateUtils.format(message.create_ts!! * 1000,"yyyy-MM-dd")
            }
            // Tags are written on every bind, hidden rows included, so the view always carries the
            // current message's identifiers.
            itemView.setTag(R.id.broadcast_message_id_tag, message.uuid)
            itemView.setTag(R.id.broadcast_message_type_tag, message.type)
            // 通知id
            if (message.task_id != null) {
                itemView.setTag(R.id.broadcast_message_taskId_tag, message.task_id)
            } else {
                // An explicit null clears a value left by a previous message when the holder is
                // recycled; the same holds for the channel tag below.
                itemView.setTag(R.id.broadcast_message_taskId_tag, null)
            }
            val channel = message.content.crm_channel_id
            if (channel != null) {
                itemView.setTag(
                    R.id.broadcast_message_crm_channel_id_tag,
                    channel
                )
            } else {
                itemView.setTag(R.id.broadcast_message_crm_channel_id_tag, null)
            }
        }
    }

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
