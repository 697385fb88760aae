/*
 * Exposes a chat message list as one container component by wiring a widget view, a presenter and
 * a MessageVO model together, and passes most public calls to one of them. The getters build the
 * view, presenter and model lazily and then reuse them, and the presenter takes the view, the
 * model and the stored props when it is built. componentWillMount stores the props, creates the
 * view, mounts the model with the props, then builds the presenter before the base mount runs.
 * Scrolling, attached views, prompts and display flags go to the view, while list data, hooks,
 * paging and loading go to the model.
 */
package com.taobao.message.ui.messageflow;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.mp_data_provider_ext.MessageDataProvider;
import com.taobao.message.platform.dataprovider.list_data_provider.IDataProviderHook;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.messageflow.base.AbMessageFlowPresenter;
import com.taobao.message.ui.messageflow.base.AbMessageFlowView;
import com.taobao.message.ui.messageflow.base.IGetItemNameListener;
import com.taobao.message.ui.messageflow.base.IMessageVOModel;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.base.OnComponentCreatedListener;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.data.source.MessageVOModel;
import com.taobao.message.ui.messageflow.presenter.MessageFlowPresenter;
import com.taobao.message.ui.messageflow.view.MessageFlowWidget;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

/**
 * Most interface methods here are one-line forwards, and the three lazy getters own the view,
 * presenter and model instances, so those forwards reach the same objects.
 */
@SuppressWarnings("unchecked")
@ExportComponent(name = MessageFlowOpenComponent.NAME, preload = true, register = true)
public class MessageFlowOpenComponent extends
        BaseComponentGroup<MessageFlowViewContract.Props, MessageFlowViewContract.State, AbMessageFlowView, AbMessageFlowPresenter, IMessageVOModel>
          implements IMessageListService , MessageFlowViewContract.Interface{
    /**
     * Used both as the exported component name and as the value returned by getName, so the two
     * stay the same.
     */
    public static final String NAME = "component.message.chat.flow";
    /**
     * Created on the first getModelImpl call, which can happen as early as the provider
     * constructor.
     */
    private IMessageVOModel mIMessageVOModel;
    /**
     * Stays null until getPresenterImpl runs, normally from componentWillMount, and smartReload
     * reads this field directly.
     */
    private AbMessageFlowPresenter mMessageFlowPresenter;
    /**
     * Assigned in componentWillMount and captured by the presenter when it is first built, so a
     * presenter built before mount holds null here.
     */
    private MessageFlowViewContract.Props messageFlowProps;
    /**
     * Built with this component as its argument, and the no-argument constructor creates it
     * eagerly.
     */
    private AbMessageFlowView messageFlowWidget;

    /**
     * Creates the model right away so the provider is attached before mounting, and the view is
     * created later when first asked for.
     */
    public MessageFlowOpenComponent(MessageDataProvider locator) {
        getModelImpl().setMessageDataProvider(locator);
    }

    /**
     * Creating the widget here means view calls made before componentWillMount find an existing
     * widget.
     */
    public MessageFlowOpenComponent() {
        getViewImpl();
    }

    /**
     * Order matters here: the props are stored before the presenter is built so it receives them,
     * the model is mounted with the props before the presenter exists, and the base class mount
     * runs last.
     */
    @Override
    public void componentWillMount(final MessageFlowViewContract.Props props) {
        messageFlowProps = props;
        getViewImpl();
        getModelImpl().componentWillMount(props);
        getPresenterImpl();
        super.componentWillMount(props);
    }

    /**
     * The base teardown runs first, then the model releases its resources through onDestroy, and
     * the view and presenter fields are left as they are.
     */
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        getModelImpl().onDestroy();
    }

    /**
     * The scroll and visible-position calls below pass straight to the widget with their arguments
     * unchanged.
     */
    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        getViewImpl().scrollToPositionWithOffset(position, offset);
    }

    @Override
    public void scrollToBottom() {
        getViewImpl().scrollToBottom();
    }

    @Override
    public void smoothScrollToPosition(final int position) {
        getViewImpl().smoothScrollToPosition(position);
    }

    @Override
    public int getFirstVisiblePosition() {
        return getViewImpl().getFirstVisiblePosition();
    }

    @Override
    public int getLastVisiblePosition() {
        return getViewImpl().getLastVisiblePosition();
    }

    /**
     * Header, footer and bottom mask views are added and removed on the widget, and the mask color
     * is passed through as given.
     */
    @Override
    public void addFixedHeaderView(View view) {
        getViewImpl().addFixedHeaderView(view);
    }

    @Override
    public void removeFixedHeaderView(View view) {
        getViewImpl().removeFixedHeaderView(view);
    }

    @Override
    public void addHeaderView(View view) {
        getViewImpl().addHeaderView(view);
    }

    @Override
    public void removeHeaderView(View view) {
        getViewImpl().removeHeaderView(view);
    }

    @Override
    public void addFooterView(View view) {
        getViewImpl().addFooterView(view);
    }

    @Override
    public void removeFooterView(View view) {
        getViewImpl().removeFooterView(view);
    }

    @Override
    public void addBottomMaskView(View view , int trancelucentColor) {
        getViewImpl().addBottomMaskView(view , trancelucentColor);
    }

    @Override
    public void removeBottomMaskView(View view) {
        getViewImpl().removeBottomMaskView(view);
    }

    /**
     * List data and list-change callbacks come from the model, not from the widget.
     */
    @Override
    public List<MessageVO> getMessageVOList() {
        return getModelImpl().getMessageVOList();
    }

    @Override
    public void addOnListChangedCallback(OnListChangedCallback callback) {
        getModelImpl().addOnListChangedCallback(callback);
    }

    /**
     * The time and forward display flags live in the widget, so their getters report the widget's
     * current values.
     */
    @Override
    public void showMessageTime() {
        getViewImpl().showMessageTime();
    }

    @Override
    public void hideMessageTime() {
        getViewImpl().hideMessageTime();
    }

    @Override
    public void showOrHideForward(boolean isShow) {
        getViewImpl().showOrHideForward(isShow);
    }

    @Override
    public boolean getForwardFlag() {
        return getViewImpl().getForwardFlag();
    }

    @Override
    public boolean getShowTimeFlag() {
        return getViewImpl().getShowTimeFlag();
    }

    /**
     * The merge interval and its enable flag are both stored on the widget, and this class keeps
     * no copy of them.
     */
    @Override
    public void setMergeTimeInterval(long mergeTimeInterval) {
        getViewImpl().setMergeTimeInterval(mergeTimeInterval);
    }
    @Override
    public long getMergeTimeInterval(){
        return getViewImpl().getMergeTimeInterval();
    }

    @Override
    public void enableMergeTimeInterval(boolean enableMergeTimeInterval) {
        getViewImpl().enableMergeTimeInterval(enableMergeTimeInterval);
    }

    @Override
    public boolean isEnableMergeTimeInterval() {
        return getViewImpl().isEnableMergeTimeInterval();
    }

    /**
     * List change notifications go to the widget, with the payloads passed through untyped.
     */
    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, List payloads) {
        getViewImpl().notifyItemRangeChanged(positionStart, itemCount ,payloads);
    }

    @Override
    public void notifyAllRangeChanged() {
        getViewImpl().notifyAllRangeChanged();
    }

    /**
     * Maps onto the widget's notifyRemoveMessage, so for example positionStart 5 with itemCount 2
     * reaches the widget as notifyRemoveMessage(5, 2).
     */
    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        getViewImpl().notifyRemoveMessage(positionStart, itemCount);
    }

    /**
     * Creates the widget on the first call and returns that same instance afterwards, so despite
     * the annotation it does not return null.
     */
    @Nullable
    @Override
    protected AbMessageFlowView getViewImpl() {
        if(null == messageFlowWidget){
            messageFlowWidget = new MessageFlowWidget(this);
        }
        return messageFlowWidget;
    }

    /**
     * Built once with the current view, model and props, so a later reassignment of
     * messageFlowProps does not reach an existing presenter.
     */
    @Nullable
    @Override
    protected AbMessageFlowPresenter getPresenterImpl() {
        if (null == mMessageFlowPresenter) {
            mMessageFlowPresenter = new MessageFlowPresenter(getViewImpl(), getModelImpl(), messageFlowProps);
        }
        return mMessageFlowPresenter;
    }

    /**
     * Public, unlike the view and presenter getters; the first call creates a MessageVOModel,
     * which then serves every model-facing method in this class.
     */
    @Nullable
    @Override
    public IMessageVOModel getModelImpl() {
        if (null == mIMessageVOModel) {
            mIMessageVOModel = new MessageVOModel();
        }
        return mIMessageVOModel;
    }

    @Override
    public void sendMemoryMessage(MessageVO messageVO) {
        // Goes through getModelImpl, so the model is created here if it does not exist yet.
        getModelImpl().sendMemoryMessage(messageVO);
    }

    /**
     * Hook registration and removal are passed to the model unchanged.
     */
    @Override
    public void addMessageHook(IDataProviderHook hook) {
        getModelImpl().addMessageHook(hook);
    }


    @Override
    public void removeMessageHook(IDataProviderHook hook) {
        getModelImpl().removeMessageHook(hook);
    }

    @Override
    public void removeMemoryMessage(MessageVO messageVO) {
        getModelImpl().removeMemoryMessage(messageVO);
    }


    /**
     * Two overloads show the new-message prompt, either with a count or with a nickname text, and
     * both act on the widget only.
     */
    @Override
    public void showGotoNewMsgTopView(int count) {
        getViewImpl().showGotoNewMsgTopView(count);
    }

    @Override
    public void showGotoNewMsgTopView(String nickText) {
        getViewImpl().showGotoNewMsgTopView(nickText);
    }

    @Override
    public void hideGotoNewMsgTopView() {
        getViewImpl().hideGotoNewMsgTopView();
    }

    @Override
    public void showGotoChatBottomView(int msgCount) {
        getViewImpl().showGotoChatBottomView(msgCount);
    }

    @Override
    public void hideGotoChatBottomView() {
        getViewImpl().hideGotoChatBottomView();
    }

    /**
     * Updates both the widget and the presenter so they use the same ordering; if this runs before
     * mount, getPresenterImpl builds the presenter with null props.
     */
    @Override
    public void setReversed(boolean reversed) {
        getViewImpl().setReversed(reversed);
        getPresenterImpl().setReversed(reversed);
    }

    @Override
    public boolean isReversed() {
        return getViewImpl().isReversed();
    }

    /**
     * Page size lives in the model, while the load-more switch below lives in the widget.
     */
    @Override
    public int getPageSize() {
        return getModelImpl().getPageSize();
    }

    @Override
    public void setPageSize(int pageSize) {
        getModelImpl().setPageSize(pageSize);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        getViewImpl().setEnableLoadMore(enable);
    }

    @Override
    public boolean isEnableLoadMore() {
        return getViewImpl().isEnableLoadMore();
    }

    /**
     * The model does the loading and reports results through the given callback, so this method
     * returns nothing of its own.
     */
    @Override
    public void loadMoreMessage(int pageSize, DataCallback<List<Message>> dataCallback) {
        getModelImpl().loadMoreMessage(pageSize, dataCallback);
    }

    @Override
    public void loadRangeMessage(Message fromMessage, Message toMessage, DataCallback<List<Message>> dataCallback) {
        getModelImpl().loadRangeMessage(fromMessage, toMessage, dataCallback);
    }

    @Override
    public void setGetItemNameLisenter(IGetItemNameListener getItemNameLisenter) {
        getViewImpl().setGetItemNameLisenter(getItemNameLisenter);
    }

    @Override
    public void showMessageFlowTopDivider(boolean isShow) {
        getViewImpl().showMessageFlowTopDivider(isShow);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        getViewImpl().setVerticalScrollBarEnabled(verticalScrollBarEnabled);
    }

    @Override
    public int getHeaderViewsCount() {
        return getViewImpl().getHeaderViewsCount();
    }

    @Override
    public int getFooterViewsCount() {
        return getViewImpl().getFooterViewsCount();
    }

    /**
     * Uses the presenter field rather than getPresenterImpl, so it relies on the presenter having
     * been built, normally by componentWillMount.
     */
    @Override
    public boolean smartReload() {
        return mMessageFlowPresenter.smartReload();
    }

    @Override
    public void setOnComponentCreatedListener(OnComponentCreatedListener onComponentCreatedListener) {
        getViewImpl().setOnComponentCreatedListener(onComponentCreatedListener);
    }

    /**
     * Has the same effect as the provider constructor, for instances made with the no-argument
     * constructor.
     */
    public void setMessageDataProvider(MessageDataProvider messageDataProvider) {
        getModelImpl().setMessageDataProvider(messageDataProvider);
    }

    /**
     * Hands each child the parent's props object unchanged and ignores pageName.
     */
    @Override
    protected BaseProps getChildProps(String pageName, BaseProps parentProps) {
        return parentProps;
    }

    /**
     * Reports a fixed version of 0.
     */
    @Override
    public int getVersion() {
        return 0;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
