/*
 * Encrypts and decrypts cached licence policy values as Base64 strings. The constructor derives
 * one AES key and sets up an encrypting and a decrypting Cipher, which both methods reuse under
 * the object's lock. Each value is sealed with a fixed header and its key, and decryption gives
 * back the value only when both come back intact.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Obfuscator of the cached licence policy data: AES with a key derived from the salt, the package
 * name and the device id, so the cache only reads back on the device and app that wrote it.
 */
public final class dl0 {

    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static final String HEADER = "licence-policy-1|";
    /**
     * A fixed IV shared by both ciphers.
     */
    public static final byte[] IV = {16, 74, 71, -80, 32, 101, -47, 72, 117, -14, 0, -29, 70, 65, -12, 74};

    public final Cipher encryptor;
    public final Cipher decryptor;

    public dl0(byte[] salt, String applicationId, String deviceId) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // PBKDF2 with 1024 iterations turns the application id and device id, joined end to
            // end, plus the salt into a 128-bit AES key. A different device id gives a different
            // key.
            PBEKeySpec spec = new PBEKeySpec((applicationId + deviceId).toCharArray(), salt, 1024, 128);
            SecretKeySpec secret = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
            encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptor.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(IV));
            decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptor.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(IV));
        } catch (GeneralSecurityException e) {
            // Every security failure during setup is rethrown unchecked, so the constructor either
            // gives both ciphers or throws.
            throw new IllegalStateException("No AES for the licence policy cache", e);
        }
    }

    /**
     * Encrypts a value stored under key; the key is sealed in, so a value cannot be moved to
     * another key.
     */
    public synchronized String obfuscate(String original, String key) {
        try {
            byte[] data = encryptor.doFinal((HEADER + key + original).getBytes(UTF8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Could not obfuscate", e);
        }
    }

    /**
     * Decrypts a value written by obfuscate under the same key; null when it was not (tampered,
     * written on another device, or under another key).
     */
    public synchronized String unobfuscate(String obfuscated, String key) {
        if (obfuscated == null) {
            return null;
        }
        try {
            // A malformed Base64 string throws IllegalArgumentException and wrong padding throws a
            // GeneralSecurityException; both give null.
            String text = new String(decryptor.doFinal(Base64.decode(obfuscated, Base64.DEFAULT)), UTF8);
            String prefix = HEADER + key;
            // Under key "count", "licence-policy-1|count42" gives "42". Under key "limit" the
            // prefix does not match, so the result is null.
            return text.startsWith(prefix) ? text.substring(prefix.length()) : null;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
