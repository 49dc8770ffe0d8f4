package download

import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage

/**
 * The network layer's failure as the SDK's callbacks hand it on.
 */
object FailMessageConverter {
    @JvmStatic
    fun convert(failMessage: ZenriTecFailMessage): FailMessage = FailMessage(failMessage.code, failMessage.message)
}
