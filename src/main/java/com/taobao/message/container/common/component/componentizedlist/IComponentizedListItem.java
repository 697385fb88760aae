package com.taobao.message.container.common.component.componentizedlist;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.taobao.message.container.common.component.IComponentized;

/**
 * A component that draws one kind of row of a componentized list: it picks its view type, creates
 * its holders and binds its data.
 */
public interface IComponentizedListItem<VO, PROPS> extends IComponentized<PROPS> {

    /**
     * Hands out the view types of a list; each item kind takes its own.
     */
    interface ItemViewTypeHelper {

        /**
         * A new view type, one above the last handed out.
         */
        int allocateItemType();

        /**
         * The last view type handed out.
         */
        int getItemType();
    }

    int getItemViewType(VO vo, @NonNull ItemViewTypeHelper helper);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, VO vo, int position);
}
