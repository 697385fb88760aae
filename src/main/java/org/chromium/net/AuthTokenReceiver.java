/*
 * One-shot broadcast receiver: its first broadcast makes it unregister itself and ask the account
 * manager again for the auth token in the pending request's params, with a new AuthTokenRequest as
 * the callback.
 */
package org.chromium.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AuthTokenReceiver extends BroadcastReceiver {
    final HttpNegotiateAuthenticator.AuthTokenRequest authRequest;
    final Context context;

    AuthTokenReceiver(HttpNegotiateAuthenticator.AuthTokenRequest authRequest, Context context) {
        this.authRequest = authRequest;
        this.context = context;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // Unregistering first means a later broadcast cannot start a second token request.
        this.context.unregisterReceiver(this);
        HttpNegotiateAuthenticator.AuthTokenRequest request = this.authRequest;
        // notifyAuthFailure is true, and a null handler has the callback run on the main thread.
        request.params.accountManager.getAuthToken(this.authRequest.params.account, this.authRequest.params.authTokenType, this.authRequest.params.options, true, this.authRequest.owner.new AuthTokenRequest(request.params), null);
    }
}
