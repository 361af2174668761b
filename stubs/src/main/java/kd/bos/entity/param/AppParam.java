package kd.bos.entity.param;

/**
 * Stand-in for the platform's app parameter key. The stand-in has one organisation, so the app
 * alone names the parameters.
 */
public class AppParam {
    private final String appId;

    public AppParam(String appId, Long orgId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
