/*
 * Hosts a debug screen that accepts only the "hotChange" type. Any other type gets a toast and the
 * screen finishes; otherwise the screen is handed to a HotChangeController. Controllers subclass
 * DebugController, which stores the activity and a Handler and then calls onInit. Controllers
 * report results by building messages with obtainMessage and sending them through that Handler.
 * MHandler turns each message into a toast, hides the loading view and finishes the activity
 * unless autoClose is false.
 */
package com.alibaba.triver.appinfo.debug;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alibaba.triver.R;
import com.alibaba.triver.appinfo.debug.controller.HotChangeController;
import com.taobao.windmill.bundle.container.utils.StatusBarUtils;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;

public class TriverDebugActivity extends AppCompatActivity {

    private DebugController mDebugControllor;

    private View mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.changeStyle(this, true);
        // Created on the main thread in onCreate, so the Handler binds to the main Looper and
        // every message is handled on the UI thread.
        MHandler mHandler = new MHandler(this);

        String type = getIntent().getStringExtra("type");
        if (!"hotChange".equals(type)) {
            TriverToastUtils.showToast(this, "当前debug工具只支持热替换，其他类型暂不支持");
            finish();
            return;
        }

        mDebugControllor = new HotChangeController();

        // init must come before this lookup because the controller's onInit calls setContentView.
        // If onInit finishes early, mLoadingView stays null.
        mDebugControllor.init(this, mHandler);
        mLoadingView = findViewById(R.id.loading);
    }

    /**
     * Does nothing while the loading view is null.
     */
    public void showLoading(boolean isLoading) {
        if (mLoadingView == null) {
            return;
        }
        if (isLoading) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private static class MHandler extends Handler {
        private TriverDebugActivity mContext;

        private MHandler(TriverDebugActivity context) {
            mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // autoClose defaults to true, so a message sent without data, such as
            // sendEmptyMessage(0), still finishes the activity.
            boolean autoClose = bundle.getBoolean("autoClose", true);
            String message = bundle.getString("message");
            // what 1 marks success and shows a long toast, and what 0 marks failure and shows a
            // short one. Any other value only applies autoClose.
            switch (msg.what) {
                case 0:
                    mContext.showLoading(false);
                    TriverToastUtils.showToast(mContext, message);
                    break;
                case 1:
                    mContext.showLoading(false);
                    TriverToastUtils.showLongToast(mContext, message);
                    break;
            }
            if (autoClose) {
                mContext.finish();
            }
        }
    }

    public static abstract class DebugController {

        protected TriverDebugActivity mActivity;

        protected Handler mHandler;

        protected abstract void onInit(TriverDebugActivity activity, Handler mHandler);

        /**
         * Fields are set before onInit, so subclasses can use getHandler and getActivity inside
         * it.
         */
        protected void init(TriverDebugActivity activity, Handler handler) {
            this.mActivity = activity;
            this.mHandler = handler;
            onInit(activity, handler);
        }

        /**
         * isSuccess maps to what 1 or 0 to match MHandler. The caller's bundle is merged last, so
         * its own "message" or "autoClose" keys override these.
         */
        protected Message obtainMessage(boolean isSuccess, boolean autoClose, String message, Bundle bundle) {
            Message msg = mHandler.obtainMessage();
            if (isSuccess) {
                msg.what = 1;
            } else {
                msg.what = 0;
            }
            Bundle msgBundle = new Bundle();
            msgBundle.putString("message", message);
            msgBundle.putBoolean("autoClose", autoClose);
            if (bundle != null) {
                msgBundle.putAll(bundle);
            }
            msg.setData(msgBundle);

            return msg;
        }

        protected Handler getHandler() {
            return mHandler;
        }

        protected TriverDebugActivity getActivity() {
            return mActivity;
        }

    }
}
