/*
 * Implements a ticket-based single sign-on step: a request carrying a `ticket` is checked against
 * a remote gateway and, if it passes, mapped to one configured local user. `isNeedHandle` decides
 * whether a request qualifies, then `appAuthtication` runs the flow. That flow first reads four
 * custom system parameters via `getCustomSSOParams`, then exchanges the app id and secret for an
 * access token in `getAccessToken`. It then passes that token, the ticket and the app id to
 * `parseUser`, which returns the user context as a `YzjResult`. The login succeeds only when that
 * context's eid matches the configured eid.
 */
package kd.bos.ext.ai;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import kd.bos.dc.api.model.Account;
import kd.bos.entity.param.CustomParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.CacheLoginData;
import kd.bos.login.thirdauth.app.AppAuthResult;
import kd.bos.login.thirdauth.app.ThirdAppAuthtication;
import kd.bos.login.thirdauth.app.UserType;
import kd.bos.login.utils.LoginUtils;
import kd.bos.login.utils.StringUtils;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class YZJSSOLoginAuthtication extends ThirdAppAuthtication {

	private static final Log logger = LogFactory.getLog(YZJSSOLoginAuthtication.class);

	/**
	 * Token endpoint; `getAccessToken` sends it a JSON body and reads `data.accessToken` from the
	 * JSON reply.
	 */
	public static final String YZJ_TOKEN_URL = "https://yunzhijia.com/gateway/oauth2/token/getAccessToken";


	/**
	 * The `%s` is filled with the token from `getAccessToken`, so this URL can only be built after
	 * a token was obtained.
	 */
	public static final String YZJ_TICKET_CHECK_URL = "https://yunzhijia.com/gateway/ticket/user/acquirecontext?accessToken=%s";

	/**
	 * All four keys are loaded together by `getCustomSSOParams`; any key absent from the stored
	 * parameters comes back as null from the map.
	 */
	private static final String CUSTOM_PARAM_YZJ_APP_ID_KEY = "yzj_sso_app_id";
	private static final String CUSTOM_PARAM_YZJ_APP_SECRET_KEY = "yzj_sso_app_secret";
	private static final String CUSTOM_PARAM_YZJ_KD_EID_KEY = "yzj_sso_kd_eid";
	private static final String CUSTOM_PARAM_YZJ_DEFAULT_USER_KEY = "yzj_sso_default_user";

	@Override
	public boolean isNeedHandle(HttpServletRequest request, Account account) {
		boolean isNeed = Boolean.FALSE;
		String ticket = request.getParameter("ticket");
		String appId = StringUtils.getTrimedBlank(LoginUtils.getAPPId(request));
		// A non-empty cached value for this ticket under this account marks the ticket as already
		// seen.
		String ticketCache = CacheLoginData.getAttribute(account.getAccountId(), ticket);
		logger.info("yzj appid:{},ticket:{},ticketCache:{}", appId, ticket, ticketCache);
		// An already-cached ticket is never handled again, even when the app id and ticket are
		// present.
		if (StringUtils.isNotEmpty(ticketCache)) {
			return isNeed;
		}
		// Both a non-blank app id and a non-empty ticket are required; for example, a ticket with
		// no app id returns false.
		if (StringUtils.isNotEmpty(appId) && !StringUtils.isEmpty(ticket)) {
			isNeed = Boolean.TRUE;
		}
		return isNeed;
	}

	@Override
	public AppAuthResult appAuthtication(HttpServletRequest httpServletRequest, Account account) {

		AppAuthResult result = new AppAuthResult();
		result.setSucceed(Boolean.FALSE);
		String ticket = httpServletRequest.getParameter("ticket");
		Map<String, String> customParams = getCustomSSOParams();
		logger.info("yzj ticket :{},custom params:{}",ticket,customParams == null ? null : customParams.keySet());
		// A null or empty parameter map fails at once with an error message; later failures return
		// without one.
		if (customParams == null || customParams.isEmpty()) {
			logger.info("无法获取云之家扫码登录系统自定义参数。");
			result.setErrorMessage("无法获取云之家扫码登录系统自定义参数。");
			return result;
		} else {
			try {
				String appId = customParams.get(CUSTOM_PARAM_YZJ_APP_ID_KEY);
				String appSecret = customParams.get(CUSTOM_PARAM_YZJ_APP_SECRET_KEY);
				String kdEid = customParams.get(CUSTOM_PARAM_YZJ_KD_EID_KEY);
				String defaultUser = customParams.get(CUSTOM_PARAM_YZJ_DEFAULT_USER_KEY);
				String accessToken = getAccessToken(appId, appSecret);
				logger.info("yzj access token obtained :{}",accessToken != null);
				// A null token skips the user lookup, so `yzjResult` stays null and the result
				// stays unsucceeded.
				YzjResult yzjResult = accessToken == null ? null : parseUser(accessToken, ticket, appId);
				if(yzjResult != null){
					logger.info("yzjResult:{}", JSONObject.toJSONString(yzjResult));
					String eid = yzjResult.getEid();
					// Case-insensitive match: eid `ABC` from the gateway matches a configured
					// `abc`. A null configured eid always fails.
					if(kdEid != null && kdEid.equalsIgnoreCase(eid)){
						result.setSucceed(Boolean.TRUE);
						// Every successful login maps to the same configured default user, whose
						// flag is read as a mobile phone number.
						result.setUserFlag(defaultUser);
						result.setUserType(UserType.MOBILE_PHONE);
					}
				}
			} catch (Exception e) {
				// Any exception in the token or user steps leaves the result in the failed state
				// set at its creation.
				logger.error("认证失败，失败信息={}", e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Posts the app credentials and returns the access token string. It returns null when the call
	 * throws, the reply is not JSON, or the reply lacks the expected fields.
	 */
	public String getAccessToken(String appId, String appSecret) {
		JSONObject data = new JSONObject();
		data.put("appId", appId);
		data.put("secret", appSecret);
		// Current epoch milliseconds, sent with every request, together with the fixed scope
		// `app`.
		data.put("timestamp",System.currentTimeMillis());
		data.put("scope","app");

		String token = null;
		InputStream is = null;
		PrintWriter out = null;

		try {
			StringBuilder result = new StringBuilder();
			URL url = new URL(YZJ_TOKEN_URL);
			URLConnection connection = url.openConnection();
			connection.setRequestProperty("Method", "POST");
			connection.setRequestProperty("Content-Type", "application/json");
			// 设置是否向HttpURLConnection输出，因为这个是post请求，参数要放在
			// http正文内，因此需要设为true
			connection.setDoOutput(true);
			// Read from the connection. Default is true.
			connection.setDoInput(true);
			// 输入参数
			String requestBody = data.toJSONString();

			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(connection.getOutputStream());

			out.write(requestBody);
			out.flush();
			// The body must be fully written and flushed before `getInputStream` is called, since
			// that call sends the request and waits for the reply.
			out.close();
			is = connection.getInputStream();
			InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
			char[] buffer = new char[1024];
			int len = 0;
			// Reads the reply in 1024-char chunks as UTF-8 until end of stream; a 2500-char reply
			// takes three reads.
			while ((len = reader.read(buffer)) != -1) {
				result.append(buffer, 0, len);
			}
			is.close();
			JSONObject resData = JSONObject.parseObject(result.toString());
			if (resData != null) {
				// A reply without a `data` object makes the next line throw, so the catch block
				// returns null instead.
				JSONObject dataObj = resData.getJSONObject("data");
				token = dataObj.getString("accessToken");
				return token;
			}
		} catch (Exception e) {
			logger.error("获取云之家accessToken失败,异常信息={}", e.getMessage());
			return token;
		} finally {
			// 关闭流
			try {
				// The streams may already be closed above; closing them again here only matters
				// when an exception interrupted the normal path.
				if (out != null) {
					out.close();
				}
				if (is != null) {
					is.close();
				}

			} catch (Exception e2) {
				out = null;
				is = null;
			}
		}

		return token;
	}

	/**
	 * Exchanges the ticket for the user context. It returns a filled `YzjResult` only when the
	 * reply holds a `data` object, and null on any exception or missing data.
	 */
	public YzjResult parseUser(String accessToken, String ticket,String appId) {
		// The token travels in the query string, while the app id and ticket travel in the JSON
		// body.
		String path = String.format(YZJ_TICKET_CHECK_URL, accessToken);
		JSONObject data = new JSONObject();
		data.put("appid", appId);
		data.put("ticket", ticket);

		InputStream is = null;
		PrintWriter out = null;
		YzjResult yzjResult = null;

		try {
			StringBuilder result = new StringBuilder();
			URL url = new URL(path);
			URLConnection connection = url.openConnection();
			connection.setRequestProperty("Method", "POST");
			connection.setRequestProperty("Content-Type", "application/json");
			// 设置是否向HttpURLConnection输出，因为这个是post请求，参数要放在
			// http正文内，因此需要设为true
			connection.setDoOutput(true);
			// Read from the connection. Default is true.
			connection.setDoInput(true);
			// 输入参数
			String requestBody = data.toJSONString();

			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(connection.getOutputStream());

			out.write(requestBody);
			out.flush();
			out.close();
			is = connection.getInputStream();
			InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
			char[] buffer = new char[1024];
			int len = 0;
			while ((len = reader.read(buffer)) != -1) {
				result.append(buffer, 0, len);
			}
			is.close();
			JSONObject resData = JSONObject.parseObject(result.toString());
			if (resData != null) {
				JSONObject dataJo = resData.getJSONObject("data");
				// Fields absent from `data` are stored as null rather than failing.
				if (dataJo != null) {
					yzjResult = new YzjResult();
					yzjResult.setAppid(dataJo.getString("appid"));
					yzjResult.setEid(dataJo.getString("eid"));
					yzjResult.setOpenid(dataJo.getString("openid"));
					yzjResult.setUsername(dataJo.getString("username"));
					yzjResult.setUid(dataJo.getString("uid"));
				}
			}
		} catch (Exception e) {
			logger.error("获取云之家用户信息失败。异常信息={}", e.getMessage());
			return yzjResult;
		} finally {
			// 关闭流
			try {
				if (out != null) {
					out.close();
				}
				if (is != null) {
					is.close();
				}

			} catch (Exception e2) {
				out = null;
				is = null;
			}
		}

		return yzjResult;
	}

	/**
	 * Reads the four SSO settings from the cached custom system parameters; the caller treats a
	 * null or empty map as not configured.
	 */
	private Map<String, String> getCustomSSOParams() {
		CustomParam customParam = new CustomParam();
		customParam.getSearchKeySet().add(CUSTOM_PARAM_YZJ_APP_ID_KEY);
		customParam.getSearchKeySet().add(CUSTOM_PARAM_YZJ_APP_SECRET_KEY);
		customParam.getSearchKeySet().add(CUSTOM_PARAM_YZJ_KD_EID_KEY);
		customParam.getSearchKeySet().add(CUSTOM_PARAM_YZJ_DEFAULT_USER_KEY);
		return SystemParamServiceHelper.loadCustomParameterFromCache(customParam);
	}

	/**
	 * Holder for the user context returned by `parseUser`. Only `eid` drives the login decision
	 * here; the whole object is logged as JSON.
	 */
	public static class YzjResult {
		private String openid;
		private String eid;
		private String appid;
		private String uid;
		private String username;
		

		public String getOpenid() {
			return openid;
		}
		public void setOpenid(String openid) {
			this.openid = openid;
		}
		public String getEid() {
			return eid;
		}
		public void setEid(String eid) {
			this.eid = eid;
		}
		public String getAppid() {
			return appid;
		}
		public void setAppid(String appid) {
			this.appid = appid;
		}
		public String getUid() {
			return uid;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
		
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		
		
	}

}
