package listener

/** Hears the push-permission prompt: onShown when it shows, onResult(1) on confirm, onResult(0) on cancel. */
interface PushPermissionListener {
    fun onShown()

    fun onResult(result: Int)
}
