/*
 * Extends TextViewSync's bindings with a two-way "checked" binding for CheckBox. Toward the view,
 * the attribute is resolved through AttributeUtil against the view model; toward the model, a
 * checked-change listener writes the new state into the observable field.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;

public class CheckBoxSync extends TextViewSync {

    @Override
    public void buildSyncs() {
        super.buildSyncs();

        bind("checked", new ISyncToView() {
            @Override
            public void syncToView(View view, String attrOnClick, IViewModel viewModel, Object dataModel) {
                Object retValue = AttributeUtil.getAttrValue(attrOnClick, viewModel);
                // Null or non-Boolean values leave the check state unchanged.
                if (retValue == null) return;
                if(retValue instanceof Boolean){
                    ((CheckBox)view).setChecked((Boolean) retValue);
                }
            }
        }).bind("checked", new ISyncToModel() {

            @Override
            public void bind(View view, String attrMap, IViewModel viewModel) {
                //find value and add listener
                final IObserableField observableField = viewModel.getValue(attrMap);

                // Fields not marked for double binding get no listener, so user taps never reach
                // the model.
                if (observableField == null || !observableField.isDoubbleBinding()) {
                    return;
                }

                CheckBox checkBox = (CheckBox) view;
                // setOnCheckedChangeListener replaces any earlier listener, so rebinding the same
                // view does not stack listeners.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        observableField.set(isChecked);
                    }
                });
            }
        });
    }

}
