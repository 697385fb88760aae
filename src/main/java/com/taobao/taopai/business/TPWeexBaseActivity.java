/*
 * Activity that hosts a Weex page. init sets a root layout, creates a WeexPageFragment for a fixed
 * URL inside that layout, and attaches a listener that logs render exceptions.
 */
package com.taobao.taopai.business;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.logging.Log;
import com.taobao.weex.WXSDKInstance;

public class TPWeexBaseActivity extends BaseActivity{

    private static final String TAG = "tpWeex";
    WeexPageFragment weexPageFragment;
    private static String URL = "http://203.0.113.10:3333/src/pages/homepage.html?wh_weex=true";


    @Override
    protected void init() {
        setContentView(R.layout.taopai_weex_root);
        // The same URL is passed for both URL arguments. The fragment goes into fl_weex_root,
        // which exists only after the setContentView call above.
        weexPageFragment = (WeexPageFragment) WeexPageFragment.newInstanceWithUrl(this,WeexPageFragment.class,URL,URL,R.id.fl_weex_root);
        weexPageFragment.setRenderListener(new WeexListener());
    }

    public class WeexListener extends WeexPageFragment.WXRenderListenerAdapter{
        @Override
        public void onException(WXSDKInstance instance, String errCode, String msg) {
            // The adapter's default handling runs first; the error code and message are then
            // logged under the tpWeex tag.
            super.onException(instance, errCode, msg);
            Log.error(TAG,"onException: "+errCode+"s1"+msg);
        }
    }
}
