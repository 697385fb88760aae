/*
 * Hosts a debug screen whose work is done by a pluggable DebugController chosen from the intent's
 * "type" extra; only "hotChange" is accepted, and any other value shows a toast and closes the
 * screen. The activity builds an MHandler around itself and passes it to the controller's init,
 * which stores both before calling onInit. The controller reports results by building a Message
 * with obtainMessage for that handler. The handler then hides the loading view, shows a toast and,
 * unless told otherwise, finishes the activity.
 */
package com.alibaba.triver.center.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alibaba.triver.R;
import com.alibaba.triver.center.test.controller.HotChangeController;
import com.taobao.windmill.bundle.container.utils.StatusBarUtils;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;

public class TriverDebugActivity extends AppCompatActivity {

    private View mLoadingView;

    /**
     * Base for debug tools; subclasses get the activity and handler through init and do their own
     * setup in onInit.
     */
    public abstract static class DebugController {

        protected TriverDebugActivity mActivity;

        protected Handler mHandler;

        /**
         * Both fields are assigned before onInit runs, so onInit and anything it starts can
         * already use getActivity and getHandler.
         */
        protected void init(TriverDebugActivity activity, Handler handler){
            mActivity = activity;
            mHandler = handler;
            onInit(activity, handler);
        }

        /**
         * Packs a result for MHandler: what is 1 on success and 0 on failure, with the text under
         * "message" and the close flag under "autoClose". The extra data is merged afterwards, so
         * a data bundle holding either key overrides the arguments.
         */
        protected Message obtainMessage(boolean isSuccess, boolean autoClose, String msg, Bundle data) {
            Message message = mHandler.obtainMessage();
            if (isSuccess) {
                message.what = 1;
            } else {
                message.what = 0;
            }
            Bundle requestInfo = new Bundle();
            requestInfo.putString("message", msg);
            requestInfo.putBoolean("autoClose", autoClose);
            if (data != null) {
                requestInfo.putAll(data);
            }
            message.setData(requestInfo);
            return message;
        }

        protected Handler getHandler(){
            return mHandler;
        }

        protected TriverDebugActivity getActivity(){
            return mActivity;
        }

        protected abstract void onInit(TriverDebugActivity activity, Handler handler);

    }

    private DebugController mDebugControllor;

    /**
     * Holds the activity directly; each message acts on that activity's loading view, toasts and
     * finish.
     */
    private static class MHandler extends Handler {

        private TriverDebugActivity mContext;

        private MHandler(TriverDebugActivity context) {
            mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data == null) {
                data = new Bundle();
            }
            // A missing flag counts as true, so a message sent without data closes the activity.
            boolean autoClose = data.getBoolean("autoClose", true);
            String message = data.getString("message");
            // Any other what value shows no toast and leaves the loading view as it is, but the
            // autoClose check below still applies.
            switch (msg.what) {
                case 1: //request success
                    mContext.showLoading(false);
                    TriverToastUtils.showLongToast(mContext, message);
                    break;

                case 0: //request failed
                    mContext.showLoading(false);
                    TriverToastUtils.showToast(mContext, message);
                    break;
            }
            if(autoClose) {
                mContext.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.changeStyle(this, true);
        MHandler handler = new MHandler(this);
        String type = getIntent().getStringExtra("type");
        if("hotChange".equals(type)) {
            mDebugControllor = new HotChangeController();
            // onInit runs here, before the loading view lookup below, so a showLoading call made
            // from inside onInit finds mLoadingView still null and does nothing.
            mDebugControllor.init(this, handler);
        }else{
            TriverToastUtils.showToast(this, "当前debug工具只支持热替换，其他类型暂不支持");
            finish();
            return;
        }

        mLoadingView = findViewById(R.id.loading);

    }

    public void showLoading(boolean isShow){
        // findViewById returns null when no view with that id is in the layout; calls are ignored
        // then.
        if(mLoadingView == null){
            return;
        }
        if(isShow){
            mLoadingView.setVisibility(View.VISIBLE);
        }else{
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
}
