package com.taobao.android.layoutmanager.container;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.android.layoutmanager.utils.Utils;
import com.taobao.tao.BaseActivity;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ILogin;
import com.taobao.tao.flexbox.layoutmanager.container.ContainerActivityCompat;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.uikit.view.TNodeCircularProgress;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;

import java.util.HashMap;
import java.util.Map;

public class CommonContainerActivity extends BaseActivity implements ContainerActivityCompat {
    public static final String KEY_MIN_VERSION = "minversion";
    public static final String KEY_DEMOTION = "demotion";
    public static final String KEY_QUERY_MAP = "querymap";
    public static final String KEY_LOGIN = "login";
    public static final String KEY_URL = "url";
    public static final String TYPE_POPLAYER = "poplayer";
    public static final String TYPE_MEDIABROWSER = "mediabrowser";
    public static final String KEY_PAGE_PROTOCOL = "page://";
    /**
     * Looked up once when the activity is constructed; the same instance is used to check, start
     * and observe login.
     */
    private ILogin mLogin = AdapterFactory.getInstance().getLogin();
    private BaseContainerFragment mFragment;
    private TNodeCircularProgress mProgress;

    @Override protected void onCreate(Bundle savedInstanceState) {
        //这一句需要放在setContentView的前面，否则setContentView的样式设置不生效
        setTheme(R.style.Theme_OverLayingActionBar);
        super.onCreate(savedInstanceState);
        TNodeEngine.init(this);
        setContentView(R.layout.layoutmanager_common_container_activity);
        mProgress = (TNodeCircularProgress) findViewById(R.id.activity_progress);
        //设置沉浸式
        if (ResUtil.isImmersiveEnabled()) {
            ResUtil.setImmersive(getWindow().getDecorView());
        }
        Uri uri = getIntent().getData();
        final String tNode = uri.getQueryParameter("tnode");
        //page://短链需要先拉取页面配置（layout地址、minversion、降级地址等）
        if (!TextUtils.isEmpty(tNode) && tNode.startsWith(KEY_PAGE_PROTOCOL)) {
            //移除过度动画，由fragment决定
            overridePendingTransition(0, 0);
            getSupportActionBar().hide();
            showProgress();
            final Uri pageUri = Uri.parse(tNode);
            final String pageUriStr = combinePageName(pageUri);
            final Uri.Builder builder = removeTNodeQuery(uri);
            final String querymap = builder.build().getQuery();
            ShortLinkManager.getInstance().fetch(pageUriStr, querymap, new ShortLinkManager.OnFetchListener() {
                @Override
                public void onFetchSuccess(JSONObject data) {
                    hideProgress();
                    // Login is enforced only when the config value is exactly "true"
                    // (case-sensitive) and the user is not logged in yet.
                    String isLogin = Utils.getPlatformObject(data, KEY_LOGIN, String.class);
                    if (!TextUtils.isEmpty(isLogin) && "true".equals(isLogin) && !mLogin.isLogin()) {
                        mLogin.login();
                        // The callback removes itself on its first call. Type 1 continues to build
                        // the page; any other type finishes the activity.
                        mLogin.registerCallback(new ILogin.LoginCallback() {
                            @Override
                            public void onLogin(int type) {
                                mLogin.unregisterCallback(this);
                                if (type == 1) {
                                    getSupportActionBar().show();
                                    Uri uri = combineTargetUrl(data,builder,pageUri);
                                    addFragmentToContainer(uri);
                                } else {
                                    finish();
                                }
                            }
                        });
                    } else {
                        // Layout URL and redirect parameters are appended to the same builder that
                        // removeTNodeQuery produced.
                        Uri uri = combineTargetUrl(data,builder,pageUri);
                        getSupportActionBar().show();
                        addFragmentToContainer(uri);
                    }
                }

                @Override
                public void onFetchFailure(int retCode) {
                    hideProgress();
                    String url = "https://h5.m.shop.example/" + pageUriStr + "?" + querymap;
                    AdapterFactory.getInstance().getNavigator().openURL(CommonContainerActivity.this, url, null);
                    finish();
                }
            });
        } else {
            addFragmentToContainer(uri);
        }
    }

    private String combinePageName(Uri pageUri) {
        String authority = pageUri.getAuthority();
        String path = pageUri.getPath();
        if (!TextUtils.isEmpty(path)) {
            return authority + path;
        }
        return authority;
    }

    /**
     * Reads url, minversion, demotion and querymap from the fetched config. originalUrl is taken
     * before tnode is appended. redirectVersion and redirectUrl are added only when both
     * minversion and demotion are non-empty. The builder is mutated, so each call adds its
     * parameters again.
     */
    private Uri combineTargetUrl(JSONObject data, Uri.Builder builder, Uri pageUri) {
        String layoutUrl = Utils.getPlatformObject(data, KEY_URL, String.class);
        String finalLayoutUrl = combineLayoutUrl(pageUri, layoutUrl);
        String originalUrl = builder.toString();
        builder.appendQueryParameter("tnode", finalLayoutUrl);
        String minVersion = Utils.getPlatformObject(data, KEY_MIN_VERSION, String.class);
        String demotion = Utils.getPlatformObject(data, KEY_DEMOTION, String.class);
        JSONObject querymap = Utils.getPlatformObject(data, KEY_QUERY_MAP, JSONObject.class);
        if (!TextUtils.isEmpty(minVersion) && !TextUtils.isEmpty(demotion)) {
            builder.appendQueryParameter("redirectVersion", minVersion);
            String demotionFinalUrl = combineDemotionUrl(originalUrl, demotion, querymap);
            builder.appendQueryParameter("redirectUrl", demotionFinalUrl);
        }
        return builder.build();
    }

    private String combineLayoutUrl(Uri pageUri, String layoutUrl) {
        Uri layoutUri = Uri.parse(layoutUrl);
        Map<String, String> layoutQueryMap = new HashMap<>();
        for (String key : layoutUri.getQueryParameterNames()) {
            String value = layoutUri.getQueryParameter(key);
            layoutQueryMap.put(key, value);
        }
        for (String key : pageUri.getQueryParameterNames()) {
            String value = pageUri.getQueryParameter(key);
            layoutQueryMap.put(key, value);
        }
        Uri.Builder builder = layoutUri.buildUpon();
        builder.clearQuery();
        for (Map.Entry<String, String> entry : layoutQueryMap.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.toString();
    }

    /**
     * Returns the builder rather than a Uri so that combineTargetUrl can append tnode and redirect
     * parameters later. Parameter order and repeated keys behave as in combineLayoutUrl.
     */
    private Uri.Builder removeTNodeQuery(Uri uri) {
        Map<String, String> queryMap = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            if (!"tnode".equals(key)) {
                String value = uri.getQueryParameter(key);
                queryMap.put(key, value);
            }
        }
        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();
        for (Map.Entry<String, String> entry : queryMap.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    private void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        mProgress.setVisibility(View.GONE);
    }

    /**
     * The type parameter is matched case-insensitively. Poplayer and mediabrowser always fade in,
     * while the default fragment fades in and skips its finish animation only when meta parses as
     * JSON with animated "false". The full URI goes to the fragment as INTENT_URI, and initDataKey
     * becomes INIT_DATA_KEY.
     */
    private void addFragmentToContainer(Uri uri) {
        String type = null;
        Uri layoutUri = getLayoutUri(uri);
        if (layoutUri != null) {
            type = layoutUri.getQueryParameter("type");
        }
        if (TYPE_POPLAYER.equalsIgnoreCase(type)) {
            mFragment = new PoplayerContainerFragment();
            overridePendingTransition(android.R.anim.fade_in, 0);
        } else if (TYPE_MEDIABROWSER.equalsIgnoreCase(type)) {
            mFragment = new MediabrowserContainerFragment();
            overridePendingTransition(android.R.anim.fade_in, 0);
        } else {
            mFragment = new DefaultContainerFragment();
            //tnode提供了无动画进行容器打开的支持
            if (layoutUri != null) {
                String meta = layoutUri.getQueryParameter("meta");
                if (!TextUtils.isEmpty(meta)) {
                    JSONObject js = null;
                    try {
                        js = JSON.parseObject(meta);
                    } catch (Exception e) {
                        // not JSON: the animation stays
                    }
                    String animated = js != null ? js.getString("animated") : null;
                    if ("false".equalsIgnoreCase(animated)) {
                        overridePendingTransition(android.R.anim.fade_in, 0);
                        ((DefaultContainerFragment)mFragment).setForbidFinishAnimation(true);
                    }
                }
            }
        }
        Bundle args = new Bundle();
        args.putParcelable("INTENT_URI", uri);
        if (layoutUri != null) {
            String key = layoutUri.getQueryParameter("initDataKey");
            if (!TextUtils.isEmpty(key)) {
                args.putString("INIT_DATA_KEY", key);
            }
        }
        mFragment.setArguments(args);
        // commitAllowingStateLoss lets the add go through even when this runs from an async fetch
        // or login callback after the state has been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment).commitAllowingStateLoss();
        processActionBar(uri);
    }

    private String combineDemotionUrl(String originalUrl, String demotion, JSONObject querymap) {
        //querymap: 原始链接参数名 -> 降级链接参数名
        //例如 querymap: {"bearsCard":"a", "_param": "b"}
        //原始参数 bearsCard=ceshi&_param=_some_param 输出为 {"a": "ceshi", "b": "_some_param"}
        Uri uri = Uri.parse(originalUrl);
        uri.getQueryParameterNames();
        //给demotionurl增加上querymap
        Map<String,String> queryMap = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            if (!"tnode".equals(key)) {
                String value = uri.getQueryParameter(key);
                queryMap.put(key,value);
            }
        }
        // Keys listed in querymap are renamed, and unlisted keys keep their original names. The
        // result is appended to whatever query the demotion URL already has, e.g. demotion
        // "...?s=1" with bearsCard=ceshi and mapping bearsCard→a gives "...?s=1&a=ceshi".
        if (querymap!=null && !querymap.isEmpty()) {
            for (String key: querymap.keySet()) {
                if (queryMap.containsKey(key)) {
                    String value = queryMap.get(key);
                    queryMap.put(querymap.getString(key),value);
                    queryMap.remove(key);
                }
            }
        }
        Uri demotionUri = Uri.parse(demotion);
        Uri.Builder builder = demotionUri.buildUpon();
        for (Map.Entry<String,String> entry : queryMap.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.toString();
    }

    /**
     * Performs the same type lookup as addFragmentToContainer, returning null when tnode is
     * missing or empty.
     */
    private String getContainerType(Uri uri) {
        Uri layoutUri = getLayoutUri(uri);
        if (layoutUri != null) {
            return layoutUri.getQueryParameter("type");
        }
        return null;
    }

    /**
     * Returns null for a missing or empty tnode, and every caller treats that as "no layout
     * options".
     */
    private Uri getLayoutUri(Uri uri) {
        String url = uri.getQueryParameter("tnode");
        if (!TextUtils.isEmpty(url)) {
            return Uri.parse(url);
        }
        return null;
    }

    /**
     * The fake action bar is always set to white, even without a layout URI. navbarHide hides both
     * bars. navbarTransparent or hideNav makes the system bar transparent and hides the fake one.
     * Each flag is compared to "true" case-insensitively.
     */
    private void processActionBar(Uri uri) {
        View actionBar = findViewById(R.id.fake_actionbar);
        actionBar.setBackgroundColor(Color.WHITE);
        Uri layoutUri = getLayoutUri(uri);
        if (layoutUri == null) {
            return;
        }
        getSupportActionBar().setTitle("");
        if ("true".equalsIgnoreCase(layoutUri.getQueryParameter("navbarHide"))) {
            getSupportActionBar().hide();
            actionBar.setVisibility(View.GONE);
        }
        if ("true".equalsIgnoreCase(layoutUri.getQueryParameter("navbarTransparent"))) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            actionBar.setVisibility(View.GONE);
        }
        if ("true".equalsIgnoreCase(layoutUri.getQueryParameter("hideNav"))) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            actionBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // The fragment decides when to call back, for example after its own exit animation.
        // CommonContainerActivity.super.finish() is used so the callback does not re-enter this
        // override.
        if (mFragment != null) {
            mFragment.onActivityFinish(new BaseContainerFragment.OnFinishListener() {
                @Override
                public void onFinish() {
                    CommonContainerActivity.super.finish();
                }
            });
        } else {
            super.finish();
        }

    }

    @Override
    public int getOverflowWidth() {
        return getPublicMenu().getOverflowView().getWidth();
    }

    @Override
    public SystemBarDecoratorCompat getSystemBarDecoratorCompat() {
        // A new adapter is built on each call; it forwards to the base activity's system bar
        // decorator with its second argument fixed to true.
        return new SystemBarDecoratorCompat() {
            @Override public void setStatusBarColor(int color) {
                getSystemBarDecorator().setStatusBarColor(color, true);
            }
        };
    }

    @Override
    public PublicMenuCompat getPublicMenuCompat() {
        return new PublicMenuCompat() {
            @Override public void setActionViewIconColor(int color) {
                getPublicMenu().setActionViewIconColor(color);
            }
        };
    }
}
