/*
 * Wraps one MMKV store per mmap ID and reports successful writes to registered listeners. The
 * companion caches instances in a synchronized map, so every getInstance call with the same ID
 * returns the same object. init must set up MMKV before the first instance is created. Each encode
 * method passes the MMKV write result to fallback, which calls notifyListeners only when the write
 * returns true. Decode methods return the caller's default when the key is absent or mmkv is null.
 */
package app.storage

import android.app.Application
import android.content.SharedPreferences
import android.os.Parcelable
import com.tencent.mmkv.MMKV
import util.LogHelper
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import com.tencent.mmkv.MMKVLogLevel as LogLevel

class SpStorage private constructor(mmapID: String) {

    /**
     * Assigned once in init and always reached through a safe call, so a null store yields false,
     * 0, null or the given default.
     */
    private var mmkv: MMKV? = null

    /**
     * notifyListeners iterates a snapshot of this copy-on-write list, so a listener may add or
     * remove listeners inside onContentChanged without breaking the loop.
     */
    private val listeners: MutableList<OnContentChangeListener> = CopyOnWriteArrayList()

    interface OnContentChangeListener {
        fun onContentChanged(mmkv: SpStorage, key: String)
    }

    companion object Companion {

        /**
         * Keyed by mmap ID. Code that iterates this map's views must hold the map's lock itself,
         * as clearAllListeners does.
         */
        private val spStorageMap: MutableMap<String, SpStorage> =
            Collections.synchronizedMap(LinkedHashMap())

        @JvmStatic
        @JvmOverloads
        fun init(context: Application, logLevel: LogLevel = LogLevel.LevelNone) {
            // Native libraries that MMKV asks for are loaded through LogHelper.loadLibrary, and
            // the default log level is LevelNone.
            MMKV.initialize(
                context,
                { msg: String? -> LogHelper.loadLibrary(context, msg) }, logLevel
            )
        }

        @JvmStatic
        @JvmOverloads
        fun getInstance(mmapId: String? = "IHSpStorage"): SpStorage {
            // A null or empty ID falls back to the default ID, so getInstance("") returns the same
            // object as getInstance("IHSpStorage").
            return if (mmapId.isNullOrEmpty()) {
                getInstance()
            } else {
                // Lookup and insert happen under one lock, so two threads asking for a new ID
                // still share one instance.
                synchronized(spStorageMap) {
                    spStorageMap[mmapId] ?: createInstance(mmapId).also {
                        spStorageMap[mmapId] = it
                    }
                }
            }
        }

        private fun createInstance(mmapId: String): SpStorage {
            return synchronized(SpStorage::class.java) {
                SpStorage(mmapId)
            }
        }

        // 注销所有注册的监听器
        @JvmStatic
        fun clearAllListeners() {
            synchronized(spStorageMap) {
                spStorageMap.keys.forEach {
                    spStorageMap[it]?.clearListeners()
                }
            }
        }
    }

    init {
        // MMKV.initialize, called from init, must have run first.
        mmkv = MMKV.mmkvWithID(mmapID)
    }

    // 注册监听器
    fun addListener(onContentChangeListener: OnContentChangeListener) {
        // The contains check stops a listener from being registered twice, so it gets one callback
        // per successful write.
        if (!listeners.contains(onContentChangeListener)) {
            listeners.add(onContentChangeListener)
        }
    }

    // 取消监听器
    fun removeListener(onContentChangeListener: OnContentChangeListener) {
        if (listeners.contains(onContentChangeListener)) {
            listeners.remove(onContentChangeListener)
        }
    }

    private fun clearListeners() {
        listeners.clear()
    }

    // 返回所有的key
    fun allKeys(): Array<String>? {
        return mmkv?.allKeys()
    }

    fun containsKey2(key: String): Boolean {
        return mmkv?.containsKey(key) ?: false
    }

    // 移除key
    fun removeValueForKey(key: String) {
        mmkv?.removeValueForKey(key)
    }

    // 从SharedPreferences导入数据
    fun importFromSharedPreferences(sharedPreferences: SharedPreferences): Int {
        // Returns the number of imported entries, or 0 when mmkv is null. Imported keys do not
        // notify listeners.
        return mmkv?.importFromSharedPreferences(sharedPreferences) ?: 0
    }

    fun clearAll() {
        // Removes every key without notifying listeners.
        mmkv?.clearAll()
    }

    // 编码的辅助函数
    private fun notifyListeners(key: String) {
        // Callbacks run synchronously on the writing thread, in registration order.
        listeners.forEach {
            it.onContentChanged(this, key)
        }
    }

    // 编码布尔值
    fun encodeBool(key: String, value: Boolean): Boolean {
        // If encode returns true, listeners are notified and true is returned. If it returns
        // false, or the store is null, the result is false and no listener is notified.
        return fallback(mmkv?.encode(key, value)) {
            notifyListeners(key)
        }
    }

    // 解码布尔值
    @JvmOverloads
    fun decodeBool(key: String, defaultValue: Boolean = false): Boolean {
        return mmkv?.decodeBool(key, defaultValue) ?: defaultValue
    }

    // 编码浮点数
    fun encodeFloat(key: String, value: Float): Boolean {
        return fallback(mmkv?.encode(key, value)) {
            notifyListeners(key)
        }
    }

    // 解码浮点数
    @JvmOverloads
    fun decodeFloat(key: String, defaultValue: Float = 0f): Float {
        return mmkv?.decodeFloat(key, defaultValue) ?: defaultValue
    }

    // 编码双精度浮点数
    fun encodeDouble(key: String, value: Double): Boolean {
        return fallback(mmkv?.encode(key, value)) {
            notifyListeners(key)
        }
    }

    // 解码双精度浮点数
    @JvmOverloads
    fun decodeDouble(key: String, defaultValue: Double = 0.0): Double {
        return mmkv?.decodeDouble(key, defaultValue) ?: defaultValue
    }

    // 编码长整型
    fun encodeLong(key: String, value: Long): Boolean {
        return fallback(mmkv?.encode(key, value)) {
            notifyListeners(key)
        }
    }

    // 解码长整型
    @JvmOverloads
    fun decodeLong(key: String, defaultValue: Long = 0L): Long {
        return mmkv?.decodeLong(key, defaultValue) ?: defaultValue
    }

    // 编码整型
    fun encodeInt(key: String, value: Int): Boolean {
        return fallback(mmkv?.encode(key, value)) {
            notifyListeners(key)
        }
    }

    // 解码整型
    @JvmOverloads
    fun decodeInt(key: String, defaultValue: Int = 0): Int {
        return mmkv?.decodeInt(key, defaultValue) ?: defaultValue
    }

    // 编码字符串
    fun encodeString(key: String, value: String?): Boolean {
        return fallback(mmkv?.encode(key, value)) {
            notifyListeners(key)
        }
    }

    // 解码字符串
    @JvmOverloads
    fun decodeString(key: String, default: String = ""): String {
        // Never returns null, and a missing key yields the default.
        return mmkv?.decodeString(key, default) ?: default
    }

    // 编码字节数组
    fun encodeBytes(key: String, value: ByteArray): Boolean {
        return fallback(mmkv?.encode(key, value)) {
            notifyListeners(key)
        }
    }

    // 解码字节数组
    @JvmOverloads
    fun decodeBytes(key: String, default: ByteArray = byteArrayOf()): ByteArray {
        return mmkv?.decodeBytes(key, default) ?: default
    }

    // 编码可序列化对象
    fun encodeParcelable(key: String, value: Parcelable): Boolean {
        return fallback(mmkv?.encode(key, value)) {
            notifyListeners(key)
        }
    }

    // 解码可序列化对象
    fun <T : Parcelable> decodeParcelable(key: String, clazz: Class<T>?): T? {
        // Unlike the other decoders, this returns null rather than a default when mmkv is null.
        return mmkv?.decodeParcelable(key, clazz)
    }
}
