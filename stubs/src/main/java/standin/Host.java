package standin;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kd.bos.dc.api.model.Account;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.login.CacheLoginData;
import kd.bos.login.thirdauth.app.AppAuthResult;
import kd.bos.login.thirdauth.app.ThirdAppAuthtication;
import kd.bos.mvc.bill.BillModel;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Host example: does the platform's part for the plug-ins, which it loads by class name.
 * <pre>
 * serve
 * operate &lt;operation class&gt; &lt;entity id&gt; &lt;bill.json&gt;
 * closed &lt;plug-in class&gt; &lt;action id&gt; &lt;bill.json&gt; &lt;return.json&gt;
 * </pre>
 */
public class Host {
    private static final String[] AUTHENTICATIONS = {"kd.bos.ai.h5.auth.appauth.H5KdCloudAppAuth", "kd.bos.ext.ai.YZJSSOLoginAuthtication"};

    public static void main(String[] args) throws Exception {
        if ("serve".equals(args[0])) {
            serve();
            System.out.println("serving http://127.0.0.1:8080/ierp/ai/h5/chat.do");
            return;
        }
        FormView view = view(Files.readString(Path.of(args[3])));
        if ("operate".equals(args[0])) {
            System.out.println("operation goes on: " + operate(args[1], args[2], view));
        } else {
            closed(args[1], args[2], view, Files.readString(Path.of(args[4])));
            System.out.println("bill: " + view.getModel().getDataEntity());
        }
        view.getShownForms().forEach(form -> System.out.println("form shown: " + form.getFormId() + " " + form.getCustomParams()));
        view.getNotifications().forEach(notification -> System.out.println("notification: " + notification));
    }

    /**
     * Starts both sign-in stand-ins and the web host, which serves GET /ierp/ai/h5/chat.do.
     */
    public static void serve() throws Exception {
        CloudCommunity.start();
        YzjGateway.start();
        Server server = new Server(new InetSocketAddress("127.0.0.1", 8080));
        ServletContextHandler context = new ServletContextHandler(server, "/ierp");
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
                chat(request, response);
            }
        }), "/ai/h5/chat.do");
        server.start();
    }

    /**
     * The first sign-in plug-in that claims the request signs the user in; a ticket that did is kept
     * in the login cache. Then the chat entry answers.
     */
    private static void chat(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Each request here runs under the one account id in the settings, whatever account it
        // names.
        Account account = new Account();
        account.setAccountId(Settings.SETTINGS.getString("accountId"));
        for (String name : AUTHENTICATIONS) {
            ThirdAppAuthtication authentication = (ThirdAppAuthtication) plugIn(name);
            if (authentication.isNeedHandle(request, account)) {
                AppAuthResult result = authentication.appAuthtication(request, account);
                if (!result.isSucceed()) {
                    response.setStatus(401);
                    response.setContentType("text/plain;charset=UTF-8");
                    response.getWriter().write(Objects.toString(result.getErrorMessage(), ""));
                    return;
                }
                if (request.getParameter("ticket") != null) {
                    CacheLoginData.setAttribute(account.getAccountId(), request.getParameter("ticket"), result.getUserFlag());
                }
                break;
            }
        }
        Object action = plugIn("kd.bos.ai.h5.action.AIH5Action");
        try {
            action.getClass().getMethod("cosmicQa", ServletRequest.class, ServletResponse.class).invoke(action, request, response);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static FormView view(String billJson) {
        return new FormView(new BillModel(BusinessDataServiceHelper.newDynamicObject(JSON.parseObject(billJson))));
    }

    public static boolean operate(String className, String entityId, FormView view) {
        FormOperate operation = (FormOperate) plugIn(className);
        operation.setView(view);
        operation.setEntityId(entityId);
        return operation.invokeOperation();
    }

    public static void closed(String className, String actionId, FormView view, Object returnData) {
        ((ICloseCallBack) plugIn(className)).closedCallBack(new ClosedCallBackEvent(view, actionId, returnData));
    }

    private static Object plugIn(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
