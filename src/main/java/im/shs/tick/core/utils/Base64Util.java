/*
 * Encodes bytes as standard padded Base64 text with the JDK encoder.
 */
package im.shs.tick.core.utils;

import java.util.Base64;

/**
 * Standard Base64.
 */
public class Base64Util {

    public static String encodeToString(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
