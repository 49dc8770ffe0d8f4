package educore

import android.content.Context
import app.http.subscribeListener
import app.network2.ApiClient
import com.zenritec.sdk.module.edu.api.EduService
import com.zenritec.sdk.lib.utils.AppConfig

/**
 * The Huawei edition's edu part: passes the partner's progress ticket on to the partner server.
 */
object EduEngineLite {

    private const val VERSION = "1.0.0"

    @Volatile
    private var context: Context? = null

    fun getVersion(): String = VERSION

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    fun destroy() {
        context = null
    }

    /**
     * A null or empty ticket is not sent.
     */
    fun onTip(ticket: String?) {
        if (ticket.isNullOrEmpty()) {
            return
        }
        ApiClient.getInstance().create(EduService.HwTip::class.java)
            .tip(AppConfig.sdkVersion, ticket)
            .subscribeListener()
    }
}
