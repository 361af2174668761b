/*
 * Exchanges an OAuth2 authorization code for an access token by posting a form to the configured
 * host's token endpoint. The response's "data.access_token" is returned. A network failure or an
 * absent token gives null.
 */
package kd.bos.ai.h5.auth.appauth;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.url.UrlService;

class CloudTokenFetch {
    private static Log logger = LogFactory.getLog(CloudTokenFetch.class);

    /**
     * 通过授权码、client_id和client_secret获取access_token
     *
     * @param request http请求
     * @param builder 获取clientId|secret|url
     * @return String accessToken
     */
    public static String getAccessToken(String code, HttpServletRequest request, HttpBuilder builder) {
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "authorization_code");
        params.put("code", code);
        // The redirect URI is rebuilt as the chat endpoint plus the current query string. In
        // OAuth2 it has to match the URI the code was issued for.
        params.put("redirect_uri", addEndSlash(UrlService.getDomainContextUrl()) + "ai/h5/chat.do?" + request.getQueryString());
        params.put("client_id", builder.getClientId());
        params.put("client_secret", builder.getClientSecret());
        String tokenUrl = builder.getUrl() + "/auth/oauth2/access_token";
        // 日志中不输出client_secret
        Map<String, String> logParams = new HashMap<>(params);
        logParams.put("client_secret", "******");
        logger.info(String.format("CloudDeveloperTokenFetch-Message: getAccessToken params is %s", logParams.toString()));
        String responseBody = null;
        try {
            // An IOException is logged and swallowed, leaving the body null so the method returns
            // null.
            responseBody = CloudHttpService.sendPostRequest(tokenUrl, params);
        } catch (IOException e) {
            logger.error(e);
        }
        // Only whether a body arrived is logged, not the token in it.
        logger.info(String.format("CloudDeveloperTokenFetch-Message: getAccessToken responseBody is %s",
                responseBody == null ? "absent" : "present"));
        if (responseBody != null) {
            return parseAccessToken(responseBody);
        }
        return null;
    }


    /**
     * 从返回的JSON中提取access_token
     *
     * @param jsonString JSON 字符串
     * @return String access_token
     */
    private static String parseAccessToken(String jsonString) {
        // A body without a "data" key throws. A null "data" or one lacking "access_token" only
        // logs and returns null.
        JSONObject jsonObject = JSON.parseObject(jsonString);
        if (!jsonObject.containsKey("data")) {
            throw new RuntimeException("Data node is missing");
        }
        JSONObject dataObject = jsonObject.getJSONObject("data");
        if (dataObject != null && dataObject.containsKey("access_token")) {
            return dataObject.getString("access_token");
        } else {
            logger.warn(String.format("access_token is missing:%s", jsonObject));
            return null;
        }
    }

    /**
     * Avoids a doubled or missing slash before "ai/h5/chat.do".
     */
    private static String addEndSlash(String url) {
        if (url.endsWith("/")) {
            return url;
        } else {
            return url + "/";
        }
    }
}
