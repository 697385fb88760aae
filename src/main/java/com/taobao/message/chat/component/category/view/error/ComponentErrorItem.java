/*
 * Exports a list-item component that gives its rows a bare, empty FrameLayout as the view and then
 * leaves it untouched. It reports a fixed view type, binds nothing, and exposes no standalone UI
 * view. Its holder is an ErrorViewHolder whose text fields stay unset.
 */
package com.taobao.message.chat.component.category.view.error;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;

@ExportComponent(name = ComponentErrorItem.NAME, preload = true, register = true)
public class ComponentErrorItem extends AbsComponent<Object>
        implements IComponentizedListItem<ItemViewObject, Object> {
    public static final String NAME = "component.message.category.error";

    @Override
    public int getItemViewType(ItemViewObject itemViewObject, @NonNull ItemViewTypeHelper itemViewTypeHelper) {
        // Returns a fixed -1 instead of allocating a type through the helper, so every row this
        // component handles reports the same type.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The FrameLayout is created empty with no inflated layout, so the holder's title and
        // content id lookups find nothing and those fields end up null.
        return new ErrorViewHolder(
                new FrameLayout(viewGroup.getContext())
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, ItemViewObject itemViewObject, int i) {

    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Nullable
    @Override
    public View getUIView() {
        return null;
    }
}
