/*
 * Makes a view VISIBLE as its animation starts and clears the proxy's animating flag when the
 * animation ends or is cancelled. It never hides the view.
 */
package com.zenritec.sdk.module.recommend

import android.animation.Animator
import android.view.View

class ShowViewOnStartListener(private val view: View, private val proxy: IHRecommendProxy) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        IHRecommendProxy.getAnimating(proxy).set(false)
    }

    override fun onAnimationCancel(animation: Animator) {
        IHRecommendProxy.getAnimating(proxy).set(false)
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
