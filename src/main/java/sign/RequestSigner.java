/*
 * Turns a map of request parameters into a signature string. sign first flattens the map with
 * buildQueryString. It then either hashes the result twice, MD5 to hex and then SHA-256 of that
 * hex to hex, or prefixes a 16-character salt cut from the user token and SHA-256 hashes that to
 * Base64. The other methods are the encoding and digest helpers these paths use, and several of
 * them log exceptions and return an empty string or null instead of throwing.
 */
package sign;

import android.text.TextUtils;
import android.util.Base64;

import com.zenritec.sdk.lib.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;

public class RequestSigner {

    /**
     * The single-argument URLEncoder.encode uses the platform default charset and turns spaces
     * into '+'; it leaves '*' as-is, so that is escaped to %2A afterwards.
     */
    public static String urlEncode(String input) {
        return URLEncoder.encode(input)
                .replace("*", "%2A");
    }

    /**
     * 双层签名
     */
    public static String signMd5Sha256(String params) {
        String sign = "";
        try {
            // The 32-char MD5 hex string is what gets SHA-256 hashed, giving 64 lowercase hex
            // chars; if md5Hex fails and returns "", sha256Hex returns null and that null is
            // returned.
            sign = sha256Hex(md5Hex(params));
            LogUtils.logWithTag("demo_account","sign:"+sign);
        } catch (Exception ex) {
            LogUtils.logWithTag("demo_account","sign error:" + ex.toString());
        }
        return sign;
    }

    /**
     * 单层签名
     */
    public static String signWithTokenSalt(String params, String utoken) {
        String sign = "";
        try {
            // The salt is 4+7+3+2 = 16 chars from fixed positions, with indices 10 to 12
            // overlapping the second slice; a token that is null or shorter than 27 chars throws
            // here, is caught, and the sign stays "".
            String salt = utoken.substring(2,6) + utoken.substring(8,15) + utoken.substring(10,13) + utoken.substring(25,27);
            sign = sha256Base64(salt + params);
            LogUtils.logWithTag("demo_account","sign:"+sign);
        } catch (Exception ex) {
            LogUtils.logWithTag("demo_account","sign error:" + ex.toString());
        }
        return sign;
    }

    /**
     * SHA256
     */
    public static String sha256Base64(String input) {
        String result = "";
        byte[] arrB = input.getBytes();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(arrB);
            result = base64Encode(md.digest());
        } catch (Exception ex) {
            result = "";
        }
        return result;
    }

    public static String sha256Hex(String input) {
        // Null or empty input returns null, not an empty string.
        if ((input != null) && (input.length() > 0)) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                byte[] bytes = input.getBytes();
                md.update(bytes);
                byte[] signBytes = md.digest();
                StringBuffer sb = new StringBuffer();

                int i;
                String s;
                for (i = 0; i < signBytes.length; ++i) {
                    // Masking with 0xFF stops sign extension so a negative byte gives two hex
                    // digits; a single digit such as 0x0A giving "a" is padded to "0a", so each
                    // byte takes exactly two chars.
                    s = Integer.toHexString(0xFF & signBytes[i]);
                    if (s.length() == 1) {
                        sb.append('0');
                    }
                    sb.append(s);
                }

                return sb.toString();
            } catch (Exception e) {
                LogUtils.logMessage(e.getMessage());
            }
        }

        return null;
    }

    public static String base64EncodeString(String input) {
        String result = "";
        if (input != null) {
            try {
                result = base64Encode(input.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtils.logMessage(e.getMessage());
            }
        }

        return result;
    }

    public static String base64Encode(byte[] input) {
        if ((input != null) && (input.length > 0)) {
            try {
                // Flag 2 is Base64.NO_WRAP, so the output has no line breaks; null or empty input
                // yields "".
                return new String(Base64.encode(input, 2), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtils.logMessage(e.getMessage());
            }
        }

        return "";
    }

    public static String sign(boolean isMd5Sign, Map<String, String> sortParamsMap, String utoken) {
        // An empty map returns "" without hashing; a null map is not checked and throws.
        if (sortParamsMap.isEmpty()) {
            return "";
        }
        String params = buildQueryString(false, sortParamsMap);
        if(isMd5Sign){
            return signMd5Sha256(params);
        }else {
            return signWithTokenSalt(params, utoken);
        }
    }

    public static String md5Hex(String textInput) {
        char[] diglist = "0123456789abcdef".toCharArray();
        int offset = 0;

        try {
            byte[] binInput = textInput.getBytes();
            byte[] digest = MessageDigest.getInstance("MD5").digest(binInput);
            char[] out = new char[digest.length * 2];

            for (int i = 0; i < digest.length; ++i) {
                byte b = digest[i];
                // The byte is sign-extended to int before >>> 4, but & 15 keeps only the high
                // nibble, so 0xA3 gives 'a' then '3'.
                out[offset++] = diglist[b >>> 4 & 15];
                out[offset++] = diglist[b & 15];
            }

            return new String(out);
        } catch (Exception e) {
            return "";
        }
    }

    public static String buildQueryString(boolean needEncode, Map<String, String> params) {
        StringBuilder sortParamsBuilder = new StringBuilder();
        String retParams = null;
        // Pairs come out in the map's own iteration order, and the signature depends on that
        // order, so only an order-stable map such as a TreeMap gives a repeatable sign.
        Iterator<String> it = params.keySet().iterator();

        while (it.hasNext()) {
            String key = it.next();
            String value = params.get(key);
            sortParamsBuilder.append(key);
            sortParamsBuilder.append("=");
            // Null or empty values still emit the key and '=', so {a=1, b=""} becomes a=1&b=.
            if (!TextUtils.isEmpty(value)) {
                if (needEncode) {
                    retParams = urlEncode(value);
                } else {
                    retParams = value;
                }

                sortParamsBuilder.append(retParams);
            }

            sortParamsBuilder.append("&");
        }

        // Removes the one trailing '&'; an empty map leaves an empty string.
        if (sortParamsBuilder.length() > 0) {
            sortParamsBuilder.deleteCharAt(sortParamsBuilder.lastIndexOf("&"));
        }

        LogUtils.logWithTag("demo_account", "sort paramer:" + sortParamsBuilder.toString());
        return sortParamsBuilder.toString();
    }
}
