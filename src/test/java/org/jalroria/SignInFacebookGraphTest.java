/*
 * Tests SignInFacebook's Graph calls against a local HTTP server that Graph requests are pointed
 * at; the server records each request line and answers with the status and body the test last set.
 * Each call's result is its one native line, whose code is 1 on success, -1 on failure or without
 * login, and -2 before init.
 */
package org.jalroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SignInFacebookGraphTest extends AppRunTest {
    private static final String ERROR = "{\"error\":{\"message\":\"Invalid token\"}}";

    private HttpServer server;
    /** The requests that the Graph server saw, as "METHOD path?query". */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the server thread reads status and body while the test thread changes them
     * between calls.
     */
    private volatile int status = 200;
    private volatile String body = "{}";

    @Before
    public void startGraphServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Graph requests take their base URL from this property, so it must be set before any
        // request is made.
        System.setProperty("facebook.graph.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopGraphServer() {
        System.clearProperty("facebook.graph.url");
        server.stop(0);
    }

    private void logIn() {
        SignInFacebook.init();
        SignInFacebook.login();
        // The server must later see "tok" as the access_token query parameter.
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "tok").putExtra("user_id", "1001"));
    }

    /** Calls the job and waits for its one native line. */
    private String run(Runnable job) throws InterruptedException {
        requests.clear();
        ShadowLog.clear();
        job.run();
        // The reply arrives on a background thread and its callback is posted to the main looper,
        // which await keeps idling until the result line appears.
        await(() -> !nativeLines().isEmpty());
        assertEquals(1, nativeLines().size());
        return nativeLines().get(0);
    }

    @Test
    public void businessIdJoinsIdAppPairs() throws Exception {
        logIn();
        body = "{\"data\":[{\"id\":\"11\",\"app\":{\"id\":\"7\"}},{\"id\":\"12\",\"app\":{\"id\":\"9\"}}]}";

        // Each entry becomes id_appId and the pairs are joined by commas: 11 with app 7 and 12
        // with app 9 give 11_7,12_9.
        assertEquals("nativeBusinessIDResult(1, 11_7,12_9)", run(SignInFacebook::businessID));
        assertEquals(List.of("GET /me/ids_for_business?access_token=tok"), requests);
    }

    @Test
    public void businessIdBranches() throws Exception {
        // The call gives -2 before init and -1 after init without login, and neither case sends a
        // request.
        assertEquals("nativeBusinessIDResult(-2, )", run(SignInFacebook::businessID));
        SignInFacebook.init();
        assertEquals("nativeBusinessIDResult(-1, )", run(SignInFacebook::businessID));
        assertEquals(List.of(), requests);

        logIn();
        // Only 11_7 is expected: the entry without an app and every entry after it are left out.
        body = "{\"data\":[{\"id\":\"11\",\"app\":{\"id\":\"7\"}},{\"id\":\"12\"},{\"id\":\"13\",\"app\":{\"id\":\"5\"}}]}";
        assertEquals("nativeBusinessIDResult(1, 11_7)", run(SignInFacebook::businessID));
        status = 400;
        body = ERROR;
        assertEquals("nativeBusinessIDResult(-1, )", run(SignInFacebook::businessID));
    }

    @Test
    public void businessTokenReportsIdAndToken() throws Exception {
        logIn();
        body = "{\"id\":\"1001\",\"token_for_business\":\"tb-1\"}";

        assertEquals("nativeBusinessTokenResult(1, 1001, tb-1)", run(SignInFacebook::businessToken));
        // The token goes after & because the path already carries a query.
        assertEquals(List.of("GET /me?fields=token_for_business&access_token=tok"), requests);
    }

    @Test
    public void businessTokenBranches() throws Exception {
        assertEquals("nativeBusinessTokenResult(-2, , )", run(SignInFacebook::businessToken));
        SignInFacebook.init();
        assertEquals("nativeBusinessTokenResult(-1, , )", run(SignInFacebook::businessToken));
        assertEquals(List.of(), requests);

        logIn();
        status = 500;
        body = ERROR;
        assertEquals("nativeBusinessTokenResult(-1, , )", run(SignInFacebook::businessToken));
    }

    @Test
    public void logoutRevokesThenLogsOut() throws Exception {
        SignInFacebook.logout();
        SignInFacebook.init();
        SignInFacebook.logout();
        logIn();
        assertEquals(List.of(), requests);
        assertTrue(SignInFacebook.isLogin());

        SignInFacebook.logout();
        // The user is still logged in right after logout: the DELETE on /me/permissions/ goes out
        // first, and the logout happens only once its reply is handled on the main looper.
        assertTrue(SignInFacebook.isLogin());
        await(() -> !SignInFacebook.isLogin());
        assertFalse(SignInFacebook.isLogin());
        assertEquals(List.of("DELETE /me/permissions/?access_token=tok"), requests);
    }
}
