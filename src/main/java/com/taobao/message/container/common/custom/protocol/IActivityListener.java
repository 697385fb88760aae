/*
 * Declares the activity callbacks a host page forwards, from onCreate to onDestroy, plus results,
 * back presses, key presses and permission answers.
 */
package com.taobao.message.container.common.custom.protocol;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

/**
 * The activity callbacks a page hands on to what it hosts.
 */
public interface IActivityListener {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * Carries the request code the request was started with, so an implementation can tell its own
     * results apart.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
