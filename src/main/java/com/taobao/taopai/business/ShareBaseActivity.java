package com.taobao.taopai.business;

import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.view.share.LoadingView;

import java.util.Map;

/**
 * Base of the taopai screens: the device support flag, the loading dialog, the toolbar and the
 * callback the H5/weex publish page calls back through.
 */
public abstract class ShareBaseActivity extends AppCompatActivity {

    /**
     * Called by the weex module when the H5 publish page finishes or goes back.
     */
    public interface JsFinishedCallback {

        void jsBack();

        void jsFinished(Map<String, String> resultMap);
    }

    public JsFinishedCallback jsCallback;

    protected boolean supported;

    private LoadingView progressView;

    protected void showProgress() {
        if (isFinishing()) {
            return;
        }
        if (progressView == null) {
            progressView = new LoadingView(this);
        }
        if (!progressView.isShowing()) {
            progressView.show();
        }
    }

    protected void showProgress(@StringRes int message) {
        showProgress();
        if (progressView != null) {
            progressView.showMessage(getString(message));
        }
    }

    protected void dismissProgress() {
        if (progressView != null && progressView.isShowing()) {
            progressView.dismiss();
        }
    }

    /**
     * Makes the toolbar the action bar, writes the title into its own text view and goes back on
     * the navigation button.
     */
    protected void initToolbar(int toolbarId, int titleId, String title) {
        Toolbar toolbar = (Toolbar) findViewById(toolbarId);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        TextView titleView = (TextView) findViewById(titleId);
        if (titleView != null) {
            titleView.setText(title);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}
