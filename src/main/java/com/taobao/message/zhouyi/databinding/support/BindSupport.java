/*
 * Process-wide singleton that inflates a layout and wires it to a view model. Each bind call
 * stores the view model and a new SyncManager on the BindContext and registers the context's view
 * host on the model's event bus. It then inflates through a LayoutInflater wrapped so that every
 * created view is passed, with its XML attributes, to an XmlAttributeParser built on that context.
 * After inflation the SyncManager is told the views exist, and the registered hookers run on the
 * root view.
 */
package com.taobao.message.zhouyi.databinding.support;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.kit.eventbus.EventBusException;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.SyncManager;
import com.taobao.message.zhouyi.databinding.core.ViewCreateListenerInstaller;
import com.taobao.message.zhouyi.databinding.core.ViewCreationListener;
import com.taobao.message.zhouyi.parser.XmlAttributeParser;

import java.util.ArrayList;
import java.util.List;

public class BindSupport {

    private List<BindHooker> hookers;
    /**
     * Hookers get a final pass over the bound root view after inflation and the SyncManager step.
     */
    public interface BindHooker
    {
        void hook(BindContext context, View view);
    }

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static BindSupport instance = new BindSupport();

    private BindSupport()
    {

    }

    private void bindHook(BindContext context, View view){
        // The list stays null until the first registerHooker call, so binding skips hooks when
        // none were registered.
        if(hookers != null)
        {
            for(BindHooker hooker:hookers)
            {
                hooker.hook(context,view);
            }
        }
    }

    public static BindSupport instance()
    {
        return instance;
    }

    public View bind(Activity context,int layoutResID, IViewModel iViewModel){
        return bind(new BindContext(context),layoutResID,iViewModel);
    }

    public void registerHooker(BindHooker hooker)
    {
        if(hookers == null)
        {
            hookers = new ArrayList<BindHooker>();
        }
        // Hookers run in registration order, and the same hooker added twice runs twice.
        hookers.add(hooker);
    }
    
    public View bind(Fragment fragment,int layoutResID, IViewModel iViewModel){
        // The fragment's activity becomes the Context, so the fragment must be attached when this
        // runs.
        return bind(new BindContext(fragment, fragment.getActivity()),
                layoutResID,iViewModel);
    }

    public View bind(BindContext context,final int resId, IViewModel iViewModel)
    {
        // attachToRoot defaults to true, and the parent comes from context.parentView.
        return bind(context,resId,iViewModel,true);
    }
    
    
    public View bind(final BindContext context, final int resId, IViewModel iViewModel,
            boolean attachToRoot)
    {

        //view创建之前先初始化所有的加载项
        context.iViewModel = iViewModel;
        // The model and SyncManager are set before inflation because the parser, built from this
        // context, runs while inflate creates the views.
        context.syncManager = new SyncManager(iViewModel);
        try {
            // An EventBusException from registration is swallowed, so binding continues even if
            // the view host does not subscribe.
            iViewModel.getEventBus().register(context.viewHost);
        } catch (EventBusException e) {
        }
        final XmlAttributeParser xmlParser = new XmlAttributeParser(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context.context);
        ViewCreateListenerInstaller installer = new ViewCreateListenerInstaller(new ViewCreationListener() {
            @Override
            public void onViewCreated(View view, AttributeSet attrs) {
                xmlParser.performBinding(view,attrs);
            }

            });
        // The returned inflater must be used for inflate, since it is the one that reports created
        // views to the parser.
        layoutInflater = installer.installWith(layoutInflater);
        View rootView = layoutInflater.inflate(resId,
                context.parentView,attachToRoot);
        // Runs after inflate returns, that is, after every view in the layout has gone through
        // performBinding.
        context.syncManager.onViewCreated();

        try{
        // An exception from a hooker is caught and dropped: it skips the remaining hookers, but
        // the root view is still returned.
        bindHook(context,rootView);
        }catch (Exception e){
            e.toString();
        }
        return rootView;
    }


    /**
     * Same steps as the four-argument bind, except that the parent comes from the root argument
     * instead of context.parentView.
     */
    public View bind(int resId, ViewGroup root, boolean attachToRoot,
                     BindContext context, IViewModel iViewModel)
    {
        //view创建之前先初始化所有的加载项
        context.iViewModel = iViewModel;
        context.syncManager = new SyncManager(iViewModel);
        try {
            iViewModel.getEventBus().register(context.viewHost);
        } catch (EventBusException e) {
        }
        final XmlAttributeParser xmlParser = new XmlAttributeParser(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context.context);
        ViewCreateListenerInstaller installer = new ViewCreateListenerInstaller(new ViewCreationListener() {
            @Override
            public void onViewCreated(View view, AttributeSet attrs) {
                xmlParser.performBinding(view,attrs);
            }
        });
        layoutInflater = installer.installWith(layoutInflater);
        View rootView = layoutInflater.inflate(resId,
                root,attachToRoot);
        context.syncManager.onViewCreated();

        try{
            bindHook(context,rootView);
        }catch (Exception e){
            e.toString();
        }
        return rootView;
    }



}
