package com.taobao.message.chat.api.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.Menu;

/**
 * A page's body, bound to the activity that hosts it and driven by that activity's lifecycle.
 */
public interface IPageTemplate {

    void onBindPage(Activity context);

    void onCreate(Bundle savedInstanceState);

    void onNewIntent(Intent intent);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    boolean onCreateOptionsMenu(Menu menu);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onBackPressed();

    boolean isLoginRequired();

    boolean isOnCreateOnLoad();

    /**
     * The host's login and init checks have passed; the page may load.
     */
    void onReady();
}
