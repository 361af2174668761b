package kd.bos.servicehelper.parameter;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.param.AppParam;
import kd.bos.entity.param.CustomParam;

import standin.Settings;

/**
 * Stand-in for the platform's parameter service: app and custom parameters come from the settings.
 */
public class SystemParamServiceHelper {
    public static Map<String, Object> loadAppParameterFromCache(AppParam appParam) {
        // Only the app id counts in this stub; the platform also keys app parameters by
        // organisation.
        JSONObject params = Settings.SETTINGS.getJSONObject("appParams").getJSONObject(appParam.getAppId());
        return params == null ? new HashMap<>() : new HashMap<>(params);
    }

    public static Map<String, String> loadCustomParameterFromCache(CustomParam customParam) {
        JSONObject params = Settings.SETTINGS.getJSONObject("customParams");
        Map<String, String> result = new HashMap<>();
        for (String key : customParam.getSearchKeySet()) {
            if (params.containsKey(key)) {
                result.put(key, params.getString(key));
            }
        }
        return result;
    }
}
