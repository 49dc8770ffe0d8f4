// Stands in for the Tencent COS SDK (not served by a registry): starts uploads of bytes or of a
// local file, each on its own thread; the listeners set on the returned task hear its progress,
// states and outcome.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {
    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    public COSXMLUploadTask upload(String bucket, String key, byte[] bytes) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, bucket, key, bytes, null);
        task.start();
        return task;
    }

    public COSXMLUploadTask upload(String bucket, String key, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, bucket, key, null, srcPath);
        task.start();
        return task;
    }
}
