/*
 * Holds one integer, hasNew, defaulting to zero, with its own toString.
 */
package app.feedback2

data class FeedbackResult(
    var hasNew: Int = 0,
) {
    override fun toString(): String = "IHFeedbackResult(hasnew=$hasNew)"
}
