/*
 * Resolves a cloud community user from the request's "code" parameter. It reads the app
 * configuration, exchanges the code for an access token, then fetches and converts the user data.
 * Each step that yields nothing ends the chain with null.
 */
package kd.bos.ai.h5.auth.appauth;

import javax.servlet.http.HttpServletRequest;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 云社区登录入口
 */
public class CloudAuthProvider {
    private static final Log logger = LogFactory.getLog(CloudAuthProvider.class);

    /**
     * 通过授权码获取云社区用户信息
     *
     * @param request HttpServletRequest
     * @return UserResult
     */
    public UserResult userAuth(HttpServletRequest request) throws Exception {
        String code = request.getParameter("code");
        logger.info(String.format("CloudDeveloperManage-Message: cloud community code is %s", code));
        // A missing or blank code returns null before any configuration or network access.
        if (StringUtils.isBlank(code)) {
            return null;
        }
        HttpBuilder builder = new HttpBuilder();
        // Stops when the host, client id or client secret is not configured.
        if (builder.isEmpty()) {
            logger.info("CloudDeveloperManage-Message: HttpBuilder is Empty");
            return null;
        }
        String accessToken = CloudTokenFetch.getAccessToken(code, request, builder);
        logger.info(String.format("CloudDeveloperManage-Message: cloud community token is %s",
                StringUtils.isBlank(accessToken) ? "blank" : "present"));
        if (StringUtils.isBlank(accessToken)) {
            return null;
        }
        CloudUserFetch.UserData userInfo = CloudUserFetch.getUserInfo(accessToken, builder);
        if (userInfo == null) {
            return null;
        }
        logger.info(String.format("CloudDeveloperManage-Message: cloud community userInfo is %s", userInfo.toString()));
        return userInfo.convertUser();
    }
}
