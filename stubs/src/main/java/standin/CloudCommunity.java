package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cloud community's sign-in service, over its clients and users in the settings
 * ("cloudCommunity"): an authorize endpoint that gives a one-time code for a user, the token
 * endpoint and the user-info endpoint.
 */
public class CloudCommunity {
    private static final JSONObject DATA = Settings.SETTINGS.getJSONObject("cloudCommunity");
    private static final Map<String, JSONObject> CODES = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> TOKENS = new ConcurrentHashMap<>();

    public static void start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", DATA.getIntValue("port")), 0);
        // GET ?client_id=&uid=&redirect_uri=: redirects to redirect_uri with a code for that user.
        server.createContext("/auth/oauth2/authorize", exchange -> {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            // In this stub the uid query parameter alone names the user, who never signs in,
            // unlike an OAuth 2.0 authorize endpoint, which authenticates the user first.
            JSONObject user = user(query.get("uid"));
            String redirectUri = query.get("redirect_uri");
            if (user == null || redirectUri == null || !DATA.getJSONObject("clients").containsKey(query.get("client_id"))) {
                answer(exchange, 400, "{\"error\":\"invalid_request\"}");
                return;
            }
            String code = UUID.randomUUID().toString();
            CODES.put(code, user);
            exchange.getResponseHeaders().add("Location", redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code);
            answer(exchange, 302, "");
        });
        server.createContext("/auth/oauth2/access_token", exchange -> {
            Map<String, String> params = form(body(exchange));
            String secret = DATA.getJSONObject("clients").getString(params.get("client_id"));
            // The only check on the code is that it has not been used yet: it never expires, and
            // neither the client nor the redirect_uri is matched against the authorize request,
            // both of which OAuth 2.0 requires.
            JSONObject user = "authorization_code".equals(params.get("grant_type")) && secret != null
                    && secret.equals(params.get("client_secret")) ? CODES.remove(String.valueOf(params.get("code"))) : null;
            if (user == null) {
                answer(exchange, 400, "{\"error\":\"invalid_grant\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            // Tokens here never expire or get revoked, so any token issued keeps working until the
            // process ends.
            TOKENS.put(token, user);
            answer(exchange, 200, "{\"data\":{\"access_token\":\"" + token + "\"}}");
        });
        server.createContext("/auth/oauth2/userinfo", exchange -> {
            JSONObject user = TOKENS.get(String.valueOf(form(body(exchange)).get("access_token")));
            if (user == null) {
                answer(exchange, 401, "{\"error\":\"invalid_token\"}");
                return;
            }
            answer(exchange, 200, "{\"data\":" + user.toJSONString() + "}");
        });
        server.start();
    }

    private static JSONObject user(String uid) {
        return DATA.getJSONArray("users").stream().map(JSONObject.class::cast)
                .filter(user -> user.getString("uid").equals(uid)).findFirst().orElse(null);
    }

    static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        return params;
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
