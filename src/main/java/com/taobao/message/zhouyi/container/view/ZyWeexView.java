/*
 * Weex view stub that builds its placeholder from a ZyWeexViewContext. The context must be set
 * through setZyWeexViewContext before getDomainModel first runs, because the ZyModel is filled
 * only when the domain model is created, and only for a non-delayed context. Data loads locally
 * with this view as a listener that ignores load and error results. Lifecycle events drive the
 * collected lifecycle models as in ZyFragment.
 */
package com.taobao.message.zhouyi.container.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.taobao.message.zhouyi.R;
import com.taobao.message.zhouyi.container.model.ZyDomainModel;
import com.taobao.message.zhouyi.container.model.ZyModel;
import com.taobao.message.zhouyi.databinding.IDomainModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.databinding.support.LifecycleModel;
import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;

import java.util.ArrayList;
import java.util.List;

public class ZyWeexView extends ZyViewStub implements MtopModelLoadDataCallBack {
    /**
     * Key passed to loadLocal; the domain model returns its ZyModel whatever the key.
     */
    public static final String ZY_WEEX_VIEW_LOAD_LOCAL_DATA = "zy_weex_view_load_local_data";
    private ZyDomainModel mZyDomainModel;
    private ZyWeexViewContext mZyContext;
    private List<LifecycleModel> mLifecycleModels;

    public ZyWeexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZyWeexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    protected IDomainModel getDomainModel() {
        if (null == mZyDomainModel) {
            ZyModel weexModel = new ZyModel();
            // A delayed context, or one set after this point, leaves the placeholder empty, and
            // nothing in this class fills it afterwards.
            if (null != mZyContext && !mZyContext.zyDelayed) {
                weexModel.setPlaceholderData(mZyContext);
            }
            mZyDomainModel = new ZyDomainModel(weexModel);
        }
        return mZyDomainModel;
    }

    /**
     * A non-zero layout, so the base inflate never reaches its missing-layout exception for this
     * view.
     */
    @Override
    protected int onCreateView() {
        return R.layout.zy_layout;
    }

    @Override
    protected void loadData() {
        getDomainModel().loadLocal(this, ZY_WEEX_VIEW_LOAD_LOCAL_DATA);
    }

    /**
     * The callback gets every event, null included, before the null check. Each distinct lifecycle
     * model from an event is kept, and every kept model receives the event's action. After a
     * destroy the list is dropped and rebuilt on the next event.
     */
    public void onEventMainThread(LifecycleEvent event) {
        if (null != mZyContext && null != mZyContext.zyCallBack) {
            mZyContext.zyCallBack.lifecycleCallBack(event, mZyDomainModel);
        }

        if (null == event) return;
        if (null == mLifecycleModels) {
            mLifecycleModels = new ArrayList<>();
        }

        if (null != event.lifecycleModel && !mLifecycleModels.contains(event.lifecycleModel)) {
            mLifecycleModels.add(event.lifecycleModel);
        }
        if (null == mLifecycleModels || mLifecycleModels.size() <= 0) return;
        for (LifecycleModel lifecycleModel : mLifecycleModels) {
            switch (event.getAction()) {
                case ON_RESUME:
                    lifecycleModel.onResume();
                    break;
                case ON_STOP:
                    lifecycleModel.onStop();
                    break;
                case ON_PAUSE:
                    lifecycleModel.onPause();
                    break;
                case ON_DESOTRY:
                    lifecycleModel.onDestroy();
                    break;
            }
        }
        // release the models only after all of them have been destroyed
        if (event.getAction() == LifecycleEvent.Action.ON_DESOTRY) {
            mLifecycleModels.clear();
            mLifecycleModels = null;
        }
    }

    /**
     * Load and error notifications from loadLocal are ignored by this view.
     */
    @Override
    public void onLoadEvent(DataLoadEvent dataLoadEvent, String s) {

    }

    @Override
    public void onLoadEvent(DataLoadEvent dataLoadEvent, String s, Object o) {

    }

    @Override
    public void onError(String s, String s1, String s2, Object o) {

    }

    /**
     * Only stores the context; it takes effect only if set before the first getDomainModel call.
     */
    public void setZyWeexViewContext(ZyWeexViewContext zyContext) {
        mZyContext = zyContext;
    }
}
