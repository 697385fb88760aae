/*
 * Binds a view to the view model field named by fieldKey.
 */
package com.taobao.message.zhouyi.databinding.binding;

import android.view.View;

import com.taobao.message.zhouyi.databinding.IViewModel;

/**
 * ISyncToModel
 *
 */
public interface ISyncToModel {
     void bind(View view, String fieldKey, final IViewModel viewModel);
}
