/*
 * Keeps two separate sets of Tencent COS clients, default and alternate, each mapping a service
 * type to a CosXmlService and the credential bean it was built from. fetchCredentials answers at
 * once from a loaded set unless force is set. Otherwise it requests credentials over the account
 * route when logged in or the guest route when not, and rebuilds the matching maps. Results reach
 * the caller through action as a code and a message, with 0 meaning success. reset clears both
 * sets, so the next fetch goes to the network.
 */
package app.renvarex

import android.content.Context
import com.google.gson.Gson
import com.zenritec.sdk.lib.cos.bean.CosCredentialBean
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.CryptoUtils
import com.zenritec.sdk.lib.utils.DeviceUtils
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.lib.utils.SdkKeys
import com.zenritec.sdk.lib.utils.TimeUtils
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import app.network2.ApiClient
import avatar.upload.AccountSession
import callback.FailableCallback
import talbetro.CosCredentialApi
import app.http.subscribeDirect

object RenvaRexDataSource {

    /**
     * Set true only after a fetch returns a non-empty list; set false on empty data, on failure or
     * by reset.
     */
    var defaultCredentialsLoaded = false
    var alternateCredentialsLoaded = false
    /**
     * services and credentials are filled in pairs per service type, so both hold the same keys;
     * the alternate maps mirror this.
     */
    var services = mutableMapOf<String, CosXmlService>()
    var credentials = mutableMapOf<String, CosCredentialBean>()
    var alternateServices = mutableMapOf<String, CosXmlService>()
    var alternateCredentials = mutableMapOf<String, CosCredentialBean>()

    fun reset() {
        alternateCredentials.clear()
        alternateServices.clear()
        services.clear()
        credentials.clear()
        defaultCredentialsLoaded = false
        alternateCredentialsLoaded = false
    }

    /**
     * Synchronized on the object, so the loaded checks and request starts from different threads
     * do not interleave.
     */
    @Synchronized
    fun fetchCredentials(
        context: Context,
        force: Boolean,
        alternate: Boolean,
        serviceTypes: Array<String>,
        action: (Int, String) -> Unit
    ) {
        LogUtils.d("IHRenvaRexDataSource", "getCredential")
        val session = AccountSession

        // Logged-in callers check the flag of the set they asked for; guests always check the
        // default flag, whatever alternate says.
        if (session.loggedIn) {
            if (alternate) {
                if (alternateCredentialsLoaded && !force) {
                    action(0, "success")
                    return
                }
            } else {
                if (defaultCredentialsLoaded && !force) {
                    action(0, "success")
                    return
                }
            }
        } else {
            if (defaultCredentialsLoaded && !force) {
                action(0, "success")
                return
            }

        }

        LogUtils.d("IHRenvaRexDataSource", "getCredential network")
        val callback = object : FailableCallback<List<CosCredentialBean>> {
            override fun onSuccess(data: List<CosCredentialBean>?) {

                // A non-empty list marks the set loaded and clears its old maps first, so services
                // from an earlier fetch never mix with new ones; an empty list marks it unloaded
                // but leaves the old maps in place.
                if (data != null && data.isNotEmpty()) {
                    if (alternate) {
                        alternateCredentialsLoaded = true
                        alternateServices.clear()
                        alternateCredentials.clear()

                    } else {
                        defaultCredentialsLoaded = true
                        credentials.clear()
                        services.clear()

                    }
                    // Beans whose type was not requested add nothing in createServices, yet the
                    // set still counts as loaded.
                    data.forEach {
                        createServices(context, serviceTypes, alternate, it)
                    }
                } else {
                    LogUtils.e("cos", "cos credentials is null!!")
                    if (alternate) {
                        alternateCredentialsLoaded = false
                    } else {
                        defaultCredentialsLoaded = false
                    }
                }

                // Example: alternate true with two beans gives action(0, "success"); an empty list
                // gives action(-1, "data is empty").
                if (alternate) {
                    if (alternateCredentialsLoaded) {
                        action(0, "success")
                    } else {
                        action(-1, "data is empty")
                    }
                } else {
                    if (defaultCredentialsLoaded) {
                        action(0, "success")
                    } else {
                        action(-1, "data is empty")
                    }
                }
            }

            override fun onFailure(failMessage: ZenriTecFailMessage) {
                LogUtils.e("cos", failMessage.toString())
                if (alternate) {
                    alternateCredentialsLoaded = false
                } else {
                    defaultCredentialsLoaded = false
                }
                // Code 260 also asks the session for an access token, then the original code and
                // message are still passed to action.
                when (failMessage.code) {
                    260 -> {
                        val accountSession = AccountSession
                        accountSession.requestAccessToken()
                    }
                }
                action(failMessage.code, failMessage.message)
            }
        }

        if (session.loggedIn) {
            // The logged-in request sends user id, display uid (empty when null), tokens, service
            // types as a JSON array and 1 or 0 for alternate; the guest request sends only
            // version, time, device id and types.
            subscribeDirect(
                ApiClient.getRetrofit().create(CosCredentialApi::class.java)
                    .getCredentials(
                        AppConfig.sdkVersion,
                        TimeUtils.now().toString(),
                        DeviceUtils.getDeviceId(),
                        session.userId,
                        session.showUid ?: "",
                        session.uToken,
                        session.accessToken,
                        Gson().toJson(serviceTypes),
                        if (alternate) 1 else 0
                    ),
                callback
            )
        } else {
            subscribeDirect(
                ApiClient.getRetrofit().create(CosCredentialApi::class.java)
                    .getGuestCredentials(
                        AppConfig.sdkVersion,
                        TimeUtils.now().toString(),
                        DeviceUtils.getDeviceId(),
                        Gson().toJson(serviceTypes)
                    ),
                callback
            )
        }

    }

    private fun createServices(
        context: Context,
        serviceTypes: Array<String>,
        alternate: Boolean,
        bean: CosCredentialBean
    ) {
        // A service is built only for a requested type equal to the bean's service_type; duplicate
        // types in serviceTypes build it again and overwrite the entry.
        serviceTypes.forEach { serviceType ->
            val service = when (bean.service_type) {
                serviceType -> CosXmlService(context,
                    CosXmlServiceConfig.Builder().setRegion(bean.region)
                        .isHttps(bean.protocol == "https").builder(),
                    object : BasicLifecycleCredentialProvider() {
                        // Decrypts the bean's two key fields with the SDK key each time it is
                        // called and pairs them with the bean's token and time window; it never
                        // contacts the server itself.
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
                else -> null
            }
            // A later bean with the same service_type replaces the earlier bean and service in the
            // chosen set.
            if (service != null) {
                if (alternate) {
                    alternateCredentials[bean.service_type] = bean
                    alternateServices[bean.service_type] = service

                } else {
                    credentials[bean.service_type] = bean
                    services[bean.service_type] = service
                }
            }
        }
    }

}
