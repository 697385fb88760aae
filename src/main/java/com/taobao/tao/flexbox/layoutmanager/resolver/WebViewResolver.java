/*
 * Backs a layout node with a WVUCWebView that loads the bound src URL and whose client decides
 * which navigations leave the page. OverrideUrlFilter resolves a URL to the activities that could
 * open it within one fixed package, picks the best match by priority and package closeness, and
 * reports whether that match is the browser activity. The client hands URLs that do not resolve to
 * that activity to Nav, and those that do only when the hit test shows a click.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Keep;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.taobao.android.nav.Nav;
import com.taobao.android.nav.NavResolverProvider;
import com.taobao.utils.Global;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@Keep
public class WebViewResolver extends BaseViewResolver {
    @Keep
    public WebViewResolver(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return getWVWebView(context);
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public void applyAttrForView(HashMap map) {
        if (boundDataMap != null) {
            String src = (String)boundDataMap.get("src");
            if (src != null) {
                ((WebView)view).loadUrl(src);
            }
        }
    }

    /**
     * Creates a web view with the overriding client attached; being static, it needs only a
     * context.
     */
    public static WVUCWebView getWVWebView(Context context) {
        WVUCWebView webView = new WVUCWebView(context);
        webView.setWebViewClient(new OverrideUrlWebViewClient(context));
        return webView;
    }

    private static class OverrideUrlWebViewClient extends WVUCWebViewClient {
        public OverrideUrlWebViewClient(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(com.uc.webview.export.WebView view, String url) {
            // The base client decides first; if it consumes the URL, nothing else runs.
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            com.uc.webview.export.WebView.HitTestResult result = view.getHitTestResult();
            // Stays 0 when there is no hit-test result, which the branches below treat as a
            // navigation without a click.
            int type = 0;
            if (result != null) {
                type = result.getType();
            }

            // URLs that do not resolve to the browser activity always go to Nav, and its result
            // decides whether the web view loads them itself.
            if (!OverrideUrlFilter.isBrowserActivityUrl(url)) {
                return Nav.a(Global.getApplication()).b(url);
            } else if (type > 0) { //点击
                try {
                    // A failure while navigating still reports the URL as handled, so the web view
                    // does not load it.
                    return Nav.a(Global.getApplication()).b(url);
                } catch (Exception e) {
                    return true;
                }
            } else if (type == 0) {

            }
            // A type of 0 or below falls through here; returning false lets the web view load the
            // URL itself.
            return false;
        }
    }

    public static class OverrideUrlFilter {
        /**
         * 检测是否是浏览器界面URL
         */
        public static boolean isBrowserActivityUrl(String url) {
            // The intent is limited to one fixed package and queried with MATCH_DEFAULT_ONLY, so
            // only activities accepting default-category intents there are candidates.
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setPackage("com.taobao.taobao");
            PackageManager pM = Global.getApplication().getPackageManager();
            NavResolverProvider provider = new NavResolverProvider();
            List<ResolveInfo> infos = provider.queryIntentActivities(pM, intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            ResolveInfo info = pickBestMatch(infos);
            boolean result = isBrowserActivity(info);
            return result;
        }

        /**
         * 判断是否是浏览器Activity
         */
        private static boolean isBrowserActivity(ResolveInfo resolveInfo) {
            // The package comes from resolvePackageName when set, otherwise from the activity's
            // package; both the package and the class must equal fixed names.
            if (resolveInfo == null || resolveInfo.activityInfo == null) {
                return false;
            }
            String clsName = resolveInfo.activityInfo.name;
            String pkgName = resolveInfo.resolvePackageName != null ? resolveInfo.resolvePackageName :
                    resolveInfo.activityInfo.packageName;
            return TextUtils.equals("com.taobao.taobao", pkgName)
                    && TextUtils.equals("com.taobao.browser.BrowserActivity", clsName);
        }

        /**
         * A null list gives null, and a single entry is returned without any package check.
         * Otherwise a package ending with the app's package ranks at level 1, one sharing the
         * first two dot segments ranks at level 0, and others are dropped; if none remain, null is
         * returned. Example: app "a.b.c", candidates "a.b.x" and "x.a.b.c" both with priority 0:
         * the second ends with "a.b.c", takes level 1 and wins.
         */
        private static ResolveInfo pickBestMatch(List<ResolveInfo> resolvers) {
            if (resolvers == null) {
                return null;
            }

            if (resolvers.size() == 1) {
                return resolvers.get(0);
            }

            List<ResolveInfoRank> ranks = new ArrayList<ResolveInfoRank>();
            for (ResolveInfo resolveInfo : resolvers) {
                if (!TextUtils.isEmpty(resolveInfo.activityInfo.packageName)) {
                    if (resolveInfo.activityInfo.packageName.endsWith(Global.getApplication().getPackageName())) {
                        ranks.add(new ResolveInfoRank(resolveInfo, resolveInfo.priority, 1));
                    } else {
                        String ret = resolveInfo.activityInfo.packageName;
                        String dest = Global.getApplication().getPackageName();
                        String[] temps = ret.split("\\.");
                        String[] destTemps = dest.split("\\.");
                        if ((temps.length >= 2)
                                && (destTemps.length >= 2)
                                && temps[0].equals(destTemps[0])
                                && temps[1].equals(destTemps[1])) {
                            ranks.add(new ResolveInfoRank(resolveInfo, resolveInfo.priority, 0));
                        }
                    }

                }
            }

            if (ranks.size() > 0) {
                if (ranks.size() > 1) {
                    Collections.sort(ranks);
                }
                ResolveInfo resolveInfo = ranks.get(0).resolveInfo;
                ranks.clear();
                return resolveInfo;
            }

            return null;
        }

        private static final class ResolveInfoRank implements Comparable {

            private final ResolveInfo resolveInfo;
            private int priority = 0;
            private int matchLevel = 0;

            public ResolveInfoRank(ResolveInfo resolveInfo, int priority, int matchLevel) {
                this.resolveInfo = resolveInfo;
                this.priority = priority;
                this.matchLevel = matchLevel;
            }

            @Override
            public int compareTo(Object another) {
                return compareWith((ResolveInfoRank) another);
            }

            /**
             * Orders by descending priority, then by descending matchLevel. Example: priorities 5
             * and 3 give 3 - 5 = -2, so the priority-5 rank sorts first. Remaining ties fall to
             * identity hash order, so distinct ranks never compare equal and tied entries have no
             * defined order.
             */
            public int compareWith(ResolveInfoRank other) {
                if (this == other) {
                    return 0;
                }

                if (other.priority != this.priority) {
                    return other.priority - this.priority;
                }

                if (other.matchLevel != this.matchLevel) {
                    return other.matchLevel - this.matchLevel;
                }

                return System.identityHashCode(this) < System.identityHashCode(other) ? -1 : 1;
            }
        }
    }
}
