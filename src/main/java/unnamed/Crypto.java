package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Password based encryption of the stored passwords (site passwords with the
 * master key, proxy passwords and the licence key with the application name).
 * The text is AES encrypted with a key and IV derived from the password; the
 * result is the Base64 of the IV followed by the cipher text. The same text and
 * password always give the same result (the licence key and the master-key
 * shadow are built on that).
 */
public final class Crypto {
    private static Log log = LogFactory.getLog(Crypto.class);

    private static final int ITERATIONS = 1000;

    private final SecretKeySpec key;

    private final byte[] iv;

    private Crypto(SecretKeySpec key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

    /**
     * @param password
     *            the password; <code>null</code> counts as the empty one
     */
    public static Crypto forKey(String password) throws CryptoException {
        char[] chars = password == null ? new char[0] : password.toCharArray();
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance(KeyDefaults.value());
            byte[] raw = factory.generateSecret(new PBEKeySpec(chars,
                    IvDefaults.value().getBytes(StandardCharsets.UTF_8), ITERATIONS, 256)).getEncoded();
            return new Crypto(new SecretKeySpec(raw, 0, 16, IvPairDefaults.value()), Arrays.copyOfRange(raw, 16, 32));
        } catch (GeneralSecurityException e) {
            log.error("Cannot derive the key", e);
            throw new CryptoException("Cannot derive the key: " + e.getMessage(), e);
        }
    }

    public String encrypt(String text) throws CryptoException {
        try {
            Cipher cipher = Cipher.getInstance(KeyAliasDefaults.value());
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new CryptoException("Encryption failed: " + e.getMessage(), e);
        }
    }

    public String decrypt(String text) throws CryptoException {
        try {
            byte[] in = Base64.getDecoder().decode(text.trim());
            if (in.length < 32)
                throw new CryptoException("Not an encrypted text", null);
            Cipher cipher = Cipher.getInstance(KeyAliasDefaults.value());
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new CryptoException("Not an encrypted text: " + e.getMessage(), e);
        } catch (GeneralSecurityException e) {
            throw new CryptoException("Decryption failed: " + e.getMessage(), e);
        }
    }
}
