/*
 * Describes how a web view screen is set up: title bar look, orientation, transition animation,
 * scene, translucency, loading indicator, floating mode and fragment placement. Both classes use
 * @Parcelize to generate their Parcelable code, so a whole config can travel in a Bundle or
 * Intent. @Keep stops the shrinker from removing or renaming them.
 */
package com.zenritec.sdk.lib.webkit.manager

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Margins and size default to 0 when not given. Because copy() on a data class is shallow, a copy
 * shares the same mutable TitleBarConfigBean, so changing one changes the other.
 */
@Keep
@Parcelize
data class IHWebViewConfigBean(
    val titleBarConfig: TitleBarConfigBean,
    val orientation: Int,
    val transitionAnimation: Int,
    val scene: String?,
    /**
     * 标题栏是否透明
     */
    val isTranslucent: Boolean,
    val showLoading: Boolean,
    val isFloat: Boolean,
    val fragmentLeftMargin: Int = 0,
    val fragmentTopMargin: Int = 0,
    val fragmentWidth: Int = 0,
    val fragmentHeight: Int = 0,
) : Parcelable {
    /**
     * Every property has a default, so TitleBarConfigBean() builds an empty style of zeros, nulls
     * and false. Colours are kept as strings and images as ints.
     */
    @Keep
    @Parcelize
    data class TitleBarConfigBean(
        /**
         * 导航栏背景图片
         */
        var navBarBgImage: Int = 0,
        /**
         * 导航栏 背景颜色
         */
        var navBarBgColor: String? = null,
        /**
         * 背景透明度 0.1-1
         */
        var navBarAlpha: Float = 0f,
        /**
         * 导航栏默认高度
         */
        var navBarHeight: Int = 0,
        /**
         * 是否显示进步条
         */
        var showWebProgressView: Boolean = false,
        /**
         * 进度条的颜色
         */
        var webProgressViewColor: String? = null,

        /**
         * 返回按钮图标
         */
        var backButtonNormalImage: Int = 0,
        /**
         * 返回按钮标题
         */
        var backButtonTitle: String? = null,
        /**
         * 返回按钮标题字体大小
         */
        var backButtonFont: Float = 0f,
        /**
         * 返回按钮标题字体颜色
         */
        var backButtonTitleColor: String? = null,
        /**
         * 导航栏 标题字体大小
         */
        var navBarTitleFont: Float = 0f,
        /**
         * 导航栏 标题字体颜色
         */
        var navBarTitleColor: String? = null,
        /**
         * 导航栏 标题文字
         */
        var navBarTitle: String? = null,
        /**
         * 关闭按钮图标
         */
        var closeButtonNormalImage: Int = 0,
        /**
         * 关闭按钮标题
         */
        var closeButtonTitle: String? = null,
        /**
         * 关闭按钮字体大小
         */
        var closeButtonFont: Float = 0f,
        /**
         * 关闭按钮颜色
         */
        var closeButtonTitleColor: String? = null,
        /**
         * 是否隐藏标题栏
         */
        var isHideTitleBar: Boolean = false,
    ) : Parcelable
}
