/*
 * Activity that shows a Weex page for the URL passed in the "url" intent extra. The URL's query
 * decides whether the title bar is hidden and which bundle URL is rendered. A WeexPageFragment
 * placed in the root layout does the rendering, and the back button finishes the activity.
 */
package com.daldafen.lite.module.container.business.weex;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.daldafen.lite.module.container.R;
import com.taobao.weex.WXSDKInstance;

public class WeexContainerActivity extends FragmentActivity {
    private WeexPageFragment mWeexPageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weex_container_layout);
        View mTitle = findViewById(R.id.weex_title);
        String url;
        // A missing URL makes Uri.parse throw, so the catch finishes the activity before any
        // fragment is created.
        try {
            url = getIntent().getStringExtra("url");
            if(isHideTitle(url)){
                mTitle.setVisibility(View.GONE);
            }
        } catch (Throwable t) {
            finish();
            return;
        }
        String renderUrl = getRenderUrl(url);
        // The same render URL is passed for both URL arguments, and the fragment is placed into
        // root_layout.
        mWeexPageFragment = (WeexPageFragment) WeexPageFragment.newInstanceWithUrl(this, WeexPageFragment.class, renderUrl, renderUrl, R.id.root_layout);
        // Both listener callbacks only delegate to the adapter's default behaviour.
        mWeexPageFragment.setRenderListener(new WeexPageFragment.WXRenderListenerAdapter() {
            @Override
            public void a(WXSDKInstance instance, boolean success, String errCode, String errMsg) {
                super.a(instance, success, errCode, errMsg);
            }

            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                super.onViewCreated(instance, view);
            }
        });
        findViewById(R.id.weex_navigation_bar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private String getRenderUrl(String url){
        Uri uri = Uri.parse(url);
        String hybridUrl = uri.getQueryParameter("_wx_tpl");
        String wh_weex = uri.getQueryParameter("wh_weex");
        String weexUrl = "";
        if(!TextUtils.isEmpty(hybridUrl)) {
            weexUrl = hybridUrl;
        } else if(Boolean.parseBoolean(wh_weex)) {
            weexUrl =  url;
        }
        return weexUrl;
    }

    /**
     * Only the exact lowercase value "true" for "hideTxpTitle" hides the title. "TRUE" or "1"
     * leave it visible.
     */
    private boolean isHideTitle(String url){
        String hideTitle = Uri.parse(url).getQueryParameter("hideTxpTitle");
        if("true".equals(hideTitle))
            return true;
        return false;
    }
}
