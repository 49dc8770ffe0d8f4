/*
 * Animator listener for hiding a view. When the animation ends it sets the view INVISIBLE, and on
 * end or cancel it clears the proxy's animating flag. A cancelled run leaves the visibility as it
 * was.
 */
package com.zenritec.sdk.module.recommend

import android.animation.Animator
import android.view.View

class HideViewAnimatorListener(private val view: View, private val proxy: IHRecommendProxy) :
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
