/*
 * Creates a platform user from a cloud community user through the permission user service. It
 * passes a single UserParam and then reads that same object back to see whether the add succeeded,
 * logging the message on failure.
 */
package kd.bos.ai.h5.auth.appauth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.api.IUserService;
import kd.bos.permission.model.UserParam;
import kd.bos.service.ServiceFactory;

/**
 * 根据云原生社区用户创建成星瀚用户
 */
public class CreateCloudUser {

    private static final Log logger = LogFactory.getLog(CreateCloudUser.class);

    /**
     * The returned UserParam carries the outcome; callers check isSuccess and read the new id from
     * it.
     */
    public static UserParam addUser(UserResult userResult) {
        List<UserParam> paramList = new ArrayList<>();
        UserParam user = new UserParam();
        Map<String, Object> dataMap = buildDataMap(userResult);
        user.setDataMap(dataMap);
        paramList.add(user);
        IUserService userService = ServiceFactory.getService(IUserService.class);
        userService.add(paramList);
        if (!user.isSuccess()) {
            logger.error(user.getMsg());
        }
        return user;
    }

    private static Map<String, Object> buildDataMap(UserResult userResult) {
        // The user number comes from the community uid, and the username from the nickname.
        // Identity card, birthday and picture are sent as empty strings, and the user type is the
        // fixed value "5".
        Map<String, Object> dataMap = new HashMap<>(16);
        dataMap.put("number", userResult.getUid());
        dataMap.put("name", userResult.getName());
        dataMap.put("username", userResult.getNickName());
        dataMap.put("usertype", "5");
        dataMap.put("phone", userResult.getPhone());
        dataMap.put("email", userResult.getEmail());
        dataMap.put("idcard", "");
        dataMap.put("birthday", "");
        dataMap.put("gender", userResult.getGender());
        dataMap.put("picturefield", "");
        return dataMap;
    }
}
