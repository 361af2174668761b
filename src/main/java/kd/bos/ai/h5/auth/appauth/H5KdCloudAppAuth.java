/*
 * Hooks cloud community login into the platform's third-party app authentication. It handles only
 * requests to the H5 chat endpoint that carry a non-blank "code", and hands them to
 * CloudAuthManager. Checked exceptions are rethrown as RuntimeException.
 */
package kd.bos.ai.h5.auth.appauth;

import javax.servlet.http.HttpServletRequest;

import kd.bos.dc.api.model.Account;
import kd.bos.login.thirdauth.app.AppAuthResult;
import kd.bos.login.thirdauth.app.ThirdAppAuthtication;

import org.apache.commons.lang3.StringUtils;

public class H5KdCloudAppAuth extends ThirdAppAuthtication {
    @Override
    public boolean isNeedHandle(HttpServletRequest request, Account currentCenter) {
        return request.getRequestURI().contains("ai/h5/chat.do") && StringUtils.isNotBlank(request.getParameter("code"));
    }

    @Override
    public AppAuthResult appAuthtication(HttpServletRequest request, Account currentCenter) {
        try {
            return new CloudAuthManager().doLogin(request, currentCenter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
