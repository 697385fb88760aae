package com.taobao.interact.publish.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.interact.publish.activity.ImageCaptrueActivity;
import com.taobao.interact.publish.activity.ImageMultiActivity;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.configuration.ConfigurationManager;
import com.taobao.interact.publish.utils.Logger;
import com.taobao.interact.publish.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The publish service's client, run in the caller's process: it hands its config to the screens,
 * opens the camera or the gallery, and gives the images the screens send back to the registered
 * callback.
 */
public class PublishClient extends IPublish.Stub {

    /** The client of the flow under way: the screens read one config, so one flow runs at a time. */
    private static PublishClient sCurrent;

    private final Context mContext;
    private IServiceCallBack mCallBack;

    private final BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
            sCurrent = null;
            ArrayList<ImageSnapshot> snapshots = intent.getParcelableArrayListExtra(Utils.KEY_IMAGESNAPSHOT);
            List<Image> images = new ArrayList<>();
            if (snapshots != null) {
                for (ImageSnapshot snapshot : snapshots) {
                    images.add(new Image(snapshot.getPath()));
                }
            }
            try {
                mCallBack.onResult(images);
            } catch (RemoteException e) {
                Logger.debug("publish callback failed " + e);
            }
        }
    };

    public PublishClient(Context context, PublishConfig config) {
        mContext = context;
        ConfigurationManager.getInstance().setPublishConfig(config);
    }

    @Override
    public void registerRemoteCallback(IServiceCallBack callBack) {
        // a flow left without a result (cancelled) no longer answers
        if (sCurrent != null && sCurrent != this) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(sCurrent.mResultReceiver);
        }
        sCurrent = this;
        mCallBack = callBack;
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mResultReceiver, new IntentFilter(Utils.ACTION_IMAGE_RESULT));
    }

    @Override
    public void callCamera() {
        open(ImageCaptrueActivity.class);
    }

    @Override
    public void callGallery() {
        open(ImageMultiActivity.class);
    }

    private void open(Class<? extends Activity> screen) {
        Intent intent = new Intent(mContext, screen);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
