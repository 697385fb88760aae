package com.alibaba.triver;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;

/**
 * The Triver runtime's mini-app screen: it shows the running App whose start token its intent
 * carries ("startToken"), found through the ariver app manager; the app runs in this screen and
 * its first page is the start url's.
 */
public class TriverActivity extends FragmentActivity {

    private App mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout pageContainer = new FrameLayout(this);
        setContentView(pageContainer);
        App app = getApp();
        if (!(app instanceof AppNode)) {
            finish();
            return;
        }
        AppNode appNode = (AppNode) app;
        appNode.setAppContext(() -> this);
        String pageUrl = getIntent().getStringExtra("page");
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = getIntent().getStringExtra("ori_url");
        }
        PageNode page = new PageNode(appNode, pageUrl);
        page.setPageContext(() -> this);
        appNode.setActivePage(page);
        TextView title = new TextView(this);
        title.setText(pageUrl);
        pageContainer.addView(title);
        RVMain.onAppStart(appNode);
    }

    /** The back key goes to the back-key extensions first, then back in the app's pages. */
    @Override
    public void onBackPressed() {
        App app = getApp();
        if (app != null && (Boolean.TRUE.equals(ExtensionPoint.as(BackKeyDownPoint.class).node(app).create().intercept(app))
                || app.backPressed())) {
            return;
        }
        super.onBackPressed();
    }

    /** The mini-app's extensions wait for the answer to their permission request as this local broadcast. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Intent intent = new Intent("actionRequestPermissionsResult");
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("permissions", permissions);
        intent.putExtra("grantResults", grantResults);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public App getApp() {
        if (mApp == null && getIntent() != null) {
            AppManager appManager = RVProxy.get(AppManager.class);
            if (appManager != null) {
                mApp = appManager.findAppByToken(getIntent().getLongExtra("startToken", 0));
            }
        }
        return mApp;
    }
}
