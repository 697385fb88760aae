/*
 * Adds a model-ward "text" binding for EditText on top of TextViewSync's bindings: each edit
 * writes the whole current text into the bound observable field with the tag "SyncToModel". The
 * view's tag slot holds the last watcher, so rebinding removes it before attaching a new one.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToModel;

public class EditTextSync extends TextViewSync {

    @Override
    public void buildSyncs() {
        super.buildSyncs();
        bind("text", new ISyncToModel() {
            @Override
            public void bind(View view, final String attrMap, final IViewModel viewModel) {
                //find value and add listener
                final IObserableField observableField = viewModel.getValue(attrMap);
                // An unknown key returns here, before removal, leaving any earlier watcher in
                // place.
                if (observableField == null) {
                    return;
                }

                final EditText editText = (EditText) view;
                Object watcher = editText.getTag();
                // Removing the previous watcher keeps a reused view from also writing into an
                // earlier field.
                if(watcher != null && watcher instanceof  TextWatcher){
                    editText.removeTextChangedListener((TextWatcher) watcher);
                }
                watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        observableField.set(editText.getText().toString(),"SyncToModel");
                    }
                };
                editText.addTextChangedListener((TextWatcher) watcher);
                // Storing the watcher in the tag lets the next bind find and remove it; any other
                // setTag on this view would overwrite it.
                editText.setTag(watcher);
            }
        });
    }
}
