package com.taobao.taopai.container.module;

import android.content.Intent;
import android.view.animation.Animation;

/**
 * A module of the record page: shown with its enter/hide animation, told of state changes and of
 * the results of the pages it starts.
 */
public interface IMediaCaptureModule {

    Animation getEnterAnimation();

    Animation getHideAnimation();

    long getEnterDuration();

    long getHideDuration();

    void updateState(String type, Object state);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
