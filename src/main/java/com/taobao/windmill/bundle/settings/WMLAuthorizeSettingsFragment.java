/*
 * Builds a settings page listing the permission scopes a mini-app has been granted, each with an
 * on/off switch, and keeps those choices in local storage and in the server-side access token.
 * When the view is created, configSettings reads the app's license list and the cached answer for
 * each scope, checks remote scopes that are on against the server, then adds one row per scope.
 * Taps change the in-memory map mValues and set hasChange; syncSettings later writes that map to
 * the cache and updates, requests or clears the access token. On back navigation the final state
 * is also sent as a local broadcast.
 */
package com.taobao.windmill.bundle.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.biz.R;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.SPUtils;
import com.taobao.windmill.bundle.container.widget.WMLNavBar;
import com.taobao.windmill.bundle.wopc.WopcWMLEngine;
import com.taobao.windmill.bundle.wopc.core.AccessTokenCache;
import com.taobao.windmill.bundle.wopc.core.LicenseListCache;
import com.taobao.windmill.bundle.wopc.model.LicenseList;
import com.taobao.windmill.bundle.wopc.model.Scope;
import com.taobao.windmill.bundle.wopc.model.WopcAccessToken;
import com.taobao.windmill.bundle.wopc.request.CheckAuthClient;
import com.taobao.windmill.bundle.wopc.request.GetAccessTokenClient;
import com.taobao.windmill.bundle.wopc.request.SyncClearWMLAuthInfoClient;
import com.taobao.windmill.bundle.wopc.request.UpdateAccesTokenClient;
import com.taobao.windmill.bundle.wopc.utils.WopcUtils;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLNavBarService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class WMLAuthorizeSettingsFragment extends WMLBaseFragment implements View.OnClickListener {
    /**
     * Route string under which this page is opened.
     */
    public static final String URL = "native://wml/authorizeSettings";
    /**
     * Action of the local broadcast sent by notifySettings; its extras are "scope" (a JSON object
     * of scope name to boolean) and "appkey".
     */
    public static final String ACTION_OPEN_SETTINGS = "ACTION_OPEN_SETTINGS";
    private static final String TAG = "WMLAuthorizeSettingsFra";

    private ViewGroup mRootView;
    private TextView mWMLContent;
    /**
     * Set by any tap on a switch and cleared by syncSettings before it starts syncing, so each
     * change is sent only once.
     */
    private boolean hasChange;
    /**
     * Assigned only in configSettings; notifySettings and the async tasks read it, so they rely on
     * configSettings having run past its guard.
     */
    private Context mContext;

    private AppInfoModel mAppInfo;
    private WMLNavBar mNavBar;
    private IWMLNavBarService mNavBarService;

    /**
     * Scope name to its cached authorization string, usually "true" or "false", but "expired"
     * after a failed server check and null for a scope missing from the object given to
     * updateSettins.
     */
    private Map<String, String> mValues = new HashMap<>();

    @Override
    public INavBarBridge getNavBar() {
        // Null until onCreateView has built the bar.
        return mNavBar;
    }

    @Override
    public void onClick(View v) {
        // The scope is read from the view's tag, which configSettings sets on each switch when it
        // builds the row.
        if (v.getId() == R.id.wml_switch_view) {
            Scope scope = (Scope) v.getTag();
            if (scope != null) {
                // Only the exact string "true" counts as on, so a tap on an "expired" or null
                // entry switches it on.
                if ("true".equals(mValues.get(scope.scopeName))) {
                    v.setBackgroundResource(R.drawable.wml_authorize_set_off);
                    mValues.put(scope.scopeName, "false");
                } else {
                    v.setBackgroundResource(R.drawable.wml_authorize_set_on);
                    mValues.put(scope.scopeName, "true");
                }
            }
            // Set even when the tag is missing, which makes the next syncSettings run.
            hasChange = true;
        }
    }

    /**
     * Redraws every switch from object and attaches this fragment as its click listener. A null
     * object leaves the switches and mValues as they are and only attaches listeners.
     */
    private void updateSettins(JSONObject object) {
        if (isDetached()) {
            return;
        }
        int childCount = mRootView.getChildCount();
        // Starts at child 1 and steps by 2, because configSettings appends each scope row followed
        // by a divider line. With three scopes the rows sit at indices 1, 3 and 5.
        for (int i = 1; i < childCount; i += 2) {
            View view = mRootView.getChildAt(i).findViewById(R.id.wml_switch_view);
            Scope scope = (Scope) view.getTag();
            if (object != null) {
                // A missing key or a value such as "expired" parses as false, so that switch is
                // drawn off.
                boolean authTrue = Boolean.valueOf(object.getString(scope.scopeName));
                if (authTrue) {
                    view.setBackgroundResource(R.drawable.wml_authorize_set_on);
                } else {
                    view.setBackgroundResource(R.drawable.wml_authorize_set_off);
                }
                mValues.put(scope.scopeName, object.getString(scope.scopeName));
            }
            view.setOnClickListener(this);
        }
    }

    private void configSettings() {
        // Nothing is shown when the app has no license feature enabled.
        if (mAppInfo == null || mAppInfo.appInfo == null || !mAppInfo.appInfo.licenseEnable) {
            return;
        }
        mContext = getContext();
        // The license list and any server check run off the main thread. Building the rows waits
        // for onPostExecute on the UI thread.
        new AsyncTask<Void, Void, Collection<Scope>>() {
            // Set only when the server check fails; it then takes the place of the cache-built
            // object in onPostExecute.
            private JSONObject mExpiredResults;

            @Override
            protected Collection<Scope> doInBackground(Void... voids) {
                LicenseList licenseList = WopcWMLEngine.getLicenseList(mAppInfo.appInfo.appKey);
                if (licenseList == null) {
                    return null;
                }
                final JSONArray remoteScopeArray = new JSONArray();
                Collection<Scope> scopes = licenseList.getScopes();
                final JSONObject results = new JSONObject();
                if (scopes != null) {
                    for (Scope scope : scopes) {
                        // Scopes with no cached answer are left out of results and, later, out of
                        // the page.
                        String auth = SPUtils.readString(mContext, WopcWMLEngine.getAuthCacheKey(scope.scopeName, mAppInfo.appInfo.appKey, scope.isLocal()), "");
                        if (!TextUtils.isEmpty(auth)) {
                            // Only remote scopes that are switched on need a server check, because
                            // a local scope's cached answer is final.
                            if (!scope.isLocal() && "true".equals(auth)) {
                                remoteScopeArray.add(scope.scopeName);
                            }
                            results.put(scope.scopeName, auth);
                        }
                    }
                }
                if (!remoteScopeArray.isEmpty()) {
                    WopcAccessToken accessToken = AccessTokenCache.get(mAppInfo.appInfo.appKey);
                    // An empty string is sent as the token when none is cached.
                    CheckAuthClient.CheckAuthParams params = new CheckAuthClient.CheckAuthParams(mAppInfo.appInfo.appKey, remoteScopeArray.toJSONString(), accessToken != null ? accessToken.accessToken : "");
                    final IWMLAppService.CommonResponse commonResponse = new CheckAuthClient(params).execute();

                    if (commonResponse != null && commonResponse.success) {
                        // The server's answers are applied on the UI thread: they are merged over
                        // the cached values, written back to the cache, and then the switches are
                        // redrawn.
                        mRootView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (commonResponse.data != null) {
                                    results.putAll((Map<String, String>) commonResponse.data);
                                    for (String scopeName : ((JSONObject) commonResponse.data).keySet()) {
                                        SPUtils.writeString(mContext, WopcWMLEngine.getAuthCacheKey(scopeName, mAppInfo.appInfo.appKey, WopcWMLEngine.isLocal(scopeName, mAppInfo.appInfo.appKey)), ((JSONObject) commonResponse.data).getString(scopeName));
                                    }
                                }
                                updateSettins(results);
                            }
                        });
                    } else {
                        if (commonResponse != null) {
                            // Passes the error code and the response's "api" field on to the
                            // token-expiry handling.
                            WopcUtils.tokenExpired(getContext(), mAppInfo.appInfo.appKey, commonResponse.errorCode, commonResponse.data != null ? ((JSONObject) commonResponse.data).getString("api") : "");
                        }
                        // Every remote scope that was checked is marked "expired" and is therefore
                        // drawn off.
                        for (Object scopeName : remoteScopeArray) {
                            results.put((String) scopeName, "expired");
                        }
                        // Handed to onPostExecute so the redraw runs after the rows are built.
                        mExpiredResults = results;
                    }
                }
                // The scopes are returned even after a failed check, so the rows are still built.
                return scopes;
            }

            @Override
            protected void onPostExecute(Collection<Scope> scopes) {
                super.onPostExecute(scopes);
                // Collects the cached values of the rows built here, so the switches can be
                // redrawn when no expired results exist.
                JSONObject jsonObject = new JSONObject();
                if (scopes != null) {
                    for (Scope scope : scopes) {
                        // The cache is read again here, so any answers the posted runnable has
                        // already stored are used.
                        String auth = SPUtils.readString(mContext, WopcWMLEngine.getAuthCacheKey(scope.scopeName, mAppInfo.appInfo.appKey, scope.isLocal()), "");
                        if (TextUtils.isEmpty(auth)) {
                            continue;
                        }
                        mValues.put(scope.scopeName, auth);
                        View view = View.inflate(mContext, R.layout.wml_authorize_item, null);
                        ImageView imageView = (ImageView) view.findViewById(R.id.wml_switch_view);
                        if ("true".equals(auth)) {
                            imageView.setBackgroundResource(R.drawable.wml_authorize_set_on);
                        } else {
                            imageView.setBackgroundResource(R.drawable.wml_authorize_set_off);
                        }
                        TextView textView = (TextView) view.findViewById(R.id.wml_scope_name);
                        textView.setText(scope.displayName);
                        // Adds 12dp of padding on the left and right of each row.
                        view.setPadding(CommonUtils.dp2px(12), 0, CommonUtils.dp2px(12), 0);
                        imageView.setTag(scope);
                        mRootView.addView(view);
                        jsonObject.put(scope.scopeName, auth);

                        // A 1px divider, full width, is added after every row; updateSettins
                        // depends on this two-child pattern.
                        View line = new View(mContext);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        line.setLayoutParams(params);
                        line.setBackgroundColor(Color.parseColor("#D8D8D8"));
                        mRootView.addView(line);
                    }
                }
                updateSettins(mExpiredResults != null ? mExpiredResults : jsonObject);
            }
        }.execute();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The app info must be read before the nav bar is initialised, and configSettings and the
        // other methods use it later.
        mAppInfo = getWMContainerContext().getAppInfo();
        View rootView = inflater.inflate(R.layout.wml_authorize_activity_layout,
                container, false);
        mRootView = (ViewGroup) rootView.findViewById(R.id.container);
        mWMLContent = (TextView) rootView.findViewById(R.id.wml_content);
        AppConfigModel.WindowModel windowModel = mPageModel.getWindow();
        AppConfigModel.WindowModel window = null;

        // The page's window model is copied so that forcing the nav bar on here does not change
        // the shared model.
        if (windowModel != null) {
            window = new AppConfigModel.WindowModel();
            copyWindowModel(windowModel, window);
            window.navigationBarForceEnable = true;
        }
        mNavBarService = WMLServiceManager.getService(IWMLNavBarService.class);
        ViewGroup mainRootView = (ViewGroup) inflater.inflate(R.layout.wml_page_layout, container, false);
        mNavBar = (WMLNavBar) mainRootView.findViewById(R.id.navigatorBar);
        mNavBar.init(mAppInfo, window, mPageModel);

        // The nav bar service is told the page is showing, using the container context cast to
        // IWMLContext.
        mNavBarService.onPageShown(mNavBar, (IWMLContext) getWMContainerContext());

        mainRootView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (windowModel != null) {
            // For a non-translucent window the margins of the wml_content view are reset to zero.
            if (!windowModel.translucent) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRootView.findViewById(R.id.wml_content).getLayoutParams();
                params.setMargins(0, 0, 0, 0);
            }
        }
        // The nav bar is given the content view, while the wrapper holding both is returned as the
        // fragment's view.
        mNavBar.setContainerView(rootView);
        return mainRootView;
    }

    /**
     * Copies only the fields assigned here from old into windowModel; any other field of
     * windowModel keeps whatever it already held.
     */
    private void copyWindowModel(AppConfigModel.WindowModel old, AppConfigModel.WindowModel windowModel) {
        windowModel.titleBarColor = old.titleBarColor;
        windowModel.navigationBarBackgroundBg = old.navigationBarBackgroundBg;
        windowModel.navigationBarLogo = old.navigationBarLogo;
        windowModel.navigationBarTag = old.navigationBarTag;
        windowModel.backgroundTextStyle = old.backgroundTextStyle;
        windowModel.navigationBarTextStyle = old.navigationBarTextStyle;
        windowModel.defaultTitle = old.defaultTitle;
        windowModel.navigationBarTitleBg = old.navigationBarTitleBg;
        windowModel.navigationBarForceEnable = old.navigationBarForceEnable;
        windowModel.translucent = old.translucent;
        windowModel.showNavigationBar = old.showNavigationBar;
        windowModel.pullInterceptDistance = old.pullInterceptDistance;
        windowModel.backgroundImageUrl = old.backgroundImageUrl;
        windowModel.backgroundImageColor = old.backgroundImageColor;
        windowModel.backgroundImageResize = old.backgroundImageResize;
    }

    /**
     * Reports the final state using only the cached license list and the cached answers, with no
     * network call, so it can run on the UI thread.
     */
    private void notifySettings() {
        if (mAppInfo == null || mAppInfo.appInfo == null || !mAppInfo.appInfo.licenseEnable) {
            return;
        }

        LicenseList licenseList = LicenseListCache.get(mAppInfo.appInfo.appKey);
        JSONObject settings = new JSONObject();
        if (licenseList != null) {
            Collection<Scope> scopes = licenseList.getScopes();
            if (scopes != null) {
                for (Scope scope : scopes) {
                    String auth = SPUtils.readString(mContext, WopcWMLEngine.getAuthCacheKey(scope.scopeName, mAppInfo.appInfo.appKey, scope.isLocal()), "");
                    // Scopes with no cached answer are left out; every other value becomes true
                    // only for the exact string "true", so "expired" is reported as false.
                    if (!TextUtils.isEmpty(auth)) {
                        if ("true".equals(auth)) {
                            settings.put(scope.scopeName, true);
                        } else {
                            settings.put(scope.scopeName, false);
                        }
                    }
                }
            }
        }

        Intent intent = new Intent(ACTION_OPEN_SETTINGS);
        intent.putExtra("scope", settings.toJSONString());
        intent.putExtra("appkey", mAppInfo.appInfo.appKey);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * isFinish is true when leaving through the back button, which broadcasts the result, and
     * false from onStop, which redraws the switches instead.
     */
    private void syncSettings(final boolean isFinish) {
        // Without changes there is nothing to upload, but a finishing page still broadcasts the
        // cached state.
        if (!hasChange) {
            if (isFinish) {
                notifySettings();
            }
            return;
        }
        // Cleared before the request, so the onStop that follows a back press does not sync a
        // second time.
        hasChange = false;
        if (mAppInfo == null || mAppInfo.appInfo == null) {
            return;
        }
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                LicenseList licenseList = WopcWMLEngine.getLicenseList(mAppInfo.appInfo.appKey);
                if (licenseList != null) {
                    // remoteJson holds booleans for remote scopes only and is sent to the server;
                    // allJson holds every entry as its string and is written to the cache later.
                    JSONObject remoteJson = new JSONObject();
                    JSONObject allJson = new JSONObject();
                    boolean hasRemote = false;
                    // Example: {location:"true" remote, camera:"false" local} gives hasRemote
                    // true, remoteJson {location:true} and allJson with both strings.
                    for (Map.Entry<String, String> entry : mValues.entrySet()) {
                        if ("true".equals(entry.getValue()) && !WopcWMLEngine.isLocal(entry.getKey(), mAppInfo.appInfo.appKey)) {
                            hasRemote = true;
                        }
                        Scope scope = licenseList.getScope(entry.getKey());
                        if (!scope.isLocal()) {
                            remoteJson.put(entry.getKey(), "true".equals(entry.getValue()));
                        }
                        allJson.put(entry.getKey(), entry.getValue());
                    }
                    // If no remote scope is left on, the server token is cleared and only the
                    // local cache is updated.
                    if (!hasRemote) {
                        clearToken();
                        return allJson;
                    }
                    WopcAccessToken accessToken = AccessTokenCache.get(mAppInfo.appInfo.appKey);
                    // A valid token is updated with the new remote choices; otherwise a fresh
                    // token is requested for the remote scopes in mValues that are switched on.
                    if (accessToken != null && !accessToken.isFailure()) {
                        UpdateAccesTokenClient.AccessTokenParams params = new UpdateAccesTokenClient.AccessTokenParams(remoteJson.toJSONString(), accessToken.accessToken);
                        IWMLAppService.CommonResponse commonResponse = new UpdateAccesTokenClient(params).execute();
                        if (commonResponse != null && commonResponse.success && commonResponse.data != null) {
                            // The server's response data is merged over the user's choices, so the
                            // server's values win for the keys it returns.
                            allJson.putAll((Map) commonResponse.data);
                            return allJson;
                        }
                    } else {
                        JSONArray scopeArray = new JSONArray();
                        // Only remote scopes that are switched on are requested; in the example
                        // above the array is ["location"].
                        for (String key : remoteJson.keySet()) {
                            if (remoteJson.getBooleanValue(key)) {
                                scopeArray.add(key);
                            }
                        }

                        GetAccessTokenClient.AccessTokenParams params = new GetAccessTokenClient.AccessTokenParams(mAppInfo.appInfo.appKey, scopeArray.toJSONString());
                        IWMLAppService.CommonResponse commonResponse = new GetAccessTokenClient(params).execute();
                        if (commonResponse != null && commonResponse.success) {
                            WopcAccessToken wopcAccessToken = (WopcAccessToken) commonResponse.data;
                            // The new token is cached under the app key, so AccessTokenCache.get
                            // returns it on the next sync or check.
                            AccessTokenCache.put(mAppInfo.appInfo.appKey, wopcAccessToken);
                            return allJson;
                        }
                    }
                }
                // Also reached on a missing license list or a failed server call; then nothing is
                // written to the cache.
                return null;
            }

            @Override
            protected void onPostExecute(JSONObject results) {
                super.onPostExecute(results);
                if (results != null) {
                    for (String scopeName : results.keySet()) {
                        // Each scope's answer is stored under the key for its own kind, local or
                        // remote.
                        SPUtils.writeString(mContext, WopcWMLEngine.getAuthCacheKey(scopeName, mAppInfo.appInfo.appKey, WopcWMLEngine.isLocal(scopeName, mAppInfo.appInfo.appKey)), results.getString(scopeName));
                    }
                }
                if (isFinish) {
                    notifySettings();
                } else {
                    // On a null result updateSettins only re-attaches listeners, so the switches
                    // keep the state the user left.
                    updateSettins(results);
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void clearToken() {
        // Uses the same license guard as configSettings and does nothing when no token is cached.
        if (mAppInfo == null || mAppInfo.appInfo == null || !mAppInfo.appInfo.licenseEnable) {
            return;
        }
        WopcAccessToken accessToken = AccessTokenCache.get(mAppInfo.appInfo.appKey);
        if (accessToken == null) {
            return;
        }
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
            }

            @Override
            protected Object doInBackground(Void... voids) {
                // Any exception, including one from the server call, results in null, and the
                // token then stays in the cache because remove is skipped.
                try {
                    boolean result = clearUserAuthFromServer(mAppInfo.appInfo.appKey);
                    AccessTokenCache.remove(mAppInfo.appInfo.appKey);
                    return result;
                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }

    /**
     * Blocking network call, run only from clearToken's background task. It returns false when
     * there is no key or no cached token, and otherwise the server's boolean.
     */
    private boolean clearUserAuthFromServer(String appKey) {
        if (appKey == null) {
            return false;
        }
        WopcAccessToken accessToken = AccessTokenCache.get(appKey);
        if (accessToken == null) {
            return false;
        }
        SyncClearWMLAuthInfoClient.ClearWMLAuthInfoParams p = new SyncClearWMLAuthInfoClient.ClearWMLAuthInfoParams(appKey, accessToken.accessToken);
        SyncClearWMLAuthInfoClient client = new SyncClearWMLAuthInfoClient(p);
        IWMLAppService.CommonResponse response = client.execute();
        // The response data is cast and unboxed directly; any exception this throws reaches the
        // catch in clearToken.
        return (Boolean) response.data;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a container context the rest of the setup is skipped, so no rows are built.
        if (getWMContainerContext() == null) {
            return;
        }
        mNavBar.loadData();

        mNavBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the router when one exists and otherwise finishes the activity; either way
                // the changes are synced and then broadcast.
                if (getWMContainerContext() != null && getWMContainerContext().getRouter() != null) {
                    getWMContainerContext().getRouter().pop();
                } else {
                    getActivity().finish();
                }
                syncSettings(true);
            }
        });
        // Close finishes the activity without a broadcast; pending changes are still synced by
        // onStop when the fragment stops.
        mNavBar.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The content is pushed down by 10dp, plus the bar's height when the bar is translucent
        // and would otherwise cover the content.
        if (!mNavBar.isTranslucent()) {
            ((ViewGroup.MarginLayoutParams) mWMLContent.getLayoutParams()).topMargin = CommonUtils.dip2px(10);
        } else {
            ((ViewGroup.MarginLayoutParams) mWMLContent.getLayoutParams()).topMargin = CommonUtils.dip2px(10) + mNavBar.getBarHeight();
        }
        WMLServiceManager.getService(IWMLNavBarService.class).setTitle(mNavBar, "授权设置");
        WMLServiceManager.getService(IWMLNavBarService.class).setNavBarTextStyle(mNavBar, "dark");
        // Rows are built only after the nav bar and its margins are set.
        configSettings();
    }

    @Override
    public void onStop() {
        // Syncs pending changes without broadcasting whenever the page stops, including when it
        // goes to the background.
        syncSettings(false);
        super.onStop();
    }
}
