/*
 * Shared base for the prefetchers in this package. init stores the host app node, app model and
 * start parameters and reads the common config keys; interceptPrefetch decides whether a prefetch
 * must be skipped; sendMtopSync builds and sends a blocking MTOP request for subclasses. init has
 * to run before the other methods, because they read the fields it fills. Subclasses call it
 * through super, and add their own checks before delegating to this interceptPrefetch.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.mtop.IMtopProxy;
import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.ariver.app.api.mtop.SendMtopResponse;
import com.alibaba.ariver.jsapi.mtop.MtopHeadUtils;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.api.extension.OfficialAppPoint;
import com.alibaba.ariver.permission.extension.auth.TRVOpenAuthHelper;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.ITriverDataPrefetcher;

public abstract class AbstractDataPrefetcher implements ITriverDataPrefetcher {

    protected static final String TAG = "TDataPrefetch.AbstractData";

    // 数据预取的默认有效时间
    protected static final long DEFAULT_VALID_TIME = 86400;

    /**
     * Host node, used to build the permission key, the MTOP headers and the official-app extension
     * lookup.
     */
    protected AppNode appNode;

    protected AppModel appModel;

    /**
     * May be null; interceptPrefetch and sendMtopSync both check it before reading the page, nbsn
     * and nbsource entries.
     */
    protected Bundle startParams;

    // 预取数据的有效时间
    protected String validTime;

    // 需要授权的 scope 名称，未授权时不进行预取
    protected String scopeName;

    // 值为 "true" 时缓存可复用
    protected String reusable;

    // 根据页面路径决定是否进行预取，若配置为空字符串，默认匹配所有页面
    protected String fetchPage;

    /**
     * A null validTime gives DEFAULT_VALID_TIME. Otherwise the string is parsed, so "3600" gives
     * 3600, while a non-numeric value such as "abc" throws, is logged and also falls back to
     * DEFAULT_VALID_TIME.
     */
    @Override
    public long getCacheValidTime() {
        try {
            return validTime != null ? Long.parseLong(validTime) : DEFAULT_VALID_TIME;
        } catch (Exception e) {
            RVLogger.e(TAG, e);
            return DEFAULT_VALID_TIME;
        }
    }

    /**
     * Any absent config key stays null, and a null config leaves all four config fields null. In
     * that case interceptPrefetch applies no scope or page check and isCacheReusable returns
     * false. Subclasses call this through super before reading their own keys.
     */
    @CallSuper
    @Override
    public void init(JSONObject config, AppNode appNode, AppModel appModel, @Nullable Bundle startParams) {
        this.appNode = appNode;
        this.appModel = appModel;
        this.startParams = startParams;
        if (config != null) {
            this.scopeName = config.getString("scopeName");
            this.validTime = config.getString("validTime");
            this.reusable = config.getString("reusable");
            this.fetchPage = config.getString("fetchPage");
        }
    }

    /**
     * Returns true to block the prefetch. A configured scope takes precedence: when scopeName is
     * set, the outcome depends only on the stored authorisation, and fetchPage is not consulted.
     */
    @Override
    public boolean interceptPrefetch() {
        if (!TextUtils.isEmpty(scopeName)) {
            // For a scopeName of userInfo the key suffix is userInfoscope. The stored value is
            // looked up under the app id and must be exactly the string true.
            String permissionKey = scopeName + "scope";
            String value = RVProxy.get(KVStorageProxy.class).getString(appModel.getAppId(),
                    TRVOpenAuthHelper.buildPermissionKey(appNode, permissionKey));
            if (null == value || !TextUtils.equals(value, "true")) {
                RVLogger.d(TAG, "interceptPrefetch with " + scopeName + " auth failed");
                return true;
            }
            return false;
        }

        if (!TextUtils.isEmpty(fetchPage)) {
            String startPage = null;
            if (startParams != null) {
                startPage = startParams.getString("page");
            }

            try {
                if (!TextUtils.isEmpty(startPage)) {
                    // Only the path part of the start page is compared, and exactly. A start page
                    // of pages/index/index?id=1 matches a fetchPage of pages/index/index, while a
                    // full URL keeps its leading slash in the path.
                    if (TextUtils.equals(Uri.parse(startPage).getPath(), fetchPage)) {
                        return false;
                    }
                    RVLogger.d(TAG, "interceptPrefetch with different pages: fetchPage=" + fetchPage
                            + " startPage=" + startPage);
                    return true;
                } else {
                    RVLogger.d(TAG, "interceptPrefetch with different pages: fetchPage=" + fetchPage
                            + " startPage=" + startPage);
                }
            } catch (Exception e) {
                RVLogger.e(TAG, e.getMessage(), e);
            }
            RVLogger.d(TAG, "interceptPrefetch with exception");
            return true;
        }
        return false;
    }

    /**
     * Only the exact string true enables reuse; null or any other value, including TRUE, gives
     * false.
     */
    @Override
    public boolean isCacheReusable() {
        return TextUtils.equals(reusable, "true");
    }

    /**
     * Builds SendMtopParams for the given api and version, sends them with IMtopProxy.requestSync
     * on the calling thread, and returns the response. Any exception while building or sending is
     * logged and turned into a null return, which the subclasses report as error -10000.
     */
    protected SendMtopResponse sendMtopSync(AppModel appModel, Bundle startParams, String api, String v,
                                            JSONObject data) {
        try {
            SendMtopParams params = new SendMtopParams(appModel.getAppId(), startParams);
            boolean isOfficial = ((OfficialAppPoint) ExtensionPoint.as(OfficialAppPoint.class).node(appNode)
                    .create()).isOfficial(null);
            // Official apps never ask for auth; for other apps the decision is left to
            // MtopHeadUtils.needAuth.
            params.needAuth = !isOfficial && MtopHeadUtils.needAuth(appNode, appModel, null);
            params.ignoreAuth = MtopHeadUtils.ignoreAuth(appModel, null, api);
            params.api = api;
            params.v = v;

            if (data != null) {
                // Each non-null value is sent in its toString form and null values are dropped, so
                // {"a":1,"b":null} adds only a=1, and nested objects arrive as JSON text.
                for (String key : data.keySet()) {
                    Object obj = data.get(key);
                    if (obj != null) {
                        params.addData(key, obj.toString());
                    }
                }
            }

            if (startParams != null) {
                String nbsn = startParams.getString("nbsn");
                String nbsource = startParams.getString("nbsource");
                // Both are defaulted only when both are empty; if just one is present, the other
                // is sent as read, possibly null.
                if (TextUtils.isEmpty(nbsn) && TextUtils.isEmpty(nbsource)) {
                    nbsn = AppInfoScene.ONLINE.name();
                    nbsource = "online";
                }

                JSONObject appEnv = new JSONObject();
                appEnv.put("nbsn", nbsn);
                appEnv.put("nbsource", nbsource);
                // The app-env header is added only when start parameters exist.
                params.addHeader(MtopHeadUtils.KEY_APP_ENV, appEnv.toJSONString());
            }

            params.setHeaders(MtopHeadUtils.genMtopHead(appNode, appModel, null));
            // Tags the request with the prefetch_source context, the same string the HTTP
            // prefetcher gives its API context.
            params.addExtraDara("contextId", "prefetch_source");
            return RVProxy.get(IMtopProxy.class).requestSync(appNode, params);
        } catch (Exception e) {
            RVLogger.e(TAG, e.getMessage(), e);
            return null;
        }
    }
}
