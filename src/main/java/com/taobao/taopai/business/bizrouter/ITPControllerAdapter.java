package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.taobao.taopai.business.common.model.TaopaiParams;

/**
 * Moves between the pages of a taopai flow: along a workflow (next) or to a given url (nextTo).
 */
public interface ITPControllerAdapter {

    void destroySelf();

    boolean isGrapStructure();

    IControllerCallback getControllerCallback();

    String getEntranceInternal(@NonNull Activity activity, String scene);

    TaopaiParams getParams();

    boolean hasScene();

    void initParams(Intent intent);

    boolean isDestroyed();

    boolean isEntranceActivity(Activity activity);

    boolean next(Bundle extra);

    boolean next(Bundle extra, String actionName);

    boolean next(Bundle extra, String actionName, int requestCode);

    boolean next(Bundle extra, String actionName, int requestCode, Fragment fragment);

    void nextTo(String url, Bundle extra, int requestCode);

    void nextTo(String url, Bundle extra, int requestCode, String actionName);

    void nextTo(String url, Bundle extra, String actionName);

    void nextTo(String url, Bundle extra);

    void nextTo(String url, Bundle extra, int[] flags);

    void nextTo(Fragment fragment, String url, Bundle extra, int requestCode);

    void nextTo(Fragment fragment, String url, Bundle extra, int requestCode, String actionName);

    void update(Activity activity);

    void updateParams(TaopaiParams params);

    void popAll(Intent intent);
}
