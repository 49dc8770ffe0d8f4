/*
 * Failure half shared by the COS tag listeners, given a CosFailMessage.
 */
package talbetro

import com.zenritec.sdk.lib.cos.bean.CosFailMessage

interface FailureCallback {
    fun onFailure(cosFailMessage: CosFailMessage)
}
