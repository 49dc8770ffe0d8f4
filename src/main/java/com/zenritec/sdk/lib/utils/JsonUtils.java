package com.zenritec.sdk.lib.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.Map;

/**
 * JSON helpers on fastjson, so the beans' {@code @JSONField} names apply and whole numbers read back
 * as Integer or Long.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * A JSON object as a map (nested objects are maps too); null for empty, "null" or malformed
     * text.
     */
    public static Map<String, Object> parseToMap(String json) {
        try {
            return JSON.parseObject(json);
        } catch (JSONException | ClassCastException e) {
            return null;
        }
    }

    /**
     * 16-bit little-endian PCM bytes as one int per sample; an odd last byte is dropped.
     */
    public static int[] toIntArray(byte[] pcm) {
        int[] samples = new int[pcm.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
        }
        return samples;
    }
}
