/*
 * Asks the server which sibling apps to list for the current SDK version and user, then builds an
 * ordered map from app id to app info. For each app it downloads the resource package into
 * filesDir/aircraft/<appid>, unless a stored copy still matches the given md5. initialize must run
 * first: without a context every download yields null, and the infos still build with no local
 * path. The listener is called on the network callback's thread for a missing body or a failure,
 * and on a new thread once the map is built. onRouteReceived reduces that answer to "a map
 * arrived".
 */
package aircraft

import account.AccountComponent
import aircraftcallback.SdkCallback
import aircraftcallback.SdkListener
import android.content.Context
import app.http.subscribeListener
import app.network2.ApiClient
import callback.FailableCallback
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.utils.AppConfig
import com.zenritec.sdk.lib.utils.LogUtils
import com.zenritec.sdk.module.aircraft.model.IHAirCraftInfo
import com.zenritec.sdk.module.aircraft.network.AirCraftService
import com.zenritec.sdk.module.aircraft.network.IHAirCraftHttpResponse
import okhttp3.Request
import java.io.File
import java.security.MessageDigest

/**
 * The sibling apps ("aircraft") the server lists for this app. Each app's resource package
 * (`aircraft.url`) is downloaded to the files folder and kept when its md5 matches; its path is
 * handed on as `sourcePath`.
 */
object AirCraftComponent {

    private const val TAG = "AirCraftComponent"

    /**
     * Written by initialize and read by download on the worker thread started in onStatusReceived.
     */
    @Volatile
    private var context: Context? = null

    fun getLogTag(): String = TAG

    fun initialize(context: Context) {
        // Keeps the application context, so no activity outlives its screen through this object.
        this.context = context.applicationContext
    }

    /**
     * Fetches the list and its packages again; the callback hears whether that worked.
     */
    fun onRouteReceived(callback: SdkCallback) {
        onStatusReceived(object : SdkListener {
            override fun onResult(isAirCraft: Boolean, airCraftApps: Map<String, IHAirCraftInfo>?) {
                // An empty list still counts as success, and is_view is not looked at.
                callback.onCompleted(airCraftApps != null)
            }
        })
    }

    fun onStatusReceived(listener: SdkListener) {
        ApiClient.getInstance().create(AirCraftService::class.java)
            .getAirCraftInfo(AppConfig.sdkVersion, AccountComponent.getInstance().getUserId())
            .subscribeListener(object : FailableCallback<IHAirCraftHttpResponse> {
                override fun onSuccess(data: IHAirCraftHttpResponse?) {
                    if (data == null) {
                        listener.onResult(false, null)
                        return
                    }
                    // download blocks on execute() and reads whole files, so the map is built on a
                    // fresh thread. The listener hears the result on that thread, so UI work must
                    // be moved back to the main thread.
                    Thread {
                        val apps = toInfos(data)
                        listener.onResult(data.is_view == 1, apps)
                    }.start()
                }

                override fun onFailure(failMessage: ZenriTecFailMessage) {
                    listener.onResult(false, null)
                }
            })
    }

    private fun toInfos(data: IHAirCraftHttpResponse): Map<String, IHAirCraftInfo> {
        val apps = LinkedHashMap<String, IHAirCraftInfo>()
        // A null app_list gives an empty map. A repeated appid overwrites the earlier info but
        // keeps its first position in the LinkedHashMap.
        for (bean in data.app_list.orEmpty()) {
            val res = bean.aircraft
            // An app without an aircraft entry gets a null airCraft and no download.
            val airCraft = res?.let {
                IHAirCraft(it.type, it.url, download(bean.appid, it.url, it.md5), it.md5)
            }
            apps[bean.appid] = IHAirCraftInfo(
                data.is_view, data.policy_id, data.inv_installed, data.sort_index, data.policy_update_time,
                data.sort_type, bean.template_id, bean.appid, bean.name_cn, bean.name_en, bean.app_scheme,
                bean.type, bean.nav_color, bean.h5_url, bean.course_package_url, bean.app_package_url, airCraft
            )
        }
        return apps
    }

    /**
     * The package's local path: kept from before when its md5 still matches, else downloaded; null
     * when there is none or it fails the md5 check.
     */
    private fun download(appId: String, url: String?, md5: String?): String? {
        val context = context ?: return null
        if (url.isNullOrEmpty()) {
            return null
        }
        val file = File(File(context.filesDir, "aircraft"), appId)
        // A stored file is reused only when an md5 is given. With a null or empty md5 it is
        // fetched again on every call, even though matches would accept it.
        if (file.exists() && !md5.isNullOrEmpty() && matches(file, md5)) {
            return file.absolutePath
        }
        return try {
            file.parentFile?.mkdirs()
            // Synchronous call on the shared OkHttp client. use closes the response even on the
            // early return below.
            ApiClient.getInstance().okHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    // Returns null from download itself. The existing file is left as it was,
                    // because it has not been opened for writing yet.
                    return null
                }
                file.outputStream().use { body.byteStream().copyTo(it) }
            }
            // With no md5, matches accepts any body. A mismatched file is deleted, so the next
            // query downloads it again.
            if (matches(file, md5)) file.absolutePath else {
                file.delete()
                null
            }
        } catch (e: Exception) {
            // Any exception, such as an I/O error while copying, is only logged. A partly written
            // file may stay on disk, and the md5 check will judge it on the next query.
            LogUtils.error(TAG, e.toString())
            null
        }
    }

    private fun matches(file: File, md5: String?): Boolean {
        if (md5.isNullOrEmpty()) {
            return true
        }
        // Reads the whole package into memory to hash it.
        val digest = MessageDigest.getInstance("MD5").digest(file.readBytes())
        // Two lowercase hex digits per byte, compared ignoring case: byte 0x0A gives "0a" and byte
        // -1 gives "ff".
        return digest.joinToString("") { "%02x".format(it) }.equals(md5, ignoreCase = true)
    }
}

/**
 * Shortens the nested type used in toInfos.
 */
private typealias IHAirCraft = IHAirCraftInfo.IHAirCraft
