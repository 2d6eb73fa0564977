/*
 * Encrypts proxy passwords with an AES-GCM key kept in the Android KeyStore under a fixed alias,
 * creating the key the first time it is needed. The outer encrypt and decrypt handle empty input
 * and API levels below 23 themselves, pass the rest to Api23 and swallow every failure. The stored
 * form is Base64 of one IV-length byte, then the IV, then the GCM ciphertext with its tag, and
 * decrypt reads that same layout back.
 */
package org.pelbelix.cldc.socket.proxy;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/** Mã hoá/giải mã mật khẩu proxy bằng khoá AES/GCM trong Android KeyStore. */
final class ProxySecretStore {
    /**
     * Secrets are bound to the key under this alias. Changing it makes key() create a new key, and
     * older stored values no longer decrypt.
     */
    private static final String ALIAS = "j2me_proxy_credentials_v2";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    private ProxySecretStore() {}

    public static String encrypt(String plain) {
        if (plain == null || plain.isEmpty()) return "";
        // null, not empty, signals that nothing could be encrypted, which lets callers tell
        // failure apart from an empty password.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null;
        try { return Api23.encrypt(plain); } catch (Throwable ignored) { return null; }
    }

    public static String decrypt(String encoded) {
        if (encoded == null || encoded.isEmpty()) return "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return "";
        // Any failure, whether bad Base64, tampered data or a lost key, comes back as empty, the
        // same as no stored password.
        try { return Api23.decrypt(encoded); } catch (Throwable ignored) { return ""; }
    }

    /**
     * Callers must check SDK_INT against M first, as the outer methods do, because the KeyStore
     * APIs used here need API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static final class Api23 {
        private Api23() {}

        public static String encrypt(String plain) throws IOException,
                InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
                NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
                CertificateException, BadPaddingException, IllegalBlockSizeException,
                NoSuchPaddingException {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // No IV is passed, so the cipher generates one, and getIV reads it back to store with
            // the result.
            cipher.init(Cipher.ENCRYPT_MODE, key());
            byte[] iv = cipher.getIV();
            byte[] cipherText = cipher.doFinal(plain.getBytes("UTF-8"));
            // Example: a 12-byte IV and a 5-byte password with a 16-byte tag give 1 + 12 + 21 = 34
            // bytes.
            ByteBuffer packed = ByteBuffer.allocate(1 + iv.length + cipherText.length);
            packed.put((byte) iv.length).put(iv).put(cipherText);
            return Base64.encodeToString(packed.array(), Base64.NO_WRAP);
        }

        public static String decrypt(String encoded) throws IOException,
                InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
                NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
                CertificateException, BadPaddingException, IllegalBlockSizeException,
                NoSuchPaddingException {
            ByteBuffer packed = ByteBuffer.wrap(Base64.decode(encoded, Base64.NO_WRAP));
            // Masking with 0xff reads the length byte as 0..255 rather than a negative value.
            int ivLength = packed.get() & 0xff;
            // Requires a 12..32 byte IV and at least one byte after it, which rejects truncated
            // input before the cipher runs.
            if (ivLength < 12 || ivLength > 32 || packed.remaining() <= ivLength)
                throw new IllegalArgumentException("Invalid encrypted proxy secret");
            byte[] iv = new byte[ivLength];
            packed.get(iv);
            byte[] cipherText = new byte[packed.remaining()];
            packed.get(cipherText);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The 128-bit tag length matches what decryption expects. If the data or the key
            // differ, doFinal throws a BadPaddingException subclass.
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            return new String(cipher.doFinal(cipherText), "UTF-8");
        }

        private static SecretKey key() throws IOException,
                InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException,
                NoSuchProviderException, UnrecoverableKeyException, CertificateException {
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            // The AndroidKeyStore type is loaded with a null parameter; its keys stay inside the
            // platform store.
            store.load(null);
            Key existing = store.getKey(ALIAS, null);
            // Reuses the stored key, so every value encrypted under this alias stays decryptable.
            if (existing instanceof SecretKey) return (SecretKey) existing;
            KeyGenerator generator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // The key is limited to GCM with no padding, which matches TRANSFORMATION.
            generator.init(new KeyGenParameterSpec.Builder(ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            // Generating the key also stores it under ALIAS, so the next key() call finds it.
            return generator.generateKey();
        }
    }
}
