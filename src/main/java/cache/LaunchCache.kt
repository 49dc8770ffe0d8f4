package cache

import app.storage.SpStorage
import com.google.gson.Gson
import com.zenritec.sdk.module.ad.bean.LaunchBean

/**
 * The last launch ads the ad server sent, kept in storage so they can show on a later start before
 * the next fetch answers.
 */
object LaunchCache {

    private const val STORE = "ih_sdk_launch_ad"

    private const val KEY = "launch_bean"

    @Volatile
    private var bean: LaunchBean? = null

    @JvmStatic
    fun put(launchBean: LaunchBean) {
        bean = launchBean
        SpStorage.getInstance(STORE).encodeString(KEY, Gson().toJson(launchBean))
    }

    @JvmStatic
    fun get(): LaunchBean? {
        bean?.let { return it }
        val json = SpStorage.getInstance(STORE).decodeString(KEY)
        if (json.isEmpty()) {
            return null
        }
        return try {
            Gson().fromJson(json, LaunchBean::class.java).also { bean = it }
        } catch (e: Exception) {
            null
        }
    }
}
