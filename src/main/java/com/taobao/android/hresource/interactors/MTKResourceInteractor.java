/*
 * Requests CPU, IO and GPU resources through the PPS API and releases them on cancel. submit loads
 * the native library once per process and calls PPS.init on every call. It then requires three
 * level-0 resources with a 5000 timeout and keeps the returned handles in the resources list.
 * cancel releases and removes every handle, then calls PPS.recycle. Both methods ignore the scene
 * id.
 */
package com.taobao.android.hresource.interactors;

import com.mediatek.pps.CpuResource;
import com.mediatek.pps.GpuResource;
import com.mediatek.pps.IoResource;
import com.mediatek.pps.PPS;
import com.taobao.android.hresource.HResourceEnv;
import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class MTKResourceInteractor implements ResourceInteractor {
    /**
     * Static, so one successful load serves every instance; after a failed load it stays false,
     * and the next submit tries again.
     */
    private static AtomicBoolean libraryLoaded = new AtomicBoolean(false);
    /**
     * Handles from PPS.requireResource; repeated submits keep adding to it, and a single cancel
     * releases them all.
     */
    private ArrayList<String> resources;

    MTKResourceInteractor() {
        this.resources = new ArrayList();
    }

    public String getName() {
        return "MTKResourceInteractor";
    }

    public void updateSceneStatus(SceneStatus sceneStatus) {
    }

    public boolean applyResource(ResourceInfo resourceInfo) {
        return false;
    }

    public String getVersion() {
        return null;
    }

    public void querySystemStatus(SystemStatusCallback callback) {
    }

    public boolean works() {
        return false;
    }

    public ErrorCodeMsg submit(int sceneId, String page, String fromPage, String toPage, Object... extParams) {
        ErrorCodeMsg ret = null;
        try {
            if (!libraryLoaded.get()) {
                TLog.logd("", "", "submit, so not loaded ");
                try {
                    // A load failure is swallowed here and reported by the check below as -31.
                    System.loadLibrary("");
                    libraryLoaded.set(true);
                } catch (Throwable e) {

                    e.printStackTrace();
                }
            }

            if (!libraryLoaded.get()) {
                TLog.logd("", "", "submit, after reload so, so still not loaded, return ");
                ret = new ErrorCodeMsg(-31);
                return ret;
            }

            int initRet = PPS.init(HResourceEnv.context, true);
            // A negative init result stops the request with -32, carrying that result as the
            // message.
            if (initRet < 0) {
                TLog.logd("", "", "init failed, return = " + initRet);
                ret = new ErrorCodeMsg(-32, String.valueOf(initRet));
                return ret;
            }

            CpuResource cpuResource = new CpuResource.CpuResourceBuilder().setCpuLevel(0).setTimeout(5000).create();
            // Each handle is stored as soon as it is granted, so if a later require throws (-2),
            // the earlier handles remain for cancel to release.
            resources.add(PPS.requireResource(cpuResource));

            IoResource ioResource = new IoResource.IoResourceBuilder().setIoLevel(0).setTimeout(5000).create();
            resources.add(PPS.requireResource(ioResource));

            GpuResource gpuResource = new GpuResource.GpuResourceBuilder().setGpuLevel(0).setTimeout(5000).create();
            resources.add(PPS.requireResource(gpuResource));

            ret = new ErrorCodeMsg(1);

            return ret;
        } catch (Throwable e) {
            e.printStackTrace();
            ret = new ErrorCodeMsg(-2);
            return ret;
        }
    }

    public ErrorCodeMsg cancel(int sceneId, Object... extParams) {
        ErrorCodeMsg ret = null;
        try {
            String str = "cancel " + sceneId;
            // With no stored handles, for example a cancel before any successful submit, the
            // result is -3 and PPS.recycle is not called.
            if (resources != null && resources.size() > 0) {
                Iterator<String> resource = resources.iterator();
                while (resource.hasNext()) {
                    String item = resource.next();
                    PPS.releaseResource(item);
                    // Removing through the iterator empties the list as it goes, so a second
                    // cancel in a row gets -3.
                    resource.remove();
                }

                PPS.recycle();

                ret = new ErrorCodeMsg(1);
            } else {
                ret = new ErrorCodeMsg(-3);
            }

            return ret;
        } catch (Throwable e) {
            e.printStackTrace();
            ret = new ErrorCodeMsg(-2);
            return ret;
        }
    }

    public String getSimpleName() {
        return "";
    }
}
