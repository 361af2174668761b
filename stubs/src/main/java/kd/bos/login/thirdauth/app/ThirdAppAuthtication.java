package kd.bos.login.thirdauth.app;

import javax.servlet.http.HttpServletRequest;

import kd.bos.dc.api.model.Account;

/**
 * Stand-in for the platform's sign-in plug-in base: the host runs appAuthtication of the first
 * plug-in whose isNeedHandle claims the request.
 */
public abstract class ThirdAppAuthtication {
    public abstract boolean isNeedHandle(HttpServletRequest request, Account account);

    public abstract AppAuthResult appAuthtication(HttpServletRequest request, Account account);
}
