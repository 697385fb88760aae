/*
 * Adapts the category page's list items to list components. Each item is mapped to a component by
 * its componentName, and fixed fallback components are used by item type when needed. After the
 * parent binds a row, it sends a one-time page-load statistic on the very first bind, marks the
 * end of the preload monitor, and dispatches an exposure event for the row.
 */
package com.taobao.message.ui.category.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.component.componentizedlist.ComponentizedListAdapter;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.ui.category.optimization.ConversationPreLoadMonitor;
import com.taobao.message.ui.category.view.conversation.ConversationViewObject;
import com.taobao.message.ui.category.view.title.TitleViewObject;
import com.taobao.message.ui.utils.ObjectUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 默认实现，也可子类继承之
 *
 */

public class CategoryListAdapter extends ComponentizedListAdapter<ItemViewObject> {
    public static final String TAG = "ConversationListAdapter";
    /**
     * True until the first bind, so the load statistic is sent at most once for each adapter
     * instance.
     */
    private AtomicBoolean mFirstLoad = new AtomicBoolean(true);

    public CategoryListAdapter(OpenContext openContext, BaseComponentGroup componentGroup) {
        super(openContext,componentGroup);
    }

    @Override
    protected String getItemName(ItemViewObject ItemViewObject) {
        return ItemViewObject.componentName;
    }

    @NonNull
    @Override
    protected IComponentizedListItem degradeItem(String itemName, ItemViewObject viewObject) {
        // The fallback is chosen by item type: a ConversationViewObject gets the conversation
        // component, a TitleViewObject gets the title component, and any other type gets the error
        // component.
        if (viewObject instanceof ConversationViewObject) {
            return (IComponentizedListItem) mOpenContext.getComponentFromMemory("component.message.category.conversation");
        } else if(viewObject instanceof TitleViewObject){
            return (IComponentizedListItem)mOpenContext.getComponentFromMemory("component.message.category.title");
        }else{
            return (IComponentizedListItem)mOpenContext.getComponentFromMemory("component.message.category.error");
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ItemViewObject ItemViewObject = mData.get(position);
        // getAndSet clears the flag on the first bind even when the report below is skipped, so
        // later binds never retry it.
        if(mFirstLoad.getAndSet(false)){
            long startPointTime = ObjectUtil.toLong(ItemViewObject.ext.get("startPointTime"));
            long uiStartTime = ObjectUtil.toLong(ItemViewObject.ext.get("uiStartTime"));
            long curTime = System.currentTimeMillis();
            // When either timestamp is not positive, nothing is reported. For example, with
            // uiStartTime 1000, startPointTime 800 and a current time of 1500, uiLoadTime is 500
            // and totalLoadTime is 700.
            if(startPointTime > 0 && uiStartTime > 0){
                Map<String,String> dimens = new HashMap<>();
                dimens.put("type","0");
                Map<String,Double> measures = new HashMap<>();
                // Adding 0.0 widens the long difference to a double for the measures map.
                measures.put("uiLoadTime",curTime - uiStartTime+0.0);
                measures.put("totalLoadTime",curTime - startPointTime+0.0);
                measures.put("loadSize",getData().size()+0.0);
                MsgMonitor.commitStat("messageBox","MainPageLoad",dimens,measures);
            }
        }

        // Called on every bind, not only the first one.
        ConversationPreLoadMonitor.getInstance().end();
        BubbleEvent event = new BubbleEvent<>("event.message.category.item.expose",ItemViewObject);
        // The exposure event carries the item as its payload and the row position in intArg0.
        event.intArg0 = position;
        mComponentGroup.dispatch(event);

    }
}
