// Stand-in for the member SDK (com.ali.user): supplies the host app's user token that account binding starts from.
package com.ali.user.open.ucc;

import com.ali.user.open.core.callback.MemberCallback;

/**
 * Supplies the host app's user token that account binding starts from.
 */
public interface UccDataProvider {
    void getUserToken(String site, MemberCallback<String> callback);
}
