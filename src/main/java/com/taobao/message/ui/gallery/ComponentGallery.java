/*
 * Gallery component in the message container. componentWillMount builds the view, the picture
 * loader model and the presenter from the props, and only then calls super, so the base class's
 * getter hooks return ready objects. Every notify event the component receives is rewrapped as a
 * bubble event with the same name and payload and handed to the presenter.
 */
package com.taobao.message.ui.gallery;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;

@ExportComponent(preload = true, register = true, name = ComponentGallery.NAME)
public class ComponentGallery extends BaseComponent<ContractGallery.Props,ContractGallery.State,ViewGallery,
        PresenterGallery,PictureLoadInterface> {

    /**
     * Used both as the export annotation's name and as getName's return value, so the two stay
     * equal.
     */
    public static final String NAME = "component.message.gallery";
    private ViewGallery mView;
    private PresenterGallery mPresenter;
    private PictureLoadInterface mModel;
    @Override
    public void componentWillMount(ContractGallery.Props props) {
        mView = new ViewGallery(props);
        // The loader is keyed by the props' identifier, data source and conversation identifier,
        // and the presenter gets the same loader as its model.
        mModel = new PictureMessageLoader(props.getIdentify(),props.getDataSource(),
                props.conversationIdentifier);
        mPresenter = new PresenterGallery(mView,props.getOpenContext().getContext(),
                props.getIdentify(),props.getDataSource(),mModel);
        super.componentWillMount(props);
    }

    @Nullable
    @Override
    protected ViewGallery getViewImpl() {
        return mView;
    }

    @Nullable
    @Override
    protected PresenterGallery getPresenterImpl() {
        return mPresenter;
    }

    @Nullable
    @Override
    protected PictureLoadInterface getModelImpl() {
        return mModel;
    }

    @Override
    public void onReceive(NotifyEvent event) {
        super.onReceive(event);
        // The base class handles the event first, then the presenter receives a copy.
        BubbleEvent bubbleEvent = new BubbleEvent(event.name,event.object);
        mPresenter.handleEvent(bubbleEvent);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        // Version is fixed at 0.
        return 0;
    }
}
