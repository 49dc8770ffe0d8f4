/*
 * Holds a code, name, URI and label; only name has no default.
 */
package common.status

import android.net.Uri

class NavigationTarget @JvmOverloads constructor(var code: Int? = 0, var name: String?, var uri: Uri? = null, val label: String? = null) {
}
