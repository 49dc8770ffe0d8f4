// Stands in for the Tencent COS SDK (not served by a registry): a transfer's listeners. The transfer
// runs on its own thread and may get ahead of the caller setting them, so a listener set late is
// told at once the latest progress, every state so far and the outcome.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub has no pause, resume or cancel, unlike the SDK's task, so states such as PAUSED or
 * CANCELED never come from it.
 */
public abstract class COSXMLTask {
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private TransferStateListener stateListener;
    private long complete = -1;
    private long target;
    private final List<TransferState> states = new ArrayList<>();
    private boolean done;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;
    protected CosXmlRequest request;

    public synchronized void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
        if (listener != null && complete >= 0) {
            listener.onProgress(complete, target);
        }
    }

    public synchronized void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
        if (listener != null && done) {
            tellResult();
        }
    }

    public synchronized void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
        if (listener != null) {
            for (TransferState state : states) {
                listener.onStateChanged(state);
            }
        }
    }

    protected synchronized void progress(long complete, long target) {
        this.complete = complete;
        this.target = target;
        if (progressListener != null) {
            progressListener.onProgress(complete, target);
        }
    }

    protected synchronized void state(TransferState state) {
        states.add(state);
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    protected synchronized void finish(CosXmlResult result, CosXmlClientException client, CosXmlServiceException service) {
        done = true;
        this.result = result;
        clientException = client;
        serviceException = service;
        if (resultListener != null) {
            tellResult();
        }
    }

    private void tellResult() {
        if (result != null) {
            resultListener.onSuccess(request, result);
        } else {
            resultListener.onFail(request, clientException, serviceException);
        }
    }
}
