// Stands in for the Tencent COS SDK (not served by a registry): put the tags of an object.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public class PutObjectTaggingRequest extends CosXmlRequest {
    public PutObjectTaggingRequest(String bucket, String key) {
        super(bucket, key);
    }

    private final Map<String, String> tags = new LinkedHashMap<>();

    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    public Map<String, String> getTags() {
        return tags;
    }
}
