package com.lz.activity.langfang.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 加密工具类: MD5 摘要和 DES 加密
 */
public class DesEncryptUtils {
    /**
     * DES key, also used as the CBC initial vector. The user centre decrypts the token with it.
     */
    private static final String DES_KEY = "langfang";

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String MD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 16 digest bytes come out as 32 hex digits.
            byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns each byte into 0–255, so every byte gives exactly two digits,
                // e.g. -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Encrypts the text with DES/CBC/PKCS5Padding and returns it Base64-encoded on one line.
     */
    public static String encode(String data) throws Exception {
        // DES takes an 8-byte key, and the IV must be exactly 8 bytes too. The key string must
        // keep an 8-byte UTF-8 form.
        byte[] key = DES_KEY.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(key));
        byte[] bytes = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
