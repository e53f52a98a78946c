package com.obvizo.v2.core.common.utils;

import android.util.Base64;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Hashes used for the cache file names, the uuid of the device and the signature of the API calls
 * (md5(secret + api_key + method)), and the RSA encryption of the user's secret before it is stored.
 */
public class CryptoHelper {

    private static final String TAG = CryptoHelper.class.getSimpleName();

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * @return the lowercase hexadecimal MD5 of the UTF-8 bytes of s, or null if it can't be computed
     */
    public static String toMD5(String s) {
        // Same result as md5(). Both return null when s is null.
        return hash("MD5", s);
    }

    /**
     * MD5 used to sign the API calls: md5(secret + api_key + method)
     */
    public static String md5(String s) {
        return hash("MD5", s);
    }

    /**
     * @return the lowercase hexadecimal SHA-1 of the UTF-8 bytes of s, or null if it can't be computed
     */
    public static String toSHA1(String s) {
        return hash("SHA-1", s);
    }

    /**
     * Encrypts a text with the platform's RSA public key (X.509, Base64: config.xml "platform_public_key")
     *
     * @return the encrypted text in Base64, or null if it can't be encrypted
     */
    public static String encryptRSA(String clearText) {
        try {
            byte[] keyBytes = Base64.decode(GBApplication.getAppResources().getString(R.string.platform_public_key), Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            // PKCS#1 v1.5 padding limits the clear text to the key size minus 11 bytes. With a
            // 2048-bit key that is 245 UTF-8 bytes; longer text makes doFinal throw, and null is
            // returned.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // NO_WRAP gives one line of Base64 with no line breaks.
            return Base64.encodeToString(cipher.doFinal(clearText.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to encrypt with RSA", e);
            return null;
        }
    }

    private static String hash(String algorithm, String s) {
        // A null input returns null without touching MessageDigest.
        if (s == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(s.getBytes(UTF8));
            // Two hex characters per digest byte: 32 for MD5, 40 for SHA-1.
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking makes each byte unsigned, so -1 becomes 255 and is written "ff". Leading
                // zeros are kept, so 0x0a is written "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to compute " + algorithm, e);
            return null;
        }
    }
}
