/*
 * Listener for showing a view with an animation. It sets the view VISIBLE when the animation
 * starts, so the view can be seen for the whole run. On end or cancel it clears the proxy's
 * animating flag.
 */
package com.zenritec.sdk.module.recommend

import android.animation.Animator
import android.view.View

class ShowViewAnimatorListener(private val view: View, private val proxy: IHRecommendProxy) :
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
