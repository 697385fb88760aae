package com.taobao.message.ui.category.view.head;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportComponent;

/**
 * The second style of the category head's entries, under its own component name.
 */
@ExportComponent(name = ComponentHeadItem2.NAME, preload = true, register = true)
public class ComponentHeadItem2 extends ComponentHeadItem {

    public final static String NAME = "component.message.category.headitem2";

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
