package app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Returns true only if the whole string is the digit 1 followed by exactly ten more digits, for
 * example "13800000000".
 */
public abstract class PhoneNumberValidator {
    public static boolean isPhoneNumber(String phone){
        String tel = "^1[0-9]{10}";
        Pattern p = Pattern.compile(tel);
        Matcher m = p.matcher(phone);
        return m.matches();
    }
}
