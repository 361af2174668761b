/*
 * Posts a map of parameters as a URL-encoded form over HttpURLConnection and hands back the reply
 * body as a UTF-8 string. The whole body is built before the connection opens, written and closed,
 * and only then is the reply read.
 */
package kd.bos.ai.h5.auth.appauth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;

/**
 * 以表单方式向云社区发送POST请求
 */
class CloudHttpService {

    /**
     * Posts the params form-encoded in UTF-8 and returns the response body. An answer with an error
     * status throws IOException.
     */
    public static String sendPostRequest(String url, Map<String, String> params) throws IOException {
        // Each key and value is URL-encoded in UTF-8 and the pairs are joined with "&", so
        // {"access_token": "a b"} becomes "access_token=a+b". An empty map gives an empty body.
        StringJoiner form = new StringJoiner("&");
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8) + "="
                    + URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
        }
        // A malformed url fails here with MalformedURLException, which is an IOException, so
        // callers get it through the same path as a failed request.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        // Without doOutput the connection refuses to hand out an output stream, and the form could
        // not be sent as the body.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        // Closing the output stream before getInputStream ensures the full form has been written
        // before the reply is awaited.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // The body is decoded as UTF-8 whatever charset the reply declares.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
