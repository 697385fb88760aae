// Stand-in for the Nav router SDK: opens a url as a VIEW intent to the activity of this app that declares it (an empty url to the one that takes a VIEW without data, the home page), after the registered preprocessors and hookers.
package com.taobao.android.nav;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's router: opens a url as a VIEW intent to the activity of this app that declares it;
 * an empty url is the home page (ForwardService.resetAndOpenHome), a VIEW intent without data.
 * Before that, registered preprocessors may change or refuse the intent, and hookers (highest
 * priority first) may take the navigation over (a hooker returning false ends it).
 * <pre>
 *   Nav.from(context).withExtras(bundle).forResult(1).toUri("https://host/path");
 * </pre>
 */
public class Nav {
    /** Changes or refuses (false) an intent before it is started. */
    public interface NavPreprocessor {
        boolean beforeNavTo(Intent intent);
    }

    /** Sees every navigation; returning false means it handled it and the intent is not started. */
    public interface NavHooker {
        boolean hook(Context context, Intent intent);
    }

    private static final List<NavPreprocessor> PREPROCESSORS = new CopyOnWriteArrayList<>();
    private static final List<HookerEntry> HOOKERS = new CopyOnWriteArrayList<>();

    private static final class HookerEntry {
        final NavHooker hooker;
        final int priority;

        HookerEntry(NavHooker hooker, int priority) {
            this.hooker = hooker;
            this.priority = priority;
        }
    }

    private final Context context;
    private final Bundle extras = new Bundle();
    private final List<String> categories = new ArrayList<>();
    private int flags;
    private int requestCode = -1;
    private Fragment fragment;
    private boolean disableTransition;
    private boolean skipPreprocess;
    private boolean skipHooker;
    private boolean allowEscape;

    private Nav(Context context) {
        this.context = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    public static Nav a(Context context) {
        return from(context);
    }

    // ---------------------------------------------------------------- registration

    public static void registerPreprocessor(NavPreprocessor preprocessor) {
        if (preprocessor != null && !PREPROCESSORS.contains(preprocessor)) {
            PREPROCESSORS.add(preprocessor);
        }
    }

    public static void a(NavPreprocessor preprocessor) {
        registerPreprocessor(preprocessor);
    }

    public static void b(NavPreprocessor preprocessor) {
        registerPreprocessor(preprocessor);
    }

    public static void unregisterPreprocessor(NavPreprocessor preprocessor) {
        PREPROCESSORS.remove(preprocessor);
    }

    public static void c(NavPreprocessor preprocessor) {
        unregisterPreprocessor(preprocessor);
    }

    public static synchronized void registerHooker(NavHooker hooker, int priority) {
        if (hooker == null) {
            return;
        }
        for (HookerEntry e : HOOKERS) {
            if (e.hooker == hooker) {
                return;
            }
        }
        int i = 0;
        while (i < HOOKERS.size() && HOOKERS.get(i).priority >= priority) {
            i++;
        }
        HOOKERS.add(i, new HookerEntry(hooker, priority));
    }

    public static void a(NavHooker hooker, int priority) {
        registerHooker(hooker, priority);
    }

    public static void unregisterHooker(NavHooker hooker) {
        for (HookerEntry e : HOOKERS) {
            if (e.hooker == hooker) {
                HOOKERS.remove(e);
            }
        }
    }

    // ---------------------------------------------------------------- options

    public Nav withExtras(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public Nav a(Bundle bundle) {
        return withExtras(bundle);
    }

    public Nav b(Bundle bundle) {
        return withExtras(bundle);
    }

    public Nav withFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    public Nav a(int requestCode) {
        return forResult(requestCode);
    }

    public Nav b(int flags) {
        return withFlags(flags);
    }

    public Nav withCategory(String category) {
        if (!TextUtils.isEmpty(category)) {
            categories.add(category);
        }
        return this;
    }

    public Nav c(String category) {
        return withCategory(category);
    }

    public Nav forResult(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Nav withFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public Nav a(Fragment fragment) {
        return withFragment(fragment);
    }

    /** no activity transition animation */
    public Nav disableTransition() {
        this.disableTransition = true;
        return this;
    }

    public Nav b() {
        return disableTransition();
    }

    public Nav skipPreprocess() {
        this.skipPreprocess = true;
        return this;
    }

    public Nav d() {
        return skipPreprocess();
    }

    public Nav skipHooker() {
        this.skipHooker = true;
        return this;
    }

    public Nav e() {
        return skipHooker();
    }

    /** may open an activity of another app when none of this app takes the url */
    public Nav allowEscape() {
        this.allowEscape = true;
        return this;
    }

    public Nav f() {
        return allowEscape();
    }

    // ---------------------------------------------------------------- navigation

    public boolean toUri(String url) {
        if (context == null) {
            return false;
        }
        if (url == null || url.trim().isEmpty()) {
            return start(buildIntent(null));
        }
        return toUri(Uri.parse(url.trim()));
    }

    /** The intent that toUri would start for the url (without preprocessors and hookers). */
    public Intent intentForUri(String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        return buildIntent(Uri.parse(url.trim()));
    }

    public Intent a(String url) {
        return intentForUri(url);
    }

    public boolean b(String url) {
        return toUri(url);
    }

    public boolean a(Uri uri) {
        return toUri(uri);
    }

    public boolean b(Uri uri) {
        return toUri(uri);
    }

    public boolean toUri(Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        return start(buildIntent(uri));
    }

    private boolean start(Intent intent) {
        if (!skipPreprocess) {
            for (NavPreprocessor p : PREPROCESSORS) {
                if (!p.beforeNavTo(intent)) {
                    return false;
                }
            }
        }
        if (!skipHooker) {
            for (HookerEntry e : HOOKERS) {
                if (!e.hooker.hook(context, intent)) {
                    return true;
                }
            }
        }
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            if (!allowEscape) {
                return false;
            }
            intent.setPackage(null);
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return false;
            }
        }
        try {
            if (requestCode >= 0 && fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
        if (disableTransition && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
        return true;
    }

    private Intent buildIntent(Uri uri) {
        if (uri != null && uri.getScheme() == null) {
            // "//host/path" and "host/path" are web addresses
            String s = uri.toString();
            uri = Uri.parse(s.startsWith("//") ? "http:" + s : "http://" + s);
        }
        Intent intent = uri == null ? new Intent(Intent.ACTION_VIEW) : new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        for (String category : categories) {
            intent.addCategory(category);
        }
        if (!extras.isEmpty()) {
            intent.putExtras(extras);
        }
        intent.addFlags(flags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
