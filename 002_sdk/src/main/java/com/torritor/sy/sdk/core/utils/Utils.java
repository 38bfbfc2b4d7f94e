/*
 * Parses text to a number with a fallback, and signs requests with MD5 over their sorted
 * parameters.
 */
package com.torritor.sy.sdk.core.utils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class Utils {

    /** The number in value, or defaultValue when value is empty or not a number. */
    public static int getValue(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            // Surrounding spaces are trimmed first, so " 42 " gives 42, while "4.2" or a value
            // beyond int range gives defaultValue.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Lower-case hex MD5 of key=value pairs sorted by key and joined with &. Null values are left
     * out, as Gson leaves them off the request.
     */
    public static String generateSignMD5(Map<String, Object> params) throws NoSuchAlgorithmException {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts keys in natural String order: for example, {user_id=5, appkey=7,
        // role_id=null} becomes appkey=7&user_id=5.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null) continue;
            // The & goes only between pairs, so the text never starts with one.
            if (text.length() > 0) text.append('&');
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        StringBuilder hex = new StringBuilder();
        // The text is encoded as UTF-8, so non-ASCII values sign the same on every device; %02x
        // keeps leading zeros, so the result is always 32 characters.
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
