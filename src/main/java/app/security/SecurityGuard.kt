/*
 * Wraps the native calls of SecurityJni behind SecurityProvider as a process-wide singleton. init
 * must set the context before verify or getFk, otherwise the lateinit field throws
 * UninitializedPropertyAccessException. The enabled flag gates only verify; the other calls always
 * reach native code.
 */
package app.security

import android.annotation.SuppressLint
import android.content.Context
import com.zenritec.lib.security.jni.SecurityJni

class SecurityGuard: SecurityProvider {

    companion object {

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: SecurityGuard? = null

        @JvmStatic
        fun obtain(): SecurityGuard{
            if (instance == null){
                synchronized(SecurityGuard::class.java){
                    if (instance == null){
                        instance = SecurityGuard()
                    }
                }
            }
            return instance!!
        }

    }

    private val jni  = SecurityJni()
    private lateinit var mContext: Context
    /**
     * Defaults to true, so verify runs checks until setEnabled(false) is called.
     */
    private var enabled = true

    override fun getPs(appId: String, environment: String): String {
        return jni.getPS(appId, environment)
    }

    override fun verify() {
        if (enabled){
            jni.check(mContext)
        }
    }

    override fun getFk(): String {
        return jni.getFK(mContext.packageName)
    }

    override fun getPk(appId: String, environment: String): String {
        return jni.getPK(appId, environment)
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun init(context: Context) {
        this.mContext = context
    }
}
