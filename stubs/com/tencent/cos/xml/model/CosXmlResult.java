// Stands in for the Tencent COS SDK (not served by a registry): the HTTP answer to a request and the
// URL of the object it was about.
package com.tencent.cos.xml.model;

import java.util.List;
import java.util.Map;

public class CosXmlResult {
    public int httpCode;
    public String httpMessage;
    public Map<String, List<String>> headers;
    public String accessUrl;
}
