/*
 * After an SVGA file is parsed, wraps the video entity in an SVGADrawable, sets it on the view and
 * starts playback. A null view or a parse error does nothing.
 */
package com.zenritec.sdk.module.recommend

import com.zenritec.sdk.lib.svgaplayer.SVGADrawable
import com.zenritec.sdk.lib.svgaplayer.SVGAImageView
import com.zenritec.sdk.lib.svgaplayer.SVGAParser
import com.zenritec.sdk.lib.svgaplayer.SVGAVideoEntity

class SvgaLoadCallback(private val view: SVGAImageView?)  : SVGAParser.ParseCallback {
    override fun onComplete(videoItem: SVGAVideoEntity) {
        val drawable = SVGADrawable(videoItem)
        view?.setImageDrawable(drawable)
        view?.startAnimation()
    }

    override fun onError() {
    }
}
