/*
 * Drives the chat page between the layouts full, expand, shrink, min and hide by resizing the Weex
 * view and its list components, sliding the root view and toggling a bottom mask over the message
 * flow. State requests arrive as "setExtendStatus" notifications or are triggered by chat bubble
 * events such as scrolling, input visibility or a mask click. All of them funnel into
 * setExpandState, which broadcasts "chat.extend.status.change" to the layers and replays it
 * through handleEvent to apply the root translation and mask. It then animates the view heights.
 * Heights come from an explicit bottom offset or, when that offset is negative, from per-state
 * spaces derived from the root height or supplied by "setInitSpaceHeight".
 */
package com.taobao.message.chatbiz.feature.multi;

import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.chatinput.ChatInputOpenComponent;
import com.taobao.message.ui.chatinput.view.KeyBoardPanelSwitch;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.ui.layer.ChatWeexLayer;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.message.ui.utils.ObjectUtil;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.weex.ComponentObserver;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.list.WXListComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.taobao.com.biz_tb_logic.R;

/**
 * 管理输入框外部结构（输入框父容器）
 * 通过业务层事件去驱动页面变换容器尺寸
 *
 */
@ExportExtension
public class OperationAreaFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.operationArea";
    private static final String TAG = "OperationArea";
    private View mWeexView;
    private View mRootView;
    /**
     * Read only by scrollToBottomWithDelay, which clears it on its first call.
     */
    private boolean mFirstFlag = true;
    //weex容器及列表尺寸变化的动画时长
    private static final int EXPAND_ANIM_DURATION = 400;
    /**
     * Root height captured after the first layout; getRealListHeight compares against it to tell
     * that the root has shrunk.
     */
    private int mOriginHeight;
    //列表滑动的容差值
    private static final int SLOP_Y = 20;
    /**
     * Height of the input bar, 50dp converted to pixels; "hide" and "min" slide the root down by
     * this amount.
     */
    private static final int INPUT_HEIGHT = DisplayUtil.dip2px(50);
    private WXSDKInstance mInstance;
    private MessageFlowWithInputOpenComponent mMessageFlowWithInputOpenComponent;
    /**
     * Last bottom offset passed to setExpandState; a negative value means the per-state default
     * should be used instead.
     */
    private int mLastHeight;
    /**
     * True for 150 ms (400*3/8) after each setExpandState, so a list component created during that
     * window does not start a second, competing resize.
     */
    private boolean mCompatExpandFlag;

    @Override
    public long delayInitTime() {
        return 300;
    }

    /**
     * Current state; starts as "full" so the default height before any request is mFullSpace.
     */
    private String mExpandState = "full";
    /**
     * Only full, expand and shrink are stored here, so closing the min mask returns to one of
     * those states rather than to min or hide.
     */
    private String mLastExpandStatus = "full";
    /**
     * Inflated once by showMaskView and reused for every later add and remove.
     */
    private View mBottomMaskView;

    @Override
    public void componentWillMount(@NonNull ChatLayer layer){
        super.componentWillMount(layer);
        // The first lambda reads the Weex instance from the layer's first child component and the
        // Weex root view from its first child view; the instance is needed later to address list
        // components through the bridge.
        mDisposables.add(mLayerManager.findLayerByName("layer.key.chat.weex").b(ChatWeexLayer.class).a(corePageLayer -> {
            mInstance = ((WeexComponent) corePageLayer.getChildAt(0)).getInstance();
            mWeexView = ((ViewGroup)corePageLayer.getUIView()).getChildAt(0);
            mWeexView.setBackgroundColor(ContextCompat.getColor(Env.getApplication(), R.color.open_page_head_title_bar_gb));
        }, e -> MessageLog.e(TAG, e.toString())));
        mRootView = layer.getUIView();
        // Runs after layout so getHeight is measured; e.g. a 1600 px root gives an expand space of
        // 200 and a shrink space of 640. Whichever of this and "setInitSpaceHeight" assigns last
        // wins.
        mRootView.post(() -> {
            mOriginHeight = mRootView.getHeight();
            mExpandSpace = mRootView.getHeight()/8;
            mShrinkSpace = mRootView.getHeight()*2/5;
        });
        mDisposables.add(observeComponentById("DefaultChatComponent", MessageFlowWithInputOpenComponent.class)
                .a(component -> mMessageFlowWithInputOpenComponent = component, e -> MessageLog.e(TAG, e.toString())));
    }



    /**
     * Fallback bottom space for "full" and for unknown states.
     */
    private static final int FULL_SPACE = 0;
    /**
     * Bottom spaces per state in pixels; a negative value makes getDefaultHeightByStatus derive
     * the space from the root height instead.
     */
    private int mFullSpace;
    private int mShrinkSpace;
    private int mExpandSpace;
    /**
     * The first shrink keeps the input open, while later shrinks hide it; only the first
     * "setExtendStatus" installs the list observer.
     */
    private boolean mFirstShrink = true;
    private boolean mFirstExpand = true;
    @Override
    public boolean handleEvent(BubbleEvent<?> sourceEvent) {
        // Unnamed events skip local handling and are not passed to the superclass either.
        if(sourceEvent == null || TextUtils.isEmpty(sourceEvent.name)){
            return false;
        }
        switch (sourceEvent.name) {
            case "MPEventMsgFlowScrollToTopUnreadMsg":
                // Jumping to unread messages needs the whole list, so a collapsed or minimised
                // panel returns to full with default heights (-1).
                if("shrink".equals(mExpandState) || "min".equals(mExpandState)){
                    setExpandState("full",-1);
                }
                break;
            case "list_go_to_bottom":
                if("shrink".equals(mExpandState) || "min".equals(mExpandState)){
                    setExpandState("full",-1);
                }
                break;
            case "event.input.content.visible":
                // Only a becoming-visible input forces full; hiding it leaves the state alone.
                if(sourceEvent.boolArg0 && ("shrink".equals(mExpandState) || "min".equals(mExpandState))){
                    setExpandState("full",-1);
                }
                break;
            //收起态的列表滑动时切换为全屏态
            case "MPMMLEventListDidScroll":
                  // Scroll jitter up to 20 px is ignored, and only shrink reacts; in min the mask
                  // covers the list instead.
                  if(Math.abs(sourceEvent.intArg1) > SLOP_Y && "shrink".equals(mExpandState)){
                      setExpandState("full",-1);
                  }
                break;
            case "event.input.focus":
                HashMap<String,Object> infoMap = new HashMap<>();
                // Translates the input focus flag into an "open"/"close" status broadcast to the
                // layers.
                if(sourceEvent.boolArg0) {
                    infoMap.put("status", "open");
                }else{
                    infoMap.put("status","close");
                }
                notifyEvent("chat.input.status.change",infoMap);
                break;
            case "EVENT_MASK_BOTTOM_CLICK":
                MessageFlowOpenComponent flowOpenComponent = (MessageFlowOpenComponent) mMessageFlowWithInputOpenComponent.getComponentByName("component.message.chat.flow");
                if(flowOpenComponent != null && mBottomMaskView != null){
                    flowOpenComponent.removeBottomMaskView(mBottomMaskView);
                    // Tapping the mask removes it and restores the last persistent state, for
                    // example shrink when min was entered from shrink.
                    setExpandState(mLastExpandStatus,-1);
                }
                break;
            case "chat.extend.status.change":
                // Reached both from other layers and from setExpandState itself. For full, expand
                // and shrink, the object must hold an Integer; a value of -1 keeps the stored
                // space.
                String tmpStatus = (String) sourceEvent.data.get("status");
                switch (tmpStatus){
                    // min intentionally falls through to hide, so it shows the mask and then also
                    // slides the root down and closes the input.
                    case "min":
                        showMaskView(true);
                        //最小化时同样下移容器并收起输入框
                    case "hide":
                        if(mMessageFlowWithInputOpenComponent != null){
                            // Sliding down by INPUT_HEIGHT pushes the input bar off screen while
                            // the view keeps its layout size.
                            mRootView.animate().translationY(INPUT_HEIGHT).setDuration(EXPAND_ANIM_DURATION).start();
                            ChatInputOpenComponent chatInputOpenComponent = (ChatInputOpenComponent) mMessageFlowWithInputOpenComponent.getComponentByName("component.message.chat.input");
                            if(chatInputOpenComponent != null){
                                chatInputOpenComponent.hideContentAndSoftInput();
                            }
                        }
                        break;
                    case "full":
                        if(mMessageFlowWithInputOpenComponent != null){
                            mRootView.animate().translationY(0).setDuration(EXPAND_ANIM_DURATION).start();
                            showMaskView(false);
                        }
                        // A non-negative offset becomes the new full space, so later calls with -1
                        // reuse it.
                        int arg = (int)sourceEvent.object;
                        if(arg >= 0) {
                            mFullSpace = arg;
                        }
                        break;
                    case "expand":
                        if(mMessageFlowWithInputOpenComponent != null){
                            mRootView.animate().translationY(0).setDuration(EXPAND_ANIM_DURATION).start();
                            showMaskView(false);
                        }
                        arg = (int)sourceEvent.object;
                        if(arg >= 0) {
                            mExpandSpace = arg;
                        }
                        scrollToBottomWithDelay();
                        break;
                    case "shrink":
                        if(mMessageFlowWithInputOpenComponent != null){
                            mRootView.animate().translationY(0).setDuration(EXPAND_ANIM_DURATION).start();
                            ChatInputOpenComponent chatInputOpenComponent = (ChatInputOpenComponent) mMessageFlowWithInputOpenComponent.getComponentByName("component.message.chat.input");
                            // The first shrink only consumes the flag, so the initial shrink does
                            // not close an input the user may be typing in.
                            if(mFirstShrink){
                                mFirstShrink = false;
                            }else if(chatInputOpenComponent != null) {
                                chatInputOpenComponent.hideContentAndSoftInput();
                            }
                            showMaskView(false);
                        }
                        arg = (int)sourceEvent.object;
                        if(arg >= 0) {
                            mShrinkSpace = arg;
                        }
                        scrollToBottomWithDelay();
                        break;
                    default:
                        break;

                }
                break;

            default:
                break;
        }
        // Local handling never consumes the event; the superclass decides the return value.
        return super.handleEvent(sourceEvent);
    }

    //仅首次调用时延时投递一个空任务
    private void scrollToBottomWithDelay(){
        if(mFirstFlag) {
            mFirstFlag = false;
            mRootView.postDelayed(()->{
            },EXPAND_ANIM_DURATION+50);
        }
    }

    @Override
    public void onReceive(NotifyEvent notifyEvent) {
        super.onReceive(notifyEvent);
        if(notifyEvent == null ){
            return;
        }
        switch (notifyEvent.name) {
            case "setExtendStatus":
                // On the first request, the Weex view is collapsed to 1 px and its parent revealed
                // 300 ms later. Only then is the state applied, so the resize animates up from
                // nearly zero.
                if (mFirstExpand) {
                    mFirstExpand = false;
                    if(mWeexView != null) {
                        mWeexView.postDelayed(() -> {
                            mWeexView.getLayoutParams().height = 1;
                            mWeexView.setLayoutParams(mWeexView.getLayoutParams());
                            ((View) mWeexView.getParent()).setVisibility(View.VISIBLE);
                            setExpandState(notifyEvent.strArg0, notifyEvent.intArg0, notifyEvent.strArg1, notifyEvent.intArg1);
                        },300);
                    }
                    if(mInstance != null) {
                        // List components may be created after the first state request, when
                        // resizeComponent would still find no lists and return. This observer
                        // catches them as they appear.
                        mInstance.setComponentObserver(new ComponentObserver() {
                            @Override
                            public void onViewCreated(WXComponent wxComponent, View view) {

                            }

                            @Override
                            public void onCreate(WXComponent wxComponent) {
                                if(wxComponent instanceof WXListComponent){
                                    // A new list starts at the full root height until a resize
                                    // shrinks it.
                                    WXBridgeManager.getInstance().setStyleHeight(mInstance.getInstanceId(), wxComponent.getRef(), mRootView.getHeight());
                                    mWXListComponents.add((WXListComponent) wxComponent);
                                    // With a second list and no resize in the last 150 ms, it
                                    // reapplies the last offset, or the state default when that
                                    // offset is negative.
                                    if(mWXListComponents.size() > 1 && !mCompatExpandFlag) {
                                        resizeComponent(mWeexView,-1,mLastHeight>=0?mLastHeight:getDefaultHeightByStatus(),EXPAND_ANIM_DURATION);
                                    }
                                }
                            }

                            @Override
                            public void onPreDestory(WXComponent wxComponent) {
                            }
                        });
                    }
                } else {
                    // Later requests apply immediately without the delay or the observer.
                    setExpandState(notifyEvent.strArg0, notifyEvent.intArg0, notifyEvent.strArg1, notifyEvent.intArg1);
                }
                break;
            case "setInitSpaceHeight":
                // Overrides the per-state spaces: intArg0 is shrink, intArg1 is expand and the
                // object is full.
                mShrinkSpace = notifyEvent.intArg0;
                mExpandSpace = notifyEvent.intArg1;
                mFullSpace = ObjectUtil.toInt(notifyEvent.object);
                break;
            default:
                break;
        }
    }

    private void setExpandState(String status, int offsetBottom){
        setExpandState(status,offsetBottom,null,0);
    }
    private void setExpandState(String status, int offsetBottom, String bizExt, int pusherHeight){
        // The flag is set and its reset scheduled before the null check, so even a null status
        // suppresses observer resizes for 150 ms.
        mCompatExpandFlag = true;
        UIHandler.postDelayed(() -> mCompatExpandFlag = false,EXPAND_ANIM_DURATION*3/8);
        if(status == null){
            return;
        }
        // min and hide are temporary and are not recorded as the state to return to.
        if(status.equals("full") || status.equals("expand") || status.equals("shrink")){
            mLastExpandStatus = status;
        }
        mLastHeight = offsetBottom;
        mExpandState = status;
        HashMap<String,Object> infoMap = new HashMap<>();
        infoMap.put("status",status);
        if(!TextUtils.isEmpty(bizExt)) {
            infoMap.put("bizExt",bizExt);
        }
        // The replay through handleEvent must happen before resizing, because it may update the
        // stored spaces that getDefaultHeightByStatus reads below.
        BubbleEvent event = new BubbleEvent("chat.extend.status.change");
        event.data = infoMap;
        event.object = offsetBottom;
        notifyEvent("chat.extend.status.change",infoMap);
        handleEvent(event);
        if(mWeexView != null) {
            // An explicit offset sizes the view, while the lists use pusherHeight when it is
            // positive; e.g. offset 300 with pusherHeight 0 sizes both to 300.
            if(offsetBottom >= 0) {
                MDCUtil.resize(mWeexView, -1, offsetBottom, EXPAND_ANIM_DURATION);
                resizeComponent(mWeexView,-1,pusherHeight>0?pusherHeight:offsetBottom,EXPAND_ANIM_DURATION);
            }else{
                // With offset -1 the state default is used; e.g. shrink with mShrinkSpace 640
                // resizes to 640 unless a positive pusherHeight overrides the lists.
                MDCUtil.resize(mWeexView, -1, getDefaultHeightByStatus(), EXPAND_ANIM_DURATION);
                resizeComponent(mWeexView,-1,pusherHeight<=0?getDefaultHeightByStatus():pusherHeight,EXPAND_ANIM_DURATION);
            }
        }
    }

    /**
     * 设置weex列表组件尺寸，duration大于0时以动画过渡
     * 兼容先setExtendStatus事件才生成list组件的场景
     */
    private void resizeComponent(View targetView, int toWidth, int toHeight, int duration){
        // With no list components registered yet there is nothing to size; the component observer
        // handles lists created later.
        if(targetView == null || mWXListComponents.size() <= 0){
            return;
        }
        if(duration > 0){
            if(toHeight>=0){
                // Starts from the layout-params height when present, else the measured height, and
                // pushes every animated frame to each list through the Weex bridge.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(targetView.getLayoutParams()==null?targetView.getHeight():targetView.getLayoutParams().height,toHeight);
                valueAnimator.setDuration(duration);
                valueAnimator.addUpdateListener(valueAnimator1 -> {
                    for(WXListComponent wxListComponent:mWXListComponents) {
                        WXBridgeManager.getInstance().setStyleHeight(mInstance.getInstanceId(), wxListComponent.getRef(), (Integer) (valueAnimator1.getAnimatedValue()));
                    }
                });
                valueAnimator.start();
            }
            // A negative width, as every call here passes -1, leaves widths untouched.
            if(toWidth>=0){
                ValueAnimator valueAnimator = ValueAnimator.ofInt(targetView.getLayoutParams()==null?targetView.getWidth():targetView.getLayoutParams().width,toWidth);
                valueAnimator.setDuration(duration);
                valueAnimator.addUpdateListener(valueAnimator1 -> {
                    for(WXListComponent wxListComponent:mWXListComponents) {
                        WXBridgeManager.getInstance().setStyleWidth(mInstance.getInstanceId(), wxListComponent.getRef(), (Integer)(valueAnimator1.getAnimatedValue()));
                    }
                });
                valueAnimator.start();
            }
        }else{
            // A zero or negative duration applies the sizes in one step without animation.
            if(toHeight>=0){
                for(WXListComponent wxListComponent:mWXListComponents) {
                    WXBridgeManager.getInstance().setStyleHeight(mInstance.getInstanceId(), wxListComponent.getRef(), toHeight);
                }
            }
            if(toWidth>=0){
                for(WXListComponent wxListComponent:mWXListComponents) {
                    WXBridgeManager.getInstance().setStyleWidth(mInstance.getInstanceId(), wxListComponent.getRef(), toWidth);
                }
            }
        }
    }

    /**
     * Lists recorded by the component observer in creation order and resized together.
     */
    private List<WXListComponent> mWXListComponents = new ArrayList<>();

    /**
     * Shows or hides a mask at the bottom of the message flow, one eighth of the root height tall;
     * it is shown only for min.
     */
    private void showMaskView(boolean show){
        if(show){
            if(mMessageFlowWithInputOpenComponent == null) {
                return;
            }
            // The mask is inflated lazily on first show and then reused.
            if(mBottomMaskView == null) {
                mBottomMaskView = View.inflate(mContext, R.layout.msg_opensdk_mask_header, null);
            }
            ((MessageFlowOpenComponent)mMessageFlowWithInputOpenComponent.getComponentByName("component.message.chat.flow")).addBottomMaskView(mBottomMaskView,mRootView.getHeight()/8);
        }else{
            // Removal is skipped when the mask was never inflated.
            if(mBottomMaskView != null) {
                ((MessageFlowOpenComponent)mMessageFlowWithInputOpenComponent.getComponentByName("component.message.chat.flow")).removeBottomMaskView(mBottomMaskView);
            }
        }
    }

    /**
     * Picks the bottom space for the current state; e.g. with a 1600 px root and negative stored
     * spaces, expand gives 200, shrink 640, min 1400 and hide 1600 plus INPUT_HEIGHT.
     */
    private int getDefaultHeightByStatus(){
        if("expand".equals(mExpandState)){
            return mExpandSpace >= 0? mExpandSpace: mRootView.getHeight()/8;
        }else if("full".equals(mExpandState)){
            return mFullSpace >= 0? mFullSpace :FULL_SPACE;
        }else if("min".equals(mExpandState)){
            // min leaves only the bottom eighth of the root, the same height as the mask.
            return mRootView.getHeight()*7/8;
        }else if("shrink".equals(mExpandState)){
            return mShrinkSpace >= 0? mShrinkSpace: mRootView.getHeight()*2/5;
        }else if("hide".equals(mExpandState)){
            // hide covers the whole root plus the input bar, which is slid below the screen.
            return mRootView.getHeight()+INPUT_HEIGHT;
        }
        return FULL_SPACE;
    }

    private int getRealListHeight(int offsetBottom){
        if(offsetBottom >= 0) {
            int listHeightMargin = mRootView.getHeight() - offsetBottom;
            if (mRootView.getHeight() < mOriginHeight) {
                listHeightMargin += KeyBoardPanelSwitch.SOFT_KEYBOARD_HEIGHT;
            }
            return listHeightMargin;
        }else{
            return -1;
        }
    }

    private void notifyEvent(String eventName, Map<String,Object> data){
        // Before a layer manager is set, broadcasts are silently dropped.
        if(mLayerManager != null){
            NotifyEvent notifyEvent = new NotifyEvent(eventName);
            notifyEvent.data = data;
            mLayerManager.notifyLayers(notifyEvent);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
