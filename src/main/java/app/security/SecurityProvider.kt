package app.security

import android.content.Context

/**
 * The SDK's security part: set up with a context, an integrity check, and the push keys (PK/PS
 * per app id and environment, FK per package) held by the native library.
 */
interface SecurityProvider {
    fun init(context: Context)

    fun verify()

    fun getPs(appId: String, environment: String): String

    fun getPk(appId: String, environment: String): String

    fun getFk(): String
}
