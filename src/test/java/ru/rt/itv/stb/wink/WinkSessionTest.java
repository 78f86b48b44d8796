/*
 * Tests WinkActivity's account session calls against SignInService. SignInService is taken as the
 * shadow of AccountManager, and through it the tests sign in a user or make the next request fail
 * or cancel. Results arrive asynchronously, so each test idles the main looper before reading the
 * QtNative calls. token() reads the cached auth token directly, so a test can see tokens replaced
 * or invalidated.
 */
package ru.rt.itv.stb.wink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import ru.rt.itv.stb.framework.WinkAccountManager;
import ru.rt.itv.stb.host.QtNative;
import ru.rt.itv.stb.host.SignInService;
import ru.rt.itv.stb.host.WinkTestRunner;

@RunWith(WinkTestRunner.class)
public class WinkSessionTest {
    /**
     * Account type the activity is expected to use; accounts and removal broadcasts of other types
     * are ignored.
     */
    private static final String TYPE = "ru.rt.itv.stb.account";
    private static final long HANDLE = 77;

    private Context context;
    private AccountManager accounts;
    private SignInService signIn;
    private WinkActivity activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        accounts = AccountManager.get(context);
        // Shadow.extract returns the shadow behind this AccountManager, so the test's sign-in
        // controls act on the accounts the activity reads.
        signIn = Shadow.extract(accounts);
        activity = Robolectric.buildActivity(WinkActivity.class, new Intent()).setup().get();
        QtNative.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String token() {
        // Gives null when no token is cached for alice under the app's token type.
        return accounts.peekAuthToken(new Account("alice", TYPE), context.getString(R.string.rt_auth_token_type));
    }

    @Test
    public void startSessionReportsTheSignedInAccount() {
        signIn.signIn("alice", "token1", "uid1");
        activity.startSession();
        idle();
        // The native call carries the token, the uid and the account name, in that order.
        assertEquals(Collections.singletonList("onWinkSessionStarted(token1, uid1, alice)"), QtNative.calls());
    }

    @Test
    public void startSessionWithoutAccountOpensSignIn() {
        activity.startSession();
        idle();
        // With no account, a sign-in activity is started and no native call is made.
        assertEquals(SignInService.ACTION_SIGN_IN, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(QtNative.calls().isEmpty());
    }

    @Test
    public void skippedOrCancelledSessionIsNotStarted() {
        // Reads the private manager field to call startSession(true, true) directly. That call is
        // expected to give onWinkSessionNotStarted.
        WinkAccountManager manager = ReflectionHelpers.getField(activity, "mWinkAccountManager");
        manager.startSession(true, true);
        idle();
        signIn.signIn("alice", "token1", "uid1");
        // A cancelled request for a signed-in user also gives onWinkSessionNotStarted.
        SignInService.cancelNextRequest();
        activity.startSession();
        idle();
        assertEquals(Arrays.asList("onWinkSessionNotStarted()", "onWinkSessionNotStarted()"), QtNative.calls());
    }

    @Test
    public void authenticatorErrorOrMissingUidFailsTheSession() {
        SignInService.failNextRequest();
        activity.startSession();
        idle();
        // A null uid fails the session just as an authenticator error does.
        signIn.signIn("alice", "token1", null);
        activity.startSession();
        idle();
        assertEquals(Arrays.asList("onWinkSessionFailed()", "onWinkSessionFailed()"), QtNative.calls());
    }

    @Test
    public void replaceSessionSendsANewToken() {
        signIn.signIn("alice", "token1", "uid1");
        activity.replaceSession();
        idle();
        // Replacing the session must cache a token different from token1 and report it with the
        // same uid.
        assertNotEquals("token1", token());
        assertEquals(Collections.singletonList("onWinkSessionStarted(" + token() + ", uid1, alice)"), QtNative.calls());
    }

    @Test
    public void endSessionInvalidatesTheToken() {
        signIn.signIn("alice", "token1", "uid1");
        activity.endSession();
        idle();
        // Ending the session invalidates the cached token and sends nothing to native.
        assertNull(token());
        assertTrue(QtNative.calls().isEmpty());
    }

    @Test
    public void removeAccountIsReportedToTheAccountsListener() {
        signIn.signIn("alice", "token1", "uid1");
        activity.registerAccountsListener(HANDLE, new IntentFilter(AccountManager.ACTION_ACCOUNT_REMOVED));
        // Registering doesn't itself trigger a report.
        idle();
        assertTrue(QtNative.calls().isEmpty());
        activity.removeAccount();
        idle();
        assertEquals(0, accounts.getAccountsByType(TYPE).length);
        assertEquals(Collections.singletonList("accountRemoved(" + HANDLE + ")"), QtNative.calls());
    }

    @Test
    public void accountsListenerReportsRemovalOfTheAppTypeOnly() {
        signIn.signIn("alice", "token1", "uid1");
        activity.registerAccountsListener(HANDLE, new IntentFilter(AccountManager.ACTION_ACCOUNT_REMOVED));
        // Removal broadcasts for another account type, or with no type extra, must not be
        // reported.
        accounts.addAccountExplicitly(new Account("bob", "other.type"), null, null);
        context.sendBroadcast(new Intent(AccountManager.ACTION_ACCOUNT_REMOVED)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "other.type"));
        context.sendBroadcast(new Intent(AccountManager.ACTION_ACCOUNT_REMOVED));
        idle();
        assertTrue(QtNative.calls().isEmpty());
        context.sendBroadcast(new Intent(AccountManager.ACTION_ACCOUNT_REMOVED)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, TYPE));
        idle();
        assertEquals(Collections.singletonList("accountRemoved(" + HANDLE + ")"), QtNative.calls());
        // The report follows the broadcast alone, since alice's account still exists.
        assertFalse(accounts.getAccountsByType(TYPE).length == 0);
    }
}
