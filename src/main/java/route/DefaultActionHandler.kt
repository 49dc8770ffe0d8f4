/*
 * Router fallback: navigate always returns failure code -1, and navigateAsync never invokes its
 * callback.
 */
package route

import android.os.Bundle
import routing.ActionResult

abstract class DefaultActionHandler : Router {
    override fun navigate(action: String, bundle: Bundle?): ActionResult {
        return ActionResult.Failure(-1, "no action find")
    }

    override fun navigateAsync(action: String, bundle: Bundle?, callback: Router.RouteCallback) {
    }
}
