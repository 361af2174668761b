package kd.bos.login.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the platform's login helper: the app id is the request's appid parameter.
 */
public class LoginUtils {
    public static String getAPPId(HttpServletRequest request) {
        return request.getParameter("appid");
    }
}
