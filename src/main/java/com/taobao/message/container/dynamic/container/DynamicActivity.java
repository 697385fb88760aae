/*
 * Hosts a DynamicContainer and passes the activity's callbacks on to it. The container is built in
 * onCreate with the identifier from TaoIdentifierProvider, and getDynamicContainer hands it out.
 * Activity results, back presses and permission results go to the container only after the
 * superclass has handled them.
 */
package com.taobao.message.container.dynamic.container;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.launcher.TaoIdentifierProvider;

/**
 * a base dynamic container activity
 * handle activity result & permission result
 *
 */
public class DynamicActivity extends AppCompatActivity implements INeedDynamicContainer {

    /**
     * Assigned only in onCreate, so getDynamicContainer returns null and the forwarding callbacks
     * have no container before then.
     */
    private DynamicContainer mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = new DynamicContainer(this, TaoIdentifierProvider.getIdentifier());
    }

    @Override
    public OpenContext getDynamicContainer() {
        return mContainer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mContainer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The container is told about the back press only after the default handling, which may
        // already have started finishing the activity.
        super.onBackPressed();
        mContainer.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mContainer.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
