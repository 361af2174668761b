/*
 * Fetches a cloud community user's profile by posting an access token to the userinfo endpoint
 * under the builder's base URL. The "data" object of the JSON reply becomes a UserData, and its
 * convertUser turns it into the UserResult used to find or create the platform user. A failed
 * request or a reply with no uid is logged and gives null, so callers only need to handle null.
 */
package kd.bos.ai.h5.auth.appauth;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.thirdauth.app.UserType;

class CloudUserFetch {
    private static Log logger = LogFactory.getLog(CloudUserFetch.class);

    /**
     * 通过access_token获取云社区用户信息
     *
     * @param accessToken 云社区access_token
     * @param builder     获取url
     * @return UserData, null when the call fails or the answer holds no user
     */
    public static UserData getUserInfo(String accessToken, HttpBuilder builder) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        String responseBody;
        try {
            responseBody = CloudHttpService.sendPostRequest(builder.getUrl() + "/auth/oauth2/userinfo", params);
        } catch (IOException e) {
            // The exception is logged with its stack, and the caller gets the same null as for a
            // missing user.
            logger.error(e);
            return null;
        }
        JSONObject data = JSON.parseObject(responseBody).getJSONObject("data");
        // A "data" object that has no uid counts as no user. The whole reply is logged, so the
        // warning shows what the server actually sent.
        if (data == null || data.getString("uid") == null) {
            logger.warn(String.format("user is missing:%s", responseBody));
            return null;
        }
        return new UserData(data);
    }

    /**
     * 云社区用户资料
     */
    static class UserData {
        /**
         * Each field holds the string under the same key in "data". A field is null when its key
         * is absent.
         */
        private final String uid;
        private final String name;
        private final String nickname;
        private final String phone;
        private final String email;
        private final String gender;

        UserData(JSONObject data) {
            this.uid = data.getString("uid");
            this.name = data.getString("name");
            this.nickname = data.getString("nickname");
            this.phone = data.getString("phone");
            this.email = data.getString("email");
            this.gender = data.getString("gender");
        }

        /**
         * CreateCloudUser makes the user's number of the uid, so the user is looked up by that
         * number.
         */
        UserResult convertUser() {
            // The uid is passed both as the value the user is looked up by and as the uid itself.
            return new UserResult(UserType.WORKER_NUMBER, uid, uid, name, nickname, phone, email, gender);
        }

        @Override
        public String toString() {
            // Phone, email and gender are left out of this text.
            return String.format("UserData{uid=%s, name=%s, nickname=%s}", uid, name, nickname);
        }
    }
}
