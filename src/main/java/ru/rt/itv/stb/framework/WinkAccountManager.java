/*
 * Wraps the Android AccountManager to start, refresh and end sessions and to remove accounts for
 * one account type and token type read from resources. Each operation builds an options Bundle and
 * sends it through getAuthTokenByFeatures. Start and update attach an OnTokenAcquired callback,
 * which turns the asynchronous result into a SessionCallback call or launches the authenticator's
 * intent. endSession and removeAccounts pass no callback, so the caller never learns their
 * outcome. getTokenSync instead blocks and returns the token of the first matching account, or
 * null.
 */
package ru.rt.itv.stb.framework;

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

import java.io.IOException;

public class WinkAccountManager {
    public static final String OPTION_CANCEL_ALLOWED = "OPTION_CANCEL_ALLOWED";
    public static final String OPTION_SKIP_ALLOWED = "OPTION_SKIP_ALLOWED";
    public static final String OPTION_EXTERNAL_TOKEN = "OPTION_EXTERNAL_TOKEN";
    public static final String OPTION_EXTERNAL_UID = "OPTION_EXTERNAL_UID";
    public static final String OPTION_UPDATE_TOKEN = "OPTION_UPDATE_TOKEN";
    public static final String OPTION_INVALIDATE_TOKEN = "OPTION_INVALIDATE_TOKEN";
    public static final String OPTION_REMOVE_ACCOUNT = "OPTION_REMOVE_ACCOUNT";
    public static final String KEY_AUTH_SKIPPED = "KEY_AUTH_SKIPPED";
    public static final String USERDATA_UID = "USERDATA_UID";
    private final String mAccountType;
    private final String mAuthTokenType;
    private final SessionCallback mSessionCallback;
    private final AccountManager mAccountManager;
    /**
     * Null when the constructor receives a Context that is not an Activity; OnTokenAcquired then
     * reports a failure instead of starting the authenticator's intent.
     */
    private final Activity mActivity;

    public WinkAccountManager(Context context, SessionCallback sessionCallback) {
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            mActivity = null;
        }
        // Both types come from string resources, so every call made by this instance targets the
        // same account type and token type.
        mAccountType = context.getString(R.string.rt_account_type);
        mAuthTokenType = context.getString(R.string.rt_auth_token_type);
        mSessionCallback = sessionCallback;
        mAccountManager = AccountManager.get(context);
    }

    public void startSession() {
        // Defaults: cancel allowed, skip not allowed, no external token or uid.
        startSession(null, null, true, false);
    }

    public void startSession(String token, String uid) {
        startSession(token, uid, true, false);
    }

    public void startSession(boolean isCancelAllowed, boolean isSkipAllowed) {
        startSession(null, null, isCancelAllowed, isSkipAllowed);
    }

    /**
     * A null token or uid is left out of the bundle rather than stored as a null value.
     */
    public void startSession(String token, String uid, boolean isCancelAllowed, boolean isSkipAllowed) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(OPTION_CANCEL_ALLOWED, isCancelAllowed);
        bundle.putBoolean(OPTION_SKIP_ALLOWED, isSkipAllowed);
        if (token != null) {
            bundle.putString(OPTION_EXTERNAL_TOKEN, token);
        }
        if (uid != null) {
            bundle.putString(OPTION_EXTERNAL_UID, uid);
        }
        // The result arrives later, asynchronously, through OnTokenAcquired.
        callAccountManager(bundle, new OnTokenAcquired());
    }

    public void endSession() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(OPTION_INVALIDATE_TOKEN, true);
        callAccountManager(bundle);
    }

    public void removeAccounts() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(OPTION_REMOVE_ACCOUNT, true);
        callAccountManager(bundle);
    }

    public void updateToken() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(OPTION_UPDATE_TOKEN, true);
        // Uses the same result handling as startSession, so a refresh ends in the same
        // SessionCallback methods.
        callAccountManager(bundle, new OnTokenAcquired());
    }

    /**
     * Blocks until the authenticator answers; any exception is swallowed and yields null, as does
     * having no account of this type.
     */
    public String getTokenSync() {
        String token = null;
        try {
            final Account[] accounts = mAccountManager.getAccounts();
            Account account = null;
            // Only the first account of the matching type is used; any others of that type are
            // ignored.
            for (Account candidate : accounts) {
                if (candidate.type.equals(mAccountType)) {
                    account = candidate;
                    break;
                }
            }
            if (account == null) {
                return null;
            }
            // No options and no activity are given, so if the authenticator needs user input the
            // result holds an intent instead of a token and null is returned.
            AccountManagerFuture<Bundle> result = mAccountManager.getAuthToken(account, mAuthTokenType, null, null,
                    null, null);
            Bundle resultBundle = result.getResult();
            token = resultBundle.getString(AccountManager.KEY_AUTHTOKEN);
        } catch (Exception ignored) {
        }
        return token;
    }

    private void callAccountManager(Bundle bundle) {
        callAccountManager(bundle, null);
    }

    /**
     * The same bundle serves as both the add-account options and the auth-token options; a null
     * handler makes AccountManager run the callback on the main thread.
     */
    private void callAccountManager(Bundle bundle, OnTokenAcquired onTokenAcquired) {
        mAccountManager.getAuthTokenByFeatures(mAccountType, mAuthTokenType, null, mActivity, bundle, bundle,
                onTokenAcquired, null);
    }

    /**
     * Checks the skip flag first, then an intent, then the success fields, so a skipped result is
     * never reported as a missing name.
     */
    private class OnTokenAcquired implements AccountManagerCallback<Bundle> {
        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            // Without a callback the future is never read, so neither the result nor any error is
            // observed.
            if (mSessionCallback == null) {
                return;
            }
            try {
                // getResult throws the three exception types handled at the end.
                Bundle result = future.getResult();
                Intent intent = (Intent) result.get(AccountManager.KEY_INTENT);
                if (result.getBoolean(KEY_AUTH_SKIPPED)) {
                    mSessionCallback.onSessionSkipped();
                } else if (intent != null) {
                    if (mActivity != null) {
                        // After the intent is started, no SessionCallback method is called for
                        // this result.
                        mActivity.startActivity(intent);
                    } else {
                        mSessionCallback.onSessionFailed(new IllegalStateException("You should pass an Activity to " +
                                "constructor"));
                    }
                } else {
                    // Account name, token and uid must all be present; the first one missing
                    // reports a failure naming it and stops.
                    String accountName = result.getString(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName == null) {
                        mSessionCallback.onSessionFailed(new IllegalStateException("Null username"));
                        return;
                    }
                    String token = result.getString(AccountManager.KEY_AUTHTOKEN);
                    if (token == null) {
                        mSessionCallback.onSessionFailed(new IllegalStateException("Null token"));
                        return;
                    }
                    String uid = result.getString(USERDATA_UID);
                    if (uid == null) {
                        mSessionCallback.onSessionFailed(new IllegalStateException("Null uid"));
                        return;
                    }
                    mSessionCallback.onSessionSucceed(accountName, token, uid);
                }
            } catch (OperationCanceledException e) {
                // User cancellation is reported separately rather than as a failure.
                mSessionCallback.onSessionCancelled();
            } catch (IOException | AuthenticatorException e) {
                mSessionCallback.onSessionFailed(e);
            }
        }
    }

    public interface SessionCallback {
        void onSessionSucceed(String username, String token, String uid);

        void onSessionFailed(Exception e);

        void onSessionCancelled();

        void onSessionSkipped();
    }
}
