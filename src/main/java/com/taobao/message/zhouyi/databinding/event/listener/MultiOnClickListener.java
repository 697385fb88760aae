/*
 * Click listener that passes each click on to any listeners registered earlier and then posts one
 * typed event on the view model's event bus. The clickAction string given at construction selects
 * the event type. At click time the bind context supplies the xpath, the list position and the
 * item data.
 */
package com.taobao.message.zhouyi.databinding.event.listener;

import android.view.View;

import com.taobao.message.zhouyi.databinding.event.ClickEvent;
import com.taobao.message.zhouyi.databinding.event.OpenURLActionEvent;
import com.taobao.message.zhouyi.databinding.event.UserTrackActionEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.PositionHolder;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;

import java.util.HashSet;

public class MultiOnClickListener implements View.OnClickListener {

    private String clickAction;
    private String event;
    private BindContext bindContext;

    public MultiOnClickListener(String clickAction, String event, BindContext bindContext)
    {
        this.clickAction = clickAction;
        this.event = event;
        this.bindContext = bindContext;
    }

    /**
     * In a HashSet, a listener instance added twice is called only once, and the call order is not
     * defined.
     */
    HashSet<View.OnClickListener> sourceOnClickListeners = new HashSet<View.OnClickListener>();

    public void addSourceOnClickListener(View.OnClickListener l)
    {
        // Null listeners are dropped here, so onClick can call each entry without a check.
        if(l != null)
            sourceOnClickListeners.add(l);

    }

    @Override
    public void onClick(View v) {

        // The registered listeners run before any bus event is posted.
        for(View.OnClickListener l:sourceOnClickListeners)
        {
            l.onClick(v);
        }
        Object data = null;
        // -1 marks that there is no list position; data then stays null.
        int position = -1;
        PositionHolder ph = bindContext.position;
        if(ph != null) {
            position = ph.get();
            // The cast to ViewModel is reached only when a position holder is present.
            data = ((ViewModel) bindContext.iViewModel).getDataModel();
        }
        // A ViewModelPOJO wrapper is unwrapped so subscribers receive the plain object.
        if(data instanceof ViewModelPOJO)
        {
            data = ((ViewModelPOJO)data).getPojo();
        }
        // A clickAction other than the three names handled here posts nothing; a null clickAction
        // makes equals throw.
        if(clickAction.equals("onClick"))
        {
            ClickEvent clickEvent = new ClickEvent(v, event,bindContext.currentXpath,position,data);
            bindContext.iViewModel.getEventBus().post(clickEvent);
        }
        else if(clickAction.equals("openUrl"))
        {
            OpenURLActionEvent clickEvent = new OpenURLActionEvent(v, event,bindContext.currentXpath,position,data);
            bindContext.iViewModel.getEventBus().post(clickEvent);
        }
        else if(clickAction.equals("userTrack"))
        {
            UserTrackActionEvent clickEvent = new UserTrackActionEvent(v, event,bindContext.currentXpath,position,data);
            bindContext.iViewModel.getEventBus().post(clickEvent);
        }

    }
}
