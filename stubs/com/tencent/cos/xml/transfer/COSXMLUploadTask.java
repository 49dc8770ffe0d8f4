// Stands in for the Tencent COS SDK (not served by a registry): one upload (a PUT of the object),
// WAITING, IN_PROGRESS, then COMPLETED with a COSXMLUploadTaskResult or FAILED.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class COSXMLUploadTask extends COSXMLTask {
    private final CosXmlService service;
    private final byte[] bytes;
    private final String srcPath;

    COSXMLUploadTask(CosXmlService service, String bucket, String key, byte[] bytes, String srcPath) {
        this.service = service;
        this.bytes = bytes;
        this.srcPath = srcPath;
        this.request = new CosXmlRequest(bucket, key) {
        };
    }

    void start() {
        state(TransferState.WAITING);
        new Thread(this::run, "cos-upload").start();
    }

    private void run() {
        state(TransferState.IN_PROGRESS);
        COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
        try {
            // The whole body is read into memory and always sent as one PUT, whereas the SDK's
            // transfer manager switches to a multipart upload for large files.
            byte[] body = bytes != null ? bytes : Files.readAllBytes(Paths.get(srcPath));
            service.send(result, "PUT", request.getBucket(), request.getKey(), null, body, this::progress);
            state(TransferState.COMPLETED);
            finish(result, null, null);
        } catch (IOException e) {
            state(TransferState.FAILED);
            finish(null, new CosXmlClientException(CosXmlClientException.IO_ERROR, String.valueOf(e), e), null);
        } catch (CosXmlClientException e) {
            state(TransferState.FAILED);
            finish(null, e, null);
        } catch (CosXmlServiceException e) {
            state(TransferState.FAILED);
            finish(null, null, e);
        }
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }
}
