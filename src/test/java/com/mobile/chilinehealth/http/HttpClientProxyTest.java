/*
 * Runs the default HttpClientProxy from ProxyFactory against a JDK HttpServer on a local port: one
 * context echoes the request body, the other answers 500 with a body that would otherwise read as
 * success. The tests check the form encoding, the multipart upload, that PYHHttpServerUtils gives
 * null on a non-200 reply and that a refused connection throws ConnectionException. The server
 * starts before each test and stops after it, and stopping also clears the base URL property.
 */
package com.mobile.chilinehealth.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.LoginPost;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** HttpClientProxy against a local HTTP server: what goes out, what comes back, what fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientProxyTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // echoes the request body
        server.createContext("/api/echo", exchange -> reply(exchange, 200, read(exchange.getRequestBody())));
        // The 500 code is what matters here: the body alone would report success, so a null result
        // must come from the status code.
        server.createContext("/api/login", exchange -> reply(exchange, 500, "{\"result\":{\"status\":\"true\"}}"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Clears the base URL that one test sets, so later tests are not pointed at a stopped
        // server.
        System.clearProperty("chilinehealth.base_url");
    }

    @Test
    public void postSendsTheFormAndReturnsStatusAndBody() throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        form.put("account", "a b");
        HttpResult<String> result = ProxyFactory.getDefaultProxy().post(base + "api/echo", form);
        assertEquals(200, result.getCode());
        // The form is URL-encoded, so the space in a b goes out as a plus sign.
        assertEquals("account=a+b", result.getValue());
    }

    @Test
    public void uploadSendsTheBytesAsAMultipartFile() throws Exception {
        // The bytes go out under the form field file with the file name avatar, and the echo
        // returns the whole multipart body for the checks below.
        HttpResult<String> result = ProxyFactory.getDefaultProxy().upload(base + "api/echo", "PICTURE".getBytes(), null, null);
        assertEquals(200, result.getCode());
        assertTrue(result.getValue().contains("name=\"file\"; filename=\"avatar\""));
        assertTrue(result.getValue().contains("PICTURE"));
    }

    @Test
    public void aReplyOtherThan200GivesNull() throws Exception {
        System.setProperty("chilinehealth.base_url", base);
        // The property is set first and initBaseUrl is called after it, so getLogin's request goes
        // to the local server.
        Utils.initBaseUrl();
        LoginPost post = new LoginPost();
        post.setAccount("a@mail.example");
        post.setPassword("secret");
        assertNull(PYHHttpServerUtils.getLogin(post));
    }

    @Test
    public void aRefusedConnectionIsAConnectionException() throws Exception {
        // Takes a free port and closes it again, so the post finds nothing listening there.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        assertThrows(ConnectionException.class,
                () -> ProxyFactory.getDefaultProxy().post("http://127.0.0.1:" + closedPort + "/api/login", new HashMap<String, String>()));
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies until read reports no more bytes, then decodes the whole body as UTF-8.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int code, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes("UTF-8");
        // The length goes out with the headers before the body, and closing the stream ends the
        // exchange.
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
