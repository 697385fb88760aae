/*
 * Decides which page opens after launch by asking the gateway for routing info and navigating
 * through Nav. requestForwarding sends the request, stores the returned priceDiffOrg as group mode
 * in ForwardSharedPreference, and posts navigation to the main looper. openForwardPage replays the
 * last stored ForwardContext unless group mode is on. The static currentContext is shared by these
 * entry points; it starts at defaultContext, which has an empty path, and clearPreference resets
 * it to that value. resetAndOpenHome switches group mode on and navigates to an empty path with
 * task-clearing flags.
 */
package com.daldafen.lite.module.forwarding.mtop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.core.net.mtop.TxpMtopHelper;
import com.daldafen.lite.core.net.mtop.UniCallback;
import com.daldafen.lite.core.net.mtop.UniError;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.daldafen.lite.module.forwarding.data.ForwardSharedPreference;
import com.taobao.android.nav.Nav;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public class ForwardService {
    /**
     * Sets group mode to true, so a later openForwardPage builds a fresh default context instead
     * of replaying currentContext.
     */
    public static void resetAndOpenHome(Context context) {
        ForwardSharedPreference preference = new ForwardSharedPreference(context);
        preference.setGroupMode(true);
        Nav nav = Nav.a(context);
        int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        nav.b(flag);
        nav.a((Bundle) null);
        nav.b("");
    }

    /**
     * Fallback route with CLEAR_TOP, no extras and an empty path; clearPreference restores this
     * exact instance.
     */
    private static final ForwardContext defaultContext = ForwardContext.create(Intent.FLAG_ACTIVITY_CLEAR_TOP, null, "");
    /**
     * Holds the last route chosen by requestForwarding. It is atomic because it is written in the
     * network callback and read by whoever calls openForwardPage.
     */
    private static final AtomicReference<ForwardContext> currentContext = new AtomicReference<>(defaultContext);

    public static void openForwardPage(@NonNull Context context) {
        ForwardSharedPreference preference = new ForwardSharedPreference(context);
        Boolean groupMode = preference.isGroupMode();
        ForwardContext extra;
        // Outside group mode the last routed page is replayed. In group mode a new context equal
        // in value to defaultContext is used, and whatever requestForwarding stored is ignored.
        if (!groupMode) {
            extra = currentContext.get();
        } else {
            extra = ForwardContext.create(Intent.FLAG_ACTIVITY_CLEAR_TOP, null, "");
        }
        Nav nav = Nav.a(context);
        nav.b(extra.flag);
        nav.a(extra.extra);
        nav.b(extra.pagePath);
    }

    /**
     * Takes the application from IAppContextInfoService, so no Context argument is needed. After
     * the stored preferences are cleared, currentContext goes back to defaultContext.
     */
    public static void clearPreference() {
        IAppContextInfoService appContextInfoService = ServiceManager.getService(IAppContextInfoService.class);
        ForwardSharedPreference preference = new ForwardSharedPreference(appContextInfoService.getApplication());
        preference.clear();
        currentContext.set(defaultContext);
    }

    /**
     * Only the "__keep_instance__" boolean is read from bundle, defaulting to false. It is
     * captured before the asynchronous request so the callback can use it.
     */
    public static void requestForwarding(@NonNull final Context context, @NonNull Bundle bundle) {
        ForwardRequest request = new ForwardRequest();
        request.bizCode = "";
        final boolean keepInstance = bundle.getBoolean("__keep_instance__", false);
        MtopHelperHolder.helper.request(context, request, ForwardResponse.class, new UniCallback<ForwardResponse>() {
            @Override
            public void onCallback(@Nullable ForwardResponse object, @Nullable UniError error) {

                if (error != null || object == null) {
                    // no answer from the gateway: the forward page kept so far opens (home by default)
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            openForwardPage(context);
                        }
                    });
                    return;
                }
                // priceDiffOrg drives both the stored group mode and the target: true means an
                // empty path, and false means the server's pageUrl.
                final Boolean priceDiffOrg = object.getData().getResult().getPriceDiffOrg();
                ForwardSharedPreference preference = new ForwardSharedPreference(context);
                Boolean lastGroupMode = preference.isGroupMode();
                final String pagePath = priceDiffOrg ? "" : object.getData().getResult().getPageUrl();
                // Navigation is skipped only when group mode was already true and stays true.
                // Example: last=true and new=true gives same=true, so the method returns;
                // last=false and new=true navigates to an empty path; any false result navigates
                // to pageUrl.
                boolean same = priceDiffOrg && Objects.equals(lastGroupMode, priceDiffOrg);
                // The preference is written before the early return, so it always reflects the
                // latest response.
                preference.setGroupMode(priceDiffOrg);
                if (same) {
                    return;
                }

                Uri uri = Uri.parse(pagePath);
                // A page counts as a tab page only when its query has _tab_=true; any other value,
                // or no such parameter, parses to false.
                final boolean isTabPage = Boolean.parseBoolean(uri.getQueryParameter("_tab_"));
                final int flag;
                final Bundle extras = new Bundle();
                // Both of these flags go into the extras of every forwarded navigation and are
                // remembered with it in currentContext.
                extras.putBoolean("__disable_transaction__", true);
                extras.putBoolean("__disable_navigation__", true);
                // Only a tab page requested with __keep_instance__ gets CLEAR_TOP alone; every
                // other case also adds NEW_TASK and CLEAR_TASK. Example: _tab_=true with
                // keepInstance=false gives all three flags.
                if (isTabPage && keepInstance) {
                    flag = Intent.FLAG_ACTIVITY_CLEAR_TOP;
                } else {
                    flag = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
                }
                ForwardContext forwardContext = ForwardContext.create(flag, extras, pagePath);
                // getAndSet swaps in the new route before navigation is posted, so a later
                // openForwardPage replays this route while group mode is off.
                String record = "" + currentContext.getAndSet(forwardContext) + ", new: " + forwardContext;
                // Runs the navigation on the main looper, as the error path above does, using the
                // same three Nav calls as openForwardPage.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Nav nav = Nav.a(context);
                        nav.b(flag);
                        nav.a(extras);
                        nav.b(pagePath);
                    }
                });
            }
        });
    }

    /**
     * Immutable record of the flags, extras and path that openForwardPage replays; toString prints
     * all three.
     */
    private static class ForwardContext {
        public final int flag;
        public final Bundle extra;
        public final String pagePath;

        private ForwardContext(int flag, Bundle extra, String pagePath) {
            this.flag = flag;
            this.extra = extra;
            this.pagePath = pagePath;
        }

        static ForwardContext create(int flag, Bundle extra, String pagePath) {
            return new ForwardContext(flag, extra, pagePath);
        }

        @Override
        public String toString() {
            return "ForwardContext{" +
                    "flag=" + flag +
                    ", extra=" + extra +
                    ", pagePath='" + pagePath + '\'' +
                    '}';
        }
    }

    /**
     * Holder idiom: the helper is created only when requestForwarding first touches this class,
     * and class initialisation runs once.
     */
    private static class MtopHelperHolder {
        private static final TxpMtopHelper helper = new TxpMtopHelper();
    }
}
