// Stands in for the Tencent COS SDK (not served by a registry): delete the tags of an object.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class DeleteObjectTaggingRequest extends CosXmlRequest {
    public DeleteObjectTaggingRequest(String bucket, String key) {
        super(bucket, key);
    }
}
