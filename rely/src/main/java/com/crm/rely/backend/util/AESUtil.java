/*
 * Encrypts text to Base64 of AES/ECB/PKCS5 and decrypts it back, both through cipher() with the
 * key read once when the class loads. Any failure, including null or malformed input, returns null
 * instead of throwing, so callers must check the result.
 */
package com.crm.rely.backend.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录令牌的 AES 加解密 (Base64 文本); 密钥取系统属性或环境变量 AES_KEY (16 字节)
 */
public class AESUtil {

    /**
     * The system property takes precedence over the AES_KEY environment variable, which takes
     * precedence over the built-in default. AES needs a 16, 24 or 32 byte key, so a key of any
     * other UTF-8 length makes every call return null.
     */
    private static final String KEY = System.getProperty("AES_KEY", System.getenv().getOrDefault("AES_KEY", "crm-ib-token-key"));

    public static String encrypt(String text) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
