/*
 * Configures AppManager once with the proxy activity, three numbered activities, a backup activity
 * and keep-alive.
 */
package com.taobao.windmill.bundle;

import com.taobao.windmill.bundle.alive.AppManager;
import com.taobao.windmill.bundle.remote.RemoteAppProxyActivity;
import com.taobao.windmill.bundle.remote.RemoteWMLActivity;
import com.taobao.windmill.bundle.remote.RemoteWMLActivity1;
import com.taobao.windmill.bundle.remote.RemoteWMLActivity2;
import com.taobao.windmill.bundle.remote.RemoteWMLActivity3;

public class RemoteWindmill {
    /**
     * Plain static flag with no locking; it is set after initRemoteAppTask returns, so a throwing
     * setup leaves it false and a later call retries.
     */
    private static boolean init;
    private static void initRemoteAppTask(){
        AppManager.getInstance().setActivityTask(RemoteAppProxyActivity.class,RemoteWMLActivity1.class,RemoteWMLActivity2.class,RemoteWMLActivity3.class);
        AppManager.getInstance().setBackUpAppActivity(RemoteWMLActivity.class);
        AppManager.getInstance().setKeepAlive(true);
    }

    public static void remoteInit(){
        if(!init){
            initRemoteAppTask();
            init=true;
        }
    }
}
