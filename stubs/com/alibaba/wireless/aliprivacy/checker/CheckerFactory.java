// Stand-in for the privacy-authorization SDK's checkers: the platform's permission state answers, except for the permissions the "checkStatus" config leaves unchecked.
package com.alibaba.wireless.aliprivacy.checker;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.wireless.aliprivacy.ApLog;
import com.alibaba.wireless.aliprivacy.AuthStatus;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Gives the checker of a permission. The platform's permission state answers for every
 * permission, except those the "checkStatus" config (comma-separated names) marks as not
 * checkable, which answer UNKNOWN.
 */
public class CheckerFactory {

    private static final CheckerFactory INSTANCE = new CheckerFactory();

    private static volatile Set<String> unchecked = Collections.emptySet();

    private final PermissionChecker platformChecker = new PermissionChecker() {
        @Override
        public AuthStatus checkPermission(Activity activity, String androidPermission) {
            if (unchecked.contains(androidPermission)) {
                return AuthStatus.UNKNOWN;
            }
            return ContextCompat.checkSelfPermission(activity, androidPermission) == PackageManager.PERMISSION_GRANTED
                    ? AuthStatus.GRANTED : AuthStatus.DENIED;
        }
    };

    public static CheckerFactory getInstance() {
        return INSTANCE;
    }

    public static void updateConfig(String config) {
        Set<String> names = new HashSet<String>();
        if (!TextUtils.isEmpty(config)) {
            for (String name : config.split(",")) {
                if (!TextUtils.isEmpty(name.trim())) {
                    names.add(name.trim());
                }
            }
        }
        unchecked = names;
        ApLog.d("CheckerFactory", "not checkable: " + names);
    }

    public PermissionChecker getChecker(String androidPermission) {
        return platformChecker;
    }
}
