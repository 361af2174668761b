package kd.bos.lang;

/**
 * Stand-in for the platform's languages.
 */
public enum Lang {
    zh_CN;

    public static Lang defaultLang() {
        return zh_CN;
    }
}
