/*
 * Observer that pushes a changed view-model value to one view property through an ISyncToView.
 */
package com.taobao.message.zhouyi.databinding.binding;

import android.view.View;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.observable.Observable;
import com.taobao.message.zhouyi.databinding.observable.Observer;
import com.taobao.message.zhouyi.databinding.util.HandlerUtil;

public class AttributeObserver implements Observer {
    protected View view;
    public AttributeObserver(View view,String path, IViewModel iViewModel,ISyncToView iSyncToView) {
        this.view = view;
        this.path = path;
        this.iViewModel = iViewModel;
        this.iSyncToView = iSyncToView;
    }
    private String path;
    private ISyncToView iSyncToView;
    private IViewModel iViewModel;
    @Override
    public void update(Observable observable, final Object data) {
        // With no ISyncToView the update is dropped. The posted task uses the view, path and view
        // model fixed at construction, plus this notification's data, so each change queues its
        // own task.
        if (iSyncToView != null) {
            // data may change off the UI thread, so the view sync is posted through HandlerUtil
            HandlerUtil.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    iSyncToView.syncToView(view,path,iViewModel,data);
                }
            });

        }

    }
}
