// Stand-in for the member SDK (com.ali.user): the answer of an account binding call for a site.
package com.ali.user.open.ucc;

import java.util.Map;

/**
 * The answer of an account binding call for a site.
 */
public interface UccCallback {
    void onSuccess(String site, Map<String, String> data);

    void onFail(String site, int errorCode, String errorMsg);
}
