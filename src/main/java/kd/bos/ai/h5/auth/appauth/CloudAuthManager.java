/*
 * Turns a cloud community authorization code into a platform login result. It asks the provider
 * for the community user and marks the result succeeded with that user's type and flag. It then
 * looks the user up in the ERP by that type. When no ERP user is found, it creates one and adds it
 * to a license group; a failed creation turns the result into a failure.
 */
package kd.bos.ai.h5.auth.appauth;

import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import kd.bos.dc.api.model.Account;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.thirdauth.app.AppAuthResult;
import kd.bos.login.user.LoginUserService;
import kd.bos.permission.model.UserParam;
import kd.bos.servicehelper.license.LicenseServiceHelper;

/**
 * @description 从云社区鉴权到ERP登录入口
 */
public class CloudAuthManager {
    private static Log logger = LogFactory.getLog(CloudAuthManager.class);

    /**
     * 云社区授权码登录,用户不存在时自动创建
     *
     * @param request HTTP请求对象
     * @return 登录处理结果
     */
    public AppAuthResult doLogin(HttpServletRequest request, Account currentCenter) throws Exception {
        // Null covers every provider failure: no code, incomplete configuration, no token, or no
        // user data.
        UserResult userResult = new CloudAuthProvider().userAuth(request);
        if (userResult == null) {
            logger.warn("Authentication failed, please log in again.");
            AppAuthResult appAuthResult = new AppAuthResult();
            appAuthResult.setSucceed(false);
            return appAuthResult;
        }
        // The result is marked as succeeded from the community identity. The lookup below decides
        // whether an ERP user must be created first; if that creation fails, so does the login.
        AppAuthResult userAuthResult = buildAuthResult(userResult);
        Map<String, String> userInfo = getUserInfo(userAuthResult, Lang.defaultLang(), currentCenter);
        // An empty or null lookup, including an unmatched user type, is treated as "no ERP user
        // yet".
        if (userInfo == null || userInfo.isEmpty()) {
            UserParam user = CreateCloudUser.addUser(userResult);
            if (user.isSuccess()) {
                // Only a newly created user is added to this license group; an existing user is
                // returned without any license change.
                LicenseServiceHelper.addUserListByGroupId(2026183729222894592L, Collections.singletonList(user.getId()));
            } else {
                userAuthResult.setSucceed(false);
            }
        }
        return userAuthResult;
    }

    /**
     * Picks the lookup by how the community identifies the user. For YZJUID and UID the flag must
     * be numeric, because Long.parseLong throws NumberFormatException otherwise. Any other type
     * returns null.
     */
    private static Map<String, String> getUserInfo(AppAuthResult result, Lang lang, Account currentCenter) {
        switch (result.getUserType()) {
            case OPEN_ID:
                return LoginUserService.getErpUserInfo(currentCenter, result.getUserFlag(), lang.name());
            case YZJUID:
            case UID:
                return LoginUserService.getErpUserInfo(currentCenter, Long.parseLong(result.getUserFlag()), lang.name());
            case MOBILE_PHONE:
                return LoginUserService.getErpUserInfoByPhone(currentCenter, result.getUserFlag(), lang.name());
            case USER_NAME:
                return LoginUserService.getErpUserInfoByUserName(currentCenter, result.getUserFlag(), lang.name());
            case EMAIL:
                return LoginUserService.getErpUserInfoByEmail(currentCenter, result.getUserFlag(), lang.name());
            case USER_ID:
                return LoginUserService.getErpUserInfoByUserId(currentCenter, result.getUserFlag(), lang.name());
            case WORKER_NUMBER:
                return LoginUserService.getErpUserInfoByNumber(currentCenter, result.getUserFlag(), lang.name());
            default:
                return null;  // 如果没有匹配的用户类型，返回null
        }
    }

    /**
     * Copies the user type and identifying flag from the community result. It sets success up
     * front; doLogin may clear it later.
     */
    private AppAuthResult buildAuthResult(UserResult userResult) {
        AppAuthResult appAuthResult = new AppAuthResult();
        appAuthResult.setUserType(userResult.getUserType());
        appAuthResult.setSucceed(true);
        appAuthResult.setUserFlag(userResult.getUser());
        return appAuthResult;
    }
}
