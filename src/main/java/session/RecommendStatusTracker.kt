package session

import recommend2.RecommendManager

/**
 * Asks the benefit module again which recommended apps the user holds a benefit for, so the
 * recommend screen's items read fresh benefit state.
 */
object RecommendStatusTracker {
    fun refresh() {
        RecommendManager.getInstance().checkUserBenefit(null)
    }
}
