package util;

/**
 * Bytes as hexadecimal text.
 */
public final class HexStringUtils {
    private HexStringUtils() {
    }

    /** Two upper-case digits a byte, no separators: {0x1F, 0x0A} gives "1F0A"; null gives null. */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] digits = "0123456789ABCDEF".toCharArray();
        char[] text = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            text[2 * i] = digits[(bytes[i] >> 4) & 0x0F];
            text[2 * i + 1] = digits[bytes[i] & 0x0F];
        }
        return new String(text);
    }
}
