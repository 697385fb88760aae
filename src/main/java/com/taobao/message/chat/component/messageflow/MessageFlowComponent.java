/*
 * Exposes the chat message list as one component by forwarding each contract call to one of three
 * lazily built parts: a MessageFlowWidget for layout, scrolling, masks and header or footer views;
 * a MessageVOModel for loading, selecting, hooking and sending messages; and a
 * MessageFlowPresenter for scrollToMessage and smartReload. componentWillMount wires the parts
 * together. It builds the stable-probe hook, copies the conversation into the runtime params, and
 * fills in a default converter and item-name mapping when none was set. It then pushes the props
 * into the view, model and presenter, and only after that calls the base mount.
 * componentWillUnmount releases the model and the probe hook, and the methods that read
 * mIMessageVOModel or mMessageFlowPresenter directly instead of through the getters expect
 * mounting to have created them.
 */
package com.taobao.message.chat.component.messageflow;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.base.AbMessageFlowPresenter;
import com.taobao.message.chat.component.messageflow.base.AbMessageFlowView;
import com.taobao.message.chat.component.messageflow.base.IGetItemNameListener;
import com.taobao.message.chat.component.messageflow.base.IMessageVOModel;
import com.taobao.message.chat.component.messageflow.base.OnComponentCreatedListener;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.base.OnListChangedEvent;
import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.data.source.MessageVOModel;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.message.chat.component.messageflow.menuitem.MessageFlowMenuFeature;
import com.taobao.message.chat.component.messageflow.message.ComponentMapping;
import com.taobao.message.chat.component.messageflow.message.ResendDialogFeature;
import com.taobao.message.chat.component.messageflow.presenter.MessageFlowPresenter;
import com.taobao.message.chat.component.messageflow.probe.MessageFlowStableProbeHook;
import com.taobao.message.chat.component.messageflow.view.MessageFlowWidget;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Registered under NAME with preload enabled; the type parameters bind the component to the
 * contract's Props and State and to the abstract view, presenter and model types that the three
 * getters below return.
 */
@ExportComponent(name = MessageFlowComponent.NAME, preload = true)
public class MessageFlowComponent extends BaseComponentGroup<MessageFlowContract.Props, MessageFlowContract.State, AbMessageFlowView, AbMessageFlowPresenter, IMessageVOModel> implements MessageFlowContract.IMessageFlow {
    public final static String NAME = "component.message.chat." + "flow";
    public final static String ID = "DefaultMessageFlowComponent";
    /**
     * Backing fields for the view, presenter and model; each is assigned only by its getter, which
     * builds it on the first call and returns the same instance afterwards.
     */
    private AbMessageFlowView messageFlowWidget;
    private AbMessageFlowPresenter mMessageFlowPresenter;
    /**
     * Props from componentWillMount; the presenter is handed this value when it is first built, so
     * any later change to the field does not reach it.
     */
    private MessageFlowContract.Props messageFlowProps;
    private IMessageVOModel mIMessageVOModel;
    /**
     * Converter and item-name mapping, set through the deprecated setters or filled with defaults
     * during mounting, which then copies them into the model and view; changing them after
     * mounting updates only these fields.
     */
    private IMessageVOConverter mConvert;
    private IGetItemNameListener mMapping;

    /**
     * Builds the widget immediately so view calls made before mounting reach a real view; the
     * model and presenter are still created on demand.
     */
    public MessageFlowComponent(){
        getViewImpl();
    }

    /**
     * Creates the model first so the data provider is attached before mounting; the widget is
     * built later, on the first getViewImpl call.
     */
    public MessageFlowComponent(MessageDataProvider messageDataProvider){
        getModelImpl().setMessageDataProvider(messageDataProvider);
    }


    private MessageFlowStableProbeHook mMessageFlowStableProbeHook;

    /**
     * Only the first call builds the hook, so mounting again keeps the cache key computed the
     * first time.
     */
    private void initStableProbeHook(String cacheKey) {
        if (mMessageFlowStableProbeHook == null){
            mMessageFlowStableProbeHook = new MessageFlowStableProbeHook(cacheKey);
        }
    }

    @Override
    public void addBottomMaskView(View view, int i) {
        getViewImpl().addBottomMaskView(view,i);
    }

    @Override
    public void addFixedHeaderView(View view) {
        getViewImpl().addFixedHeaderView(view);
    }

    @Override
    public void addFooterView(View view) {
        getViewImpl().addFooterView(view);
    }

    @Override
    public void addHeaderView(View view) {
        getViewImpl().addHeaderView(view);
    }

    @Override
    public void addMessageHook(IDataProviderHook iDataProviderHook) {
        getModelImpl().addMessageHook(iDataProviderHook);
    }

    @Override
    public void addOnListChangedCallback(OnListChangedCallback onListChangedCallback) {
        getModelImpl().addOnListChangedCallback(onListChangedCallback);
    }

    @Override
    public void addOnListChangedStickyCallback(OnListChangedEvent onListChangedEvent) {
        getModelImpl().addOnListChangedStickyCallback(onListChangedEvent);
    }

    @Override
    public void addRecycleListener(RecyclerView.RecyclerListener recyclerListener) {
        getViewImpl().addRecycleListener(recyclerListener);
    }

    @Override
    public void addScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        getViewImpl().addScrollListener(onScrollListener);
    }

    @Override
    public void addTopMaskView(View view) {
        getViewImpl().addTopMaskView(view);
    }

    @Override
    public boolean canScrollVertically(int i) {
        return getViewImpl().canScrollVertically(i);
    }

    @Override
    public void componentWillUnmount() {
        // The base unmount runs first, then the model is released; the probe hook exists only if
        // componentWillMount ran, hence the null check.
        super.componentWillUnmount();
        getModelImpl().onDestroy();
        if (mMessageFlowStableProbeHook != null) {
            mMessageFlowStableProbeHook.onExit();
        }
    }

    @Override
    public void enterMultiChoiceMode(boolean status) {
        // The model's selection is cleared on every call, whether status turns multi-choice mode
        // on or off, so each new session starts with nothing selected.
        getViewImpl().enterMultiChoiceMode(status);
        getModelImpl().clearSelectedMessages();
    }

    @Override
    public int getFirstVisiblePosition() {
        return getViewImpl().getFirstVisiblePosition();
    }


    @Override
    public View getFirstVisibleView() {
        return getViewImpl().getFirstVisibleView();
    }

    @Override
    public int getFooterViewsCount() {
        return getViewImpl().getFooterViewsCount();
    }

    @Override
    public boolean getForwardFlag() {
        return getViewImpl().getForwardFlag();
    }

    @Override
    public int getHeaderViewsCount() {
        return getViewImpl().getHeaderViewsCount();
    }

    public IGetItemNameListener getItemNameListener() {
        return mMapping;
    }

    @Override
    public int getLastVisiblePosition() {
        return getViewImpl().getLastVisiblePosition();
    }

    @Override
    public View getLastVisibleView() {
        return getViewImpl().getLastVisibleView();
    }

    @Override
    public Message getMergeMessage(MsgCode msgCode) {
        return getModelImpl().getMergeMessage(msgCode);
    }

    @Override
    public long getMergeTimeInterval() {
        return getViewImpl().getMergeTimeInterval();
    }

    public String getMessageFlowStableProbeHookCacheKey() {
        // Returns an empty string until componentWillMount has built the probe hook.
        if (mMessageFlowStableProbeHook != null){
            return mMessageFlowStableProbeHook.getCacheKey();
        }
        return "";
    }

    public IMessageVOConverter getMessageVOConverter() {
        return mConvert;
    }

    @Override
    public List<MessageVO> getMessageVOList() {
        return getModelImpl().getMessageVOList();
    }

    @Override
    public List<MessageVO> getSelectedMessages() {
        return getModelImpl().getSelectedMessages();
    }

    @Override
    public boolean getShowTimeFlag() {
        return getViewImpl().getShowTimeFlag();
    }

    @Override
    public Object getTag(int i) {
        return getViewImpl().getTag(i);
    }

    @Override
    public void hideGotoChatBottomView() {
        getViewImpl().hideGotoChatBottomView();
    }

    @Override
    public void hideGotoNewMsgTopView() {
        getViewImpl().hideGotoNewMsgTopView();
    }

    @Override
    public void hideMessageTime() {
        getViewImpl().hideMessageTime();
    }

    @Override
    public boolean isEnableImmersiveSendTime() {
        // Reads the view's isImmersiveSendTime, the value componentWillMount sets from
        // Props.isEnableImmersiveSendTime.
        return getViewImpl().isImmersiveSendTime();
    }

    @Override
    public boolean isEnableMergeTimeInterval() {
        return getViewImpl().isEnableMergeTimeInterval();
    }

    @Override
    public boolean isMultiChoiceMode() {
        return getViewImpl().isMultiChoiceMode();
    }

    @Override
    public void loadMoreMessage(int i, DataCallback<List<Message>> dataCallback) {
        getModelImpl().loadMoreMessage(i,dataCallback);
    }

    @Override
    public void loadSpecificRangeMessage(FetchType fetchType, int i, Map<String, Object> map, MsgCode msgCode, DataCallback<List<Message>> dataCallback) {
        getModelImpl().loadSpecificRangeMessage(fetchType,i,map,msgCode,dataCallback);
    }

    @Override
    public void notifyAllRangeChanged() {
        getViewImpl().notifyAllRangeChanged();
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, List list) {
        getViewImpl().notifyItemRangeChanged(positionStart,itemCount,list);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        // The contract's range-removed notice maps onto the widget's notifyRemoveMessage with the
        // same start and count.
        getViewImpl().notifyRemoveMessage(positionStart,itemCount);
    }

    @Override
    public void removeBottomMaskView(View view) {
        getViewImpl().removeBottomMaskView(view);
    }

    @Override
    public void removeFixedHeaderView(View view) {
        getViewImpl().removeFixedHeaderView(view);
    }


    @Override
    public void removeFooterView(View view) {
        getViewImpl().removeFooterView(view);
    }

    @Override
    public void removeHeaderView(View view) {
        getViewImpl().removeHeaderView(view);
    }

    @Override
    public void removeMemoryMessage(MessageVO messageVO) {
        getModelImpl().removeMemoryMessage(messageVO);
    }

    @Override
    public void removeMessageHook(IDataProviderHook iDataProviderHook) {
        getModelImpl().removeMessageHook(iDataProviderHook);
    }

    @Override
    public void removeRecycleListener(RecyclerView.RecyclerListener recyclerListener) {
        getViewImpl().removeRecycleListener(recyclerListener);
    }

    @Override
    public void removeScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        getViewImpl().removeScrollListener(onScrollListener);
    }

    @Override
    public void removeTopMaskView(View view) {
        getViewImpl().removeTopMaskView(view);
    }

    @Override
    public void scrollToBottom() {
        getViewImpl().scrollToBottom();
    }

    @Override
    public void scrollToMessage(MsgCode msgCode) {
        // Scrolling to a given message goes through the presenter rather than the view, unlike the
        // other scroll calls here.
        getPresenterImpl().scrollToMessage(msgCode);
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        getViewImpl().scrollToPositionWithOffset(position,offset);
    }

    @Override
    public void selectedMessage(MessageVO messageVO, boolean b) {
        getModelImpl().selectedMessage(messageVO,b);
    }

    /**
     * Uses the model field directly rather than getModelImpl, so it expects the model to exist
     * already, as it does after componentWillMount or any getModelImpl call.
     */
    @Override
    public void sendMemoryMessage(MessageVO messageVO) {
        mIMessageVOModel.sendMemoryMessage(messageVO);
    }

    @Override
    public void sendOldMemoryMessage(MessageVO messageVO) {
        mIMessageVOModel.sendOldMemoryMessage(messageVO);
    }

    /**
     * Takes effect only if called before componentWillMount, which reads this listener once and
     * passes it to the view.
     */
    @Deprecated
    public void setItemNameListener(IGetItemNameListener listener) {
        this.mMapping = listener;
    }

    public void setMessageDataProvider(MessageDataProvider messageDataProvider) {
        getModelImpl().setMessageDataProvider(messageDataProvider);
    }

    /**
     * Like setItemNameListener, this only matters before mounting, where a non-null converter also
     * keeps the default MessageViewConverter from being built.
     */
    @Deprecated
    public void setMessageVOConverter(IMessageVOConverter iMessageVOConverter) {
        this.mConvert = iMessageVOConverter;
    }

    @Override
    public void setOnComponentCreatedListener(OnComponentCreatedListener onComponentCreatedListener) {
        getViewImpl().setOnComponentCreatedListener(onComponentCreatedListener);
    }

    @Override
    public void setTag(int i, Object o) {
        getViewImpl().setTag(i, o);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean b) {
        getViewImpl().setVerticalScrollBarEnabled(b);
    }

    @Override
    public void showGotoChatBottomView(int unreadCount) {
        getViewImpl().showGotoChatBottomView(unreadCount);
    }

    @Override
    public void showGotoNewMsgTopView(int unreadCount) {
        getViewImpl().showGotoNewMsgTopView(unreadCount);
    }

    @Override
    public void showMessageFlowTopDivider(boolean b) {
        getViewImpl().showMessageFlowTopDivider(b);
    }

    @Override
    public void showMessageTime() {
        getViewImpl().showMessageTime();
    }

    @Override
    public void showOrHideForward(boolean b) {
        getViewImpl().showOrHideForward(b);
    }

    @Override
    public boolean smartReload() {
        // Reads the presenter field directly, so it expects the presenter to exist;
        // componentWillMount creates it through getPresenterImpl.
        return mMessageFlowPresenter.smartReload();
    }

    @Override
    public void smoothScrollToPosition(int i) {
        getViewImpl().smoothScrollToPosition(i);
    }

    @Override
    public void componentWillMount(@NonNull MessageFlowContract.Props Props) {
        // The cache key joins the conversation code already in the runtime params with the
        // container id, or -1 when the id is absent; code c1 with id 3 gives c13. It is computed
        // before the props' conversation overwrites conversation_code below.
        initStableProbeHook(getRuntimeContext().getParam().getString("conversation_code")+getRuntimeContext().getParam().getInt("containerUniqueId", -1));
        // Stored before getPresenterImpl is reached later in this method, so a presenter first
        // built there receives these props.
        MessageFlowComponent.this.messageFlowProps = Props;
        // When the props carry a conversation it replaces the one in the params, and the converter
        // setup below reads it back from there.
        if(messageFlowProps.getConversation() != null){
            getRuntimeContext().getParam().putSerializable("conversation",messageFlowProps.getConversation());
            getRuntimeContext().getParam().putString("conversation_code",messageFlowProps.getConversation().getConversationCode());
        }

        // A default converter is built only if none was set and the params hold a Conversation;
        // otherwise the converter stays null, and null is what the model receives further down.
        if(getMessageVOConverter() == null){
            String accountId = getRuntimeContext().getIdentifier();
            // The account is looked up by the runtime context identifier, the same value passed to
            // the converter as its second argument.
            IAccount account = AccountContainer.getInstance().getAccount(accountId);
            String channelType = messageFlowProps.getChannelType();
            Serializable serializable = getRuntimeContext().getParam().getSerializable("conversation");
            if(serializable instanceof Conversation){
                Conversation conversation = (Conversation) serializable;
                setMessageVOConverter(new MessageViewConverter(account,getRuntimeContext().getIdentifier(),channelType,conversation.getConversationIdentifier()));
            }
        }
        addExtension(new MessageFlowMenuFeature());
        // Without a listener, a ComponentMapping is built from the channel type and the biz type
        // turned into text, so a biz type of 3 becomes the string 3.
        if(getItemNameListener()==null){
            String channelType = Props.getChannelType();
            String bizType = String.valueOf(Props.getBizType());
            setItemNameListener(new ComponentMapping(channelType, bizType));
        }

        // Order of setup: view settings first, then the converter and page size on the model, then
        // the model's own mount with the props and runtime context, then the presenter's reversed
        // flag.
        getViewImpl().setGetItemNameLisenter(getItemNameListener());
        getViewImpl().setReversed(Props.isReversed());
        getViewImpl().setMergeTimeInterval(Props.getMergeTimeInterval());
        getViewImpl().enableMergeTimeInterval(Props.isEnableMergeTimeInterval());
        getViewImpl().enableImmersiveSendTime(Props.isEnableImmersiveSendTime());
        getModelImpl().setMessageVOConverter(getMessageVOConverter());
        getModelImpl().setPageSize(Props.getPageSize());
        getModelImpl().componentWillMount(Props, getRuntimeContext());
        // This is the first getPresenterImpl call in this method, so unless something reached it
        // earlier, the presenter is created here with messageFlowProps.
        getPresenterImpl().setReversed(Props.isReversed());

        //Add resend feature
        addExtension(new ResendDialogFeature());
        // The base mount runs last, after both extensions have been added and every part has been
        // configured.
        super.componentWillMount(messageFlowProps);
    }

    @Nullable
    @Override
    protected IMessageVOModel getModelImpl() {
        // Creates a MessageVOModel on first use; despite the Nullable annotation, this getter
        // always returns an instance.
        if(mIMessageVOModel == null){
            mIMessageVOModel = new MessageVOModel();
        }
        return mIMessageVOModel;
    }

    @Nullable
    @Override
    protected AbMessageFlowPresenter getPresenterImpl() {
        if(mMessageFlowPresenter == null){
            // The presenter captures the view, model and messageFlowProps when it is created; if
            // this runs before componentWillMount, the props it receives are null.
            mMessageFlowPresenter = new MessageFlowPresenter(getViewImpl(),getModelImpl(),messageFlowProps);
        }
        return mMessageFlowPresenter;
    }

    @Override
    @NonNull
    protected AbMessageFlowView getViewImpl() {
        if(messageFlowWidget == null){
            messageFlowWidget = new MessageFlowWidget(this);
        }
        return messageFlowWidget;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }


    @Override
    protected Object getChildProps(String s, MessageFlowContract.Props Props) {
        return Props;
    }

    @Override
    public void sendMemoryMessage(Message message) {
        mIMessageVOModel.sendOldMemoryMessage(message);
    }

    @Override
    public void sendOldMemoryMessage(Message msg) {
        mIMessageVOModel.sendOldMemoryMessage(msg);
    }

    @Override
    public void showGotoNewMsgTopView(String text) {
        getViewImpl().showGotoNewMsgTopView(text);
    }

}
