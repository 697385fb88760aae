/*
 * Keeps process-wide static weak references to every registered AppNode and to the latest
 * IpcMsgClientService. The references do not keep the nodes or the service alive. clean() asks
 * each still-live node to exit and then stops the service, so the apps are shut down before the
 * service goes.
 */
package com.alibaba.triver.ipc;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.triver.ipc.client.IpcMsgClientService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * process node manager
 */
public class ProcessResourceManager {

    private static List<WeakReference<AppNode>> sAllAppNode = new ArrayList<>();
    private static WeakReference<IpcMsgClientService> sServiceWeakReference = null;

    private static final String TAG = "ProcessResourceManager";

    public static void addAppNode(AppNode appNode) {
        if (appNode != null) {
            sAllAppNode.add(new WeakReference<AppNode>(appNode));
        }
    }

    public static void addService(IpcMsgClientService iService) {
        if (iService != null) {
            // Replaces any earlier reference, so clean() stops only the most recently added
            // service.
            sServiceWeakReference = new WeakReference<>(iService);
        }
    }

    public static void clean() {

        for (WeakReference<AppNode> appNodeWeakReference : sAllAppNode) {
            if (appNodeWeakReference != null) {
                // Exceptions are caught per node, so one failing exit does not stop the remaining
                // nodes or the service shutdown.
                try {
                    if (appNodeWeakReference.get() != null) {
                        appNodeWeakReference.get().exit();
                    }
                } catch (Exception e) {
                }
            }
        }

        try {
            if (sServiceWeakReference != null && sServiceWeakReference.get() != null) {
                sServiceWeakReference.get().stopSelf();
            }
        } catch (Exception e) {

        }
    }

}
