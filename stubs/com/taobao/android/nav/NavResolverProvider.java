// Stand-in for the Nav router SDK: lists the activities of this app that take an intent.
package com.taobao.android.nav;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Finds the activities that take an intent, as the router resolves them.
 */
public class NavResolverProvider {
    public List<ResolveInfo> queryIntentActivities(PackageManager packageManager, Intent intent, int flags) {
        return packageManager.queryIntentActivities(intent, flags);
    }
}
