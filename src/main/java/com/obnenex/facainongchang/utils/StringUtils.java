/*
 * Two text helpers. sign joins a map into key=value pairs and hashes them with MD5 into hex; read
 * drains a stream into a UTF-8 string.
 */
package com.obnenex.facainongchang.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class StringUtils {

    /**
     * The lower-case hex MD5 of "k1=v1&k2=v2…" in the map's order.
     */
    public static String sign(Map<String, String> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (text.length() > 0) text.append('&');
            // Keys and values are not encoded, and a null value is appended as the text "null".
            // For example, {"a":"1","b":"2"} in that order hashes "a=1&b=2".
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Masking with 0xff keeps negative bytes positive, so byte -1 prints as "ff". Every
            // byte gives two digits, 32 in all.
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The text of a stream, read as UTF-8 (no stream gives ""); the stream is closed.
     */
    public static String read(InputStream stream) throws IOException {
        if (stream == null) return "";
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int count;
            while ((count = in.read(buff)) != -1) out.write(buff, 0, count);
            // Decoding once at the end keeps a multi-byte character intact when it is split across
            // two 1024-byte reads.
            return out.toString("UTF-8");
        }
    }
}
