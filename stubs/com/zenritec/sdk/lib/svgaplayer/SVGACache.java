// Part of the SVGA player stand-in (see SVGAParser): the cache key of an animation's source.
package com.zenritec.sdk.lib.svgaplayer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class SVGACache {
    private SVGACache() {
    }

    public static String buildCacheKey(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(source).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(source);
        }
    }
}
