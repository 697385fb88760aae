/*
 * Hosts an image-detail component inside a dynamic container and passes on the events it raises.
 * onCreateView builds the component, hooks its bubbling events to an optional listener, injects it
 * into a new container and returns that container's view. onActivityCreated then assembles the
 * same component with props read from the fragment arguments, so it depends on onCreateView having
 * run first, as the Fragment lifecycle ensures. The hosting activity forwards back presses here,
 * and they go on to the component.
 */
package com.taobao.message.uibiz.mediaviewer.imagedetail;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.uibiz.mediaviewer.ImageDetailComponent;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailControlListener;
import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;

public class ImageDetailFragment extends Fragment {
    /**
     * The same id is passed to setId and to injectComponent, so the injected component and its
     * registration name stay in step.
     */
    private static final String C_ID="imageDetail";
    private DynamicContainer mContainer;
    private ImageDetailComponent imageDetailComponent;
    /**
     * Captured in onCreateView and returned by getContext, so getContext gives null before the
     * view is created.
     */
    private Activity mContext;

    /**
     * Optional: events go to it only while it is set, and nothing is queued for a listener that is
     * set later.
     */
    private IImageDetailControlListener mImageDetailChangeListener;

    public final String TAG="SwipePopActivity";

    /**
     * Copies each known argument key into a fresh Props, and returns null when there are no
     * arguments, in which case assembleComponent receives null. Missing keys take the Bundle
     * defaults (0, null, false), except cvsType and bizType, which default to -1, and the two
     * choose-message flags, which default to true.
     */
    private ImageDetailContract.Props initData() {
        Bundle bundle = getArguments();
        ImageDetailContract.Props props = null;
        if (bundle != null) {
            props = new ImageDetailContract.Props();
            props.type = bundle.getInt("EXTRA_SOURCE_TYPE");
            props.bucketId = bundle.getString("ALUBM_PARAM_BUCKET_ID");
            props.curIndex = bundle.getInt("ALUBM_PARAM_CUR_INDEX");
            props.messageCode = (MsgCode)bundle.getSerializable("MESSAGE_PARAM_MESSAGE_CODE");;
            props.message = (Message) bundle.getSerializable("MEDIA_CHOOSE_ORI_MESSAGE");
            props.target = (Target) bundle.getSerializable("MESSAGE_PARAM_TARGET");
            props.identity = bundle.getString("MESSAGE_PARAM_IDENTIFY");
            props.dataSource = bundle.getString("MESSAGE_PARAM_DATASOURCE");
            props.pageName = bundle.getString("MESSAGE_PARAM_PAGENAME");
            props.enableOriginal = bundle.getBoolean("MEDIA_ENABLE_ORIGINAL");
            props.enableEditImage = bundle.getBoolean("MEDIA_ENABLE_EDITIMAGE");
            props.maxCount = bundle.getInt("MEDIA_MAXCOUNT");
            props.maxVideoSize = bundle.getLong("MEDIA_MAX_VIDEO_SIZE");
            props.maxImageSize = bundle.getLong("MEDIA_MAX_IMAGE_SIZE");
            props.defaultImageResId = bundle.getInt("MEDIA_DEFAULT_IMAGE_RESID");
            props.enableVideo = bundle.getBoolean("MEDIA_ENABLE_VIDEO");
            props.topCenterText = bundle.getString("MEDIA_TOP_CENTER_TEXT");
            props.rightBottomText = bundle.getString("MEDIA_RIGHT_BOTTOM_TEXT");
            props.preCheckedList = (ArrayList) bundle.getSerializable("MEDIA_PRE_CHECKED_LIST");
            props.maxToast = bundle.getString("MEDIA_MAX_TOAST");
            props.cvsType = bundle.getInt("MESSAGE_PARAM_CVSTYPE",-1);
            props.bizType = bundle.getInt("MESSAGE_PARAM_BIZTYPE",-1);
            props.entityType = bundle.getString("MESSAGE_PARAM_ENTITYTYPE");
            props.chooseOriginal = bundle.getBoolean("MEDIA_CHOOSE_ORIGINAL",false);
            props.chooseExpressionMessage = bundle.getBoolean("MEDIA_CHOOSE_EXPRESSION_MESSAGE", true);
            props.chooseVideoMessage = bundle.getBoolean("MEDIA_CHOOSE_VIDEO_MESSAGE", true);
            // Written only when the key is present, so an absent key leaves the Props default for
            // ccode in place instead of setting it to null.
            if(bundle.containsKey("MESSAGE_PARAM_CONVERSATION_CODE")) props.ccode = bundle.getString("MESSAGE_PARAM_CONVERSATION_CODE");
            props.messageList = (ArrayList) bundle.getSerializable("MEDIA_OUTER_MESSAGE_LIST");
        }
        return props;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The container is null if onCreateView has not run, and then no assembly happens.
        if (mContainer != null) {
            mContainer.assembleComponent(imageDetailComponent, initData());
        }
    }

    /**
     * Does nothing before onCreateView has created the component.
     */
    public void onBackPressed(){
        if(imageDetailComponent != null) imageDetailComponent.onBackPressed();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        imageDetailComponent = new ImageDetailComponent();
        imageDetailComponent.setId(C_ID);
        imageDetailComponent.setDispatchParent(new EventProcessor() {
            @Override
            public boolean handleEvent(BubbleEvent<?> event) {
                // Change-message events are consumed here by returning true without reaching
                // super. This holds even when no listener is set or the payload is not a Message.
                if (TextUtils.equals(ImageDetailContract.Event.EVENT_CHANGE_MESSAGE, event.name)){
                    if (mImageDetailChangeListener != null && event.object != null && event.object instanceof Message){
                        mImageDetailChangeListener.handleMessageChange((Message) event.object);
                    }
                    return true;
                }else {
                    // Every other event is both shown to the listener and passed up through super,
                    // so the listener cannot stop it from bubbling.
                    if (mImageDetailChangeListener != null) {
                        mImageDetailChangeListener.handleEvent(event);
                    }
                }
                return super.handleEvent(event);
            }
        });
        DynamicContainer container1 = new DynamicContainer(this, TaoIdentifierProvider.getIdentifier());
        // Registers this prebuilt instance under C_ID, so the container holds the same object that
        // onActivityCreated later assembles.
        container1.getComponentFactory().injectComponent(imageDetailComponent,C_ID);
        mContainer = container1;
        return container1.getView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Activity getContext() {
        return mContext;
    }

    public void setImageDetailChangeListener(IImageDetailControlListener listener) {
        this.mImageDetailChangeListener = listener;
    }
}
