package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the YZJ gateway, over its apps and tickets in the settings ("yzjGateway"): HTTPS on
 * 127.0.0.1:443, which -Djdk.net.hosts.file names yunzhijia.com. Its certificate is made by
 * keytool at the first start, in the trust store that -Djavax.net.ssl.trustStore names.
 */
public class YzjGateway {
    private static final JSONObject DATA = Settings.SETTINGS.getJSONObject("yzjGateway");
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

    public static void start() throws Exception {
        String store = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        // The certificate made here is self-signed, unlike the public gateway's, so clients trust
        // it only through the trust store that -Djavax.net.ssl.trustStore names.
        if (!new File(store).exists()) {
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "yunzhijia", "-keyalg", "RSA", "-dname", "CN=yunzhijia.com",
                    "-ext", "SAN=dns:yunzhijia.com", "-validity", "3650", "-storetype", "PKCS12",
                    "-keystore", store, "-storepass", new String(password)).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File(store), password), password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // POST JSON appId, secret: an access token for that app.
        server.createContext("/gateway/oauth2/token/getAccessToken", exchange -> {
            JSONObject request = JSON.parseObject(CloudCommunity.body(exchange));
            String secret = DATA.getJSONObject("apps").getString(request.getString("appId"));
            if (secret == null || !secret.equals(request.getString("secret"))) {
                CloudCommunity.answer(exchange, 401, "{\"success\":false}");
                return;
            }
            String token = UUID.randomUUID().toString();
            // Access tokens in this stub never expire, unlike the gateway's, whose tokens have a
            // limited lifetime.
            TOKENS.add(token);
            CloudCommunity.answer(exchange, 200, "{\"data\":{\"accessToken\":\"" + token + "\"}}");
        });
        // POST JSON appid, ticket, with ?accessToken=: the ticket's context.
        server.createContext("/gateway/ticket/user/acquirecontext", exchange -> {
            String token = CloudCommunity.form(exchange.getRequestURI().getRawQuery()).get("accessToken");
            JSONObject context = DATA.getJSONObject("tickets").getJSONObject(JSON.parseObject(CloudCommunity.body(exchange)).getString("ticket"));
            if (token == null || !TOKENS.contains(token) || context == null) {
                CloudCommunity.answer(exchange, 401, "{\"success\":false}");
                return;
            }
            CloudCommunity.answer(exchange, 200, "{\"data\":" + context.toJSONString() + "}");
        });
        server.start();
    }
}
