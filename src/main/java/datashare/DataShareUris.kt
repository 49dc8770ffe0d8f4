package datashare

import android.content.Context
import android.net.Uri

/**
 * Content URIs of the app's data-sharing provider.
 */
object DataShareUris {

    /**
     * The table of Huawei data-sharing agreement statuses (columns uid, status), under the
     * authority "<package name>.datashare".
     */
    @JvmStatic
    fun buildHuaweiDataShareAgreementStatusUri(context: Context): Uri {
        return Uri.parse("content://" + context.packageName + ".datashare/huawei_data_share_agreement_status")
    }
}
