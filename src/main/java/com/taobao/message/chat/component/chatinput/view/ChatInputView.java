/*
 * Builds and drives a chat input bar: a row of tool buttons around a text field, with a content
 * area below it that can hold an extension panel. The tool lists given to setData are laid out by
 * notifyDataSetChanged, which rebuilds the row and places each item, by its position, either in
 * the outer row or inside the edit row. Clicks, text changes, the delete key, clipboard use and
 * editor send actions all become BubbleEvents sent through dispatch. dispatch also refreshes every
 * tool view whenever an event carries a ChatInputItemVO. Switching between the keyboard and the
 * content area is handed to a KeyBoardPanelSwitch built in createView, so the show and hide
 * methods must only run after createView.
 */
package com.taobao.message.chat.component.chatinput.view;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.ui.chatinput.extend.expand.ExtendPageAdapter;
import com.taobao.message.ui.chatinput.extend.expand.ExtendPanel;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.event.EventDispatchHelper;
import com.taobao.message.chat.component.chatinput.view.icon.IToolView;
import com.taobao.message.chat.component.chatinput.view.icon.ToolButton;
import com.taobao.message.chat.component.chatinput.view.icon.ToolIconFontTextView;
import com.taobao.message.chat.component.chatinput.view.icon.ToolImageView;
import com.taobao.message.chat.component.chatinput.view.widget.ClipboardEditText;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.chatinput.extend.expand.DensityUtil;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天输入框View
 */
public class ChatInputView extends BaseReactView<BaseState> implements IChatInputView, View.OnClickListener,KeyBoardPanelSwitch.IStopInputLisenter,ClipboardEditText.OnClipboardEventLisenter {
    /**
     * Root layout. It is either taken from the asynchronous pre-inflation started in the
     * constructor or inflated in createView.
     */
    private LinearLayout                                  mView;
    private LinearLayout                                  inputLayout;//输入框最外层布局:左工具大小不固定按钮 + 输入framelayout + 右工具大小不固定按钮
    private RelativeLayout                                inputWrapEditLayout;//覆盖层
    private LinearLayout                                  inputEditLayout;//输入框框布局:左大小固定按钮 + 输入edittext + 右大小固定按钮
    private LinearLayout                                  contentLayout;
    private ClipboardEditText                             inputEdit;
    private Context mContext;

    /**
     * Items laid out in the input bar by notifyDataSetChanged. setData replaces this reference and
     * nothing is redrawn until a rebuild runs.
     */
    private List<ChatInputItemVO> inputToolArray = new ArrayList<>();
    /**
     * Items for the extension panel adapter. They are read when the panel is first created or
     * refreshed.
     */
    private List<ChatInputItemVO> panelToolArray = new ArrayList<>();
    /**
     * Every tool view created by getType. cleanSelect and refreshToolViews walk this list, and
     * notifyDataSetChanged clears it before the row is rebuilt.
     */
    private List<IToolView> inputItemViewArray = new ArrayList<>();
    /**
     * Holds the most recent view added for each position. A second item with the same position
     * overwrites the first entry.
     */
    private Map<ChatInputPosition, View> cacheViewByPosition = new HashMap<>(5);
    private ExtendPageAdapter             adapter;
    private ExtendPanel extendPanel;
    /**
     * Uptime in milliseconds of the last accepted tool click. onClick drops clicks that come
     * within CLICK_INTERVAL of it.
     */
    private long                        clickTime       = 0;
    private long                        CLICK_INTERVAL  = 500;

    /**
     * Set when hideInputPanel runs before the view exists. createView applies it once mView is
     * ready.
     */
    private boolean mHidePanel;

    /**
     * Pixel sizes. The constructor replaces the defaults using dip2px, and createView overwrites
     * them again from dimension resources. This one becomes bar top padding plus bottom padding
     * plus the minimum edit height.
     */
    private int     minInputLayoutHeight       = 150;

    /**
     * A value of -1 means not loaded yet. getMinInputEditHeight loads it lazily and createView
     * sets it directly.
     */
    private int     minInputEditHeight       = -1;//覆盖层输入框初始高度

    private int     minItemHeight       = 90;

    private int     minItemWidth        = 90;

    /**
     * True after content, the soft input or the extension panel is shown. False after
     * hideContentAndSoftInput or hideInputPanel.
     */
    private boolean                       mExpanding      = false;

    private EventDispatchHelper eventDispatchHelper;

    /**
     * Volatile because the inflater callback sets it, and the callback may run apart from
     * createView.
     */
    private volatile boolean              preInflated;

    /**
     * Set by notifyDataSetChanged so that the next showExtendPanel pushes panelToolArray into the
     * adapter again.
     */
    private volatile boolean needRefreshExtendPanel;

    private KeyBoardPanelSwitch resizeDetector;

    /**
     * Starts the asynchronous inflation first, so createView can reuse the result if it is ready.
     * Item sizes use application density: 30dp square buttons by default.
     */
    public ChatInputView(){
        preInflate();
        this.eventDispatchHelper=new EventDispatchHelper(this);
        minInputLayoutHeight = DensityUtil.dip2px(Env.getApplication(), 50);
        this.minItemHeight = DensityUtil.dip2px(Env.getApplication(), 30);
        this.minItemWidth = this.minItemHeight;
    }

    /**
     * Sends each item to its container by position. PANEL items never enter the row; they only
     * notify an adapter that already exists. A null or unlisted position adds nothing.
     */
    private void addInputItem(ChatInputItemVO chatInputItemVO){
        ChatInputPosition chatInputPosition = chatInputItemVO.position;
        if (chatInputPosition == ChatInputPosition.LEFT){
            addLeft(chatInputItemVO);
        }
        else if (chatInputPosition == ChatInputPosition.RIGHT){
            addRight(chatInputItemVO);
        }
        else if (chatInputPosition == ChatInputPosition.RIGHTIN){
            addRightIn(chatInputItemVO);
        }
        else if (chatInputPosition == ChatInputPosition.PANEL){
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        else if(chatInputPosition == ChatInputPosition.EXT_LEFT){
            addLeftEx(chatInputItemVO);
        }
        else if(chatInputPosition == ChatInputPosition.EXT_RIGHT){
            addRightEx(chatInputItemVO);
        }else if(chatInputPosition ==ChatInputPosition.LEFTIN){
            addLeftIn(chatInputItemVO);
        }
    }

    /**
     * Inserts at index 0. Left items added later therefore land before earlier ones: adding A then
     * B gives B, A.
     */
    private void addLeft(ChatInputItemVO chatInputItemVO){
        addView(chatInputItemVO, 0, true);
    }

    /**
     * Inserts at index 1, right after whatever is currently the first child of inputLayout.
     */
    private void addLeftEx(ChatInputItemVO chatInputItemVO){
        addView(chatInputItemVO, 1, true);
    }

    /**
     * Inserts before the current last child of inputLayout.
     */
    private void addRightEx(ChatInputItemVO chatInputItemVO){
        addView(chatInputItemVO, inputLayout.getChildCount() - 1, false);
    }

    /**
     * Inserts at index 0 of the edit row, before the text field.
     */
    private void addLeftIn(ChatInputItemVO chatInputItemVO){
        addViewIn(chatInputItemVO, 0, true);
    }

    /**
     * Appends at the end of inputLayout.
     */
    public void addRight(ChatInputItemVO chatInputItemVO){
        addView(chatInputItemVO, inputLayout.getChildCount(), false);
    }

    /**
     * Appends at the end of the edit row, after the text field.
     */
    private void addRightIn(ChatInputItemVO chatInputItemVO){
        addViewIn(chatInputItemVO, inputEditLayout.getChildCount(), false);
    }

    /**
     * Adds a tool view to the outer row. The btnsShow event carries the item, so dispatch also
     * refreshes the existing tool views. Height is converted from dp, and a raw WRAP_CONTENT value
     * is replaced by minItemHeight. The bottom margin centres the button against the minimum edit
     * height: with an edit height of 120px and an item of 90px, (120-90)/4 = 7, plus 1dp. Gravity
     * BOTTOM keeps buttons at the bottom as the field grows. The 8dp gap sits on the side facing
     * the field.
     */
    public void addView(ChatInputItemVO chatInputItemVO, int position, boolean leftBtn){
        dispatch(new BubbleEvent("event.message.input.btnsShow", chatInputItemVO));
        View view = this.getType(chatInputItemVO);

        if(chatInputItemVO.position!=null) {
            //缓存view对象，如果外部需要获取就可以获取了
            cacheViewByPosition.put(chatInputItemVO.position, view);
        }

        int itemHeight = DensityUtil.dip2px(mContext, chatInputItemVO.height);
        if(chatInputItemVO.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            itemHeight = this.minItemHeight;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, chatInputItemVO.width), itemHeight);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = (getMinInputEditHeight() - itemHeight) / 4 + DensityUtil.dip2px(mContext, 1);
        if(leftBtn) {
            params.rightMargin = DensityUtil.dip2px(mContext, 8);
        }else{
            params.leftMargin = DensityUtil.dip2px(mContext, 8);
        }


        view.setOnClickListener(this);
        inputLayout.addView(view, position, params);
    }

    /**
     * 添加左右按钮到输入框
     * @param chatInputItemVO
     * @param position
     * @param leftBtn
     */
    private void addViewIn(ChatInputItemVO chatInputItemVO, int position, boolean leftBtn){
        dispatch(new BubbleEvent("event.message.input.btnsShow", chatInputItemVO));
        View view = this.getType(chatInputItemVO);

        if(chatInputItemVO.position!=null) {
            //缓存view对象，如果外部需要获取就可以获取了
            cacheViewByPosition.put(chatInputItemVO.position, view);
        }

        int itemHeight = DensityUtil.dip2px(mContext, chatInputItemVO.height);
        int itemWidth = DensityUtil.dip2px(mContext, chatInputItemVO.width);
        if(chatInputItemVO.height == ViewGroup.LayoutParams.WRAP_CONTENT || chatInputItemVO.height < minInputEditHeight) {
            itemHeight = this.minItemHeight;
        }

        itemWidth = itemWidth >= this.minItemWidth ? itemWidth : this.minItemWidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = (getMinInputEditHeight() - itemHeight) / 4 + DensityUtil.dip2px(mContext, 1);
        if(leftBtn) {
            params.rightMargin = DensityUtil.dip2px(mContext, 4);
        }else{
            params.leftMargin = DensityUtil.dip2px(mContext, 4);
        }


        view.setOnClickListener(this);
        inputEditLayout.addView(view, position, params);
    }

    /**
     * Lazily reads the minimum edit height from application resources. It loads only while the
     * cached value is not positive.
     */
    private int getMinInputEditHeight(){
        if(minInputEditHeight > 0){
            return minInputEditHeight;
        }
        minInputEditHeight = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.mp_chat_input_edit_min_height);
        return minInputEditHeight;
    }

    /**
     * Maps item type 0, 1 or 2 to an image, button or icon-font tool view and registers it in
     * inputItemViewArray. Any other type throws IllegalArgumentException, which aborts the row
     * rebuild in progress.
     */
    private View getType(ChatInputItemVO chatInputItemVO){
        switch (chatInputItemVO.type){
            case 0:
                ToolImageView imageView = new ToolImageView(mContext, chatInputItemVO);
                inputItemViewArray.add(imageView);
                return imageView;
            case 1:
                ToolButton button = new ToolButton(mContext, chatInputItemVO);
                inputItemViewArray.add(button);
                return button;
            case 2:
                ToolIconFontTextView iconFontTextView = new ToolIconFontTextView(mContext, chatInputItemVO);
                inputItemViewArray.add(iconFontTextView);
                return iconFontTextView;
            default:
                throw new IllegalArgumentException("Wrong ChatInputItemVO type:" + chatInputItemVO.type);
        }
    }

    @Override
    public View getViewByPosition(ChatInputPosition position){
        // Returns null when no view was cached for that position.
        return cacheViewByPosition.get(position);
    }

    /**
     * 收起Content和键盘面板
     */
    @Override
    public boolean hideContentAndSoftInput() {
        // Dispatches contentVisible with boolArg0 false, clears the expanding flag and returns the
        // result of hideAll. resizeDetector must already exist, so this needs createView first.
        BubbleEvent bubbleEvent = new BubbleEvent("event.message.input.contentVisible");
        Map<String, Object> data = new HashMap<String, Object>(1);
        data.put("visible", true);
        bubbleEvent.data = data;
        bubbleEvent.boolArg0 = false;
        dispatch(bubbleEvent);
        mExpanding = false;
        return resizeDetector.hideAll();
    }

    /**
     *
     * @param v 指定的view view要层叠在opensdkView之上，并保证view的宽高和opensdkView一致
     */
    @Override
    public void coverEditInput(View v) {
        // Null puts the edit layout back as the only child. Otherwise v is detached from its old
        // parent, because a view can have only one parent. It is then added without removing
        // existing children, so it layers over the edit layout inside the RelativeLayout.
        if(v == null) {
            inputWrapEditLayout.removeAllViews();
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inputWrapEditLayout.addView(inputEditLayout, relativeLayoutParams);
        }else{
            if(v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inputWrapEditLayout.addView(v, relativeLayoutParams);
        }

    }


    @Override
    public void onClick(View view){
        // Only tool views react. A click within 500ms of the last accepted one is dropped: after a
        // click at 1000, a click at 1400 is ignored and one at 1500 passes. cleanSelect runs
        // before getSelect, so the event carries the new selection state.
        if(IToolView.class.isInstance(view)){
            if (SystemClock.uptimeMillis() < clickTime + CLICK_INTERVAL) {
                return;
            }
            clickTime = SystemClock.uptimeMillis();
            cleanSelect(view);
            IToolView toolView = (IToolView)view;
            BubbleEvent bubbleEvent = new BubbleEvent(toolView.getActionName());
            bubbleEvent.object = toolView.getChatInputItem();
            bubbleEvent.boolArg0 = toolView.getSelect();
            dispatch(bubbleEvent);
        }
    }

    @Override
    protected View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup parent) {
        // Resource dimensions here override the values set in the constructor.
        mContext = runtimeContext.getContext();
        this.minInputEditHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_input_edit_min_height);
        this.minInputLayoutHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_input_bar_padding_top)
            + mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_input_bar_padding_bottom)
                +this.minInputEditHeight;
        this.minItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_input_bar_item_height);
        // The pre-inflated view is reused only when the callback has finished. Otherwise the
        // layout is inflated on this call.
        if(!preInflated||mView==null){
            mView = (LinearLayout) LayoutInflater.from(runtimeContext.getContext()).inflate(R.layout.msg_opensdk_input_panel, null);
        }
        if(mHidePanel){
            mView.setVisibility(View.GONE);
        }
        inputLayout = (LinearLayout)mView.findViewById(R.id.msgcenter_panel_input_layout);
        inputWrapEditLayout = (RelativeLayout)mView.findViewById(R.id.msgcenter_panel_input_wrap_edit_layout);
        inputEditLayout = (LinearLayout)mView.findViewById(R.id.msgcenter_panel_input_edit_layout);
        contentLayout = (LinearLayout)mView.findViewById(R.id.msgcenter_panel_content_layout);
        inputEdit = (ClipboardEditText)mView.findViewById(R.id.msgcenter_panel_input_edit);
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.setOnClipboardEventLisenter(this);
        // Touches outside the panel close everything. Returning false leaves the event unconsumed.
        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
                    resizeDetector.hideAll();
                }
                return false;
            }
        });
        inputEdit.setOnFocusChangeListener(
            eventDispatchHelper
        );

        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action=event.getAction();
                if(action==MotionEvent.ACTION_UP){

                }else if(action==MotionEvent.ACTION_DOWN){

                }
                return false;
            }
        }) ;

        // Each text change dispatches the TextWatcher arguments. The same values are also stored
        // under a second set of keys.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count){
                BubbleEvent event = new BubbleEvent("event.message.input.texChanged");
                event.data = new HashMap<>();
                event.data.put("charsequence",s);
                event.data.put("start",start);
                event.data.put("before",before);
                event.data.put("count",count);

                event.data.put("originText",s);
                event.data.put("replacementTextStartPos",start);
                event.data.put("replacementTextlength",before);
                event.data.put("replacementText",count);
                dispatch(event);
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        inputEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes a DEL key-down that reaches this listener and dispatches deleteText
                // with the current text and the live Editable. Because it returns true, the
                // EditText does not handle that key event itself.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    BubbleEvent event1 = new BubbleEvent("event.message.input.deleteText");
                    event1.data = new HashMap<String, Object>(2);
                    event1.data.put("editedText", inputEdit.getText().toString());
                    event1.object = inputEdit.getText();
                    dispatch(event1);
                    return true;
                }
                return false;
            }
        });

        // Built last because the switch needs inputEdit and contentLayout, both found above. The
        // runtime context must be an Activity so that its window's decor view can be used.
        enableKeyBoardResize(runtimeContext.getContext(),runtimeContext.getContext().getWindow().getDecorView());
        return mView;
    }

    @Override
    public boolean dispatch(BubbleEvent<?> bubbleEvent) {
        // The events from addView, addViewIn and onClick all carry a ChatInputItemVO, so each one
        // also refreshes every tool view.
        boolean ret = super.dispatch(bubbleEvent);
        //如果事件是改变了输入图标, 那么触发刷新view
        if(bubbleEvent.object instanceof ChatInputItemVO) {
            refreshToolViews();
        }
        return ret;
    }


    public void enableKeyBoardResize(Activity activity,View focusview){
        // Focus follows inputEdit and contentLayout is resized as the keyboard appears. This view
        // registers as the listener for stopped input.
        resizeDetector = KeyBoardPanelSwitch.with(activity).focusOn(inputEdit).focusWith(focusview).addStopInputLisenter(this).resizeOn(contentLayout).build();
    }

    public void enableKeyboardForSendMsg(boolean enable) {
        // When enabled, IME send or done, and hardware Enter, raise softkeyboard.click. When
        // disabled, the listener is removed.
        if(enable) {
            inputEdit.setOnEditorActionListener(new InputTextOnEditorActionListener());
        }else{
            inputEdit.setOnEditorActionListener(null);
        }
    }

    @Override
    public void deleteInputChar() {
        // Passes a synthetic DEL straight to onKeyDown. This skips the OnKeyListener above, so no
        // deleteText event is sent and the field deletes the character itself.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }

    private class InputTextOnEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Consumes only send, done or an Enter key-down. An Enter key-up returns false.
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                dispatch(new BubbleEvent("event.input.softkeyboard.click"));
                return true;
            }
            return false;
        }
    }

    @Override
    public void setData(List<ChatInputItemVO> inputToolArray, List<ChatInputItemVO> panelToolArray) {
        // Stores the references only. The row changes on notifyDataSetChanged, and the panel
        // changes on the next load after that.
        this.inputToolArray = inputToolArray;
        this.panelToolArray = panelToolArray;
    }

    @Override
    public void notifyDataSetAdd(ChatInputItemVO chatInputItemVO) {
        addInputItem(chatInputItemVO);
    }

    @Override
    public void notifyDataSetRemove(String actionName){
        // Searches only the direct children of inputLayout, from the end. It removes the first
        // tool whose action name matches and stops, so items in the edit row are not reached.
        for(int i=inputLayout.getChildCount()-1;i>=0;i--)//删除可能在中间
        {
            if (IToolView.class.isInstance(inputLayout.getChildAt(i)) && TextUtils.equals(((IToolView) inputLayout.getChildAt(i)).getActionName(), actionName)){
                View removeView=inputLayout.getChildAt(i);
                inputLayout.removeView(removeView);
                inputItemViewArray.remove(removeView);
                return;
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds the bar. Each nested layout is detached from its current parent before being
        // re-added, because a view can have only one parent. The skeleton is built first: the
        // wrapper takes the leftover row width (width 0, weight 1), holds the edit row, and the
        // field fills that row. Only then are items inserted, so their indices are counted against
        // this skeleton.
        inputItemViewArray.clear();
        inputLayout.removeAllViews();

        if(inputWrapEditLayout.getParent() != null) {
            ((ViewGroup)inputWrapEditLayout.getParent()).removeView(inputWrapEditLayout);
        }

        if(inputEditLayout.getParent() != null) {
            ((ViewGroup)inputEditLayout.getParent()).removeView(inputEditLayout);
        }

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.weight = 1;
        inputLayout.addView(inputWrapEditLayout, linearLayoutParams);

        inputWrapEditLayout.removeAllViews();
        RelativeLayout.LayoutParams inputEditLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputWrapEditLayout.addView(inputEditLayout, inputEditLayoutParams);

        inputEditLayout.removeAllViews();
        LinearLayout.LayoutParams inputEditLayoutParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputEditLayoutParams2.weight = 1;

        if(inputEdit.getParent() != null) {
            ((ViewGroup)inputEdit.getParent()).removeView(inputEdit);
        }
        inputEditLayout.addView(inputEdit, inputEditLayoutParams2);

        if(inputToolArray != null) {
            for(ChatInputItemVO chatInputItemVO : inputToolArray) {
                if(chatInputItemVO == null) {
                    continue;
                }
                addInputItem(chatInputItemVO);
            }
        }

        // Marks the panel stale so the next showExtendPanel reloads it.
        needRefreshExtendPanel = true;
        Editable editable = inputEdit.getText();
        // If text was present, it is set again, focused, the keyboard is shown and the cursor is
        // put at the end.
        if(editable != null && !TextUtils.isEmpty(editable.toString())) {
            cleanInputText();
            setInputText(editable.toString());
            requestFocus(true);
            showSoftInput();
            setSelection(editable.toString().length());
        }
    }

    public void setSelection(int index) {
        inputEdit.setSelection(index);
    }

    public void requestFocus(boolean needFocus) {
        if(needFocus) {
            inputEdit.requestFocus();
        }else{
            inputEdit.clearFocus();
        }

    }

    @Override
    public void showExtendPanel() {
        loadOrRefreshExtendPanel();
        showContent();
        mExpanding = true;
    }

    /**
     * 初始化或更新扩展面板
     */
    private void loadOrRefreshExtendPanel(){
        if (this.extendPanel == null){
            this.adapter = new ExtendPageAdapter(mContext,this.panelToolArray, this.eventDispatchHelper);
            this.extendPanel = new ExtendPanel(mContext);
            extendPanel.setAdapter(this.adapter);
        }

        if(needRefreshExtendPanel) {
            adapter.setData(this.panelToolArray);
            extendPanel.refresh();
            this.needRefreshExtendPanel = false;
        }

        this.replaceContent(extendPanel);
    }

    @Override
    public void hideInputPanel() {
        if(mView != null) {
            mView.setVisibility(View.GONE);
        }else {
            mHidePanel = true;
        }
        mExpanding = false;
    }

    @Override
    public void showContent(){
        BubbleEvent bubbleEvent = new BubbleEvent("event.message.input.contentVisible");
        Map<String, Object> data = new HashMap<String, Object>(2);
        data.put("visible",true);
        bubbleEvent.data = data;
        bubbleEvent.boolArg0 = true;
        dispatch(bubbleEvent);

        resizeDetector.show();
        mExpanding = true;
    }

    @Override
    public void showSoftInput() {
        BubbleEvent bubbleEvent = new BubbleEvent("event.message.input.contentVisible");
        Map<String, Object> data = new HashMap<String, Object>(1);
        data.put("visible", true);
        bubbleEvent.data = data;
        bubbleEvent.boolArg0 = true;
        dispatch(bubbleEvent);
        resizeDetector.showSoftInput();
        mExpanding = true;
    }

    @Override
    public boolean isExpanding(){
        return mExpanding;
    }

    /**
     * 替换inputedit，
     *
     * @param v 指定的替换view
     */
    @Override
    public void replaceEditInput(View v){
        if(v == null) {
            inputWrapEditLayout.removeAllViews();
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inputWrapEditLayout.addView(inputEditLayout, relativeLayoutParams);
        }else{
            if(v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            inputWrapEditLayout.removeAllViews();
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inputWrapEditLayout.addView(v, relativeLayoutParams);
        }
    }

    /**
     * 获取替换过的EditInput
     * @return 替换过的EditInput
     */
    @Override
    public View getEditInput() {
        if(inputWrapEditLayout != null) {
            return inputWrapEditLayout.getChildAt(0);
        }
        return null;
    }

    /**
     * 获取输入框内容
     *
     * @return Editable
     */
    @Override
    public Editable getInputEditableText(){
        return inputEdit.getEditableText();
    }

    @Override
    public int getInputSelectionStart(){
        return inputEdit.getSelectionStart();
    }

    @Override
    public CharSequence getInputText() {
        return inputEdit.getText();
    }



    @Override
    public void setInputText(CharSequence chars){
        inputEdit.setText(chars);
    }

    @Override
    public void setInputTextHint(CharSequence hint) {
        inputEdit.setHint(hint);
    }

    @Override
    public void cleanInputText(){
        inputEdit.setText(null);
    }

    @Override
    public void updateConfig(ChatInputConfig config) {

    }

    @Override
    public void render(View view, @Nullable BaseState state) {

    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onStop(){
        dispatch(new BubbleEvent("event.message.inputStop"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(resizeDetector!=null){
            resizeDetector.onDestory();
        }
        cacheViewByPosition.clear();
    }

    /**
     * 刷新输入框操作按钮界面
     */
    private void refreshToolViews(){
        for(IToolView iToolView : inputItemViewArray) {
            iToolView.refresh();
        }
    }

    /**
     * 替换主内容区域
     *
     * @param v 指定的view
     */
    @Override
    public void replaceContent(View v){
        if(contentLayout.getChildCount() == 1 && contentLayout.getChildAt(0) == v) {
            return;
        }
        if (v == null){
            contentLayout.removeAllViews();
        }else {
            contentLayout.removeAllViews();
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayout.addView(v, linearLayoutParams);
        }
    }

    @Override
    public void cleanSelect(View previousView){
        for(IToolView iToolView : inputItemViewArray) {
            if(iToolView != previousView) {
                iToolView.setSelect(false);
            }else{
                iToolView.setSelect(!iToolView.getSelect());
            }
        }
    }

    @Override
    public void onClipboard(String s, EditText editText) {
        dispatch(new BubbleEvent("event.message.input.clipboard"));
    }

    /**
     * Inflates with the application context. The callback keeps an mView that createView already
     * set, and only marks the flag.
     */
    private void preInflate(){
        new MsgAsyncLayoutInflater(Env.getApplication()).inflate(R.layout.msg_opensdk_input_panel, null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(View view, int resid, ViewGroup parent) {
                if(mView==null){
                    mView=(LinearLayout)view;
                }
                preInflated=true;
            }
        });
    }
}
