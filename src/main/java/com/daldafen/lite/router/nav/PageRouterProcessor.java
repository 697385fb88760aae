/*
 * Intercepts navigation intents and reroutes two kinds of URI. Those with _tab_=true go to a tab
 * page built from the last path segment. Those with _miniapp_=true go to the fixed miniapp URL,
 * with the page path and the remaining query packed into a page bundle. Every other intent, and
 * any intent without a data string, makes hook return true without navigating. The preprocessor
 * callback always returns true.
 */
package com.daldafen.lite.router.nav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.daldafen.lite.router.tabbed.homepage.ui.fragment.PageContents;
import com.taobao.android.nav.Nav;

import java.util.Set;

public class PageRouterProcessor implements Nav.NavPreprocessor, Nav.NavHooker {
    @Override
    public boolean hook(Context ctx, Intent intent) {
        String uri = intent.getDataString();
        if(TextUtils.isEmpty(uri)) {
            return true;
        }

        Uri parsedUri = Uri.parse(uri);
        String tabBarParam = parsedUri.getQueryParameter("_tab_");
        // Boolean.parseBoolean is true only for "true", ignoring case, so a missing or different
        // value skips this branch.
        if(Boolean.parseBoolean(tabBarParam)) {
            // 底tab路由
            String pageDir = parsedUri.getLastPathSegment();
            // For a last segment "cart" the new path is /pages/cart/cart on the fixed host.
            Uri newUri = Uri.parse("https://m.storefront.example")
                    .buildUpon()
                    .path("")
                    .appendPath("pages")
                    .appendPath(pageDir)
                    .appendPath(pageDir)
                    .build();

            Nav nav = Nav.a(ctx);
            nav.b(intent.getFlags());
            nav.f();
            nav.e();
            nav.d();
            // hook returns the negation of what nav.b returns.
            return !nav.b(newUri);
        } else if (Boolean.parseBoolean(parsedUri.getQueryParameter("_miniapp_"))) {
            String pagePath = parsedUri.getPath();
            Uri.Builder uriBuilder = parsedUri.buildUpon().appendPath(pagePath);
            // The query is cleared and rebuilt with every original parameter except _miniapp_.
            uriBuilder.clearQuery();
            Set<String> queryParameterNames = parsedUri.getQueryParameterNames();
            for (String paramName : queryParameterNames) {
                if("_miniapp_".equals(paramName)) {
                    // 移除参数
                    continue;
                }
                uriBuilder.appendQueryParameter(paramName, parsedUri.getQueryParameter(paramName));
            }
            Uri uriToMiniApp = uriBuilder.build();
            // The page router string is "pages/" followed by the whole rebuilt URI string, scheme
            // and host included.
            String pageRouter = String.format("%s/%s", "pages", uriToMiniApp);
            Bundle routerBundle = new Bundle();
            Bundle bundle = PageContents.buildPageBundle(pageRouter);

            Bundle extras = intent.getExtras();
            if(extras != null) {
                // A missing __disable_transaction__ key reads as false.
                boolean reuse = extras.getBoolean("__disable_transaction__");
                // The original extras go in first, so keys from the page bundle override any with
                // the same name.
                routerBundle.putAll(extras);
                routerBundle.putAll(bundle);
                Nav nav;
                if (reuse) {
                    nav = Nav.a(ctx);
                    nav.a(routerBundle);
                    nav.b(intent.getExtras());
                    nav.b(intent.getFlags());
                    // This no-argument nav.b call is the only step that differs from the non-reuse
                    // branch.
                    nav.b();
                    nav.d();
                    nav.e();
                    nav.f();
                    boolean handled = !nav.b("https://m.storefront.example/miniapp.htm");
                    return handled;
                } else {

                    nav = Nav.a(ctx);
                    nav.a(routerBundle);
                    nav.b(intent.getExtras());
                    nav.b(intent.getFlags());
                    nav.d();
                    nav.e();
                    nav.f();
                    boolean handled = !nav.b("https://m.storefront.example/miniapp.htm");
                    return handled;
                }
            } else {

                // Without extras, only the page bundle is put into the router bundle.
                routerBundle.putAll(bundle);
                Nav nav = Nav.a(ctx);
                nav.a(routerBundle);
                nav.b(intent.getExtras());
                nav.b(intent.getFlags());
                nav.d();
                nav.e();
                nav.f();
                boolean handled = !nav.b("https://m.storefront.example/miniapp.htm");
                return handled;
            }
        }

        return true;
    }

    @Override
    public boolean beforeNavTo(Intent intent) {
        return true;
    }
}
