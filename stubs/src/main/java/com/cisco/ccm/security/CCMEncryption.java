// Stand-in for the appliance's password cipher (outside library, not served by any registry).
// AES/CBC with a fixed stand-in key; the cipher text is the random IV followed by the encrypted UTF-8 bytes.
package com.cisco.ccm.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CCMEncryption {

    private static final SecretKeySpec KEY =
            new SecretKeySpec("stand-in-key-16b".getBytes(StandardCharsets.US_ASCII), "AES");

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static byte[] hexToByte(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public String decryptPassword(byte[] encrypted) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(encrypted, 0, 16));
            return new String(cipher.doFinal(encrypted, 16, encrypted.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("cannot decrypt password", e);
        }
    }

    public String encryptPasswordHex(String password) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : iv) {
                hex.append(String.format("%02x", b));
            }
            for (byte b : body) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot encrypt password", e);
        }
    }
}
