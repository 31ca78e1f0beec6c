package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * Validates a given licensing key to see if a user has purchased valid license.
 * 
 * <p>This class is solely used to validate license keys.</p>
 */
public class LicenseKeyValidator   {
    
    private static Log log = LogFactory.getLog(LicenseKeyValidator.class);

    /**
     * Decoded key layout: bytes 0 to 62 hold the name field, byte 63 the type, bytes 64 to 71 the
     * expiry, and the rest the digest.
     */
    private static int payloadSize = 63;
    private static int timestampLength = 8;

    /**
     * Validates a given key and returns true if passes the validation
     * process, which is where the key is decoded and compared with an
     * expected decoded value.
     * 
     * @param key the license key
     * @return true if the key was validated
     */
    public static boolean validateKey(String key) {        
        if (key == null) {
            return false;
        }
        try {
            byte[] decoded = null;
            try {                
                // A key that cannot be decoded leaves decoded null and is rejected below.
                decoded = DialogUtil.fromHex(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
    
            if (decoded == null || decoded.length < 40) {
                return false;
            }
            // get the payload/name information.
            byte[] payload = new byte[payloadSize];
            int i = 0;
            // The name field ends at the first zero byte.
            for (int j = 0; j < payload.length ; ++j) {
                i = j;
                if (decoded[j] == (byte)0) {
                    break;
                }
            }
            payload = new byte[i];
            for (int j = 0; j < payload.length && j < i; ++j) {
                payload[j] = decoded[j];
            }

            String name;
            try {
                // format: name|email
                name = new String(payload, "UTF-8");
                int pipeIndex = name.indexOf("|");
                // A pipe at index 0 is rejected too, so the name part can never be empty.
                if (pipeIndex <= 0) // means no | separator found.
                    return false;
                // Name and email are stored before the digest is checked, so they are set even
                // when the key is rejected later.
                AppContext.getInstance().licenseName = name.substring(0, pipeIndex);
                AppContext.getInstance().licenseEmail = name.substring(pipeIndex + 1);
            } catch (UnsupportedEncodingException uee) {
                log.error(uee);
                return false;
            }
            AppContext.getInstance().licenseType = decoded[payloadSize];        
    
            AppContext.getInstance().licenseExpiry = readTimestamp(decoded, payloadSize + 1);
                
            // 63 bytes name, 1 byte type, 8 bytes timestamp
            byte[] bytesP1 = new byte[payloadSize + 1 + timestampLength];
            for (i = 0; i < payloadSize + 1 + timestampLength; ++i) {
                bytesP1[i] = decoded[i];
            }
            byte[] bytesP2 = new byte[decoded.length - payloadSize - 1 - timestampLength];
            for (i = payloadSize + 1 + timestampLength ; i < decoded.length; ++i) {
                bytesP2[i - payloadSize - 1 - timestampLength] = decoded[i];
            }
            String encodedChecksum = DialogUtil.toHex(bytesP1);
            
            String expected = DialogUtil.toHex(bytesP2);
            
            // Binds the key to this machine. The md5 of the hex of the first 72 bytes followed by
            // md5(machineKey) must equal the hex of the trailing bytes. Both sides go through
            // DialogUtil.toHex, so their format matches.
            String today = md5(AppContext.getInstance().machineKey);
            String digest = md5(encodedChecksum + today);
            if (digest.equals(expected)) { // the key is valid
                long now = System.currentTimeMillis();
                // check the code type, and do further validation
                // like date check    
                if (AppContext.getInstance().licenseType == 1) {
                    AppContext.getInstance().registered = true;
                    return true;
                } else if (AppContext.getInstance().licenseType == 0) {
                    // the expiry must lie within the next 105 days
                    if ((AppContext.getInstance().licenseExpiry != Long.MAX_VALUE &&
                            (now >= AppContext.getInstance().licenseExpiry ||
                                    now <= (AppContext.getInstance().licenseExpiry 
                                            - 1000L * 60 * 60 * 24 * 105)))) {
                        return false;
                    }
                    AppContext.getInstance().registered = true;
                    return true;
                } else if (AppContext.getInstance().licenseType == 2) {
                    // Type 2 is accepted only with no expiry; any other expiry falls through to
                    // false. Emails on the checked domain also need companyDomain to end with it.
                    if (AppContext.getInstance().licenseExpiry == Long.MAX_VALUE) {
                        if (AppContext.getInstance().licenseEmail.endsWith("@vendor.example")) {
                            if (AppContext.getInstance().companyDomain != null && AppContext.getInstance().companyDomain.endsWith("vendor.example")) {
                                AppContext.getInstance().registered = true;
                                return true;
                            } else {
                                AppContext.getInstance().registered = false;
                                return false;
                            }
                        } else {
                            AppContext.getInstance().registered = true;
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            log.error(e);
            System.out.println("Exception happened in the key validation.");
            e.printStackTrace();
            AppContext.getInstance().registered = false;
            return false;
        }
    }

    /**
     * Reads 8 bytes big-endian. The mask binds before the XOR, and the shifted value's low byte is
     * zero, so the XOR acts as OR. Example: bytes ending 01 02 after six zeros give 258.
     */
    private static long readTimestamp(byte[] decoded, int start) {
        long timestamp = 0;
        for (int km = 0; km < timestampLength; km++) {
            timestamp = (timestamp << 8) ^ decoded[km+start] & 0xFF;
        }
        return timestamp;
    }

    /**
     * The actual routine that computes a hash code for a given string.
     */
    private static String digest(String text, String algoStr)
    throws NoSuchAlgorithmException {
        byte[] rawHash;

        MessageDigest algo = MessageDigest.getInstance(algoStr);
        algo.reset();
        // getBytes uses the platform default charset, so non-ASCII text can hash differently on
        // different platforms.
        algo.update(text.getBytes());
        rawHash = algo.digest();
        return DialogUtil.toHex(rawHash);
    }

    /**
     * Computes a hash code for a given string with the MD5 algorithm.
     */
    public final static String md5(String text) {
        // Null is hashed as an empty string. If the algorithm is unavailable, the result is an
        // empty string.
        if (text == null) {
            text = "";
        }
        String result = "";

        try {
            result = digest(text, "MD5");
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }
        return result;
    }

    /**
     * Picks the characters at positions 1, 2, 4, 7 and 12; strings
     * shorter than 13 characters are returned unchanged.
     */
    public final static String sampleChars(String text) {
        if (text == null)
            return null;

        if (text.length() < 13)
            return text;

        String result = "";
        result += text.charAt(1);
        result += text.charAt(2);
        result += text.charAt(4);
        result += text.charAt(7);
        result += text.charAt(12);
        return result;
    }

    /**
     * Computes a hash code for a given string with the SHA algorithm.
     */
    public final static String sha(String text) {
        if (text == null) {
            text = "";
        }
        String result = "";

        try {
            // "SHA" names SHA-1 in the standard JDK providers.
            result = digest(text, "SHA");
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }
        return result;
    }

}
