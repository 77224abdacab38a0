/*
 * Drives SignInFacebook's login through the activity-result path: login starts the login UI and
 * answer plays its reply. Each test checks the nativeLoginResult lines, whose code is 1 for
 * success, 0 for cancel, -1 for error and -2 before init.
 */
package org.jalroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInFacebookLoginTest extends AppRunTest {
    /**
     * The empty middle name leaves one space between first and last name, and the picture URL uses
     * the default Graph base URL at 130 by 130.
     */
    private static final String ANN_LEE =
            "nativeLoginResult(1, 1001, Ann Lee, http://localhost:8080/1001/picture?width=130&height=130)";

    /** Logs in through the login UI as Ann Lee, with no middle name. */
    private void logIn(Long expiresAt) {
        SignInFacebook.login();
        Intent answer = new Intent().putExtra("access_token", "token-1001").putExtra("user_id", "1001")
                .putExtra("first_name", "Ann").putExtra("middle_name", "").putExtra("last_name", "Lee");
        if (expiresAt != null) {
            answer.putExtra("expires_at", expiresAt);
        }
        answer(Activity.RESULT_OK, answer);
    }

    @Test
    public void initRoutesActivityResultsToTheLoginCallbackOnce() {
        SignInFacebook.init();
        // A second init must not make one answer report twice, so a single cancel gives a single
        // line.
        SignInFacebook.init();
        SignInFacebook.login();
        answer(Activity.RESULT_CANCELED, null);

        assertEquals(List.of("nativeLoginResult(0, , , )"), nativeLines());
    }

    @Test
    public void loginWithoutTokenLogsInThroughTheLoginUi() {
        SignInFacebook.init();
        SignInFacebook.login();
        assertEquals(List.of("public_profile"), started().getStringArrayListExtra("permissions"));
        // With no expires_at the token's expiry is 0, so it never expires.
        logIn(null);

        assertEquals(List.of(ANN_LEE), nativeLines());
        assertTrue(SignInFacebook.isLogin());
    }

    @Test
    public void loginErrorIsReportedAndKept() {
        SignInFacebook.init();
        SignInFacebook.login();
        // The error extra wins over the result code, and its message stays readable through
        // getLastError.
        answer(Activity.RESULT_CANCELED, new Intent().putExtra("error", "Login blocked"));

        assertEquals(List.of("nativeLoginResult(-1, , , )"), nativeLines());
        assertEquals("Login blocked", SignInFacebook.getLastError());
    }

    @Test
    public void loginBeforeInitFails() {
        SignInFacebook.login();

        assertEquals(List.of("nativeLoginResult(-2, , , )"), nativeLines());
        assertNull(started());
    }

    @Test
    public void loginWithValidTokenReportsAtOnce() {
        SignInFacebook.init();
        logIn(null);
        // With an unexpired current token, login reports the same result again without starting
        // the login UI.
        SignInFacebook.login();

        assertEquals(List.of(ANN_LEE, ANN_LEE), nativeLines());
        assertNull(started());
    }

    @Test
    public void expiredTokenIsLoggedOut() {
        SignInFacebook.init();
        // An expiry 1000 ms after the epoch is long past, so the token counts as expired: there is
        // no login and nothing is reported.
        logIn(1000L);
        assertFalse(SignInFacebook.isLogin());
        assertEquals(List.of(), nativeLines());

        logIn(System.currentTimeMillis() + 3_600_000L);
        assertTrue(SignInFacebook.isLogin());
        assertEquals(List.of(ANN_LEE), nativeLines());
    }
}
