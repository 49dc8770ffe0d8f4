// Stands in for the Tencent COS SDK (not served by a registry). Keeps only the members the project
// calls: object uploads (through transfer.TransferManager) and object tags. It speaks a small HTTP
// protocol of its own: PUT/GET an object at its URL, PUT/GET/DELETE "?tagging" with a <Tagging> XML
// body; each request carries the session token (x-cos-security-token) and
// "Authorization: q-ak=<secret id>&q-signature=<hex HmacSHA256(secret key, METHOD \n path)>".
// An object's URL is <local host>cos-storage/<bucket>/<key> when the SDK's local host setting is on
// (AbTestHostAdapter, served by the backend stand-in), else <scheme>://<bucket>.cos.<region>.myqcloud.com/<key>.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.DeleteObjectTaggingRequest;
import com.tencent.cos.xml.model.object.GetObjectTaggingRequest;
import com.tencent.cos.xml.model.object.GetObjectTaggingResult;
import com.tencent.cos.xml.model.object.PutObjectTaggingRequest;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import sign.AbTestHostAdapter;

/**
 * Each tag call builds or reads its XML and goes through send, which needs a secret id, signs,
 * streams any body, and throws on any status of 300 or more.
 */
public class CosXmlService {
    private static final Pattern TAG = Pattern.compile("<Tag><Key>(.*?)</Key><Value>(.*?)</Value></Tag>");

    private final CosXmlServiceConfig config;
    private final BasicLifecycleCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public String getObjectUrl(String bucket, String key) {
        String local = AbTestHostAdapter.getLocalHost();
        if (local != null && !local.isEmpty()) {
            return (local.endsWith("/") ? local : local + "/") + "cos-storage/" + bucket + "/" + key;
        }
        return (config.isHttps() ? "https" : "http") + "://" + bucket + ".cos." + config.getRegion()
                + ".myqcloud.com/" + key;
    }

    public CosXmlResult putObjectTagging(PutObjectTaggingRequest request)
            throws CosXmlClientException, CosXmlServiceException {
        StringBuilder xml = new StringBuilder("<Tagging><TagSet>");
        for (Map.Entry<String, String> tag : request.getTags().entrySet()) {
            xml.append("<Tag><Key>").append(escape(tag.getKey())).append("</Key><Value>")
                    .append(escape(tag.getValue())).append("</Value></Tag>");
        }
        xml.append("</TagSet></Tagging>");
        CosXmlResult result = new CosXmlResult();
        send(result, "PUT", request.getBucket(), request.getKey(), "tagging",
                xml.toString().getBytes(StandardCharsets.UTF_8), null);
        return result;
    }

    public GetObjectTaggingResult getObjectTagging(GetObjectTaggingRequest request)
            throws CosXmlClientException, CosXmlServiceException {
        GetObjectTaggingResult result = new GetObjectTaggingResult();
        byte[] body = send(result, "GET", request.getBucket(), request.getKey(), "tagging", null, null);
        // Tags are found with a regex that needs each Tag, Key and Value with nothing between
        // them; the SDK parses the XML, so whitespace or another element order there yields no
        // tags here only.
        Matcher m = TAG.matcher(new String(body, StandardCharsets.UTF_8));
        while (m.find()) {
            result.tagging.tagSet.tag.add(new GetObjectTaggingResult.Tag(unescape(m.group(1)), unescape(m.group(2))));
        }
        return result;
    }

    public CosXmlResult deleteObjectTagging(DeleteObjectTaggingRequest request)
            throws CosXmlClientException, CosXmlServiceException {
        CosXmlResult result = new CosXmlResult();
        send(result, "DELETE", request.getBucket(), request.getKey(), "tagging", null, null);
        return result;
    }

    /**
     * Sends one signed request (subresource: null or e.g. "tagging"), fills result with the answer's
     * status, headers and the object's URL, and returns the answer's body.
     */
    public byte[] send(CosXmlResult result, String method, String bucket, String key, String subresource,
                       byte[] body, CosXmlProgressListener progress) throws CosXmlClientException, CosXmlServiceException {
        QCloudLifecycleCredentials credentials = credentialProvider.getCredentials();
        if (credentials == null || credentials.getSecretId() == null || credentials.getSecretId().isEmpty()) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENT, "no credentials", null);
        }
        String objectUrl = getObjectUrl(bucket, key);
        try {
            URL url = new URL(subresource == null ? objectUrl : objectUrl + "?" + subresource);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("x-cos-security-token", credentials.getToken() == null ? "" : credentials.getToken());
            connection.setRequestProperty("Authorization", "q-ak=" + credentials.getSecretId() + "&q-signature="
                    + signature(credentials.getSecretKey(), method, url.getPath()));
            if (body != null) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    // Progress comes per slice of a quarter of the body, but no smaller than 8192
                    // bytes: 100000 bytes give four calls, 10000 bytes give two (8192, then
                    // 10000).
                    int step = Math.max(body.length / 4, 8192);
                    for (int offset = 0; offset < body.length; offset += step) {
                        int n = Math.min(step, body.length - offset);
                        out.write(body, offset, n);
                        if (progress != null) {
                            progress.onProgress(offset + n, body.length);
                        }
                    }
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] answer = in == null ? new byte[0] : readAll(in);
            if (status >= 300) {
                // The raw body goes into the exception as it is; the SDK instead parses the COS
                // XML error into its code, message and request id.
                throw new CosXmlServiceException(status, new String(answer, StandardCharsets.UTF_8));
            }
            result.httpCode = status;
            result.httpMessage = connection.getResponseMessage();
            result.headers = connection.getHeaderFields();
            result.accessUrl = objectUrl;
            return answer;
        } catch (IOException e) {
            throw new CosXmlClientException(CosXmlClientException.IO_ERROR, String.valueOf(e), e);
        }
    }

    /** Hex HmacSHA256 of "METHOD\npath" with the secret key. */
    public static String signature(String secretKey, String method, String path) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((method + "\n" + path).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
