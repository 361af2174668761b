package kd.bos.login.thirdauth.app;

/**
 * Stand-in for the platform's sign-in result: whether it succeeded, and the user's type and flag.
 */
public class AppAuthResult {
    private boolean succeed;
    private UserType userType;
    private String userFlag;
    private String errorMessage;

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public String getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
