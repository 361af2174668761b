package kd.bos.url;

import standin.Settings;

/**
 * Stand-in for the platform's URL service: the domain context URL comes from the settings.
 */
public class UrlService {
    public static String getDomainContextUrl() {
        return Settings.SETTINGS.getString("domainContextUrl");
    }
}
