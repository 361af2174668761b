/*
 * Loads the cloud community host, client id and client secret from the cached app parameters of a
 * fixed app at the root organization. Loading happens once, in the constructor. isEmpty reports
 * whether any of the three values is blank, and callers check it before using the getters.
 */
package kd.bos.ai.h5.auth.appauth;

import java.util.Map;

import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

import org.apache.commons.lang3.StringUtils;

public class HttpBuilder {
    private static final String H5_HOST = "h5host";
    private static final String H5_APP_SECRET = "h5appsecret";
    private static final String H5_APP_ID = "h5appid";
    private static final String ASS_BIZ_APP_ID = "3ACHGCGWU9MJ";
    private String url;
    private String clientId;
    private String clientSecret;

    public HttpBuilder() {
        this.loadProperties();
    }

    private void loadProperties() {
        // An empty parameter map leaves all three fields null, which makes isEmpty return true.
        Map<String, Object> objectMap = SystemParamServiceHelper.loadAppParameterFromCache(
                new AppParam(ASS_BIZ_APP_ID, OrgUnitServiceHelper.getRootOrgId()));
        if(!objectMap.isEmpty()){
            // The values are cast to String; a non-string stored parameter would throw
            // ClassCastException here.
            this.url = (String) objectMap.get(H5_HOST);
            this.clientId = (String) objectMap.get(H5_APP_ID);
            this.clientSecret = (String) objectMap.get(H5_APP_SECRET);
        }
    }

    public boolean isEmpty() {
        return StringUtils.isBlank(this.url) || StringUtils.isBlank(this.clientId) || StringUtils.isBlank(this.clientSecret);
    }

    public String getUrl() {
        return url;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
