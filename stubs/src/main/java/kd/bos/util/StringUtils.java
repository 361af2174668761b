package kd.bos.util;

/**
 * Stand-in for the platform's string helper: isEmpty and isNotEmpty come from commons-lang3.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
