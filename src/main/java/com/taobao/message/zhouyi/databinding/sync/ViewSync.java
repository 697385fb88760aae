package com.taobao.message.zhouyi.databinding.sync;

import android.view.View;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;

/**
 * The attributes every bound view has: "visibility", from a Boolean (shown or gone) or from a View
 * visibility constant.
 */
public class ViewSync extends AbsAttributesSync {

    @Override
    public void buildSyncs() {
        bind("visibility", new ISyncToView() {
            @Override
            public void syncToView(View view, String viewModelXPath, IViewModel viewModel, Object data) {
                Object value = AttributeUtil.getAttrValue(viewModelXPath, viewModel);
                if (value instanceof Boolean) {
                    view.setVisibility((Boolean) value ? View.VISIBLE : View.GONE);
                } else if (value instanceof Integer) {
                    view.setVisibility((Integer) value);
                }
            }
        });
    }
}
