package com.taobao.taopai.dsl;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.dsl.node.ImageViewBindData;
import com.taobao.taopai.dsl.node.ImageViewEventHandler;
import com.taobao.taopai.dsl.node.TextViewBindData;
import com.taobao.taopai.dsl.node.TextViewEventHandler;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps a tag to a view class, and each view class to its event handler and bind-data classes.
 * Lookups use the nearest registered class of the view, so subclasses of a registered view (such
 * as the AppCompat views a page inflates) find its classes.
 */
public class TPBaseViewFactory implements ITPViewFactory {

    private Map<String, Class<? extends View>> tagToViewClass = new HashMap<>();
    private Map<Class<? extends View>, Class<? extends ITPEventHandler>> viewToEventHandler = new HashMap<>();
    private Map<Class<? extends View>, Class<? extends ITPBindData>> viewToBindData = new HashMap<>();


    public TPBaseViewFactory(){
        registerDefaults();
    }

    /**
     * This is called from the constructor, so an override runs before the subclass's own field
     * initializers.
     */
    protected void registerDefaults(){
        register("text", TextView.class, TextViewEventHandler.class, TextViewBindData.class);
        register("image", ImageView.class, ImageViewEventHandler.class, ImageViewBindData.class);
    }

    @Override
    public void bindData(View controlView, JSONObject configJo) {
        // An unregistered view class gives null here. The NullPointerException that follows is
        // caught below and only printed.
        Class<? extends ITPBindData> bindClazz = viewToBindData.get(registeredClass(controlView));
        //为的就是 反射！
        try {
            // The bind class must have a public no-argument constructor, or the call fails and the
            // failure is only printed.
            ITPBindData itpBindData = bindClazz.getConstructor().newInstance();
            itpBindData.bind(controlView, configJo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindEvent(View controlView, ITPEventCallback callback, JSONObject configJo) {
        Class<? extends ITPEventHandler> eventHandlerClazz = viewToEventHandler.get(registeredClass(controlView));
        try {
            // The handler needs a public no-argument constructor. The config object is passed on
            // as the event payload.
            ITPEventHandler eventHandler = eventHandlerClazz.getConstructor().newInstance();
            eventHandler.handleEvent(controlView, callback, configJo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View createView(Context context, String resName) {
        Class<? extends View> viewClazz = tagToViewClass.get(resName);
        if (viewClazz != null){
            try {
                Constructor<? extends View> constructor = viewClazz.getConstructor(Context.class);
                View viewIns = constructor.newInstance(context);
                return viewIns;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The view's class or its nearest superclass that is registered; View itself when none is.
     */
    private Class<?> registeredClass(View view) {
        Class<?> clazz = view.getClass();
        while (clazz != View.class && !viewToBindData.containsKey(clazz)) {
            clazz = clazz.getSuperclass();
        }
        return clazz;
    }

    /**
     * Registering the same view class again replaces its handler and bind-data classes.
     */
    public void register(String tag, Class<? extends View> clazzView, Class<? extends ITPEventHandler> clazzEvent, Class<? extends ITPBindData> clazzData){
        tagToViewClass.put(tag, clazzView);
        viewToEventHandler.put(clazzView, clazzEvent);
        viewToBindData.put(clazzView, clazzData);
    }
}
