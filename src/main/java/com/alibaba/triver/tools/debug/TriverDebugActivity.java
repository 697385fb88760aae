/*
 * Hosts test-time debug tools chosen by the intent extra "type"; only "hotChange" is accepted, and
 * any other value shows a toast and finishes at once. The chosen DebugController builds the screen
 * in its onInit and reports outcomes by posting Messages to MHandler. MHandler hides the loading
 * view, toasts the text and finishes the activity unless autoClose is false. init must run before
 * the loading view is looked up, because onInit is what sets the content view.
 */
package com.alibaba.triver.tools.debug;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alibaba.triver.R;
import com.taobao.windmill.bundle.container.utils.StatusBarUtils;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;
import com.alibaba.triver.tools.debug.controller.HotChangeController;

/**
 * 用于支持测试时的各种操作，比如热更新等
 */
public class TriverDebugActivity extends AppCompatActivity {

    /**
     * Set only for the "hotChange" type; it stays null when the activity finishes right away.
     */
    private DebugController mDebugControllor;
    /**
     * Found only after the controller's onInit has inflated the layout; while it is null,
     * showLoading does nothing.
     */
    private View mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.changeStyle(this, true);

        // Created on the UI thread, so messages the controller posts from worker threads are
        // handled on the main looper.
        MHandler handler = new MHandler(this);

        String type = getIntent().getStringExtra("type");
        if (!"hotChange".equals(type)) {
            // 目前只支持热更新，其他先不支持
            TriverToastUtils.showToast(TriverDebugActivity.this, "当前debug工具只支持热替换，其他类型暂不支持");

            finish();
        } else {
            mDebugControllor = new HotChangeController();
            // Must come before the findViewById below, because onInit calls setContentView; an
            // earlier lookup of R.id.loading would find nothing.
            mDebugControllor.init(this, handler);

            mLoadingView = this.findViewById(R.id.loading);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Base for a debug tool: init stores the activity and handler and then hands off to onInit,
     * and subclasses report results through obtainMessage.
     */
    public static abstract class DebugController {

        protected TriverDebugActivity mActivity;
        protected Handler mHandler;

        protected TriverDebugActivity getActivity() {
            return mActivity;
        }

        protected Handler getHandler() {
            return mHandler;
        }

        protected void init(TriverDebugActivity activity, Handler handler) {
            mActivity = activity;
            mHandler = handler;
            onInit(activity, handler);
        }

        protected abstract void onInit(TriverDebugActivity context, Handler handler);

        /**
         * Builds a result for MHandler, with what set to 1 on success and 0 otherwise, and data
         * holding "message" and "autoClose". Entries from bundle are added last, so a bundle
         * carrying the same keys overrides them.
         */
        protected Message obtainMessage(boolean success, boolean close, String message, Bundle bundle) {
            Message msg = mHandler.obtainMessage();
            if (success) {
                msg.what = 1;
            } else {
                msg.what = 0;
            }
            Bundle returnBundle = new Bundle();
            returnBundle.putString("message", message);
            returnBundle.putBoolean("autoClose", close);
            if (bundle != null) {
                returnBundle.putAll(bundle);
            }
            msg.setData(returnBundle);
            return msg;
        }
    }

    private static class MHandler extends Handler {
        private TriverDebugActivity mContext;
        private MHandler(TriverDebugActivity context) {
            mContext = context;
        }


        @Override
        public void handleMessage(Message msg) {
            // A message without data, such as one from sendEmptyMessage(0), reads autoClose as
            // true and message as null, so the activity closes. A what value other than 0 or 1
            // skips the toast but still honours autoClose.
            Bundle bundle = msg.getData();
            if (bundle == null) {
                bundle = new Bundle();
            }

            boolean autoClose = bundle.getBoolean("autoClose", true);
            String message = bundle.getString("message");
            switch (msg.what) {
                case 1:
                    mContext.showLoading(false);
                    // 成功时的提示
                    TriverToastUtils.showLongToast(mContext, message);
                    break;
                case 0:
                    mContext.showLoading(false);
                    TriverToastUtils.showToast(mContext, message);
                    break;
                default:
                    break;
            }

            if (autoClose) {
                mContext.finish();
            }
        }
    }

    /**
     * Has no effect until a loading view has been found.
     */
    public void showLoading(boolean show) {
        if (mLoadingView == null) {
            return;
        }
        if (show) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

}
