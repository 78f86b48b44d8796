/*
 * Answers each token request at once from Robolectric's account store, using the first account of
 * the type, and an error queued by cancelNextRequest or failNextRequest is used by one request
 * only and then cleared.
 */
package ru.rt.itv.stb.host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAccountManager;

import ru.rt.itv.stb.framework.R;
import ru.rt.itv.stb.framework.WinkAccountManager;

/**
 * Stand-in for the sign-in service, the authenticator of the app's account type: answers
 * AccountManager.getAuthTokenByFeatures from the options that WinkAccountManager sends and the
 * accounts Robolectric holds. The host can have the next request cancelled or failed.
 */
@Implements(AccountManager.class)
public class SignInService extends ShadowAccountManager {
    /** The intent of the sign-in screen, returned when no account is signed in. */
    public static final String ACTION_SIGN_IN = "ru.rt.itv.stb.account.action.SIGN_IN";

    private static Exception sNextError;

    @Resetter
    public static void reset() {
        ShadowAccountManager.reset();
        sNextError = null;
    }

    /** The next request ends as if the user cancelled it. */
    public static void cancelNextRequest() {
        sNextError = new OperationCanceledException("cancelled by the user");
    }

    /** The next request ends as if the authenticator broke. */
    public static void failNextRequest() {
        sNextError = new AuthenticatorException("authenticator failed");
    }

    /** Signs an account of the app's type in: adds it with its token and uid (null: none). */
    public void signIn(String name, String token, String uid) {
        Context context = RuntimeEnvironment.getApplication();
        signIn(context.getString(R.string.rt_account_type), context.getString(R.string.rt_auth_token_type),
                name, token, uid);
    }

    private void signIn(String type, String tokenType, String name, String token, String uid) {
        Account account = new Account(name, type);
        addAccountExplicitly(account, null, null);
        setAuthToken(account, tokenType, token);
        setUserData(account, WinkAccountManager.USERDATA_UID, uid);
    }

    /**
     * The activity argument is ignored, so the sign-in intent always comes back under KEY_INTENT,
     * unlike AccountManager, which starts that intent itself when given an activity; features and
     * addAccountOptions are ignored too.
     */
    @Implementation
    protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType,
            String[] features, Activity activity, Bundle addAccountOptions, Bundle options,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        Result future = new Result();
        try {
            future.bundle = answer(accountType, authTokenType, options == null ? new Bundle() : options);
        } catch (Exception e) {
            future.error = e;
        }
        if (callback != null) {
            new Handler(handler != null ? handler.getLooper() : Looper.getMainLooper())
                    .post(() -> callback.run(future));
        }
        return future;
    }

    private Bundle answer(String type, String tokenType, Bundle options) throws Exception {
        Exception error = sNextError;
        sNextError = null;
        if (error != null) {
            throw error;
        }
        Bundle result = new Bundle();
        if (options.getBoolean(WinkAccountManager.OPTION_REMOVE_ACCOUNT)) {
            for (Account account : getAccountsByType(type)) {
                removeAccountExplicitly(account);
            }
            return result;
        }
        String externalToken = options.getString(WinkAccountManager.OPTION_EXTERNAL_TOKEN);
        String externalUid = options.getString(WinkAccountManager.OPTION_EXTERNAL_UID);
        if (externalToken != null && externalUid != null) {
            signIn(type, tokenType, externalUid, externalToken, externalUid);
        }
        Account[] accounts = getAccountsByType(type);
        Account account = accounts.length > 0 ? accounts[0] : null;
        String token = account == null ? null : peekAuthToken(account, tokenType);
        if (token == null) {
            if (options.getBoolean(WinkAccountManager.OPTION_SKIP_ALLOWED)) {
                result.putBoolean(WinkAccountManager.KEY_AUTH_SKIPPED, true);
            } else {
                result.putParcelable(AccountManager.KEY_INTENT, new Intent(ACTION_SIGN_IN));
            }
            return result;
        }
        if (options.getBoolean(WinkAccountManager.OPTION_INVALIDATE_TOKEN)) {
            invalidateAuthToken(type, token);
            return result;
        }
        if (options.getBoolean(WinkAccountManager.OPTION_UPDATE_TOKEN)) {
            token = UUID.randomUUID().toString();
            setAuthToken(account, tokenType, token);
        }
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, type);
        result.putString(AccountManager.KEY_AUTHTOKEN, token);
        result.putString(WinkAccountManager.USERDATA_UID, getUserData(account, WinkAccountManager.USERDATA_UID));
        return result;
    }

    /** The future the real AccountManager hands back: the answer or the authenticator's exception. */
    private static final class Result implements AccountManagerFuture<Bundle> {
        Bundle bundle;
        Exception error;

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return error instanceof OperationCanceledException;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public Bundle getResult() throws OperationCanceledException, java.io.IOException, AuthenticatorException {
            return getResult(0, TimeUnit.MILLISECONDS);
        }

        /**
         * The timeout is ignored because the answer is ready before the future is returned, and
         * the IOException the AccountManager future may throw never arises here.
         */
        @Override
        public Bundle getResult(long timeout, TimeUnit unit)
                throws OperationCanceledException, java.io.IOException, AuthenticatorException {
            if (error instanceof OperationCanceledException) {
                throw (OperationCanceledException) error;
            }
            if (error instanceof AuthenticatorException) {
                throw (AuthenticatorException) error;
            }
            return bundle;
        }
    }
}
