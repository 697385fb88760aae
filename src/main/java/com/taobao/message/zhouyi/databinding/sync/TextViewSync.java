package com.taobao.message.zhouyi.databinding.sync;

import android.view.View;
import android.widget.TextView;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;

/**
 * A bound TextView's "text": the field's value as text, empty for none.
 */
public class TextViewSync extends ViewSync {

    @Override
    public void buildSyncs() {
        super.buildSyncs();
        bind("text", new ISyncToView() {
            @Override
            public void syncToView(View view, String viewModelXPath, IViewModel viewModel, Object data) {
                Object value = AttributeUtil.getAttrValue(viewModelXPath, viewModel);
                String text = value == null ? "" : value.toString();
                TextView textView = (TextView) view;
                // An EditText that wrote this value itself keeps its text and cursor.
                if (!text.contentEquals(textView.getText())) {
                    textView.setText(text);
                }
            }
        });
    }
}
