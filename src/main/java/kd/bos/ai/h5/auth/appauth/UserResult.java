/*
 * Carries the outcome of mapping a community user: how the platform user is matched (userType plus
 * user) and the profile fields for a user that has to be created. Every field is final and set
 * once by the constructor, and there are only getters.
 */
package kd.bos.ai.h5.auth.appauth;

import kd.bos.login.thirdauth.app.UserType;

/**
 * 云社区用户转换结果: the type and flag that the ERP user is looked up by, and the profile that
 * a new user is made of.
 */
public class UserResult {
    /**
     * Says what kind of value user is, for example a worker number when CloudUserFetch builds it.
     */
    private final UserType userType;
    /**
     * The value matched under userType. CloudUserFetch passes the community uid both here and as
     * uid.
     */
    private final String user;
    private final String uid;
    private final String name;
    private final String nickName;
    private final String phone;
    private final String email;
    private final String gender;

    /**
     * No argument is checked, so any field may be null, for example an email the community did not
     * return.
     */
    public UserResult(UserType userType, String user, String uid, String name, String nickName, String phone,
            String email, String gender) {
        this.userType = userType;
        this.user = user;
        this.uid = uid;
        this.name = name;
        this.nickName = nickName;
        this.phone = phone;
        this.email = email;
        this.gender = gender;
    }

    public UserType getUserType() {
        return userType;
    }

    public String getUser() {
        return user;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }
}
