/*
 * Holds a view's bound attributes with its BindContext and hands them to the attribute sync for
 * the view's class when the view is created.
 */
package com.taobao.message.zhouyi.databinding.binding;

import android.view.View;

import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;

public class AttributesBinding extends AttributeEvent{
    public AttributesBinding(View view,BindContext bindContext) {
        super(view);
        this.bindContext = bindContext;
    }
    private BindContext bindContext;

    /**
     * Returns the sync of the nearest class that has one, from the view's own class up to but not
     * including View; otherwise returns the View.class entry.
     */
    private IAttributesSync findAttributeSync(Class cls,SyncRegister REGISTER){
        while (cls != null) {
            if (cls == View.class) {
                break;
            }
            IAttributesSync sync = REGISTER.getAttributeSync(cls);
            if (sync != null) {
                return sync;
            }
            cls = cls.getSuperclass();

        }

        return REGISTER.getAttributeSync(View.class);
    }

    public void onCreateView(SyncRegister REGISTER){
        findAttributeSync(view.getClass(),REGISTER).onCreateView(this,bindContext);
    }
}
