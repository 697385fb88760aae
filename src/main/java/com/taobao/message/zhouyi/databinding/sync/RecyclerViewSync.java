/*
 * Binds a RecyclerView. When the view is created it gets a list layout manager if it has none, and
 * an adapter that starts empty and knows the row layout and list paths. Later values of listData
 * replace the adapter's rows.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.sync.adapter.MRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A bound RecyclerView: its rows are the list in "listData", each bound to the layout that
 * "itemLayout" names ("@layout/name", or a "$key" of the row that holds the layout).
 */
public class RecyclerViewSync extends ViewSync {

    @Override
    public void buildSyncs() {
        // Keeps the base sync's bindings before adding listData.
        super.buildSyncs();
        bind("listData", new ISyncToView() {
            @Override
            public void syncToView(View view, String viewModelXPath, IViewModel viewModel, Object data) {
                // Reads the current value at the bound path; a value that is not a List, or an
                // adapter not created by onCreateView, leaves the rows unchanged.
                Object list = AttributeUtil.getAttrValue(viewModelXPath, viewModel);
                RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
                if (list instanceof List && adapter instanceof MRecyclerAdapter) {
                    ((MRecyclerAdapter) adapter).updateData((List) list);
                }
            }
        });
    }

    @Override
    public void onCreateView(AttributeEvent event, BindContext bindContext) {
        RecyclerView recyclerView = (RecyclerView) event.getView();
        // A layout manager that is already set, for example from the layout, is kept; otherwise
        // the rows are laid out as a vertical list.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
        recyclerView.setAdapter(new MRecyclerAdapter(new ArrayList(), event.getValueXPath("itemLayout"), bindContext,
                event.getValueXPath("listData")));
    }
}
