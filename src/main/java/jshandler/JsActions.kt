package jshandler

import android.net.Uri

/**
 * The `action` query parameter of a JS bridge URL, or null when the URL has none.
 */
internal fun actionOf(url: String): String? {
    return try {
        val uri = Uri.parse(url)
        if (uri.isHierarchical) uri.getQueryParameter("action") else null
    } catch (e: Exception) {
        null
    }
}
