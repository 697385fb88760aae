package org.chromium.net;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.chromium.base.ContextUtils;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;

/**
 * Gets SPNEGO (Negotiate) tokens for HTTP authentication from the account of the given type.
 * When the account needs the user first, the request waits until the accounts change and asks
 * again (AuthTokenReceiver).
 */
@JNINamespace("net::android")
public class HttpNegotiateAuthenticator {
    static final String KEY_SPNEGO_CONTEXT = "spnegoContext";
    static final String KEY_INCOMING_AUTH_TOKEN = "incomingAuthToken";
    static final String KEY_CAN_DELEGATE = "canDelegate";
    static final String SPNEGO_TOKEN_TYPE_BASE = "SPNEGO:HOSTBASED:";

    static final int OK = 0;
    static final int ERR_UNEXPECTED = -9;
    static final int ERR_MISSING_AUTH_CREDENTIALS = -341;

    private final String mAccountType;
    private Bundle mSpnegoContext;

    /** One token request. */
    static final class RequestData {
        public Bundle options;
        public long nativeResultObject;
        public AccountManager accountManager;
        public Account account;
        public String authTokenType;
    }

    /** Hears the account manager's answer for one request. */
    final class AuthTokenRequest implements AccountManagerCallback<Bundle> {
        final HttpNegotiateAuthenticator owner = HttpNegotiateAuthenticator.this;
        final RequestData params;

        AuthTokenRequest(RequestData params) {
            this.params = params;
        }

        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            Bundle result;
            try {
                result = future.getResult();
            } catch (Exception e) {
                nativeSetResult(params.nativeResultObject, ERR_UNEXPECTED, null);
                return;
            }
            if (result.containsKey(AccountManager.KEY_INTENT)) {
                // The account wants the user first: ask again once the accounts change.
                Context appContext = ContextUtils.getApplicationContext();
                appContext.registerReceiver(new AuthTokenReceiver(this, appContext),
                        new IntentFilter(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
                return;
            }
            mSpnegoContext = result.getBundle(KEY_SPNEGO_CONTEXT);
            String token = result.getString(AccountManager.KEY_AUTHTOKEN);
            nativeSetResult(params.nativeResultObject, token == null ? ERR_UNEXPECTED : OK, token);
        }
    }

    protected HttpNegotiateAuthenticator(String accountType) {
        mAccountType = accountType;
    }

    @CalledByNative
    static HttpNegotiateAuthenticator create(String accountType) {
        return new HttpNegotiateAuthenticator(accountType);
    }

    /** Asks the single account of the type for a token; without exactly one account it fails. */
    @CalledByNative
    void getNextAuthToken(long nativeResultObject, String principal, String authToken, boolean canDelegate) {
        Context context = ContextUtils.getApplicationContext();
        RequestData requestData = new RequestData();
        requestData.authTokenType = SPNEGO_TOKEN_TYPE_BASE + principal;
        requestData.accountManager = AccountManager.get(context);
        requestData.nativeResultObject = nativeResultObject;
        requestData.options = new Bundle();
        if (authToken != null) {
            requestData.options.putString(KEY_INCOMING_AUTH_TOKEN, authToken);
        }
        if (mSpnegoContext != null) {
            requestData.options.putBundle(KEY_SPNEGO_CONTEXT, mSpnegoContext);
        }
        requestData.options.putBoolean(KEY_CAN_DELEGATE, canDelegate);

        Account[] accounts = requestData.accountManager.getAccountsByType(mAccountType);
        if (accounts.length != 1) {
            nativeSetResult(nativeResultObject, ERR_MISSING_AUTH_CREDENTIALS, null);
            return;
        }
        requestData.account = accounts[0];
        requestData.accountManager.getAuthToken(requestData.account, requestData.authTokenType,
                requestData.options, true, new AuthTokenRequest(requestData), null);
    }

    native void nativeSetResult(long nativeResultObject, int status, String authToken);
}
