/*
 * Shows a goods detail panel inside a fragment. When the view is created, the image, price and
 * content strings from the fragment arguments go into props, a GoodsDetailComponent is assembled
 * with them in a DynamicContainer tied to the host activity, an exposure event is recorded, and
 * the component's view is returned. Events bubbled up by the component go first to the listener
 * given through setGoodsControlListener, then to the base EventProcessor handling. The listener is
 * read when each event arrives, so it can be set before or after view creation.
 */
package com.taobao.message.groupchat.interactive.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chat.interactive.IGoodsControlListener;
import com.taobao.message.chat.interactive.api.GoodsDetailContract;
import com.taobao.message.chat.interactive.api.IInteractivGoodsFragment;
import com.taobao.message.chat.interactive.component.GoodsDetailComponent;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.launcher.TaoIdentifierProvider;

import java.util.HashMap;

public class InteractivGoodsFragment extends Fragment implements IInteractivGoodsFragment{
    private IGoodsControlListener mGoodsControlListener;
    private GoodsDetailContract.Props props;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Props are rebuilt on each onCreateView call; with no arguments bundle the three fields are
     * never assigned.
     */
    private void initData() {
        props = new GoodsDetailContract.Props();
        Bundle bundle = getArguments();
        if (bundle != null) {
            props.goodsImage = bundle.getString("goods_image");
            props.goodsPrice = bundle.getString("goods_price");
            props.goodsContent = bundle.getString("goods_content");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initData();
        DynamicContainer dynamicContainer = new DynamicContainer(getActivity(), TaoIdentifierProvider.getIdentifier());
        GoodsDetailComponent mGoodsDetailComponent = new GoodsDetailComponent();
        dynamicContainer.assembleComponent(mGoodsDetailComponent, props);
        // The cast expects the component's view to be a ViewGroup; any other view type throws
        // ClassCastException.
        ViewGroup viewGroup = (ViewGroup)mGoodsDetailComponent.getUIView();
        UTWrapper.recordExpose("Page_ChatInteract_Detail", "Goods_Show", null, new HashMap(4));
        // forward bubbled events from the goods component to the registered listener
        mGoodsDetailComponent.setDispatchParent(new EventProcessor() {
            @Override
            public boolean handleEvent(BubbleEvent<?> event) {
                if (mGoodsControlListener != null) {
                    mGoodsControlListener.handleEvent(event);
                }
                // The listener's outcome is ignored; only the base handler's result is returned.
                return super.handleEvent(event);
            }
        });
        return viewGroup;
    }

    @Override
    public void setGoodsControlListener(IGoodsControlListener listener) {
        // Passing null stops forwarding, because the event handler checks for null.
        mGoodsControlListener = listener;
    }
}
