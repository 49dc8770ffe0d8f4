/*
 * Shows a list of PersonalInfoItem records as RecyclerView rows, one inflated item layout per
 * entry. Each Holder looks up its four text views once, along with the content view's starting
 * colors. Binding fills the texts and, for items with a click listener, turns the content into a
 * tappable link. Otherwise it puts the stored colors back.
 */
package com.zenritec.sdk.module.privacy.ui.personalinformationlist.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.sdk.module.privacy.R
import personalinfo.PersonalInfoItem

/**
 * items is a plain var that the adapter does not watch, so swapping it changes nothing on screen
 * until the adapter is told its data changed.
 */
class IHPersonalInformationListAdapter(var items: List<PersonalInfoItem>) :
    RecyclerView.Adapter<IHPersonalInformationListAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById<TextView>(R.id.tv_title)!!
        val purposeView: TextView = itemView.findViewById<TextView>(R.id.tv_purpose)!!
        val sceneView: TextView = itemView.findViewById<TextView>(R.id.tv_scene)!!
        val contentView: TextView = itemView.findViewById<TextView>(R.id.tv_content)!!
        /**
         * This is read once when the holder is built, before any bind has recolored the view, so
         * it keeps the layout's own color list for the else branch to restore.
         */
        val defaultContentColors = contentView.textColors
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.zenritec_sdk_privacy_personal_information_item, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val data = items[position]
        holder.titleView.text = data.title
        holder.sceneView.text = data.scene
        holder.contentView.text = data.content
        holder.purposeView.text = data.purpose
        // Items with a click handler show their content as a blue link
        if (data.clickListener != null) {
            holder.contentView.setTextColor(Color.rgb(0x4d, 0xa1, 0xff))
            holder.contentView.setOnClickListener(data.clickListener)
        } else {
            holder.contentView.setTextColor(holder.defaultContentColors)
            holder.contentView.setOnClickListener(null)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
