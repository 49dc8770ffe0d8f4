package educore

import account.AccountComponent
import android.content.Context
import app.http.subscribeListener
import app.network2.ApiClient
import callback.FailableCallback
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.module.edu.api.EduService
import com.zenritec.sdk.module.edu.bean.IHEduInfo
import com.zenritec.sdk.module.edu.bean.IHReportMiniProgramInfo
import com.zenritec.sdk.lib.utils.AppConfig
import educallback.EduCallback
import edutask.EduTaskManager

/**
 * The edu part: asks the edu server which mini program shows the user's learning progress, and
 * hands the game's progress reports to EduTaskManager, which sends them.
 */
object EduEngine {

    private const val VERSION = "1.0.0"

    @Volatile
    private var context: Context? = null

    fun getVersion(): String = VERSION

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    fun destroy() {
        context = null
        EduTaskManager.getInstance().stop()
    }

    /**
     * The mini program for the signed-in user; a null callback asks nothing.
     */
    fun onCourseLoaded(callback: EduCallback?) {
        callback ?: return
        ApiClient.getInstance().create(EduService.MiniProgram::class.java)
            .getMiniProgramInfo(AppConfig.sdkVersion, AccountComponent.getInstance().getUserId())
            .subscribeListener(object : FailableCallback<IHReportMiniProgramInfo> {
                override fun onSuccess(data: IHReportMiniProgramInfo?) {
                    if (data?.miniProgramInfo == null) {
                        callback.onFail(FailMessage(-1, "no mini program"))
                    } else {
                        callback.onMiniProgramInfo(data)
                    }
                }

                override fun onFailure(failMessage: ZenriTecFailMessage) {
                    callback.onFail(FailMessage(failMessage.code, failMessage.message))
                }
            })
    }

    /**
     * Queues the progress report; one without a role id is dropped.
     */
    fun onInfoLoaded(info: IHEduInfo?) {
        if (info == null || info.roleId.isNullOrEmpty()) {
            return
        }
        EduTaskManager.getInstance().submit(info)
    }

    /**
     * Sends again the reports that failed.
     */
    fun onRefresh() {
        EduTaskManager.getInstance().start()
    }
}
