/*
 * Performs the data-binding layer's one-time setup: MVVM gets the application and a
 * ZyImageAdapter, so bound images load through the app's image service.
 */
package com.taobao.message.zhouyi.mvvm.support.bind;

import com.taobao.message.zhouyi.databinding.MVVM;
import com.taobao.message.zhouyi.mvvm.support.image.ZyImageAdapter;
import com.taobao.message.zhouyi.util.AppUtil;

public class BindBridge {

    private static boolean isInit = false;

    /**
     * Synchronized on the class, so concurrent callers wait, only the first runs the setup, and
     * later calls return at once.
     */
    public static synchronized void ensureInit(){
        if(isInit){
            return;
        }
        isInit = true;

        MVVM.setApplication(AppUtil.getApplication());
        MVVM.instance().setImageAdapter(new ZyImageAdapter());
    }
}
