package storage

import account.AccountComponent
import com.zenritec.sdk.lib.utils.AppUtils
import java.io.File

/**
 * Where the SDK's databases live: one folder per logged-in user under the app's databases folder,
 * or the databases folder itself while nobody is logged in.
 */
object DatabaseFileUtils {
    @JvmStatic
    fun getDatabaseFile(name: String): File {
        val base = AppUtils.getContext().getDatabasePath(name).parentFile!!
        val userId = AccountComponent.getInstance().userId
        val dir = if (userId.isNullOrEmpty()) base else File(base, userId)
        dir.mkdirs()
        return File(dir, name)
    }
}
