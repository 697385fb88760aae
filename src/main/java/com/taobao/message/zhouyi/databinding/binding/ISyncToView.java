/*
 * Syncs a view from an IViewModel, given a code string and an extra parameter.
 */
package com.taobao.message.zhouyi.databinding.binding;

import android.view.View;

import com.taobao.message.zhouyi.databinding.IViewModel;

/**
 * ISyncToView
 *
 */
public interface ISyncToView {
    void syncToView(View view, String code, IViewModel viewModel, Object param);
}
