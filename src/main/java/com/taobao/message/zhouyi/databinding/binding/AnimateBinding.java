/*
 * Carries an animation binding for a view and runs it through the animate sync registered for the
 * view's class.
 */
package com.taobao.message.zhouyi.databinding.binding;

import android.view.View;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.event.AnimateEvent;

public class AnimateBinding extends AnimateEvent{
    public AnimateBinding(String filedName, View view, String animType, long refId, IViewModel iViewModel) {
        super(filedName, view, animType, refId);
        this.iViewModel = iViewModel;
    }

    private IViewModel iViewModel;

    /**
     * Walks from the view's class up through its superclasses, stopping before View, and returns
     * the first registered sync; an EditText tries EditText and then TextView before falling back
     * to the View.class entry.
     */
    private IAnimateSync findAnimateSync(Class cls, SyncRegister REGISTER){
        while (cls != null) {
            if (cls == View.class) {
                break;
            }
            IAnimateSync syncToView = REGISTER.getAnimateSync(cls);
            if (syncToView != null) {
                return syncToView;
            }
            cls = cls.getSuperclass();

        }

        return REGISTER.getAnimateSync(View.class);
    }

    public void executeSync(SyncRegister REGISTER){
        findAnimateSync(view.getClass(),REGISTER).executeSync(this,iViewModel);
    }
}
