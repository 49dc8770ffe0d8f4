/*
 * Hides a view after its animation. onAnimationEnd sets it INVISIBLE and clears the proxy's
 * animating flag. onAnimationCancel only clears the flag and does not touch visibility.
 */
package com.zenritec.sdk.module.recommend

import android.animation.Animator
import android.view.View

class HideViewOnEndListener(private val view: View, private val proxy: IHRecommendProxy) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.INVISIBLE
        IHRecommendProxy.getAnimating(proxy).set(false)
    }

    override fun onAnimationCancel(animation: Animator) {
        IHRecommendProxy.getAnimating(proxy).set(false)
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
