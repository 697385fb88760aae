/*
 * Adapts ItemViewObject rows into a componentized RecyclerView list for the category header. Each
 * row's componentName picks its item component, and a fixed head-item component from the open
 * context serves as the fallback item. Every bind also dispatches an expose event carrying the row
 * and its position to the component group.
 */
package com.taobao.message.ui.category.view.head;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.componentizedlist.ComponentizedListAdapter;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.ui.category.view.ItemViewObject;

public class HeadListAdapter extends ComponentizedListAdapter<ItemViewObject> {
    public HeadListAdapter(OpenContext openContext, AbsComponentGroup componentGroup) {
        super(openContext, componentGroup);
    }

    @Override
    @Nullable protected String getItemName(ItemViewObject itemViewObject) {
        // The componentName is copied from the CategoryModel's component field when the presenter
        // converts models into rows.
        return itemViewObject.componentName;
    }

    @Override
    @NonNull protected IComponentizedListItem degradeItem(@Nullable String s, ItemViewObject itemViewObject) {
        // Both arguments are ignored and the one head-item component held in the open context's
        // memory is returned; the cast assumes it implements IComponentizedListItem.
        return (IComponentizedListItem) mOpenContext.getComponentFromMemory("component.message.category.headitem");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // The base bind runs first, then the row at the same position is wrapped in an expose
        // event whose intArg0 carries the position, so handlers get both the row and its index.
        ItemViewObject itemViewObject = mData.get(position);
        BubbleEvent event = new BubbleEvent<ItemViewObject>("event.message.category.head.expose", itemViewObject);
        event.intArg0 = position;
        mComponentGroup.dispatch(event);
    }
}
