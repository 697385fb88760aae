/*
 * Supplies a list row component, exported under NAME, that always reports view type -1 and creates
 * an ErrorViewHolder around a new, empty FrameLayout. Binding does nothing, so each row stays a
 * blank frame. The component has no standalone view of its own and takes part only through the
 * list item callbacks.
 */
package com.taobao.message.ui.category.view.error;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.ui.category.view.ItemViewObject;

@ExportComponent(name = ComponentErrorItem.NAME,preload = true,register = true)
public class ComponentErrorItem extends AbsComponent<BaseProps>implements IComponentizedListItem<ItemViewObject, BaseProps> {
    public static final String NAME = "component.message.category.error";

    @Override
    public int getItemViewType(ItemViewObject itemViewObject, @NonNull ItemViewTypeHelper itemViewTypeHelper) {
        // Every item gets the same fixed type, whatever view object is passed in.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder wraps a bare FrameLayout created from the parent's context, with no inflated
        // layout and no children.
        return new ErrorViewHolder(new FrameLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ItemViewObject itemViewObject, int relativePosition) {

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
        // A null UI view means the component adds content only as list rows.
        return null;
    }
}
