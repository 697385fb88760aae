/*
 * Implements the chat input component. It wires a view, a presenter and a model, each created
 * lazily, and forwards the input contract's text, focus and panel calls to the view or the model.
 * On mount, when the panel is enabled, it builds a ChatInputConfig. The items come from the
 * role-keyed items in its props or, failing that, from the registered ChatInputProvider on a
 * worker thread. It stores the config through ChatInputConfigUtil and pushes it to the model, view
 * and presenter. Bubble events that carry an input item count as clicks, which clear new-item tips
 * before the base dispatch runs.
 */
package com.taobao.message.chat.component.chatinput;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.model.ChatInputModel;
import com.taobao.message.chat.component.chatinput.presenter.ChatInputPresenter;
import com.taobao.message.chat.component.chatinput.view.ChatInputView;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.chat.component.composeinput.config.ChatInputConfigManager;
import com.taobao.message.chat.component.composeinput.config.ChatInputConfigUtil;
import com.taobao.message.chat.component.composeinput.config.ChatInputProvider;
import com.taobao.message.chat.message.image.ImageSendFeature;
import com.taobao.message.chat.message.video.VideoSendFeature;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;

import java.util.List;

/**
 * Input Component
 */
@ExportComponent(name = InputComponent.NAME, preload = true)
public class InputComponent extends BaseComponent<InputContract.Props, BaseState, ChatInputView, ChatInputPresenter, ChatInputModel> implements InputContract.IInput {
    public static final String NAME = "component.message.chat.input";
    public static final String ID = "DefaultChatInputComponent";
    /**
     * Name of the notify event whose strArg0 replaces the input text; onReceive handles it.
     */
    public static final String EVENT_SET_INPUT_TEXT = "event.input.text.set";

    private ChatInputView chatInputView;
    private ChatInputPresenter chatInputPresenter;
    private ChatInputModel chatInputModel;

    /**
     * Creating the view here sets chatInputView from construction onward, which
     * enableSoftKeyBoardForSendMsg relies on by reading the field directly.
     */
    public InputComponent() {
        getViewImpl();
    }

    @Override
    public void componentWillMount(InputContract.Props props) {
        // The video, image and URL navigation extensions are added ahead of the base mount, and
        // item loading below runs only after it.
        addExtension(new VideoSendFeature());
        addExtension(new ImageSendFeature());
        addExtension(new NavPanelUrlFeature());
        super.componentWillMount(props);

        // Items in props take priority and are parsed by role; otherwise items come from the
        // provider asynchronously. With the panel disabled, no config is loaded at all.
        if (props.isEnablePanel()) {
            if (!CollectionUtil.isEmpty(mProps.getItemsConfig())) {
                loadItems();
            } else {
                preLoadChatInputConfig();
            }
        }
    }

    /**
     * load dynamic items to load extension and complete view load
     */
    private void loadItems() {
        // Repeats the caller's check, so the method does nothing on an empty items config.
        if (CollectionUtil.isEmpty(mProps.getItemsConfig())) {
            return;
        }
        ChatInputConfig config = new ChatInputConfig();
        // The role key picks which array of the items config applies; if resolving the key fails,
        // the fallback key is "role_-1".
        ChatInputConfigUtil.parseRoleKey(getRuntimeContext().getIdentifier(), getProps().getEntityType(), getProps().getTarget())
                .onErrorReturn(throwable -> "role_" + -1)
                .map(roleName -> {
                    JSONArray array = mProps.getItemsConfig().getJSONArray(roleName);
                    // A role with no entry yields an empty array, which the subscriber treats like
                    // an empty config, so it falls back to the provider.
                    if (array == null) {
                        array = new JSONArray();
                    }
                    return array;
                })
                .subscribe(jsonArray -> {
                    // Each element is converted to a ChatInputItemVO in array order. The config is
                    // saved for this identifier before it is applied to the model, view and
                    // presenter. Errors anywhere in the chain are only logged, and then no config
                    // is applied.
                    if (!CollectionUtil.isEmpty(jsonArray)) {
                        for (int i=0; i<jsonArray.size(); i++) {
                            config.addChatInputTool(
                                    jsonArray.getObject(i, ChatInputItemVO.class));
                        }
                        ChatInputConfigUtil.updateConfig(getRuntimeContext().getIdentifier(), config);
                        updateConfig(config);
                    } else {
                        preLoadChatInputConfig();
                    }
                }, throwable -> MessageLog.e("AbsComponent", throwable.toString()));
    }

    /**
     * load custom tool icon data
     */
    private void preLoadChatInputConfig() {
        // Provider loading runs on the shared thread pool, so the mount returns before any items
        // arrive.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                asyncLoadInputData();
            }
        });
    }

    private void asyncLoadInputData() {
        final long start = System.currentTimeMillis();
        // Without a registered provider, nothing is loaded and no asyncMount event is sent.
        ChatInputProvider chatInputProvider = ChatInputConfigManager.getInstance().getChatInputProvider();
        if (chatInputProvider != null) {
            chatInputProvider.getChatInputItemList(new ChatInputProvider.IChatInputProviderListener() {
                @Override
                public void onLoad(final List<ChatInputItemVO> inputItemVOList, final List<ChatInputItemVO> extendPanelItemVOList) {
                    // The listener may be called on any thread, so the config is built and applied
                    // inside a main-thread post, where the view is updated.
                    UIHandler.postMain(new Runnable() {
                        @Override
                        public void run() {
                            ChatInputConfig config = new ChatInputConfig();
                            // Input bar items are appended first, then extend panel items, all
                            // into one list. A null or empty list only logs an error and adds
                            // nothing.
                            if (inputItemVOList != null && inputItemVOList.size() > 0) {
                                for (ChatInputItemVO chatInputItemVO : inputItemVOList) {
                                    config.addChatInputTool(chatInputItemVO);
                                }
                            }else {
                                MessageLog.e("AbsComponent", "inputItemVOList is empty!");
                            }

                            if (extendPanelItemVOList != null && extendPanelItemVOList.size() > 0) {
                                for (ChatInputItemVO chatInputItemVO : extendPanelItemVOList) {
                                    config.addChatInputTool(chatInputItemVO);
                                }
                            }else {
                                MessageLog.e("AbsComponent", "extendPanelItemVOList is empty!");
                            }
                            // Saved under the runtime identifier first, then applied to the model,
                            // view and presenter.
                            ChatInputConfigUtil.updateConfig(getRuntimeContext().getIdentifier(),config);
                            updateConfig(config);
                            // Logs the milliseconds elapsed since asyncLoadInputData started,
                            // which includes the provider's own loading time.
                            MessageLog.e("WeiYuOpt", "loadChatInputConfigData cost:" + (System.currentTimeMillis() - start));
                            // Tells the frame that the asynchronous mount has finished; the event
                            // goes through this class's overridden dispatch.
                            dispatch(new BubbleEvent<>("event.base.frame.asyncMount", this));
                        }
                    });
                }
            });
        }
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Nullable
    @Override
    protected ChatInputView getViewImpl() {
        // The view, presenter and model are each created once on first access and then reused.
        if (chatInputView == null) {
            chatInputView = new ChatInputView();
        }
        return chatInputView;
    }

    @Nullable
    @Override
    protected ChatInputPresenter getPresenterImpl() {
        if (chatInputPresenter == null) {
            // Building the presenter also creates the view and the model if they do not exist yet.
            chatInputPresenter = new ChatInputPresenter(getViewImpl() , getModelImpl());
        }
        return chatInputPresenter;
    }

    @Nullable
    @Override
    protected ChatInputModel getModelImpl() {
        if (chatInputModel == null) {
            chatInputModel = new ChatInputModel();
        }
        return chatInputModel;
    }

    @Override
    public View getViewByPosition(IChatInputView.ChatInputPosition position) {
        return getViewImpl().getViewByPosition(position);
    }

    /**
     * 添加工具
     * @param chatInputItemVO
     */
    @Override
    public void addChatInputTool(ChatInputItemVO chatInputItemVO) {
        // Additions and removals go through the presenter, while containsChatInputItem queries the
        // model directly.
        getPresenterImpl().addChatInputItem(chatInputItemVO);
    }

    @UiThread
    @Override
    public boolean containsChatInputItem(String key) {
        return getModelImpl().containsChatInputItem(key);
    }

    /**
     * 删除工具
     * @param code
     */
    @Override
    public void removeChatInputTool(String code) {
        getPresenterImpl().removeChatInputItem(code);
    }

    @Override
    public void updateConfig(ChatInputConfig config) {
        // The same config object is passed to the model, then the view, then the presenter.
        getModelImpl().updateConfig(config);
        getViewImpl().updateConfig(config);
        getPresenterImpl().updateConfig(config);
    }

    @Override
    public List<ChatInputItemVO> loadInputData() {
        // Input bar items held by the model; chatInputItemMarkClicked scans them for the plus
        // item.
        return getModelImpl().loadInputData();
    }

    @Override
    public List<ChatInputItemVO> loadPanelData() {
        // Extend panel items held by the model; a null result skips the plus tip recompute in
        // chatInputItemMarkClicked.
        return getModelImpl().loadPanelData();
    }

    @Override
    public View getEditInput() {
        return getViewImpl().getEditInput();
    }

    @Override
    public Editable getInputEditableText() {
        return getViewImpl().getInputEditableText();
    }

    @Override
    public CharSequence getInputText() {
        return getViewImpl().getInputText();
    }

    @Override
    public int getInputSelectionStart() {
        return getViewImpl().getInputSelectionStart();
    }

    @Override
    public void setInputText(CharSequence text) {
        getViewImpl().setInputText(text);
    }

    @Override
    public void setInputTextHint(CharSequence text) {
        getViewImpl().setInputTextHint(text);
    }

    @Override
    public void setSelection(int selection) {
        getViewImpl().setSelection(selection);
    }

    @Override
    public void showExtendPanel() {
        getViewImpl().showExtendPanel();
    }

    @Override
    public void hideInputPanel() {
        getViewImpl().hideInputPanel();
    }

    @Override
    public void requestFocus(boolean isSendToAtoA) {
        getViewImpl().requestFocus(isSendToAtoA);
    }

    @Override
    public void showSoftInput() {
        getViewImpl().showSoftInput();
    }

    @Override
    public boolean hideContentAndSoftInput() {
        return getViewImpl().hideContentAndSoftInput();
    }

    @Override
    public boolean isExpanding() {
        return getViewImpl().isExpanding();
    }

    @Override
    public void cleanInputText() {
        getViewImpl().cleanInputText();
    }

    @Override
    public void deleteInputChar() {
        getViewImpl().deleteInputChar();
    }

    @Override
    public void replaceContent(View view) {
        getViewImpl().replaceContent(view);
    }

    @Override
    public void cleanSelect(View view) {
        getViewImpl().cleanSelect(view);
    }

    @Override
    public void showContent() {
        getViewImpl().showContent();
    }

    @Override
    public void replaceEditInput(View editInput){
        getViewImpl().replaceEditInput(editInput);
    }

    @Override
    public void coverEditInput(View coverView){
        getViewImpl().coverEditInput(coverView);
    }

    @Override
    public void enableSoftKeyBoardForSendMsg(boolean enable) {
        // Reads the field directly; it is non-null because the constructor created the view.
        chatInputView.enableKeyboardForSendMsg(enable);
    }

    @Override
    public boolean dispatch(BubbleEvent<?> bubbleEvent) {
        // Any event whose object is a ChatInputItemVO counts as an item click. Tips are updated
        // before the event reaches the base dispatch. A null event goes straight to the base.
        if (bubbleEvent != null) {
            if (bubbleEvent.object instanceof ChatInputItemVO) {
                chatInputItemMarkClicked((ChatInputItemVO) bubbleEvent.object);
            }
        }
        return super.dispatch(bubbleEvent);
    }

    @Override
    public void onReceive(NotifyEvent<?> notifyEvent) {
        // The base handler runs first; here only EVENT_SET_INPUT_TEXT is acted on, using strArg0
        // as the new text.
        super.onReceive(notifyEvent);
        switch(notifyEvent.name) {
            case EVENT_SET_INPUT_TEXT:
                setInputText(notifyEvent.strArg0);
            default:break;
        }
    }

    /**
     * refresh tool item status
     * @param chatInputItemVO
     */
    private void chatInputItemMarkClicked(ChatInputItemVO chatInputItemVO) {
        // The item's new-tip URL is cleared on every click, including a click on the plus item.
        ChatInputConfigUtil.clearItemNewTipUrl(getRuntimeContext().getIdentifier(), chatInputItemVO);
        // The plus item's tip is not cleared here because it mirrors the panel items and is
        // recomputed below.
        if (!"plus".equals(chatInputItemVO.actionName)) {
            chatInputItemVO.showNewTip = false;
        }
        List<ChatInputItemVO> panelItems = loadPanelData();
        List<ChatInputItemVO> itemVOS = loadInputData();
        ChatInputItemVO showNewTipItem = null;
        // Finds the plus item among the input bar items; if several match, the last one wins.
        for (ChatInputItemVO itemVO : itemVOS) {
            if ("plus".equals(itemVO.actionName)) {
                showNewTipItem = itemVO;
            }
        }
        if (panelItems != null) {
            boolean showNewPanelItemTip = false;
            // The plus tip stays on while any panel item still shows a tip. For example, with
            // panel items A and B both tipped, clicking A leaves B tipped, so plus keeps its tip;
            // a later click on B turns it off.
            for (ChatInputItemVO itemVO : panelItems) {
                if (itemVO.showNewTip) {
                    showNewPanelItemTip = true;
                }
            }
            if (showNewTipItem != null) {
                showNewTipItem.showNewTip = showNewPanelItemTip;
            }
        }
        // The new flag is cleared only once the clicked item shows no tip. For the plus item, this
        // depends on the value recomputed above.
        if (!chatInputItemVO.showNewTip) {
            ChatInputConfigUtil.clearItemNew(getRuntimeContext().getIdentifier(), chatInputItemVO);
        }
    }
}
