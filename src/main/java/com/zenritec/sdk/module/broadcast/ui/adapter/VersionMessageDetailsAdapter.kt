/*
 * Lists the VersionContent entries of a version message, each row showing a tag and its text. The
 * tag's background is chosen by matching the tag string. setContents must run before the
 * RecyclerView queries the count, because getItemCount dereferences the list with !!.
 */
package com.zenritec.sdk.module.broadcast.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.sdk.module.broadcast.R
import com.zenritec.sdk.module.broadcast.bean.VersionContent

class VersionMessageDetailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var contents: List<VersionContent>? = null

    fun setContents(contents: List<VersionContent>) {
        this.contents = contents
    }

    override fun getItemCount(): Int {
        // An empty list yields zero rows; a list that was never set throws.
        return contents!!.size
    }

    override fun onBindViewHolder(messageHolder: RecyclerView.ViewHolder, position: Int) {
        if (contents != null) {
            val itemView = messageHolder.itemView
            val content = contents!![position]
            val contentView = itemView.findViewById<TextView>(R.id.tv_content)
            contentView.text = content.tag_content
            val tagView = itemView.findViewById<TextView>(R.id.tv_tag)
            tagView.text = content.tag
            // Only these four literal tags change the background; any other tag keeps whatever
            // background the view already has from inflation or an earlier binding.
            when (content.tag) {
                "[新增]" -> tagView.setBackgroundResource(R.drawable.broadcast_item_increased_bg)
                "[修复]","[修改]" -> tagView.setBackgroundResource(R.drawable.broadcast_item_change_bg)
                "[优化]" -> tagView.setBackgroundResource(R.drawable.broadcast_item_update_bg)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.broadcast_item_message_content, parent, false)
        return Holder(view)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
