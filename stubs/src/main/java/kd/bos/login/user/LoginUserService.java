package kd.bos.login.user;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dc.api.model.Account;
import kd.bos.permission.model.UserParam;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the platform's user look-ups, over one in-memory list of users. IUserService.add
 * (see ServiceFactory) adds to the same list.
 */
public class LoginUserService {
    public static final List<Map<String, String>> USERS = new CopyOnWriteArrayList<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1000);

    /**
     * Each look-up in this stub ignores the account and the language and searches the one shared
     * in-memory list, unlike the platform, which looks the user up in that account's own data.
     */
    public static Map<String, String> getErpUserInfo(Account account, String openId, String lang) {
        return find("openid", openId);
    }

    public static Map<String, String> getErpUserInfo(Account account, long userId, String lang) {
        return find("id", String.valueOf(userId));
    }

    public static Map<String, String> getErpUserInfoByPhone(Account account, String phone, String lang) {
        return find("phone", phone);
    }

    public static Map<String, String> getErpUserInfoByUserName(Account account, String userName, String lang) {
        return find("username", userName);
    }

    public static Map<String, String> getErpUserInfoByEmail(Account account, String email, String lang) {
        return find("email", email);
    }

    public static Map<String, String> getErpUserInfoByUserId(Account account, String userId, String lang) {
        return find("id", userId);
    }

    public static Map<String, String> getErpUserInfoByNumber(Account account, String number, String lang) {
        return find("number", number);
    }

    private static Map<String, String> find(String field, String value) {
        return USERS.stream().filter(user -> value != null && value.equals(user.get(field))).findFirst().orElse(null);
    }

    /**
     * Adds each user: number and username are required; a user added gets the next id.
     */
    public static void add(List<UserParam> params) {
        for (UserParam param : params) {
            Map<String, String> user = new HashMap<>();
            param.getDataMap().forEach((key, value) -> user.put(key, value == null ? null : String.valueOf(value)));
            if (StringUtils.isAnyBlank(user.get("number"), user.get("username"))) {
                param.setMsg("number and username are required");
                continue;
            }
            param.setId(NEXT_ID.incrementAndGet());
            user.put("id", String.valueOf(param.getId()));
            USERS.add(user);
            param.setSuccess(true);
        }
    }
}
