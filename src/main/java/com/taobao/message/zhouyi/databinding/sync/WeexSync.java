/*
 * Keeps one WeexModel per bound WeexLayout and drives its weex page from two attribute syncs.
 * onCreateView stores the model in the ViewModel under the view's id, and each sync finds it again
 * through getWeexModel. A view without an id, a view model that is not a ViewModel, or a sync that
 * runs before onCreateView therefore does nothing. The url sync builds a WXSDKInstance, keeps it
 * in the model and renders the bundle. The update sync can reach a page only once that instance
 * exists, so it needs an earlier url sync.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.view.layout.WeexModel;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

/**
 * A bound WeexLayout shows the weex page of "weexBundleUrl" (page name "weexPage", init data
 * "weexData"); a map set in "weexUpdata" goes to the page as the global event "weexGlobalEventName".
 * The page's creation, refresh and failure are posted on the view model's event bus with the
 * layout's WeexModel.
 */
public class WeexSync extends ViewSync {

    @Override
    public void buildSyncs() {
        super.buildSyncs();

        bind("weexBundleUrl", new ISyncToView() {
            @Override
            public void syncToView(final View view, String viewModelXPath, final IViewModel viewModel, Object data) {
                Object url = AttributeUtil.getAttrValue(viewModelXPath, viewModel);
                final WeexModel weexModel = getWeexModel(view, viewModel);
                // Returning on an unchanged url keeps a second sync of "x.js" from tearing down
                // and re-rendering a page that already shows "x.js"; a null or empty url leaves
                // the current page in place.
                if (url == null || TextUtils.isEmpty(url.toString()) || weexModel == null
                        || url.toString().equals(weexModel.wxBundleUrl)) {
                    return;
                }
                // A new url replaces the page shown before.
                if (weexModel.wxSDKInstance != null) {
                    // The old instance is destroyed before the model's single instance slot is
                    // overwritten with the new one.
                    weexModel.wxSDKInstance.onActivityDestroy();
                }
                // Page name and init data are read through the attribute event kept in the model
                // at onCreateView, not through this sync's path.
                Object page = AttributeUtil.getAttrValue("weexPage", weexModel.attributeEvent, viewModel);
                Object initData = AttributeUtil.getAttrValue("weexData", weexModel.attributeEvent, viewModel);
                weexModel.wxBundleUrl = url.toString();
                weexModel.wxData = initData;
                // Stays false until onViewCreated attaches the new page.
                weexModel.wxViewCreated = false;
                WXSDKInstance instance = new WXSDKInstance(view.getContext());
                weexModel.wxSDKInstance = instance;
                instance.registerRenderListener(new IWXRenderListener() {
                    @Override
                    public void onViewCreated(WXSDKInstance instance, View pageView) {
                        // The cast requires the bound view to be a ViewGroup, and the previous
                        // page view is removed so only the new one is shown.
                        ViewGroup layout = (ViewGroup) view;
                        layout.removeAllViews();
                        layout.addView(pageView);
                        weexModel.wxViewCreated = true;
                        viewModel.getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.WEEX_VIEW_CREATED, weexModel));
                    }

                    @Override
                    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                    }

                    @Override
                    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                        viewModel.getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.WEEX_REFRESH_SUCCESS, weexModel));
                    }

                    @Override
                    public void onException(WXSDKInstance instance, String errCode, String msg) {
                        LifecycleEvent event = new LifecycleEvent(LifecycleEvent.Action.WEEX_EXCEPTION, weexModel);
                        // Subscribers read the error code and message from these event fields.
                        event.weexErrCode = errCode;
                        event.weexMsg = msg;
                        viewModel.getEventBus().post(event);
                    }
                });
                // Without "weexPage" the url also serves as the page name. Init data is passed as
                // its toString, or null when unset, and rendering appends asynchronously.
                instance.renderByUrl(page == null ? url.toString() : page.toString(), url.toString(), null,
                        initData == null ? null : initData.toString(), WXRenderStrategy.APPEND_ASYNC);
            }
        });

        bind("weexUpdata", new ISyncToView() {
            @Override
            public void syncToView(View view, String viewModelXPath, IViewModel viewModel, Object data) {
                Object update = AttributeUtil.getAttrValue(viewModelXPath, viewModel);
                WeexModel weexModel = getWeexModel(view, viewModel);
                // Anything but a Map is dropped, and so is an update that arrives before a url
                // sync has created an instance.
                if (!(update instanceof Map) || weexModel == null || weexModel.wxSDKInstance == null) {
                    return;
                }
                Object eventName = AttributeUtil.getAttrValue("weexGlobalEventName", weexModel.attributeEvent, viewModel);
                // The chosen name is stored in the model; without "weexGlobalEventName" the
                // WeexModel.WEEX_REFRESH_DATA default is used.
                weexModel.wxGlobalEventName = eventName == null ? WeexModel.WEEX_REFRESH_DATA : eventName.toString();
                weexModel.wxSDKInstance.fireGlobalEventCallback(weexModel.wxGlobalEventName, (Map<String, Object>) update);
            }
        });
    }

    /**
     * Returns null when the view has no id, the view model is not a ViewModel, or the lifecycle
     * model stored for that id is not a WeexModel.
     */
    private static WeexModel getWeexModel(View view, IViewModel viewModel) {
        if (view.getId() == 0 || !(viewModel instanceof ViewModel)) {
            return null;
        }
        Object model = ((ViewModel) viewModel).getLifecycleModel(view.getId());
        return model instanceof WeexModel ? (WeexModel) model : null;
    }

    @Override
    public void onCreateView(AttributeEvent event, BindContext bindContext) {
        int viewId = event.getView().getId();
        // A view with id 0, or a view model of another kind, gets no model, so its later syncs
        // find nothing.
        if (viewId != 0 && bindContext.iViewModel instanceof ViewModel) {
            WeexModel weexModel = new WeexModel();
            weexModel.attributeEvent = event;
            weexModel.bindContext = bindContext;
            ((ViewModel) bindContext.iViewModel).setLifecycleModel(viewId, weexModel);
        }
    }
}
