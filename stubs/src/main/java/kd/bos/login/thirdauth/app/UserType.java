package kd.bos.login.thirdauth.app;

/**
 * Stand-in for the platform's kinds of user flag.
 */
public enum UserType {
    OPEN_ID, YZJUID, UID, MOBILE_PHONE, USER_NAME, EMAIL, USER_ID, WORKER_NUMBER
}
