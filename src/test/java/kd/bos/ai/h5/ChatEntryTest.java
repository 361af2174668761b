/*
 * Drives the chat entry chat.do over real HTTP against Host. It covers redirecting to the PC chat
 * page with filtered parameters, the error JSON when the domain URL is missing, community OAuth
 * login, and YZJ ticket login. Tests that change the shared Settings.SETTINGS restore the old
 * value in a finally block, so the other tests see the configured values whatever order they run
 * in.
 */
package kd.bos.ai.h5;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import kd.bos.login.user.LoginUserService;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Settings;

/**
 * The chat entry and both sign-ins, through the host example's HTTP.
 */
class ChatEntryTest {
    /**
     * Read once when the class loads, so the URLs below keep the configured domain even while a
     * test removes the setting.
     */
    private static final String DOMAIN = Settings.SETTINGS.getString("domainContextUrl");
    private static final String CHAT = DOMAIN + "/ai/h5/chat.do";
    private static final String PC_CHAT = DOMAIN + "/index.html?formId=gai_h5_pc_chat";
    /**
     * The redirect_uri is chat.do?assistant=x, encoded. Each test appends the uid to sign in as,
     * and the login tests check that the resulting platform user has that uid as its number.
     */
    private static final String AUTHORIZE = "http://127.0.0.1:8090/auth/oauth2/authorize?client_id=ai-h5&redirect_uri="
            + URLEncoder.encode(CHAT + "?assistant=x", StandardCharsets.UTF_8) + "&uid=";

    @BeforeAll
    static void serve() throws Exception {
        // Starts the HTTP host once, before any test sends a request.
        Host.serve();
    }

    private static HttpResponse<String> get(String url) throws Exception {
        // A new default HttpClient does not follow redirects, so a 302 reaches location() instead
        // of the page it points to.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static String location(HttpResponse<String> response) {
        // Checks the status first, so an error answer fails the test here rather than as a missing
        // header.
        assertEquals(302, response.statusCode());
        return response.headers().firstValue("Location").orElseThrow();
    }

    @Test
    void redirectKeepsTheFirstValueOfEachAllowedParameter() throws Exception {
        // From assistant=a%20b&code=&userId=7&userId=8&ticket=, the empty code and ticket are
        // dropped, only the first userId (7) survives, and the space comes back encoded as "+".
        assertEquals(PC_CHAT + "&assistant=a+b&userId=7", location(get(CHAT + "?assistant=a%20b&code=&userId=7&userId=8&ticket=")));
    }

    @Test
    void noDomainUrlAnswersTheErrorJson() throws Exception {
        // remove returns the old value, which the finally block puts back.
        Object domain = Settings.SETTINGS.remove("domainContextUrl");
        try {
            JSONObject error = JSON.parseObject(get(CHAT).body());
            assertNotNull(error.getString("traceId"));
            // The error answer carries a trace id and an errorMessage that names the
            // NullPointerException raised by the missing domain URL.
            assertTrue(error.getString("errorMessage").contains("NullPointerException"));
        } finally {
            Settings.SETTINGS.put("domainContextUrl", domain);
        }
    }

    @Test
    void communityLoginCreatesThePlatformUserOnce() throws Exception {
        // The second pass logs in with the same uid. The count check then proves that the existing
        // user was found and not created again.
        for (int login = 0; login < 2; login++) {
            // The inner get hits authorize, whose 302 points back to chat.do with a code; the
            // outer get follows that, and chat.do redirects to the PC chat page.
            assertEquals(PC_CHAT + "&assistant=x", location(get(location(get(AUTHORIZE + "20002")))));
            assertEquals(1, LoginUserService.USERS.stream().filter(user -> "20002".equals(user.get("number"))).count());
        }
        // A code the community does not know gets 401 instead of a redirect.
        assertEquals(401, get(CHAT + "?code=unknown").statusCode());
    }

    @Test
    void communityLoginLogsNoAccessToken() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The log goes to System.err, so it is captured here and the original stream is restored
        // in finally.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            assertEquals(PC_CHAT + "&assistant=x", location(get(location(get(AUTHORIZE + "20001")))));
        } finally {
            System.setErr(err);
        }
        String text = log.toString(StandardCharsets.UTF_8);
        assertTrue(text.contains("getAccessToken"));
        // The log must mention the getAccessToken step but never contain the text access_token
        // followed by a quote.
        assertFalse(text.contains("access_token\""));
    }

    @Test
    void yzjTicketOfTheConfiguredEidSignsIn() throws Exception {
        // With the current settings, ticket-kd signs in and ticket-other is refused with 401.
        assertEquals(PC_CHAT, location(get(CHAT + "?appid=yzj-app&ticket=ticket-kd")));
        assertEquals(401, get(CHAT + "?appid=yzj-app&ticket=ticket-other").statusCode());
        // put returns the old customParams, which the finally block restores. An empty JSONObject
        // leaves no custom parameters to read.
        Object customParams = Settings.SETTINGS.put("customParams", new JSONObject());
        try {
            HttpResponse<String> noParams = get(CHAT + "?appid=yzj-app&ticket=ticket-other");
            assertEquals(401, noParams.statusCode());
            // Without custom parameters, a new ticket is refused with 401 and this exact message
            // as the body.
            assertEquals("无法获取云之家扫码登录系统自定义参数。", noParams.body());
            // The ticket already signed in is in the login cache, so no plug-in claims it again.
            assertEquals(PC_CHAT, location(get(CHAT + "?appid=yzj-app&ticket=ticket-kd")));
        } finally {
            Settings.SETTINGS.put("customParams", customParams);
        }
    }
}
