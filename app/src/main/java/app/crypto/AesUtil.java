/*
 * Decrypts and encrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. decrypt takes its key from the caller and uses a fixed IV, while decryptDefault
 * and encrypt assemble the same key and IV text in code, so output from encrypt reads back through
 * decryptDefault. Failures end in an empty string or null rather than an exception.
 */
package app.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * Returns "" when pass is null or not exactly 16 characters, and null when Base64 decoding or
     * decryption throws, because decrypted is still null then; a 24-character pass, for example,
     * returns "" before any cipher is built.
     */
    public static String decrypt(String pass, String toEncrypt) {
        String decrypted = null;
        try {
            if (pass == null) {
                return "";
            }
            byte[] bytes = null;
            if (pass.length() == 16) {
                // Each character becomes one byte, so the 16 characters give a 16-byte key, which
                // selects AES-128.
                bytes = pass.getBytes("ASCII");
            } else {
                return "";
            }
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            String iv = "nsd3fgl83jws2wem";
            // CBC needs a 16-byte IV, one AES block.
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivspec);
            byte[] encrypted = Base64.decode(toEncrypt, Base64.DEFAULT);

            try {
                byte[] decode = cipher.doFinal(encrypted);
                // Decodes the plaintext with the platform default charset, unlike decryptDefault,
                // which uses UTF-8.
                decrypted = new String(decode);
            } catch (Exception ex) {
                ex.toString();
            }

        } catch (Exception ex) {
            ex.toString();
        }
        return decrypted;
    }

    /**
     * Base64-decodes value, then decrypts it; any exception, including a null value or a wrong
     * padding, yields null.
     */
    public static String decryptDefault(String value) {
        try {
            byte[] encrypted = Base64.decode(value.getBytes("UTF-8"), Base64.DEFAULT);
            IvParameterSpec iv = new IvParameterSpec(("IV_PL" + "ACEHOLDER_0").getBytes("UTF-8"));
            SecretKeySpec key = new SecretKeySpec(("AES_" + "KEY_PLACEHOLDER_000000000000").getBytes("UTF-8"), "AES");

            Cipher cipher;
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted, "UTF-8");
        } catch (Exception ex) {
            return null;
        }
    }

    public static String encrypt(String value) {
        try {
            byte[] original = value.getBytes("UTF-8");

            IvParameterSpec iv = new IvParameterSpec(("IV_PLACEHOLDER_0").getBytes("UTF-8"));
            SecretKeySpec key = new SecretKeySpec(("AES_" + "KEY_PLACE" + "HOLDER_000" + "000000000").getBytes("UTF-8"), "AES");

            Cipher cipher;
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] encrypted = cipher.doFinal(original);
            // Base64.DEFAULT inserts line breaks into long output; the decoders above accept them.
            String ret = Base64.encodeToString(encrypted, Base64.DEFAULT);
            return ret;
        } catch (Exception ex) {
            return null;
        }
    }
}
