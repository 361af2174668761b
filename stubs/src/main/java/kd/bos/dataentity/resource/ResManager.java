package kd.bos.dataentity.resource;

/**
 * Stand-in for the platform's resource manager: the stand-in has the default language only, so
 * the text given is the text shown.
 */
public class ResManager {
    public static String loadKDString(String text, String key, String project) {
        return text;
    }
}
