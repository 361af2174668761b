package kd.bos.login.utils;

/**
 * Stand-in for the platform's login string helper.
 */
public class StringUtils extends kd.bos.util.StringUtils {
    public static String getTrimedBlank(String value) {
        return value == null ? "" : value.trim();
    }
}
