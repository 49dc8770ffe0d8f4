package rm

import android.content.Context

/**
 * An analytics platform behind Analytics, registered with @Component under its type key (such as
 * "ih_rm_du") and found through RmTypeRegistry.
 */
interface RmTypeHandler {
    fun init(context: Context)

    fun onEvent(data: String)
}
