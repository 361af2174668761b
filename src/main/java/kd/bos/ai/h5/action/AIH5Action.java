/*
 * Sends the H5 chat entry request to the platform's index page with the PC chat form, carrying
 * over only a fixed set of query parameters. The URL is built in order: base, form id, then the
 * allowed parameters.
 */
package kd.bos.ai.h5.action;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kd.bos.actiondispatcher.ActionUtil;
import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.url.UrlService;

public class AIH5Action {

    private static final Log logger = LogFactory.getLog(AIH5Action.class);
    private static final String PC_FORM_ID = "gai_h5_pc_chat";
    private static final String MOBILE_FORM_ID = "gai_h5_mobile_chat";

    /**
     * Any exception from the redirect is logged and answered as a JSON body holding the request's
     * trace id and the exception text, instead of being propagated.
     */
    public void cosmicQa(ServletRequest servletRequest, ServletResponse servletResponse) throws IOException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;

        try {
            doAction(request, response);
        } catch (Exception e) {
            logger.error(e);
            // 构建JSON响应
            Map<String, Object> map = new HashMap<>();
            map.put("traceId", RequestContext.get().getTraceId());
            map.put("errorMessage", e.toString());
            ActionUtil.writeResponseJson(response, JSON.toJSONString(map));
        }
    }

    private void doAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
        sendRedirectByClient(request, response);
    }
    /**
     * The target is the domain context URL with a trailing slash, then
     * "index.html?formId=gai_h5_pc_chat", then the allowed parameters. For example, base
     * "host/ierp" becomes "host/ierp/index.html?formId=gai_h5_pc_chat&userId=7".
     */
    private void sendRedirectByClient(HttpServletRequest request, HttpServletResponse response) throws IOException {

        String domainContextUrl = UrlService.getDomainContextUrl();
        String redirectUrl = addEndSlash(domainContextUrl);
        StringBuilder builder = new StringBuilder(redirectUrl);
        builder.append("index.html?formId=").append(PC_FORM_ID); // 移动端和PC端都使用PC端界面
        addSafeQueryParams(builder, request);
        response.sendRedirect(builder.toString());
    }
    /**
     * Whitelist of request parameter names that are copied onto the redirect URL; any other
     * parameter is dropped.
     */
    private static final Set<String> ALLOWED_PARAMS = new HashSet<>(Arrays.asList(
            "accountId", "kdcdc", "assistant", "chatType", "redirect",
            "redirect_uri", "userId"
    ));
    /**
     * Only the first value of each allowed parameter is appended, URL-encoded. Parameters with an
     * empty value array are skipped. The order follows the parameter map's iteration order.
     */
    private void addSafeQueryParams(StringBuilder urlBuilder, HttpServletRequest request) {
        request.getParameterMap().forEach((param, values) -> {
            if (ALLOWED_PARAMS.contains(param) && values.length > 0) {
                urlBuilder.append("&").append(param).append("=").append(encodeParam(values[0]));
            }
        });

    }
    /**
     * UTF-8 is a charset every Java platform must support, so the checked exception is rethrown
     * unchecked. Spaces encode as "+".
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
    /**
     * Guarantees exactly one slash before the appended path when the base already ends with one.
     */
    private  String addEndSlash(String domain) {
        if (domain.endsWith("/")) {
            return domain;
        } else {
            return domain + "/";
        }
    }


}
