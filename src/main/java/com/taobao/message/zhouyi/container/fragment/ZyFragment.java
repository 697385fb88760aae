/*
 * Hosts a placeholder view in a fragment and relays load, error and lifecycle traffic to the
 * callback held in a ZyFragmentContext. The context comes from the constructor or
 * setPlaceholderData. getDomainModel lazily builds one ZyDomainModel around a ZyModel and fills
 * the placeholder at once unless the context is delayed; a delayed context is filled by
 * createPlaceholder when the fragment becomes visible. loadData asks that model for local data
 * with this fragment as the listener, and onEventMainThread collects lifecycle models from events
 * and drives them.
 */
package com.taobao.message.zhouyi.container.fragment;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.taobao.message.zhouyi.R;
import com.taobao.message.zhouyi.base.ZyFeatureFragment;
import com.taobao.message.zhouyi.container.model.ZyDomainModel;
import com.taobao.message.zhouyi.container.model.ZyModel;
import com.taobao.message.zhouyi.databinding.IDomainModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.databinding.support.LifecycleModel;
import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ZyFragment extends ZyFeatureFragment implements MtopModelLoadDataCallBack {
    private static final String ZY_FRAGMENT_LOAD_LOCAL_DATA = "zy_fragment_load_local_data";
    private static final String TAG = "ZyFragment";
    /**
     * Created on the first getDomainModel call and reused after that; createPlaceholder does
     * nothing while it is still null.
     */
    private ZyDomainModel mZyDomainModel;
    private ZyFragmentContext mZyContext;
    private List<LifecycleModel> mLifecycleModels;

    public ZyFragment() {

    }

    public ZyFragment(ZyFragmentContext zyContext) {
        mZyContext = zyContext;
    }

    @Override
    protected IDomainModel getDomainModel() {
        if (mZyDomainModel == null) {
            ZyModel zyModel = new ZyModel();
            // A delayed context leaves the model empty here, and setUserVisibleHint(true) fills it
            // later through createPlaceholder.
            if (null != mZyContext && !mZyContext.zyDelayed) {
                zyModel.setPlaceholderData(mZyContext);
            }
            mZyDomainModel = new ZyDomainModel(zyModel);
        }

        return mZyDomainModel;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.zy_layout;
    }

    public ZyFragmentContext getZyContext() {
        return mZyContext;
    }

    @Override
    protected void loadData() {
        getDomainModel().loadLocal(this, ZY_FRAGMENT_LOAD_LOCAL_DATA);
    }

    @Override
    public void onError(String errorCode, String errorMsg, String event, Object object) {
        if (null != mZyContext) {
            if (null != mZyContext.zyCallBack) mZyContext.zyCallBack.onError(errorCode, errorMsg, event, object);
        }
    }

    /**
     * The callback sees every event first, even a null one, together with the domain model as it
     * stands, which may still be null. Each distinct lifecycle model carried by an event is
     * remembered, and the event's action is then applied to every remembered model. For example, a
     * resume carrying A gives A onResume; a following pause carrying B gives both A and B onPause.
     */
    public void onEventMainThread(LifecycleEvent event) {
        if (null != mZyContext && null != mZyContext.zyCallBack) {
            mZyContext.zyCallBack.lifecycleCallBack(event, mZyDomainModel);
        }

        if (null == event) return;

        if (null == mLifecycleModels) {
            mLifecycleModels = new ArrayList<>();
        }

        // The contains check stops a model from being added, and so driven, twice.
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
            // The next event after a destroy starts a fresh list, so models must be sent again to
            // be driven.
            mLifecycleModels.clear();
            mLifecycleModels = null;
        }
    }

    @Override
    public void onLoadEvent(DataLoadEvent dataLoadEvent, String s) {
        if (null != mZyContext) {
            if (null != mZyContext.zyCallBack) mZyContext.zyCallBack.onLoadEvent(dataLoadEvent, s);
        }
    }

    /**
     * The extra object is not forwarded; the callback gets the same two-argument call as the
     * overload above.
     */
    @Override
    public void onLoadEvent(DataLoadEvent dataLoadEvent, String s, Object o) {
        if (null != mZyContext) {
            if (null != mZyContext.zyCallBack) mZyContext.zyCallBack.onLoadEvent(dataLoadEvent, s);
        }
    }

    /**
     * Replaces the context. The placeholder is rebuilt now only while the fragment is visible,
     * otherwise on the next visible hint.
     */
    public void setPlaceholderData(ZyFragmentContext zyContext) {
        mZyContext = zyContext;
        if (getUserVisibleHint()) createPlaceholder();
    }

    private void createPlaceholder() {
        if (null == mZyContext) return;
        // ZyModel returns false unless a weex context with a new, non-empty bundle URL built a
        // fresh weex model, so createCallBack fires only for a newly built placeholder.
        if (null != mZyDomainModel) {
            boolean isCreate = mZyDomainModel.getZyModel().setPlaceholderData(mZyContext);
            TLog.logi(TAG, "createPlaceholder isCreate : " + isCreate + " -- " + mZyContext.zyType + " -- " + JSON.toJSONString(mZyContext.zyData));
            if (isCreate && null != mZyContext.zyCallBack) mZyContext.zyCallBack.createCallBack(mZyDomainModel);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible builds the placeholder for a delayed context. The delayed callback
        // hears of every visibility change, shown or hidden, with the possibly null domain model.
        if (isVisibleToUser) createPlaceholder();
        if (null != mZyContext) {
            if (null != mZyContext.zyCallBack) mZyContext.zyCallBack.delayedCallBack(mZyDomainModel, isVisibleToUser);
        }
    }
}
