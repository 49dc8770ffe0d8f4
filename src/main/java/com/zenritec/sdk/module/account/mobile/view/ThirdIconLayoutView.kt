/*
 * Builds one inflated item view per icon type string passed to setIcons and sets its image from a
 * fixed type-to-drawable mapping. Each tap is reported through the optional clickListener with the
 * tapped type string. The layout hides itself when it is given no types.
 */
package com.zenritec.sdk.module.account.mobile.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.zenritec.sdk.module.account.R

class ThirdIconLayoutView : LinearLayout {
     /**
      * Exposed as a plain Java field, and setIcons replaces the whole list rather than appending
      * to it.
      */
     @JvmField
     var iconTypes: List<String> = ArrayList<String>()
     /**
      * Read at click time, so it may be assigned before or after setIcons; while it is null, taps
      * do nothing.
      */
     var clickListener : OnIconClickListener? = null

    constructor(context: Context): super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    interface OnIconClickListener {
        fun onIconClick(iconType: String)
    }

    fun setIcons(icons: List<String>) {
        iconTypes = icons
        // GONE for an empty list, so an empty icon set takes no space in the parent.
        visibility = if (iconTypes.isEmpty()) View.GONE else View.VISIBLE
        // 添加子View
        for (iconType in iconTypes) {
            val listItemView: View = LayoutInflater.from(context)
                .inflate(R.layout.zenritec_sdk_module_account_list_item_layout, this, false)
            val itemImageView = listItemView.findViewById<ImageView>(R.id.item_image)
            // A type that matches none of these cases leaves the image as the item layout defines
            // it.
            when (iconType) {
                "3" -> itemImageView.setImageResource(R.mipmap.ih_sdk_account_weixin_icon)
                "4" -> itemImageView.setImageResource(R.mipmap.ih_sdk_account_qq_icon)
                "10" -> itemImageView.setImageResource(R.mipmap.ih_sdk_account_vivo_icon)
                "9" -> itemImageView.setImageResource(R.mipmap.ih_sdk_account_huawei_icon)
                "11" -> itemImageView.setImageResource(R.mipmap.ih_sdk_account_oppo_icon)
                "22" -> itemImageView.setImageResource(R.mipmap.ih_sdk_account_honor)
                "20" -> itemImageView.setImageResource(R.mipmap.ih_sdk_account_bbk_icon)
                "23" -> itemImageView.setImageResource(R.mipmap.ih_sdk_account_lenovo)
                "25" -> itemImageView.setImageResource(R.mipmap.ih_sdk_account_seewo_icon)
            }
            // Each listener captures its own iconType, so a tap reports the string of the item
            // that was tapped.
            itemImageView.setOnClickListener({view ->
                clickListener?.onIconClick(iconType)
            })
            addView(listItemView)
        }
    }


}
