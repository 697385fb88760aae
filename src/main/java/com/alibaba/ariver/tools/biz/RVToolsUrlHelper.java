/*
 * Decides whether two Android URIs refer to the same page. The scheme, authority and path must be
 * exactly equal, and then enough query parameters must carry equal values. `matchedUrl` uses the
 * caller's matcher, or the shared anonymous default matcher when none is passed.
 */
package com.alibaba.ariver.tools.biz;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;

public class RVToolsUrlHelper {
    private static final RVToolsUriMatcher sDefaultMatcher = new RVToolsUriMatcher() {
        @Override
        public boolean isMatch(Uri srcUri, Uri destUri) {
            String srcWithoutQueryAndFragment = getUriWithoutQueryAndFragment(srcUri);
            String destWithoutQueryAndFragment = getUriWithoutQueryAndFragment(destUri);
            if (!TextUtils.equals(srcWithoutQueryAndFragment, destWithoutQueryAndFragment)) {
                return false;
            }

            // `getQueryParameterNames` gives each distinct name once, so a name repeated in the
            // query counts as one parameter, and `getQueryParameter` then compares only its first
            // value.
            Set<String> srcParameterNames = srcUri.getQueryParameterNames();
            Set<String> destParameterNames = destUri.getQueryParameterNames();
            if (srcParameterNames.size() != destParameterNames.size()) {
                return false;
            }
            // Both sizes are equal at this point, so two URIs with no query are a match as soon as
            // their paths agree.
            if (srcParameterNames.size() == 0) {
                return true;
            }
            int matchParameterQuantity = 0;
            for (String parameterName : srcParameterNames) {
                // The counts can be equal while the names differ, so one unknown name rejects the
                // match outright.
                if (!destParameterNames.contains(parameterName)) {
                    return false;
                }

                String srcParamValue = srcUri.getQueryParameter(parameterName);
                String destParamValue = destUri.getQueryParameter(parameterName);
                if (TextUtils.equals(srcParamValue, destParamValue)) {
                    matchParameterQuantity++;
                }
            }

            // For example, 3 of 4 equal values give 75 and match, while 3 of 5 give 60 and fail.
            // With 2 parameters, 1 equal value gives 50 and matches; with 3, 1 equal value rounds
            // to 33 and fails.
            int matchPercent = (int) Math.round(matchParameterQuantity * 100.0 / srcParameterNames.size());
            //超过3个param的URL，至少要求75%的param匹配。否则至少要求50%的param匹配，也即2个param就至少要求1个完全匹配。
            if (srcParameterNames.size() >= 4) {
                return matchPercent >= 75;
            } else {
                return matchPercent >= 50;
            }
        }
    };

    private RVToolsUrlHelper() {}

    public static String getUriWithoutQueryAndFragment(Uri uri) {
        // String concatenation turns a null scheme or authority into the text "null", so two URIs
        // both lacking a scheme still compare equal here.
        return uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
    }

    public static boolean matchedUrl(Uri srcUri, Uri destUri) {
        return matchedUrl(srcUri, destUri, null);
    }

    public static boolean matchedUrl(Uri srcUri, Uri destUri, RVToolsUriMatcher matcher) {
        boolean isMatch = (matcher == null ? sDefaultMatcher : matcher).isMatch(srcUri, destUri);
        return isMatch;
    }

    /**
     * Url匹配check
     */
    public interface RVToolsUriMatcher {
        boolean isMatch(Uri srcUri, Uri destUri);
    }
}
