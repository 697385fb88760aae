/*
 * Maps page names to page paths and wraps the result in a launcher URI that carries the page and
 * an environment flag as query parameters. routeUri strips the leading slash from the source path,
 * resolves the name through the table and keeps each query parameter. It then hands the rebuilt
 * page string to toLauncherUri.
 */
package com.daldafen.lite.router;

import android.net.Uri;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.core.boot.ServiceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Router {

    private static final Map<String, String> routeTable = new HashMap<>();

    static {
        routeTable.put("index.htm", "pages/home/home");
    }

    public static String resolvePage(String page) {
        // Unknown pages, including null, pass through unchanged; only "index.htm" is remapped.
        if(routeTable.containsKey(page)) {
            return routeTable.get(page);
        }

        // 默认返回原值
        return page;
    }

    public static Uri toLauncherUri(String uriPage) {
        return buildNavUri(ServiceManager.getService(IAppContextInfoService.class).getNewLauncApp(), uriPage);
    }

    public static Uri routeUri(Uri sourceUri) {
        String pagePath = sourceUri.getPath();
        // A path without a leading slash is kept as it is and not looked up in the table.
        if (pagePath != null && pagePath.length() > 0 && pagePath.startsWith("/")) {
            String pageName = pagePath.substring(1);
            pagePath = resolvePage(pageName);
        }

        Uri.Builder builder = new Uri.Builder().appendEncodedPath(pagePath);
        Set<String> queryNames = sourceUri.getQueryParameterNames();
        for(String name : queryNames) {
            String value = sourceUri.getQueryParameter(name);
            builder.appendQueryParameter(name, value);
        }

        String uriPage = builder.build().toString();

        return Router.toLauncherUri(uriPage);
    }
    private static Uri buildNavUri(String baseUri, String uriPage) {
        Uri base = Uri.parse(baseUri);
        // Environment 0 yields isPre=false and any other value yields isPre=true. Both values are
        // URI-encoded, so a page of "pages/home/home?a=1" is added as
        // page=pages%2Fhome%2Fhome%3Fa%3D1.
        int environment = ServiceManager.getService(IAppContextInfoService.class).getEnvironment();
        return base.buildUpon()
            .appendQueryParameter("query", "isPre=" + ((environment == 0) ? "false" : "true"))
            .appendQueryParameter("page", uriPage).build();
    }
}
