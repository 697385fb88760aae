/*
 * Maps view classes to attribute and animation syncs, and event names to event syncs, and fills
 * these maps with built-in entries when constructed. Class lookups here read exact keys only;
 * SyncManager and the binding classes walk the superclass chain themselves. The built-in event
 * syncs attach listeners that turn clicks, touches and editor actions into handlers or into events
 * posted on the bound view model's event bus, carrying the view, the event name, the current xpath
 * and, when set, the position.
 */
package com.taobao.message.zhouyi.databinding.binding;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taobao.message.zhouyi.R;
import com.taobao.message.zhouyi.databinding.event.EditorActionEvent;
import com.taobao.message.zhouyi.databinding.event.TouchEvent;
import com.taobao.message.zhouyi.databinding.event.listener.MultiOnClickListener;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;
import com.taobao.message.zhouyi.databinding.sync.AnimateSync;
import com.taobao.message.zhouyi.databinding.sync.CheckBoxSync;
import com.taobao.message.zhouyi.databinding.sync.EditTextSync;
import com.taobao.message.zhouyi.databinding.sync.ImageViewSync;
import com.taobao.message.zhouyi.databinding.sync.PlaceholderSync;
import com.taobao.message.zhouyi.databinding.sync.RatingBarSync;
import com.taobao.message.zhouyi.databinding.sync.RecyclerViewSync;
import com.taobao.message.zhouyi.databinding.sync.TextViewSync;
import com.taobao.message.zhouyi.databinding.sync.ViewSync;
import com.taobao.message.zhouyi.databinding.sync.WeexSync;
import com.taobao.message.zhouyi.databinding.view.layout.PlaceholderLayout;
import com.taobao.message.zhouyi.databinding.view.layout.WeexLayout;

import java.util.HashMap;
import java.util.Map;

public class SyncRegister {

    public SyncRegister(){

        // register sorts each object into a map by the interface it implements, and a later call
        // for the same class and map replaces the earlier entry, so the order of the two
        // View.class registrations decides what each map keeps.
        register(View.class, new AnimateSync());
        register(TextView.class,new TextViewSync());
        register(ImageView.class,new ImageViewSync());
        register(EditText.class,new EditTextSync());
        register(View.class,new ViewSync());
        register(CheckBox.class,new CheckBoxSync());
        register(RatingBar.class,new RatingBarSync());
        register(RecyclerView.class,new RecyclerViewSync());
        register(PlaceholderLayout.class,new PlaceholderSync());
        register(WeexLayout.class,new WeexSync());

        // Event names are lower-cased on registration, so these three are stored as onclick,
        // openurl and usertrack; all share handleClickEvent and differ only in the event type
        // passed on.
        register("onClick", new IEventSync() {
            @Override
            public void bindEvent(View view, String eventStr, BindContext bindContext) {
               handleClickEvent(view,"onClick",eventStr,bindContext);
            }
        });

        register("openUrl", new IEventSync() {
            @Override
            public void bindEvent(View view, String eventStr, BindContext bindContext) {
                handleClickEvent(view,"openUrl",eventStr,bindContext);

            }
        });

        register("userTrack", new IEventSync() {
            @Override
            public void bindEvent(View view, String eventStr, BindContext bindContext) {
                handleClickEvent(view,"userTrack",eventStr,bindContext);

            }
        });

        register("onTouch", new IEventSync() {
            @Override
            public void bindEvent(View view, final String event, final BindContext bindContext) {
                // Replaces any touch listener on the view, and returning true consumes every
                // touch, so the view's own onTouchEvent is not called.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event1) {
                        TouchEvent touchEvent = null;
                        // Without a position the event is built without one; otherwise
                        // position.get() is read at touch time, not at bind time.
                        if(bindContext.position == null){
                            touchEvent = new TouchEvent(v,event,bindContext.currentXpath,event1);
                        }else{
                            touchEvent = new TouchEvent(v,event,bindContext.currentXpath,bindContext.position.get(),event1);
                        }

                        bindContext.iViewModel.getEventBus().post(touchEvent);

                        return true;
                    }
                });
            }
        });

        register("onEditorAction", new IEventSync() {
            @Override
            public void bindEvent(View view, final String event, final BindContext bindContext) {
                // Views that are not EditText get no listener for this event.
                if(view instanceof EditText) {
                    ((EditText)view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event1) {
                            EditorActionEvent editorActionEvent = null;
                            if(bindContext.position == null){
                                editorActionEvent = new EditorActionEvent(v,event,bindContext.currentXpath,actionId);
                            }else{
                                // For positioned views the view model is cast to ViewModel and its
                                // data model is unwrapped from ViewModelPOJO when wrapped, so the
                                // event carries the underlying object.
                                Object pojo = ((ViewModel)bindContext.iViewModel).getDataModel();
                                if(pojo instanceof ViewModelPOJO){
                                    pojo = ((ViewModelPOJO)pojo).getPojo();
                                }
                                editorActionEvent = new EditorActionEvent(v,event,bindContext.currentXpath,bindContext.position.get(),actionId,pojo);
                            }
                            bindContext.iViewModel.getEventBus().post(editorActionEvent);
                            // Returning true marks the editor action as handled.
                            return true;
                        }
                    });
                }
            }
        });


    }

    /**
     * Synchronized on this register. Calls chain: binding onClick and then openUrl to one view
     * gives the second MultiOnClickListener the first as its source listener.
     */
    private synchronized void handleClickEvent(View view,String eventType,String eventName,BindContext bindContext){
        MultiOnClickListener multiOnClickListener = new MultiOnClickListener(eventType,eventName,bindContext);
        // keep a previously set click listener so it still fires
        Object tag = view.getTag(R.id.ClickEventTag);
        if(tag != null && tag instanceof View.OnClickListener){
            multiOnClickListener.addSourceOnClickListener((View.OnClickListener)tag);
        }
        view.setOnClickListener(multiOnClickListener);
        // Storing the new listener under the tag lets the next call for this view find it and
        // chain it.
        view.setTag(R.id.ClickEventTag,multiOnClickListener);
    }

    private Map<Class,IAttributesSync> attributeSyncMap = new HashMap<>();
    private Map<Class,IAnimateSync> animateSyncMap = new HashMap<>();
    private Map<String,IEventSync> eventSyncMap = new HashMap<>();

    /**
     * This lookup and getEventSync use the key as given, so only lower-case event names match.
     */
    public boolean containEventType(String eventType){
        return eventSyncMap.containsKey(eventType);
    }

    public IAnimateSync getAnimateSync(Class cls){
        return animateSyncMap.get(cls);
    }

    public IAttributesSync getAttributeSync(Class cls){
        return attributeSyncMap.get(cls);
    }

    public IEventSync getEventSync(String eventType){
        return eventSyncMap.get(eventType);
    }

    /**
     * Same lookup as getAttributeSync.
     */
    public IAttributesSync on(Class cls){
        return attributeSyncMap.get(cls);
    }

    /**
     * Registers an attribute sync or an animate sync for a view class; other objects are ignored.
     */
    public void register(Class cls,Object sync){
        // sync must be non-null; an object implementing both interfaces goes only to the attribute
        // map.
        if(IAttributesSync.class.isAssignableFrom(sync.getClass())){
            attributeSyncMap.put(cls, (IAttributesSync)sync);
        }else if(IAnimateSync.class.isAssignableFrom(sync.getClass())){
            animateSyncMap.put(cls,(IAnimateSync)sync);
        }
    }

    /**
     * Registers an event sync under the lower-cased event type.
     */
    public void register(String eventType,IEventSync eventSync){
        eventType = eventType.toLowerCase();
        eventSyncMap.put(eventType,eventSync);
    }
}
