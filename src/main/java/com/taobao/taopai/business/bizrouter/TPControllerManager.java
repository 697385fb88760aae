package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taobao.taopai.business.common.model.TaopaiParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The pages' entry to the router: each call binds the process-wide adapter to the calling
 * activity and hands the move on to it.
 */
public class TPControllerManager {

    private final ITPControllerAdapter adapter;

    private TPControllerManager(ITPControllerAdapter adapter) {
        this.adapter = adapter;
    }

    public static TPControllerManager getInstance(Context context) {
        return new TPControllerManager(TPControllerInstance.getAdapter((Activity) context));
    }

    public static boolean isReleased() {
        return TPControllerInstance.isAdapterDestroyed();
    }

    /**
     * Moves along the workflow; false when there is no workflow step to take.
     */
    public boolean runToNext(Bundle extra) {
        return adapter.next(extra);
    }

    public boolean hasWorkflow() {
        return adapter.hasScene();
    }

    public void navigate(String url, Bundle extra) {
        adapter.nextTo(url, extra);
    }

    public void openPage(String url, Bundle extra) {
        adapter.nextTo(url, extra);
    }

    public void navigateForResult(String url, Bundle extra, int requestCode) {
        adapter.nextTo(url, extra, requestCode);
    }

    public void navigateWithFlags(String url, Bundle extra, int[] flags) {
        adapter.nextTo(url, extra, flags);
    }

    public void navigateFromFragment(Fragment fragment, String url, Bundle extra, int requestCode) {
        adapter.nextTo(fragment, url, extra, requestCode);
    }

    /**
     * A copy of the flow's parameters that the caller may change; null when there are none.
     */
    public TaopaiParams copyParams() {
        TaopaiParams params = adapter.getParams();
        if (params == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(params);
            out.close();
            return (TaopaiParams) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public void interruptWorkflow() {
        TPControllerInstance.destroyAdapter();
    }

    public void dispatchResult(Intent data) {
        adapter.popAll(data);
    }

    public void popAllActivities(Intent data) {
        adapter.popAll(data);
    }
}
