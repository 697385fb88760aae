/*
 * Hosts a chat message flow inside a plain FrameLayout, sets the header title, and opens a media
 * viewer when an image in a merge-forwarded message is clicked. onCreate builds the container.
 * componentWillMount then subscribes to the flow component, which is added at full size into that
 * container, and to the header interface of the common base layer. getChildProps feeds the flow
 * its props from runtime params, and componentWillUnmount disposes both subscriptions. On an image
 * click, every image message in the flow's current list is handed to the viewer together with the
 * clicked one, and long presses are swallowed.
 */
package com.taobao.message.chat.component.mergeforward;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.media.RequestBuilder;
import com.taobao.message.chat.message.image.Image;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.uikit.media.IMediaViewerService;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :消息列表layer
 */
@ExportComponent(name = MessageListLayer.NAME, preload = true, register = true)
public class MessageListLayer extends BaseLayer {

    /**
     * Exported through the ExportComponent annotation and also returned by getName.
     */
    public static final String NAME = "layer.message.list.chat";

    /**
     * Created in onCreate; the flow component's view is added to it when the component arrives,
     * and getUIView returns it.
     */
    private FrameLayout mContainer;

    /**
     * Holds both subscriptions made in componentWillMount so that componentWillUnmount can dispose
     * them together.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Stays null until the component subscription emits; handleEvent reads its message list when
     * an image is clicked.
     */
    public MessageFlowComponent messageFlowOpenComponent;

    @Override
    public void componentWillMount(Object parentProps) {
        super.componentWillMount(parentProps);

        // ofType drops any emitted object that is not a MessageFlowComponent, so the callback
        // always receives the expected type.
        mDisposable.add(getRuntimeContext().getComponent("component.message.chat.flow", "DefaultMessageFlowComponent")
                .ofType(MessageFlowComponent.class)
                .subscribe((component) -> {
                    messageFlowOpenComponent = component;
                    // The component is assembled before its view is added, and mContainer must
                    // already exist from onCreate at this point.
                    assembleComponent(component);
                    // Fills the container in both directions.
                    mContainer.addView(component.getUIView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }));
        // Looks up the remote transactor of the common base layer through the layer manager in
        // order to reach its header interface.
        mDisposable.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", getRuntimeContext().getLayerManager()).subscribe(new Consumer<LayerTransactor>() {
            @Override
            public void accept(LayerTransactor layerTransactor) throws Exception {
                HeaderContract.Interface iHeader = layerTransactor.getRemoteInterface(HeaderContract.Interface.class);
                // If that layer exposes no header interface, the title is left untouched.
                if (iHeader != null) {
                    final DynamicViewVO vo = new DynamicViewVO();
                    vo.attr = new Attr();
                    vo.attr.viewType = "text";
                    // The title comes from the msgListTitle param and falls back to the built-in
                    // default text when that param is absent.
                    String msgListTitle = getRuntimeContext().getParam().getString("msgListTitle", "聊天记录");
                    vo.attr.viewValue = msgListTitle;
                    // setTitle is posted through runOnUiThread so the header view is always
                    // touched on the main thread, whichever thread the subscription delivers on.
                    getRuntimeContext().getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iHeader.setTitle(vo);
                        }
                    });
                }
            }
        }));
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        mDisposable.dispose();
    }


    @Override
    protected Object getChildProps(String key, Object parenetProps) {
        // Only the flow component receives props; every other child key gets null.
        if (TextUtils.equals(key, "component.message.chat.flow")) {
            MessageFlowContract.Props props = new MessageFlowContract.Props();
            props.setTarget((Target) getRuntimeContext().getParam().getSerializable("target"));
            props.setBizType(getRuntimeContext().getParam().getInt("bizType"));
            props.setEntityType(getRuntimeContext().getParam().getString("entityType"));
            // The datasourceType param is stored as the flow's channel type.
            props.setChannelType(getRuntimeContext().getParam().getString("datasourceType"));
            return props;
        }
        return null;
    }

    @Override
    public boolean fullScreen() {
        // Returning false keeps this layer out of full-screen mode.
        return false;
    }


    @Override
    public void onCreate(RuntimeContext runtimeContext) {
        super.onCreate(runtimeContext);
        mContainer = new FrameLayout(runtimeContext.getContext());
        mContainer.setBackgroundColor(runtimeContext.getContext().getResources().getColor(R.color.mp_chat_bg_color));

    }

    @Nullable
    @Override
    public View getUIView() {
        return mContainer;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean handleEvent(BubbleEvent event) {

        // A bubble click is handled here only for an image inside a merge-forwarded message; every
        // other click falls through to the base layer.
        if (TextUtils.equals(event.name, "MPMMIEventBubbleClicked")) {
            Object object = event.data.get("MPMMLMessageVO");
            if (object instanceof MessageVO) {
                MessageVO messageVO = (MessageVO) object;
                if (messageVO.content instanceof Image) {
                    Message receiveMessage = (Message) ((MessageVO) object).originMessage;
                    // The MergeForwardMessage flag in the message's local ext must be present and
                    // true; otherwise the event reaches super.handleEvent.
                    if (receiveMessage.getLocalExt() != null && receiveMessage.getLocalExt().get("MergeForwardMessage") != null && (Boolean) receiveMessage.getLocalExt().get("MergeForwardMessage")) {
                        // Without a message code no viewer opens, but the click is still consumed
                        // by the return below.
                        if (receiveMessage.getCode() != null) {
                            List<MessageVO> messageVOList = messageFlowOpenComponent.getMessageVOList();
                            ArrayList<Message> imageMessageList = new ArrayList<Message>();
                            // Collects every image message in the flow's current list, in list
                            // order, so the viewer receives all of them along with the clicked
                            // original.
                            for (MessageVO vo : messageVOList) {
                                if (vo.content instanceof Image) {
                                    imageMessageList.add((Message) vo.originMessage);
                                }
                            }
                            RequestBuilder requestBuilder = new RequestBuilder(getRuntimeContext().getContext(),
                                    getRuntimeContext().getParam().getSerializable("target"),
                                    receiveMessage.getCode(),
                                    getRuntimeContext().getParam().getString("identifier"),
                                    getRuntimeContext().getParam().getString("datasourceType"),
                                    getRuntimeContext().getParam().getInt("bizType"),
                                    getRuntimeContext().getParam().getString("entityType"),
                                    4,
                                    receiveMessage.getConversationCode()).setSenderName(((MessageVO) object).senderName).setOriMessage((Message) ((MessageVO) object).originMessage).setHeadUrl(((MessageVO) object).headUrl).setMessageList(imageMessageList).setPageName("Page_ChatInteract_Detail");
                            // The media viewer service is fetched from DelayInitContainer and
                            // started with the built request.
                            DelayInitContainer.getInstance().get(IMediaViewerService.class).startMediaViewerActivityForLocal(getRuntimeContext().getContext(), 1201, requestBuilder.build());
                        }
                        return true;
                    }
                }
            }
        } else if (TextUtils.equals(event.name, "MPMMIEventBubbleLongPress")) {
            // Long presses are consumed with no action, so the base layer never sees them.
            return true;
        }

        return super.handleEvent(event);
    }
}
