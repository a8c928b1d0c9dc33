/*
 * Helpers that RSA-encrypt bytes with an X.509-encoded public key, parse hex strings and produce
 * URL-safe Base64. rsaEncrypt hands off to rsaCrypt, which builds the public key and a
 * PKCS#1-padded cipher and then passes the input to cryptBlocks. cryptBlocks splits the input into
 * chunks and concatenates the encrypted output of each chunk. VersionController.gzipString feeds
 * its hex key through hexToBytes and the result through toUrlSafeBase64.
 */
package org.egret.egretframeworknative.versionController;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class CryptoUtil {
    public static String toUrlSafe(String s) {
        // Only '+' and '/' are swapped for '-' and '_', and any '=' padding is kept.
        return s == null ? null : s.replace('+', '-').replace('/', '_');
    }

    public static String toUrlSafeBase64(byte[] s) {
        // NO_WRAP keeps the Base64 text on one line, so no newlines end up in the result.
        return s == null ? null : toUrlSafe(Base64.encodeToString(s, Base64.NO_WRAP));
    }

    public static byte[] hexToBytes(String s) {
        byte data[] = null;
        if (s != null) {
            int len = s.length();
            data = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                // The first digit of each pair is the high nibble and the second the low one; for
                // example "7f" gives (7 << 4) + 15 = 127.
                data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
                        .digit(s.charAt(i + 1), 16));
            }
        }
        return data;
    }

    // Runs the cipher over the content in chunks of at most blockSize bytes.
    public static byte[] cryptBlocks(byte[] content, Cipher cipher, int blockSize)
            throws IOException, BadPaddingException, IllegalBlockSizeException {
        ByteArrayOutputStream cryptoStream = new ByteArrayOutputStream();
        int inputLength = content.length;
        int offset = 0;
        int len;
        while (offset < inputLength) {
            // Each chunk is at most blockSize bytes and only the last may be shorter; for example
            // 250 bytes with blockSize 117 gives chunks of 117, 117 and 16.
            len = inputLength - offset >= blockSize ? blockSize : inputLength - offset;
            // Each chunk is a separate doFinal call, so it is padded and encrypted on its own.
            byte[] cache = cipher.doFinal(content, offset, len);
            cryptoStream.write(cache);
            // The offset moves a full blockSize each pass, so after the short final chunk it
            // passes inputLength and the loop ends; empty content skips the loop and returns an
            // empty array.
            offset += blockSize;
        }
        return cryptoStream.toByteArray();
    }

    public static byte[] rsaEncrypt(byte[] content, byte[] key)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return rsaCrypt(content, key, Cipher.ENCRYPT_MODE);
    }

    private static byte[] rsaCrypt(byte[] content, byte[] key, int mode)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        cipher.init(mode, publicKey);
        // 117 is 128 minus the 11 bytes that PKCS#1 v1.5 padding needs, while the other mode reads
        // whole 128-byte blocks.
        return cryptBlocks(content, cipher, mode == Cipher.ENCRYPT_MODE ? 117 : 128);
    }
}
