/*
 * Tests WinkAccountManager built from the application context rather than an activity. Its
 * callback appends one string per outcome to results, so each test compares the exact sequence of
 * callbacks. The session flows post their results to the main looper, and the tests drain it with
 * idle() before asserting. Accounts are checked through AccountManager, whose shadow under this
 * runner is a SignInService that can sign in directly.
 */
package ru.rt.itv.stb.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import ru.rt.itv.stb.host.SignInService;
import ru.rt.itv.stb.host.WinkTestRunner;

@RunWith(WinkTestRunner.class)
public class WinkAccountManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    /**
     * Successes are recorded as username/token/uid and failures by their exception message.
     */
    private final WinkAccountManager manager = new WinkAccountManager(context, new WinkAccountManager.SessionCallback() {
        @Override
        public void onSessionSucceed(String username, String token, String uid) {
            results.add(username + "/" + token + "/" + uid);
        }

        @Override
        public void onSessionFailed(Exception e) {
            results.add("failed: " + e.getMessage());
        }

        @Override
        public void onSessionCancelled() {
            results.add("cancelled");
        }

        @Override
        public void onSessionSkipped() {
            results.add("skipped");
        }
    });

    @Test
    public void startSessionSignsInWithTheExternalPair() {
        // The expected record uid9/token9/uid9 shows that the uid is also used as the username.
        // The count below checks that exactly one account of the app's account type exists.
        manager.startSession("token9", "uid9");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("uid9/token9/uid9"), results);
        assertEquals(1, AccountManager.get(context).getAccountsByType(context.getString(R.string.rt_account_type)).length);
    }

    @Test
    public void signInIntentFailsWithoutAnActivity() {
        // The no-argument form needs an activity, which this manager lacks, so it ends in
        // onSessionFailed with that message.
        manager.startSession();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("failed: You should pass an Activity to constructor"), results);
    }

    @Test
    public void getTokenSyncReturnsTheAccountToken() {
        // Returns null while no account exists.
        assertNull(manager.getTokenSync());
        SignInService signIn = Shadow.extract(AccountManager.get(context));
        signIn.signIn("alice", "token1", "uid1");
        assertEquals("token1", manager.getTokenSync());
    }
}
