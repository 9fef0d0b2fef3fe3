package lorbenex.app.android.utils;

import java.security.MessageDigest;

/**
 * MD5 of a String as lowercase hex: the request signature (Httphelp) and the appver_code key.
 */
public class MD5Util {

    public static String toMD5(String plain) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff gives 0 to 255, and %02x pads to two digits, so 0x0a prints "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 exist on every Java platform, so this is reached mainly by a null
            // input.
            throw new IllegalStateException(e);
        }
    }
}
