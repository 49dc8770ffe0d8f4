package helper

import status.BenefitStatus

/** When an event's "received" (status 2) or "over" (status 3) popup may show: once each. */
object PopupRules {
    @JvmStatic
    fun allowStatus2Popup(): Boolean = BenefitStatus.isFirstReceive()

    @JvmStatic
    fun allowStatus3Popup(): Boolean = !BenefitStatus.isExpiredShown()
}
