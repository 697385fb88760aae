/*
 * Binds category-list rows through the componentized base adapter and adds three things on each
 * bind: a one-time page-load timing stat, a preload-monitor end call, and an expose event sent to
 * the component group. Rows whose own component is unavailable fall back to a conversation, title
 * or error component, chosen by the item's runtime type.
 */
package com.taobao.message.chat.component.category.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.taobao.message.chat.component.category.optimization.ConversationPreLoadMonitor;
import com.taobao.message.chat.component.category.view.conversation.ConversationViewObject;
import com.taobao.message.chat.component.category.view.title.TitleViewObject;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.component.componentizedlist.ComponentizedListAdapter;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.MsgMonitor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CategoryListAdapter extends ComponentizedListAdapter<ItemViewObject> {

    public static final String TAG = "ConversationListAdapter";

    /**
     * Starts true and is flipped on the first bind of this adapter instance, so the load stat is
     * attempted at most once. If that first item lacks its timestamps, the stat is skipped and
     * never retried.
     */
    private AtomicBoolean mFirstLoad = new AtomicBoolean(true);


    public CategoryListAdapter(OpenContext context, BaseComponentGroup componentGroup) {
        super(context, componentGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ItemViewObject dataObject = mData.get(position);
        if (mFirstLoad.getAndSet(false)) {
            long startPointTime = ObjectUtil.toLong(dataObject.ext.get("startPointTime"));
            long uiStartTime = ObjectUtil.toLong(dataObject.ext.get("uiStartTime"));
            long time = System.currentTimeMillis();
            // Both timestamps must be positive. Example: uiStartTime 1000, startPointTime 800 and
            // now 1300 give uiLoadTime 300 and totalLoadTime 500 ms, with loadSize set to the
            // current item count.
            if (startPointTime > 0 && uiStartTime > 0) {
                Map<String, String> dimensions = new HashMap<>();
                dimensions.put("type", "0");
                Map<String, Double> measures = new HashMap<>();
                measures.put("uiLoadTime", (double) (time - uiStartTime));
                measures.put("totalLoadTime", (double) (time - startPointTime));
                measures.put("loadSize", (double) getData().size());
                MsgMonitor.commitStat("messageBox", "MainPageLoad", dimensions, measures);
            }
        }
        // Runs on every bind, not only the first.
        ConversationPreLoadMonitor.getInstance().end();
        // Sent on every bind with the row position in intArg0, so a row that is rebound after
        // scrolling back into view emits again.
        BubbleEvent message = new BubbleEvent<>("event.message.category.item.expose", dataObject);
        message.intArg0 = position;
        mComponentGroup.dispatch(message);
    }

    /**
     * Picks the fallback by the value's class, checking conversation first and then title; any
     * other type, null included, gets the error component.
     */
    @NonNull
    @Override
    protected IComponentizedListItem degradeItem(String name, ItemViewObject value) {
        if (value instanceof ConversationViewObject) {
            return (IComponentizedListItem) mOpenContext.getComponentFromMemory("component.message.category.conversation");
        } else if (value instanceof TitleViewObject) {
            return (IComponentizedListItem) mOpenContext.getComponentFromMemory("component.message.category.title");
        }
        return (IComponentizedListItem) mOpenContext.getComponentFromMemory("component.message.category.error");
    }

    /**
     * Reports the item's componentName as its name to the base adapter.
     */
    @Override
    protected String getItemName(ItemViewObject value) {
        return value.componentName;
    }


}
