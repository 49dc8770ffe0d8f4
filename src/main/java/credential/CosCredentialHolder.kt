/*
 * Fetches the avatar COS credential for the current AccountSession and keeps the COS service built
 * from it. A successful reply first builds a CosXmlService, then stores it and the reply in the
 * volatile fields, then reports 0 to the caller. The service's credential provider builds its
 * credentials from that stored reply whenever COS asks for them. Both fields stay null until the
 * first success, so callers run requestCredential before reading them.
 */
package credential

import android.content.Context
import app.http.subscribeDirect
import app.network2.ApiClient
import avatar.upload.AccountSession
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import com.zenritec.sdk.lib.cos.bean.CosCredentialBean
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.CryptoUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.SdkKeys
import com.zenritec.sdk.lib.utils.TimeUtils
import callback.FailableCallback
import talbetro.AvatarCosCredentialApi

/**
 * The logged-in user's avatar COS credential (AvatarCosCredentialApi) and the service built on it.
 * requestCredential answers (0, "success"), (-1, ..) for an empty reply, or the failure's code and
 * message; 260 also asks for a new access token.
 */
object CosCredentialHolder {
    /**
     * Replaced on each successful request, and written before credential, so a thread that reads
     * the new credential also reads its service.
     */
    @Volatile
    var service: CosXmlService? = null

    /**
     * The reply that the current service was built from.
     */
    @Volatile
    var credential: CosCredentialBean? = null

    fun requestCredential(context: Context, action: (Int, String?) -> Unit) {
        // Session fields are read when the request is built, so a later login change does not
        // alter a request already sent.
        val session = AccountSession
        ApiClient.getRetrofit().create(AvatarCosCredentialApi::class.java)
            .getCredential(
                AppConfig.sdkVersion,
                TimeUtils.now().toString(),
                DeviceUtils.getDeviceId(),
                session.userId,
                session.showUid ?: "",
                session.uToken,
                session.accessToken
            )
            .subscribeDirect(object : FailableCallback<CosCredentialBean> {
                override fun onSuccess(data: CosCredentialBean?) {
                    // An empty reply leaves the previous service and credential in place.
                    if (data == null) {
                        action(-1, "data is empty")
                        return
                    }
                    service = createService(context, data)
                    credential = data
                    action(0, "success")
                }

                override fun onFailure(failure: ZenriTecFailMessage) {
                    // The credential request is not repeated here: the caller gets 260 and can ask
                    // again once the token has been refreshed.
                    if (failure.code == 260) {
                        session.requestAccessToken()
                    }
                    action(failure.code, failure.message)
                }
            })
    }

    /**
     * The reply chooses the region and the scheme; any protocol other than exactly "https" gives
     * http.
     */
    private fun createService(context: Context, bean: CosCredentialBean): CosXmlService =
        CosXmlService(context,
            CosXmlServiceConfig.Builder().setRegion(bean.region).isHttps(bean.protocol == "https").builder(),
            object : BasicLifecycleCredentialProvider() {
                // Each call builds its credentials again from the same bean, so once expired_time
                // passes, only a new requestCredential brings fresh values.
                override fun fetchNewCredentials(): QCloudLifecycleCredentials {
                    return SessionQCloudCredentials(
                        CryptoUtils.decrypt(bean.left, SdkKeys.getDecryptKey()),
                        CryptoUtils.decrypt(bean.right, SdkKeys.getDecryptKey()),
                        bean.session_token,
                        bean.start_time,
                        bean.expired_time
                    )
                }
            })
}
