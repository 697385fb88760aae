// Stand-in for the member SDK (com.ali.user): binds the host app's account to one of another site, signs in with it, or removes it.
package com.ali.user.open.ucc;

import android.app.Activity;

import java.util.Map;

/**
 * Binds the host app's account to an account of another site, signs in with such a binding, or
 * removes it.
 */
public interface UccService {
    UccDataProvider getUccDataProvider();

    void setUccDataProvider(UccDataProvider provider);

    void bind(Activity activity, String site, Map<String, String> params, UccCallback callback);

    void trustLogin(Activity activity, String site, Map<String, String> params, UccCallback callback);

    void unbind(String site, UccCallback callback);
}
