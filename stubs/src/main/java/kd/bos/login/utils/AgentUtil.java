package kd.bos.login.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the platform's user-agent helper.
 */
public class AgentUtil {
    public static boolean isMobile(HttpServletRequest request) {
        String agent = request.getHeader("User-Agent");
        return agent != null && agent.contains("Mobile");
    }
}
