package helper

import app.platform2.PlatformComponent

/** The union id this device shares with its sibling apps, as the benefit server knows it. */
object ClientInfoProvider {
    @JvmStatic
    fun getClientInfo(): String {
        if (PlatformComponent.unionId.isNullOrEmpty()) {
            PlatformComponent.getInstance().resolveUnionId()
        }
        return PlatformComponent.unionId ?: ""
    }
}
