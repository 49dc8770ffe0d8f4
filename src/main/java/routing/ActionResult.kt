package routing

import android.os.Bundle

/**
 * Outcome of a routed action: code 0 with the handler's Bundle on success, or an error code and
 * message on failure.
 */
sealed class ActionResult(val code: Int, val message: String?, val bundle: Bundle?) {

    class Success(bundle: Bundle?) : ActionResult(0, null, bundle)

    class Failure(code: Int, message: String?) : ActionResult(code, message, null)
}
