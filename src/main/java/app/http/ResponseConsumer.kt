/*
 * Splits each response for subscribe(onNext, onError): a success goes to onSuccess with its
 * result, and a failure goes to onFailure with only its code and message. It handles no stream
 * errors itself.
 */
package app.http

import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import io.reactivex.functions.Consumer

abstract class ResponseConsumer<T> : Consumer<ZenriTecHttpResponse<T>> {
    abstract fun onSuccess(data: T?)

    abstract fun onFailure(failMessage: ZenriTecFailMessage)

    override fun accept(value: ZenriTecHttpResponse<T>) {
        if (value.isSuccess()) {
            onSuccess(value.getResult())
        } else {
            onFailure(ZenriTecFailMessage(value.getCode(), value.getMessage()))
        }
    }
}
