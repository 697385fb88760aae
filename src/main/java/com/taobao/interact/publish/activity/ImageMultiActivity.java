/*
 * Hosts the multi-image fragment behind a read-storage permission check and closes when the shared
 * Observable notifies it. On creation it logs a multi- or single-image page event, depending on
 * the publish config. It then registers as an observer, restores or creates the fragment, and asks
 * for permission. A grant adds the fragment once, while a denial closes the screen with a toast.
 * Closing through finish is gated by the fragment, but the denial path bypasses that gate.
 */
package com.taobao.interact.publish.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.taobao.interact.publish.R;
import com.taobao.interact.publish.configuration.ConfigurationManager;
import com.taobao.interact.publish.fragment.ImageMultiFragment;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.publish.utils.Observable;
import com.taobao.interact.publish.utils.Observer;
import com.taobao.interact.publish.utils.Utils;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.statistic.TBS;

import java.util.Properties;

public class ImageMultiActivity extends BaseFragmengActivity implements Observer {
    private Observable mObservable;
    private ImageMultiFragment mImageMultiFragment;

    private void checkReadStoragePermission() {
        PermissionUtil.PermissionRequestTask task = PermissionUtil.buildPermissionTask(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE });
        task.setRationalStr(getString(R.string.interact_read_storage_permission));
        task.setTaskOnPermissionGranted(new Runnable() {

            @Override
            public void run() {
                // After recreation the restored fragment is already attached under this tag, so
                // adding it again is skipped.
                if (getSupportFragmentManager().findFragmentByTag("imageMulti") != null) {
                    return;
                }
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(android.R.id.content, mImageMultiFragment, "imageMulti");
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
        task.setTaskOnPermissionDenied(new Runnable() {

            @Override
            public void run() {
                // Calling super.finish skips this class's finish override, so a denial closes the
                // screen whatever the fragment reports.
                ImageMultiActivity.super.finish();
                Utils.showToast(ImageMultiActivity.this, getString(R.string.interact_read_storage_permission));
            }
        });
        task.execute();
    }

    @Override
    public void finish() {
        // Closing is vetoed while the fragment is not finishable. updata and every other caller of
        // finish go through this check as well.
        if (mImageMultiFragment.isFinishable()) {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Holo_NoActionBar);

        super.onCreate(savedInstanceState);
        PublishConfig config=ConfigurationManager.getInstance().getPublishConfig();
        String bizCode=config.getBizCode();
        Properties properties = new Properties();
        properties.put("bizCode",bizCode!=null ? bizCode : " ");
        if (config.isMultiable()){
            TBS.Ext.commitEvent("Page_ISDK_Publish_Img-MultiImg",properties);
        }else {
            TBS.Ext.commitEvent("Page_ISDK_Publish_Img-SingleImg",properties);
        }
        mObservable = Observable.getInstance();
        mObservable.addObserver(this);
        // The fragment is restored or created before the permission request so that finish and
        // the grant callback can use it.
        mImageMultiFragment = (ImageMultiFragment) getSupportFragmentManager().findFragmentByTag("imageMulti");
        if (mImageMultiFragment == null) {
            mImageMultiFragment = new ImageMultiFragment();
        }
        checkReadStoragePermission();
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps the singleton Observable from holding and notifying a destroyed
        // activity.
        mObservable.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Utils.handleBackKey runs first, and the default handling below still processes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            Utils.handleBackKey();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void updata() {
        finish();
    }
}
