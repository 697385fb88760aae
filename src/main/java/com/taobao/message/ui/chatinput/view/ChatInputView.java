/*
 * Builds and drives the default chat input bar: a horizontal row of tool views around an edit box,
 * with a content area below that can hold an extension panel or any other view. The layout is
 * inflated ahead of time with the Application context and reused in createView if it is ready.
 * createView then looks up the sub-layouts, wires the edit box listeners and builds the
 * KeyBoardPanelSwitch that shows and hides content and soft input. Item lists stored by setData
 * become tool views in notifyDataSetChanged, which routes each item by position. User actions
 * leave as BubbleEvents, and every dispatch then refreshes all tool views and the panel.
 */
package com.taobao.message.ui.chatinput.view;

import android.app.Activity;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.chatinput.ChatInputConfig;
import com.taobao.message.ui.chatinput.extend.expand.DensityUtil;
import com.taobao.message.ui.chatinput.extend.expand.ExtendPageAdapter;
import com.taobao.message.ui.chatinput.extend.expand.ExtendPanel;
import com.taobao.message.ui.chatinput.model.ChatInputItemVO;
import com.taobao.message.ui.chatinput.view.event.EventDispatchHelper;
import com.taobao.message.ui.chatinput.view.icon.IToolView;
import com.taobao.message.ui.chatinput.view.icon.ToolButton;
import com.taobao.message.ui.chatinput.view.icon.ToolIconFontTextView;
import com.taobao.message.ui.chatinput.view.icon.ToolImageView;
import com.taobao.message.ui.chatinput.view.widget.ClipboardEditText;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.taobao.com.message_ui.R;

/**
 * 默认ChatInput实现
 */
public class ChatInputView extends BaseReactView<BaseState> implements  View.OnClickListener, IChatInputView, KeyBoardPanelSwitch.IStopInputLisenter, ClipboardEditText.OnClipboardEventLisenter {

    /**
     * Root of the inflated panel. The async pre-inflation callback may set it before createView
     * runs; createView inflates its own only when that has not happened.
     */
    private LinearLayout mView;
    private Context mContext;

    /**
     * Built at the end of createView. showContent, showSoftInput, hideContentAndSoftInput and the
     * outside-touch handler use it without a null check, so createView must have run first.
     */
    private KeyBoardPanelSwitch resizeDetector;
    /**
     * Both lists are replaced by reference in setData. The input list is read only when
     * notifyDataSetChanged rebuilds the bar, and the panel list only when loadOrRefreshExtendPanel
     * builds or refreshes the panel.
     */
    private List<ChatInputItemVO> inputToolArray = new ArrayList<>();
    private List<ChatInputItemVO> panelToolArray = new ArrayList<>();
    /**
     * Every tool view made by getType, in creation order. cleanSelect toggles selection across it
     * and refreshToolViews refreshes each entry after a dispatch. It is cleared on each full
     * rebuild and loses one entry in notifyDataSetRemove.
     */
    private List<IToolView> inputItemViewArray = new ArrayList<>();

    /**
     * 最小输入布局高度
     */
    private int minInputLayoutHeight = 150;

    /**
     * 最小输入编辑框高度
     */
    private int minInputEditHeight = -1;

    /**
     * item的高度
     */
    private int minItemHeight = 90;

    /**
     * 横向输入布局
     */
    private LinearLayout inputLayout;

    /**
     * 输入编辑框
     */
    private ClipboardEditText inputEdit;

    /**
     * 输入编辑框布局
     */
    private LinearLayout inputEditLayout;

    /**
     * 输入编辑框包裹布局
     */
    private RelativeLayout inputWrapEditLayout;

    /**
     * 扩展内容布局
     */
    private LinearLayout contentLayout;

    /**
     * 扩展面板
     */
    private ExtendPanel extendPanel;

    /**
     * 扩展面板适配器
     */
    private ExtendPageAdapter adapter;

    /**
     * 是否需要刷新ExtendPanel
     */
    private volatile boolean needRefreshExtendPanel;

    /**
     * 是否预加载
     */
    private volatile boolean preInflated;

    /**
     * EventDispatchHelper
     */
    private EventDispatchHelper eventDispatchHelper;

    /**
     * 构造函数
     */
    public ChatInputView(){
        //预加载
        preInflate();
        // The helper gets this view and serves as the focus listener of the edit box and as the
        // event target handed to the panel adapter.
        eventDispatchHelper = new EventDispatchHelper(this);
    }

    /**
     * 预加载view
     */
    private void preInflate(){
        new MsgAsyncLayoutInflater(Env.getApplication()).inflate(R.layout.msg_opensdk_input_panel, null,
                new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
                    @Override
                    public void onInflateFinished(View view, int resid, ViewGroup parent) {
                        // Only the first view is kept, so a root already set by createView is
                        // never swapped out. preInflated tells createView that the result is
                        // usable.
                        if(mView == null) {
                            mView = (LinearLayout) view;
                        }
                        preInflated = true;
                    }
                });

    }


    /**
     * 允许当前页面ChatInput软键盘自动调整大小
     * @param activity
     * @param metaView
     */
    public void enableKeyBoardResize(Activity activity, View metaView){
        // Must run after createView has looked up inputEdit and contentLayout, because the builder
        // receives those references. From createView, metaView is the window's decor view.
        resizeDetector =
                KeyBoardPanelSwitch.with(activity)
                        .focusOn(inputEdit)
                        .focusWith(metaView)
                        .addStopInputLisenter(this)
                        .resizeOn(contentLayout)
                        .build();
    }

    /**
     * 添加工具条
     * @param vo
     */
    private void addInputItem(ChatInputItemVO vo){
        // Position picks the parent: LEFT goes to the start of inputLayout, RIGHT to its end, and
        // RIGHTIN into inputEditLayout after the edit box. PANEL items get no bar view and reach
        // the panel through the adapter, which is notified only once the panel exists.
        if(vo.position == ChatInputPosition.LEFT){
            addLeft(vo);
        }else if(vo.position == ChatInputPosition.RIGHT){
            addRight(vo);
        }else if(vo.position == ChatInputPosition.RIGHTIN){
            addRightIn(vo);
        }else if(vo.position == ChatInputPosition.PANEL){
            // 扩展面板尚未创建时，创建时会加载数据
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void addLeft(ChatInputItemVO vo) {
        View view = getType(vo);
        // vo.width and vo.height are in dp and converted to pixels. A height of -2 means
        // minItemHeight, which is already in pixels.
        int height = DensityUtil.dip2px(mContext, vo.height);
        if(vo.height == -2){
            height = minItemHeight;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, vo.width),
                height);
        layoutParams.gravity = Gravity.BOTTOM;
        // The margin lifts the item toward the middle of the minimum edit height. For example, an
        // edit height of 120 px and an item of 90 px give (120 - 90) / 4 = 7 by integer division,
        // plus 1 dp, so 10 px at density 3. An item taller than the edit height gets a negative
        // margin.
        layoutParams.bottomMargin = ((getMinInputEditHeight() - height) / 4) + DensityUtil.dip2px(mContext, 1);
        layoutParams.rightMargin = DensityUtil.dip2px(mContext, 8);
        view.setOnClickListener(this);
        // Inserting at index 0 puts each later LEFT item before the earlier ones, so LEFT items
        // show in reverse list order, all ahead of the edit wrapper.
        inputLayout.addView(view, 0, layoutParams);
    }

    /***
     * 将view加入到inputLayout右边
     * @param vo
     */
    public void addRight(ChatInputItemVO vo){
        View view = getType(vo);
        int height = DensityUtil.dip2px(mContext, vo.height);
        if(vo.height == -2){
            height = minItemHeight;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, vo.width),
                height);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = ((getMinInputEditHeight() - height) / 4) + DensityUtil.dip2px(mContext, 1);
        layoutParams.leftMargin = DensityUtil.dip2px(mContext, 8);
        view.setOnClickListener(this);
        // Appended after the edit wrapper, so RIGHT items keep their list order.
        inputLayout.addView(view, layoutParams);
    }

    /**
     * 将view加入到inputEditLayout里面
     *
     * @param vo
     */
    private void addRightIn(ChatInputItemVO vo){
        View view = getType(vo);
        int height = DensityUtil.dip2px(mContext, vo.height);
        if(vo.height == -2){
            height = minItemHeight;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, vo.width),
                height);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = ((getMinInputEditHeight() - height) / 4) + DensityUtil.dip2px(mContext, 1);
        layoutParams.rightMargin = DensityUtil.dip2px(mContext, 4); // 工具条之间的间隔
        view.setOnClickListener(this);
        // inputEditLayout already holds inputEdit with weight 1, so these items sit at the right
        // edge of the edit row and take width from the edit box.
        inputEditLayout.addView(view, layoutParams);
    }


    /**
     * Types 0, 1 and 2 give an image, a button and an icon-font text view, each registered in
     * inputItemViewArray before it is returned. Any other type throws IllegalArgumentException,
     * which stops the rebuild loop partway.
     */
    private View getType(ChatInputItemVO vo) {
        if (vo.type == 0) {
            ToolImageView imageView = new ToolImageView(mContext, vo);
            inputItemViewArray.add(imageView);
            return imageView;
        } else if (vo.type == 1) {
            ToolButton toolButton = new ToolButton(mContext, vo);
            inputItemViewArray.add(toolButton);
            return toolButton;
        } else if (vo.type == 2) {
            ToolIconFontTextView iconFontTextView = new ToolIconFontTextView(mContext, vo);
            inputItemViewArray.add(iconFontTextView);
            return iconFontTextView;
        }
        else{
            throw new IllegalArgumentException("Wrong ChatInputItemVO type:"+vo.type);
        }
    }

    @Override
    public void setData(List<ChatInputItemVO> inputToolArray, List<ChatInputItemVO> panelToolArray) {
        // Only the references are kept and nothing is redrawn; callers follow with
        // notifyDataSetChanged, as ChatInputPresenter does.
        this.inputToolArray = inputToolArray;
        this.panelToolArray = panelToolArray;
    }

    @Override
    public CharSequence getInputText() {
        return inputEdit.getText();
    }

    @Override
    public Editable getInputEditableText() {
        return inputEdit.getEditableText();
    }

    @Override
    public void setInputText(CharSequence inputText) {
        inputEdit.setText(inputText);
    }

    @Override
    public void setInputTextHint(CharSequence inputTextHint) {
        inputEdit.setHint(inputTextHint);
    }


    @Override
    public void cleanInputText() {
        inputEdit.setText(null);
    }

    @Override
    public void deleteInputChar() {
        // Calling onKeyDown directly skips the OnKeyListener set in createView, which would
        // consume DEL and raise EVENT_REQUEST_DELETE_TEXT again. Here the EditText performs its
        // normal backspace at the cursor.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL,event);
    }

    public void setSelection(int index) {
            inputEdit.setSelection(index);
    }

    @Override
    public int getInputSelectionStart() {
        return inputEdit.getSelectionStart();
    }

    @Override
    public void replaceContent(View mView) {
        // A null view empties the content area. Otherwise the view fills the area and replaces
        // whatever was there, the extension panel included.
        if (mView == null) {
            contentLayout.removeAllViews();
        } else {
            contentLayout.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayout.addView(mView, layoutParams);
        }
    }

    @Override
    public View getEditInput() {
        if(inputWrapEditLayout != null){
            // Child 0 is the edit layout or the view given to replaceEditInput. A view added by
            // coverEditInput sits at a higher index, so the edit layout is still returned while
            // covered.
            return inputWrapEditLayout.getChildAt(0);
        }
        return null;
    }

    @Override
    public void replaceEditInput(View mView) {
        if(mView == null){
            //重置
            inputWrapEditLayout.removeAllViews();
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inputWrapEditLayout.addView(inputEditLayout,relativeLayoutParams);
        }else{
            // A view that already has a parent cannot be added to another, so it is detached
            // first.
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            //清除
            inputWrapEditLayout.removeAllViews();
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inputWrapEditLayout.addView(mView,relativeLayoutParams);
        }
    }

    @Override
    public void coverEditInput(View mView) {
        // Unlike replaceEditInput, a non-null view is added on top of the existing children, and
        // RelativeLayout draws later children above earlier ones. Passing null removes every cover
        // and leaves inputEditLayout alone.
        if(mView == null){
            //重置
            inputWrapEditLayout.removeAllViews();
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inputWrapEditLayout.addView(inputEditLayout,relativeLayoutParams);
        }else{
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inputWrapEditLayout.addView(mView,relativeLayoutParams);
        }
    }

    /**
     * 刷新
     */
    @Override
    public void notifyDataSetChanged(){
        // Full rebuild. The registry and all bar children are dropped, and the wrapper and edit
        // layouts are detached from wherever the inflated layout or replace and cover calls put
        // them. The chain inputLayout, inputWrapEditLayout, inputEditLayout, inputEdit is then
        // rebuilt before the tool items are added around it.
        inputItemViewArray.clear();
        inputLayout.removeAllViews();
        if(inputWrapEditLayout.getParent() != null){
            ((ViewGroup)inputWrapEditLayout.getParent()).removeView(inputWrapEditLayout);
        }
        if(inputEditLayout.getParent() != null){
            ((ViewGroup)inputEditLayout.getParent()).removeView(inputEditLayout);
        }
        // Width 0 with weight 1 lets the wrapper take all the width the tool items leave.
        // inputEdit gets the same treatment inside inputEditLayout.
        LinearLayout.LayoutParams inputWrapEditLayoutParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        inputWrapEditLayoutParams.weight = 1;
        inputLayout.addView(inputWrapEditLayout, inputWrapEditLayoutParams);
        inputWrapEditLayout.removeAllViews();
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputWrapEditLayout.addView(inputEditLayout,relativeLayoutParams);
        inputEditLayout.removeAllViews();
        LinearLayout.LayoutParams inputEditLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        inputEditLayoutParams.weight = 1;
        if(inputEdit.getParent() != null){
            ((ViewGroup)inputEdit.getParent()).removeView(inputEdit);
        }
        inputEditLayout.addView(inputEdit,inputEditLayoutParams);
        if(inputToolArray != null){
            for(ChatInputItemVO chatInputItemVO: inputToolArray){
                if(chatInputItemVO == null){
                    continue;
                }
                addInputItem(chatInputItemVO);
            }
        }
        // Marks the panel stale so the next showExtendPanel feeds it the current panelToolArray.
        needRefreshExtendPanel = true;
        //保留已输入的文本，并恢复焦点、软键盘和光标位置
        Editable editable = inputEdit.getText();
        // Detaching inputEdit can drop its focus, so non-empty text is written back, focus and
        // soft input are restored, and the cursor goes to the end (index 5 for "hello"). Empty
        // text leaves focus as it is.
        if(editable != null && !TextUtils.isEmpty(editable.toString())){
            cleanInputText();
            setInputText(editable.toString());
            requestFocus(true);
            showSoftInput();
            setSelection(editable.toString().length());
        }
    }

    /**
     * 添加某一个Item
     * @param chatInputItemVO
     */
    @Override
    public void notifyDataSetAdd(ChatInputItemVO chatInputItemVO) {
        addInputItem(chatInputItemVO);
    }

    /**
     * 删除某一个Item
     */
    @Override
    public void notifyDataSetRemove(String actionName) {
        // Only direct children of inputLayout are searched, from the end, and the search stops at
        // the first match. Items inside inputEditLayout are not reached, and of duplicated action
        // names only the rightmost view is removed.
        for(int i=inputLayout.getChildCount()-1;i>=0;i--){
            View childView = inputLayout.getChildAt(i);
            if(IToolView.class.isInstance(childView)){
                if(TextUtils.equals(((IToolView)childView).getActionName(), actionName)){
                    inputLayout.removeView(childView);
                    inputItemViewArray.remove(childView);
                    return ;
                }
            }
        }
    }

    @Override
    public void showContent() {
        // The three visibility methods raise EVENT_CONTENT_VISIBLE with boolArg0 as the new state
        // before resizeDetector acts. Only hideContentAndSoftInput passes false, and it returns
        // the result of hideAll.
        BubbleEvent bubbleEvent = new BubbleEvent(EVENT_CONTENT_VISIBLE);
        bubbleEvent.data = new HashMap<String, Object>(2);
        bubbleEvent.data.put("visible", true);
        bubbleEvent.boolArg0 = true;
        dispatch(bubbleEvent);
        resizeDetector.show();
    }

    @Override
    public void showSoftInput() {
        BubbleEvent bubbleEvent = new BubbleEvent(EVENT_CONTENT_VISIBLE);
        bubbleEvent.data = new HashMap<String, Object>(1);
        bubbleEvent.data.put("visible", true);
        bubbleEvent.boolArg0 = true;
        dispatch(bubbleEvent);
        resizeDetector.showSoftInput();
    }

    @Override
    public boolean hideContentAndSoftInput() {
        BubbleEvent bubbleEvent = new BubbleEvent(EVENT_CONTENT_VISIBLE);
        bubbleEvent.data = new HashMap<String, Object>(1);
        bubbleEvent.data.put("visible", true);
        bubbleEvent.boolArg0 = false;
        dispatch(bubbleEvent);
        return resizeDetector.hideAll();
    }


    @Override
    public void showExtendPanel() {
        // The panel is put into the content area before showContent makes that area visible.
        loadOrRefreshExtendPanel();
        showContent();
    }

    @Override
    public void cleanSelect(View exceptView) {
        // Views are compared by reference. The matching view flips its state and every other is
        // cleared, so clicking a selected tool deselects it, and a view not in the list clears
        // all.
        for (IToolView view : inputItemViewArray) {
            if (view != exceptView) {
                view.setSelect(false);
            }else{
                view.setSelect(!view.getSelect());
            }
        }
    }

    public void requestFocus(boolean isFocus){
        if(isFocus) {
            inputEdit.requestFocus();
        }else{
            inputEdit.clearFocus();
        }
    }

    @Override
    public void onClick(View v) {
        // cleanSelect runs first, so boolArg0 carries the state after the toggle. The event is
        // named by the item's action name and carries its ChatInputItemVO.
        if(IToolView.class.isInstance(v)){
            cleanSelect(v);
            IToolView itemView = (IToolView) v;
            BubbleEvent bubbleEvent = new BubbleEvent(itemView.getActionName());
            bubbleEvent.object = itemView.getChatInputItem();
            bubbleEvent.boolArg0 = itemView.getSelect();
            dispatch(bubbleEvent);
        }
    }

    @Override
    protected View createView(@NonNull OpenContext context, @NonNull ViewGroup root) {
        mContext = context.getContext();
        // Resource sizes in pixels replace the field defaults; minItemHeight is what an item
        // height of -2 resolves to.
        minInputEditHeight = mContext.getResources().getDimensionPixelSize(R.dimen.alimp_input_view_min_height);
        minInputLayoutHeight = mContext.getResources().getDimensionPixelSize(R.dimen.alimp_input_view_padding_top)
                +mContext.getResources().getDimensionPixelSize(R.dimen.alimp_input_view_padding_bottom)
                +minInputEditHeight;
        minItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.alimp_chat_input_expand_height);
        // The pre-inflated root is reused only if the async callback has finished; otherwise
        // inflation runs synchronously, and a later callback finds mView set and drops its view.
        if(!preInflated || mView == null) {
            mView = (LinearLayout) LayoutInflater.from(context.getContext()).inflate(R.layout.msg_opensdk_input_panel, null);
        }
        inputLayout = (LinearLayout)mView.findViewById(R.id.msgcenter_panel_input_layout);
        inputWrapEditLayout = (RelativeLayout)mView.findViewById(R.id.msgcenter_panel_input_wrap_edit_layout);
        inputEditLayout = (LinearLayout)mView.findViewById(R.id.msgcenter_panel_input_edit_layout);
        contentLayout = (LinearLayout)mView.findViewById(R.id.msgcenter_panel_content_layout);
        inputEdit = (ClipboardEditText) mView.findViewById(R.id.msgcenter_panel_input_edit);

        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.setOnClipboardEventLisenter(this);
        //隐藏底部按钮
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE hides content and soft input; returning false leaves the touch to
                // normal handling.
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    resizeDetector.hideAll();
                }
                return false;
            }
        });

        inputEdit.setOnFocusChangeListener(eventDispatchHelper);
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //点击输入框
                }else if(event.getAction() == MotionEvent.ACTION_DOWN){
                    //按下输入框
                }
                // Returning false keeps the EditText's own touch handling.
                return false;
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit raises an event with the raw TextWatcher values. Typing one character
                // at cursor 2 gives start 2, before 0 and count 1, and the keys
                // replacementTextStartPos, replacementTextlength and replacementText repeat start,
                // before and count.
                BubbleEvent bubbleEvent = new BubbleEvent(EVENT_INPUT_TEXT_CHANGED);
                bubbleEvent.data = new HashMap<String, Object>();
                bubbleEvent.data.put("charsequence", s);
                bubbleEvent.data.put("start", start); // 当从s的start位置开始输入时
                bubbleEvent.data.put("before", before); // 之前已经输入长度为before的内容后
                bubbleEvent.data.put("count", count);
                bubbleEvent.data.put("originText", s);
                bubbleEvent.data.put("replacementTextStartPos", start);
                bubbleEvent.data.put("replacementTextlength", before);
                bubbleEvent.data.put("replacementText", count); //新输入的文字
                dispatch(bubbleEvent);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //监听删除,监听器不能处理 删除某一个Range的情况
        inputEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming DEL key-down stops the EditText from deleting on its own, so removal
                // depends on a handler of EVENT_REQUEST_DELETE_TEXT; ChatInputPresenter answers it
                // with deleteInputChar. The event carries the text as a String and the live
                // Editable.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    BubbleEvent bubbleEvent = new BubbleEvent(EVENT_REQUEST_DELETE_TEXT);
                    bubbleEvent.data = new HashMap<String, Object>(2);
                    bubbleEvent.data.put("editedText", inputEdit.getText().toString());
                    bubbleEvent.object = inputEdit.getText();
                    dispatch(bubbleEvent);
                    return true;
                }
                return false;
            }
        });
        // Last step, because the builder needs the inputEdit and contentLayout found above.
        enableKeyBoardResize(context.getContext(),context.getContext().getWindow().getDecorView());
         return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // resizeDetector is still null if createView never ran.
        if (resizeDetector != null) {
            resizeDetector.onDestory();
        }
    }

    @Override
    public void onSubscribe(Disposable subscription) {

    }

    @Override
    public void render(View v, @Nullable BaseState state) {

    }

    @Override
    public void updateConfig(ChatInputConfig config) {

    }

    @Override
    public void onStop() {
        dispatch(new BubbleEvent(EVENT_INPUT_STOP));
    }

    @Override
    public void onClipboard(String clipContent, EditText editText) {
        // Only the event name is sent; the clipboard content and the edit box are not attached.
        dispatch(new BubbleEvent(EVENT_CLIPBOARD));
    }

    @Override
    public boolean dispatch(BubbleEvent<?> event) {
        // Every dispatch, including one per text change, is followed by a refresh of all tool
        // views and the panel, so state a handler changed shows at once.
        boolean result = super.dispatch(event);
        refreshToolViews();
        return result;
    }

    /**
     * 尝试刷新
     */
    private void refreshToolViews(){
        for(IToolView view: inputItemViewArray){
            view.refresh();
        }
        if(extendPanel != null){
            extendPanel.refresh();
        }
    }

    /**
     * 加载或刷新扩展工具面板
     */
    private void loadOrRefreshExtendPanel(){
        // The panel and adapter are made once, on first show, with the current panelToolArray.
        // Later list changes reach them only through needRefreshExtendPanel.
        if(extendPanel == null) {
            adapter = new ExtendPageAdapter(mContext, panelToolArray, eventDispatchHelper);
            extendPanel = new ExtendPanel(mContext);
            extendPanel.setAdapter(adapter);
        }
        if(needRefreshExtendPanel){
            adapter.setData(panelToolArray);
            extendPanel.refresh();
            needRefreshExtendPanel = false;
        }
        // Runs on every call, so the panel replaces whatever content view was showing.
        replaceContent(extendPanel);
    }

    /**
     * 获取最小编辑高度
     * @return
     */
    private int getMinInputEditHeight(){
        // While minInputEditHeight still holds its default -1, for example before createView sets
        // it, the size is read from Application resources and cached.
        if(minInputEditHeight > 0){
            return minInputEditHeight;
        }else{
            minInputEditHeight = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.alimp_input_view_min_height);
            return minInputEditHeight;
        }
    }


}
