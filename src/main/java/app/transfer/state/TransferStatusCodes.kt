/*
 * Holds the string codes "1", "2" and "3" as compile-time constants.
 */
package app.transfer.state

class TransferStatusCodes {
    companion object {
        const val TYPE_ONE = "1"
        const val TYPE_TWO = "2"
        const val TYPE_THREE = "3"
    }
}
