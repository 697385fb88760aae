/*
 * Maps view names to ISyncToView and ISyncToModel handlers through the bind methods and getters,
 * and handles attribute events both when syncing to views and when a view is created.
 */
package com.taobao.message.zhouyi.databinding.binding;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;

/**
 * IAttributesSync
 *
 */
public interface IAttributesSync {
    String SYNC_TO_MODEL = "SyncToModel";

    void syncToView(AttributeEvent event, IViewModel viewModel, String viewName);

    void onCreateView(AttributeEvent event, BindContext bindContext);

    /**
     * Both bind overloads return an IAttributesSync, so registrations can be written as a chain.
     */
    IAttributesSync bind(String viewName, final ISyncToView syncToView);

    IAttributesSync bind(String viewName, final ISyncToModel syncToModel);
    ISyncToView getSyncToView(String viewName);

    ISyncToModel getSyncToModel(String viewName);
}
