/*
 * Builds one publish manager service the first time a client binds with the publish action, and
 * hands that same instance to every later such bind. onDestroy closes it and clears the field, so
 * a bind after that builds a new one.
 */
package com.taobao.taopai.workspace.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brinoro.export.IUploaderManager;
import com.brinoro.export.UploaderCreator;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.publish.PublishManagerService;

/**
 * In-process host of the publish manager service: binding with ACTION_BIND_PUBLISH_MANAGER hands
 * out the one PublishManagerService of this host.
 */
public class ServiceHostService extends Service {

    public static final String ACTION_BIND_PUBLISH_MANAGER = "com.taobao.taopai.ACTION_BIND_PUBLISH_MANAGER";

    private PublishManagerService publishManagerService;

    public static IUploaderManager getUploaderManager() {
        return UploaderCreator.a();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A bind with any other action, or with no action, gets null and so receives no binder.
        if (!ACTION_BIND_PUBLISH_MANAGER.equals(intent.getAction())) {
            return null;
        }
        if (null == publishManagerService) {
            // The uploader manager and tracker are passed in once, when the service is built;
            // later binds reuse them.
            publishManagerService = new PublishManagerService(this, getUploaderManager(), PublishModuleTracker.INSTANCE);
        }
        return publishManagerService;
    }

    @Override
    public void onDestroy() {
        // This check covers a host destroyed without ever being bound with the publish action.
        if (null != publishManagerService) {
            publishManagerService.close();
            publishManagerService = null;
        }
        super.onDestroy();
    }
}
