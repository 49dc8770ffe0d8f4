// Stands in for the Tencent COS SDK (not served by a registry): get the tags of an object.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class GetObjectTaggingRequest extends CosXmlRequest {
    public GetObjectTaggingRequest(String bucket, String key) {
        super(bucket, key);
    }
}
