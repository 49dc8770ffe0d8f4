package network

/**
 * Told by NetworkMonitor when the device's default network connects (true) or is lost (false).
 */
interface NetworkChangeListener {
    fun onNetworkChanged(connected: Boolean)
}
