// Stand-in for the UC SDK's HTTP authentication request: the embedder proceeds with credentials or cancels; the base refuses.
package com.uc.webview.export;

public class HttpAuthHandler {
    public void cancel() {
    }

    public void proceed(String username, String password) {
    }

    /** The base keeps no stored credentials. */
    public boolean useHttpAuthUsernamePassword() {
        return false;
    }
}
