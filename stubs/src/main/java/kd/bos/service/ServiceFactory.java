package kd.bos.service;

import kd.bos.login.user.LoginUserService;
import kd.bos.permission.api.IUserService;

/**
 * Stand-in for the platform's service factory: it serves the user service, over the users of
 * LoginUserService.
 */
public class ServiceFactory {
    public static <T> T getService(Class<T> type) {
        return type.cast((IUserService) LoginUserService::add);
    }
}
