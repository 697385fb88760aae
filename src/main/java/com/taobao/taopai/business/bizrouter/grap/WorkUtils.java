/*
 * Decides whether an activity is the one a page URL leads to by resolving the URL as a VIEW intent
 * limited to the activity's own package and comparing class names.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

public class WorkUtils {
    //在不知道目标activity的条件下啊，判断接收到的activity是否是我们所期待的activity
    public static boolean matchesActivity(String url, Activity activity) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(activity.getPackageName());
        intent.setData(uri);
        ResolveInfo resolveInfo = activity.getApplicationContext().getPackageManager().resolveActivity(intent, 0);
        // No resolved handler means no match; a URL handled by a different activity class of the
        // same package also gives false.
        if (resolveInfo == null) {
            return false;
        } else {
            return activity.getClass().getName().equals(resolveInfo.activityInfo.name);
        }
    }

}
