package kd.bos.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's login cache, in memory per account.
 */
public class CacheLoginData {
    private static final Map<String, String> DATA = new ConcurrentHashMap<>();

    public static String getAttribute(String accountId, String key) {
        return DATA.get(accountId + "/" + key);
    }

    public static void setAttribute(String accountId, String key, String value) {
        DATA.put(accountId + "/" + key, value);
    }
}
