/*
 * Fragment counterpart of DynamicActivity. It creates its own DynamicContainer in onCreate and
 * exposes it through getDynamicContainer. It forwards activity results and permission results to
 * the container after the superclass has seen them. Back presses are not forwarded here.
 */
package com.taobao.message.container.dynamic.container;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.launcher.TaoIdentifierProvider;

/**
 * a base dynamic container fragment
 * hand activity result & permission result
 *
 */
public class DynamicFragment extends Fragment implements INeedDynamicContainer {

    /**
     * Null until onCreate runs. Each fragment instance owns a separate container.
     */
    private DynamicContainer mContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment itself is passed as the container's host, not its activity.
        mContainer = new DynamicContainer(this, TaoIdentifierProvider.getIdentifier());
    }

    @Override
    public OpenContext getDynamicContainer() {
        return mContainer;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mContainer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mContainer.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
