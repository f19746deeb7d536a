package common;

public abstract class StringUtils {

    /** True for a string with at least one character; false for null or "". */
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
