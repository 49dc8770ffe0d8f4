package payservice

import android.content.Context
import app.router2.Router
import com.zenritec.sdk.lib.utils.AppUtils
import pay2.PayListenerAdapter
import java.util.concurrent.ConcurrentHashMap

/**
 * The pay channels' adapters, found through Router under their channel key ("weixin", "alipay",
 * ...). An adapter is started (onCreate) when first asked for; like the account and share
 * handlers, its answer to onCreate does not keep it out (the Alipay channel always answers false).
 */
class PayChannelRegistry {

    private val adapters = ConcurrentHashMap<String, PayListenerAdapter>()

    @Volatile
    var context: Context? = null

    fun getAdapter(channel: String?): PayListenerAdapter? {
        if (channel.isNullOrEmpty()) {
            return null
        }
        adapters[channel]?.let { return it }
        return synchronized(adapters) {
            adapters[channel]?.let { return it }
            val adapter = Router.get(channel, PayListenerAdapter::class.java) ?: return null
            val ctx = context ?: AppUtils.getContext() ?: return null
            adapter.onCreate(ctx)
            val started = adapters.putIfAbsent(channel, adapter)
            if (started != null) {
                return started
            }
            adapter
        }
    }

    /**
     * The adapters started so far.
     */
    fun started(): Collection<PayListenerAdapter> = adapters.values

    /**
     * Stops every started adapter and forgets them.
     */
    fun clear() {
        val started = ArrayList(adapters.values)
        adapters.clear()
        started.forEach { it.onDestroy() }
    }
}
