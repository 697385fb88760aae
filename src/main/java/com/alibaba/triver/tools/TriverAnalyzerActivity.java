/*
 * Hosts the analyzer screen: it hides the action bar, pads the container below the status bar and
 * adds a TroubleFinderFragment to it on first creation.
 */
package com.alibaba.triver.tools;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.StatusBarUtils;

public class TriverAnalyzerActivity extends AppCompatActivity {
    private static final String TAG = "TriverAnalyzerActivity";
    private RelativeLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triver_activity_triver_analyzer);
        StatusBarUtils.changeStyle(this, true);
        getSupportActionBar().hide();
        mContainer = (RelativeLayout) findViewById(R.id.container);
        int statusBarHeight = 0;
        // Padding stays zero below API 19; from 19 on it takes the status bar height, so the
        // content starts below the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarHeight = CommonUtils.getStatusBarHeight(this);
            // MIUI 刘海屏上略微减小顶部间距
            if ("1".equals(CommonUtils.get("ro.miui.notch"))) {
                statusBarHeight -= CommonUtils.dip2px(this, 3.0F);
            }
        }
        mContainer.setPadding(0,statusBarHeight, 0, 0);
        // On recreation the fragment manager restores the existing fragment, and adding another
        // here would stack a second copy. commitAllowingStateLoss tolerates state that was already
        // saved instead of throwing.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, TroubleFinderFragment.newInstance())
                    .commitAllowingStateLoss();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts like back, and the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
