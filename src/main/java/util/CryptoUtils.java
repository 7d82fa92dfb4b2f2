/*
 * HMAC-SHA256 signing of reports with a key derived from the app key.
 */
package util;

import java.nio.charset.StandardCharsets;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    public static SecretKey createKey(String appKey) throws Exception {
        return new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
    }

    // Lowercase hex of the HMAC-SHA256 of data.
    public static String sign(SecretKey key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(key);
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
