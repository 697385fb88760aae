/*
 * Hosts the search page in a dynamic container. onCreateView builds a DynamicContainer, injects
 * the Weex search layer, a Weex component and the search bar into its factory, and renders one
 * layer named "layer.message.search.weex". When that layer loads, the custom presenter makes
 * FragmentSwitchEventProcessor its dispatch parent, so a search-bar back click pops the activity's
 * fragment back stack. The container is also returned as this fragment's OpenContext.
 */
package com.taobao.message.ui.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.common.layer.LayerInfo;
import com.taobao.message.container.dynamic.component.ComponentFactory;
import com.taobao.message.container.dynamic.container.CustomPresenterAdapter;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Search page.
 *
 */
public class SearchFragment extends Fragment implements INeedDynamicContainer {

    private static final String TAG = "SearchFragment";
    private DynamicContainer mContainer;
    private ViewGroup mRootView;
    private FragmentActivity mActivity;

    public SearchFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = container;
        String identifier = TaoIdentifierProvider.getIdentifier();

        // Component setup needs the host activity; without one the fragment only logs an error,
        // and mContainer stays null.
        if(getActivity() != null){
            mActivity = getActivity();
            mContainer = new DynamicContainer(this, identifier);
            ComponentFactory componentFactory = new ComponentFactory(getActivity());
            mContainer.setComponentFactory(componentFactory);
            componentFactory.injectComponent(new WeexSearchLayer());
            componentFactory.injectComponent(new WeexComponent());
            componentFactory.injectComponent(new ComponentSearchBar());
            mContainer.addCustomPresenter(new CustomPresenterAdapter() {
                @Override
                public void onRootComponentLoaded(String name, IComponentized layerImpl) {
                    // Only the search layer gets the back-handling processor; other root
                    // components are left unchanged.
                    if(name.equals("layer.message.search.weex")){
                        layerImpl.setDispatchParent(new FragmentSwitchEventProcessor());
                    }
                }
                @Override
                public void start(OpenContext openContext) {

                }
                @Override
                public void onResume() {

                }
                @Override
                public void onPause() {

                }
                @Override
                public void onDestroy() {

                }
            });
            // A single layer description with bizId "defaultCommon" makes up the whole page, and
            // render builds the page from this list.
            List<ComponentInfo> layerInfos = new ArrayList<>();
            LayerInfo layerInfo = new LayerInfo();
            layerInfo.bizId = "defaultCommon";
            layerInfo.name = "layer.message.search.weex";
            layerInfos.add(layerInfo);
            mContainer.render(layerInfos);
        }else{
            MessageLog.e(TAG, "Fragment not attached to an activity.");
        }

        // Clickable so the container consumes touches.
        mContainer.getView().setClickable(true);
        return mContainer.getView();
    }

    @Override
    public OpenContext getDynamicContainer() {
        // Returns null until onCreateView has built the container.
        return mContainer;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * Receives events that bubble up from the search layer and handles only back clicks.
     */
    private class FragmentSwitchEventProcessor extends EventProcessor {
        @Override
        public boolean dispatch(BubbleEvent<?> event) {
            if (ContractSearchBar.Event.ON_SEARCH_BACK_CLICK.equals(event.name)) {
                        // The fragment manager pops only when the back stack has entries, and true
                        // marks the event handled; otherwise the method returns false.
                        if(mActivity.getSupportFragmentManager().getBackStackEntryCount() > 0){
                            mActivity.getSupportFragmentManager().popBackStack();
                            return true;
                        }
            }
            return false;
        }
    }
}
