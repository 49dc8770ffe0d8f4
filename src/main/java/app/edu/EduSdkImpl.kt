/*
 * Exposes EduEngine through EduListener as one lazily created shared instance. initialize starts
 * EduEngine with the Context and then starts the EduTaskManager instance, guarded by a flag.
 * destroy tears down EduEngine and clears that flag. The other methods pass callbacks, info and
 * refresh requests straight to EduEngine, and getLogTag returns EduEngine's version string.
 */
package app.edu

import android.content.Context
import com.zenritec.sdk.module.edu.bean.IHEduInfo
import educallback.EduCallback
import educore.EduEngine
import edutask.EduTaskManager
import java.util.concurrent.atomic.AtomicBoolean

class EduSdkImpl : EduListener {

    private val initialized = AtomicBoolean(false)

    companion object {
        @Volatile
        @JvmStatic
        private var instance: EduListener? = null

        /**
         * 获取单例实例（线程安全的懒加载）
         */
        @JvmStatic
        @Synchronized
        fun obtain(): EduListener {
            if (instance == null) {
                instance = EduSdkImpl()
            }
            return instance!!
        }
    }

    override fun onCourseLoaded(listener: EduCallback?) {
        EduEngine.onCourseLoaded(listener)
    }

    override fun getLogTag(): String {
        return EduEngine.getVersion();
    }

    override fun onInfoLoaded(info: IHEduInfo?) {
        EduEngine.onInfoLoaded(info)
    }

    /**
     * This clears initialized, so a later initialize on this instance runs again.
     */
    override fun destroy() {
        EduEngine.destroy()
        initialized.set(false)
    }

    override fun initialize(context: Context) {
        if (initialized.get()) return
        EduEngine.initialize(context)
        // Runs only after EduEngine.initialize has returned.
        EduTaskManager.getInstance().start()
        // Set last, so if either start call throws, the flag stays false and the next initialize
        // repeats both steps.
        initialized.set(true)
    }

    override fun onRefresh() {
        EduEngine.onRefresh()
    }

}
