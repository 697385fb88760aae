/*
 * Drives a web-rendered operation area above the chat message list through five display states
 * (full, expand, shrink, min, hide) and animates its size. Requests arrive as layer notifications
 * in onReceive or as message-flow and input bubble events in handleEvent, and both lead to
 * setExpandState. setExpandState records the state, broadcasts "chat.extend.status.change" to
 * layers and the component, and resizes the host view, the Weex list components and, when needed,
 * the message flow's top margin. componentWillMount must run first, because it captures the root,
 * the Weex view and instance, the message flow and the input. When the status-change bubble event
 * reaches handleEvent, it moves the root, toggles the bottom mask and caches space heights.
 */
package com.taobao.message.x.decoration.operationarea;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chatinput.view.KeyBoardPanelSwitch;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.x.decoration.R;
import com.taobao.weex.ComponentObserver;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.list.WXListComponent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 运营位插件
 */
@ExportExtension
public class OperationAreaFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.operationArea";
    public static final String NAME_LAYER_OPAREA = "layer.key.chat.weex";
    private static final String KEY_STATUS = "status";
    private static final String TAG = "OperationArea";
    public static final String EVENT_SET_FIXED_STATUS = "setFixedStatus";
    public static final String EVENT_SET_INIT_SPACE_HEIGHT = "setInitSpaceHeight";
    /**
     * Shared duration in milliseconds for every size, margin and translation animation here.
     */
    private static final int EXPAND_ANIM_DURATION = 400;
    /**
     * Minimum vertical scroll distance, compared with the absolute value of intArg1, before a
     * scroll collapses the shrink state back to full.
     */
    private static final int SLOP_Y = 20;
    /**
     * Computed once when the class loads; the root is translated down by this much for min and
     * hide, and it is added to the hidden height.
     */
    private static final int INPUT_HEIGHT = DisplayUtil.dip2px(50);
    public static final String EVENT_SET_EXTEND_STATUS = "setExtendStatus";
    private MessageFlowContract.IMessageFlow mMessageFlow;
    private View mBottomMaskView;
    private InputContract.IInput mInput;
    private WXSDKInstance mInstance;
    private View mRootView;
    /**
     * Root height captured after mount; a smaller root height later is treated as the soft
     * keyboard being open.
     */
    private int mOriginHeight;
    /**
     * Space heights for expand, shrink and full; a negative value makes getDefaultHeightByStatus
     * use its fraction of the root height instead.
     */
    private int mExpandSpace;
    private int mShrinkSpace;
    private int mFullSpace;
    /**
     * One-shot flags: each is cleared on its first use, so its branch runs only once per feature
     * instance.
     */
    private boolean mFirstFlag = true;
    private boolean mFirstExpand = true;
    private boolean mFirstShrink = true;
    /**
     * When true, the message flow's top margin follows the operation area's height during resizes.
     */
    private boolean mFlowCompat = false;
    /**
     * Set by the setFixedStatus notification; while true, message-flow and input events never
     * force the area back to full.
     */
    private boolean mFixed = false;
    private View mWeexView;
    private View mFlowView;
    /**
     * Filled from the Weex component observer and iterated inside animator callbacks;
     * copy-on-write lets an iteration continue while a new list is added.
     */
    private List<WXListComponent> mWXListComponents = new CopyOnWriteArrayList<>();
    private int mFlowHeight;

    @Override
    public long delayInitTime() {
        return 300;
    }

    /**
     * Fallback height for the current state. For example, with a root height of 800 and no cached
     * spaces, expand gives 100, shrink 320, min 700 and hide 800 plus INPUT_HEIGHT. Full with a
     * negative space and any unknown state give 0.
     */
    private int getDefaultHeightByStatus() {
        if (ExpandHeaderStatus.EXPAND.equals(mExpandState)) {
            return mExpandSpace >= 0 ? mExpandSpace : mRootView.getHeight() / 8;
        } else if (ExpandHeaderStatus.FULL.equals(mExpandState)) {
            return mFullSpace >= 0 ? mFullSpace : 0;
        } else if (ExpandHeaderStatus.MIN.equals(mExpandState)) {
            return mRootView.getHeight() * 7 / 8;
        } else if (ExpandHeaderStatus.SHRINK.equals(mExpandState)) {
            return mShrinkSpace >= 0 ? mShrinkSpace : mRootView.getHeight() * 2 / 5;
        } else if (ExpandHeaderStatus.HIDE.equals(mExpandState)) {
            return mRootView.getHeight() + INPUT_HEIGHT;
        }
        return 0;
    }

    /**
     * 根据容器的高度和向上偏移量算出顶层的高度
     * 当前容器高度小于初始高度时补上键盘高度
     *
     * @return 相对于容器顶部的高度
     */
    private int getRealListHeight(int height) {
        // A negative offset is passed through as -1 so callers can treat it as "no height".
        if (height >= 0) { // height是向上偏移量
            int realHeight = mRootView.getHeight() - height;
            // Example: original height 800, current height 600, offset 100 gives 500 plus the
            // keyboard height, because the root has shrunk by the keyboard.
            if (mRootView.getHeight() < mOriginHeight) realHeight += KeyBoardPanelSwitch.SOFT_KEYBOARD_HEIGHT;//兼容键盘高度
            return realHeight;
        }
        return -1;
    }

    /**
     * Silently does nothing when no layer manager is attached.
     */
    private void notifyEvent(String eventName, Map<String, Object> data) {
        if (mLayerManager != null) {
            NotifyEvent notifyEvent = new NotifyEvent(eventName);
            notifyEvent.data = data;
            mLayerManager.notifyLayers(notifyEvent);
        }
    }

    /**
     * True for 150 ms after each setExpandState call; while it is set, a newly created list
     * component does not start its own resize over the state-change animation.
     */
    private boolean mCompatExpandFlag;

    /**
     * 运营位展开状态
     */
    @ExpandHeaderStatus
    private String mExpandState = ExpandHeaderStatus.FULL;

    /**
     * 记录上一次为full/expand/shrink的状态，点击底部遮罩时恢复
     */
    @ExpandHeaderStatus
    private String mLastExpandStatus = ExpandHeaderStatus.FULL;

    /**
     * 上次请求高度
     */
    private int mLastHeight;

    /**
     * The first expand-status event sets things up: after 300 ms the host view drops to 1 px, its
     * parent is shown and the state is applied, and a component observer starts tracking list
     * components. Later events apply the state at once. If mWeexView is still null on the first
     * event, that event's state is never applied.
     */
    private void onReceiveExpandStatusEvent(NotifyEvent notifyEvent) {
        if (mFirstExpand) { // 第一次收到运营位的展开状态时
            mFirstExpand = false;
            if (mWeexView != null) {
                mWeexView.postDelayed(() -> {
                    // Because resizeComponent reads the layout-params height as its start value,
                    // the list animation then grows from 1 px.
                    mWeexView.getLayoutParams().height = 1;
                    mWeexView.setLayoutParams(mWeexView.getLayoutParams());

                    // mWeexView的父布局
                    View parent = (View) mWeexView.getParent();
                    if (parent != null) parent.setVisibility(View.VISIBLE);

                    setExpandState(notifyEvent.strArg0,
                            notifyEvent.intArg0,
                            notifyEvent.strArg1,
                            notifyEvent.intArg1);
                }, 300);
            }
            if (mInstance != null) {
                mInstance.setComponentObserver(new ComponentObserver() {
                    @Override
                    public void onCreate(WXComponent wxComponent) {
                        if (wxComponent instanceof WXListComponent) {
                            // Each new list first gets the full root height as its style height,
                            // before it is added to the resize targets.
                            WXBridgeManager.getInstance().setStyleHeight(mInstance.getInstanceId(), wxComponent.getRef(), mRootView.getHeight());
                            mWXListComponents.add((WXListComponent) wxComponent);
                            // Once more than one list exists and no state change happened in the
                            // last 150 ms, the lists are animated to the last requested height, or
                            // to the state default when that height is negative.
                            if (mWXListComponents.size() > 1 && !mCompatExpandFlag) {
                                resizeComponent(mWeexView, -1, mLastHeight >= 0 ? mLastHeight : getDefaultHeightByStatus(), EXPAND_ANIM_DURATION);
                            }
                        }
                    }

                    @Override
                    public void onViewCreated(WXComponent wxComponent, View view) {

                    }

                    @Override
                    public void onPreDestory(WXComponent wxComponent) {

                    }
                });
            }
        } else {
            setExpandState(notifyEvent.strArg0,
                    notifyEvent.intArg0,
                    notifyEvent.strArg1,
                    notifyEvent.intArg1);
        }
    }

    /**
     * 动态改变运营位的高度
     */
    private void resizeComponent(View view, int widthInPx, int heightInPx, int duration) {
        if (view == null) return;
        // Only Weex list style sizes are changed, so there is nothing to do until a list component
        // has registered.
        if (mWXListComponents.size() <= 0) return;
        if (duration > 0) {
            if (heightInPx >= 0) {
                // The start value comes from the layout params when present, so an earlier
                // explicit height such as the 1 px set on first expand is honoured.
                int nowHeight = view.getLayoutParams() == null ? view.getHeight() : view.getLayoutParams().height;
                ValueAnimator valueAnimator = ValueAnimator.ofInt(nowHeight, heightInPx);
                valueAnimator.setDuration(duration);
                // Each animation frame pushes the interpolated value to every tracked list through
                // the Weex bridge; the Android view itself is not resized here.
                valueAnimator.addUpdateListener(animation -> {
                    for (WXListComponent wxListComponent : mWXListComponents) {
                        WXBridgeManager.getInstance().setStyleHeight(mInstance.getInstanceId(), wxListComponent.getRef(), (int) (Integer) animation.getAnimatedValue());
                    }
                });
                valueAnimator.start();
            }
            // A negative width, such as the -1 every caller passes, leaves the width untouched.
            if (widthInPx >= 0) {
                int nowWidth = view.getLayoutParams() == null ? view.getWidth() : view.getLayoutParams().width;
                ValueAnimator valueAnimator = ValueAnimator.ofInt(nowWidth, widthInPx);
                valueAnimator.setDuration(duration);
                valueAnimator.addUpdateListener(animation -> {
                    for (WXListComponent wxListComponent : mWXListComponents) {
                        WXBridgeManager.getInstance().setStyleWidth(mInstance.getInstanceId(), wxListComponent.getRef(), (int) (Integer) animation.getAnimatedValue());
                    }
                });
                valueAnimator.start();
            }
        } else {
            // A non-positive duration applies the sizes in one step without an animator.
            if (heightInPx >= 0) {
                for (WXListComponent wxListComponent : mWXListComponents) {
                    WXBridgeManager.getInstance().setStyleHeight(mInstance.getInstanceId(), wxListComponent.getRef(), heightInPx);
                }
            }
            if (widthInPx >= 0) {
                for (WXListComponent wxListComponent : mWXListComponents) {
                    WXBridgeManager.getInstance().setStyleWidth(mInstance.getInstanceId(), wxListComponent.getRef(), widthInPx);
                }
            }
        }
    }

    /**
     * 动态改变运营位的topMargin
     */
    public static void resizeTopMargin(View view, int topMargin, int duration) {
        // Only views whose layout params carry margins are affected; other views are left alone.
        if (view == null) return;
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (duration > 0) {
                if (topMargin >= 0) {
                    int nowTopMargin = params.topMargin;
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(nowTopMargin, topMargin);
                    valueAnimator.setDuration(duration);
                    // The layout params are fetched again on each frame, so the margin is written
                    // to whatever params the view holds at that moment.
                    valueAnimator.addUpdateListener(animation -> {
                        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = (int) (Integer) animation.getAnimatedValue();
                        view.requestLayout();
                    });
                    valueAnimator.start();
                }
            } else {
                // A negative margin is ignored, but a layout pass is still requested.
                if (topMargin >= 0) {
                    params.topMargin = topMargin;
                }
                view.requestLayout();
            }
        }
    }

    private void scrollToBottomWithDelay() {
        // Guarded by mFirstFlag, so only the first expand or shrink status event reaches the post.
        if (mFirstFlag) {
            mFirstFlag = false;
            mRootView.postDelayed(() -> {
            }, 450);
        }
    }

    /**
     * Convenience form with no business extra and list height 0, so the list height follows
     * spaceHeight or the state default.
     */
    private void setExpandState(@ExpandHeaderStatus String expandState, int spaceHeight) {
        setExpandState(expandState, spaceHeight, null, 0);
    }

    private void showMaskView(boolean flag) {
        if (mMessageFlow != null) {
            if (flag) {
                // The mask view is inflated once and reused each time it is shown.
                if (mBottomMaskView == null) {
                    mBottomMaskView = View.inflate(mContext, R.layout.msg_opensdk_mask_header, null);
                }
                // The mask height is one eighth of the root height, the same fraction used for the
                // default expand space.
                mMessageFlow.addBottomMaskView(mBottomMaskView, mRootView.getHeight() / 8);
            } else {
                if (mBottomMaskView != null) {
                    mMessageFlow.removeBottomMaskView(mBottomMaskView);
                }
            }
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Events are ignored until mount has captured the root view.
        if (event == null || TextUtils.isEmpty(event.name) || mRootView == null) return false;
        switch (event.name) {
            case "event.message.msgflow.scrollToTopUnreadMsg":
            case "event.message.msgflow.goToBottom":
                // Jumping to unread or bottom messages reopens the area to full from shrink or
                // min, unless fixed; -1 requests the default height.
                if (!mFixed && (ExpandHeaderStatus.SHRINK.equals(mExpandState) || ExpandHeaderStatus.MIN.equals(mExpandState))) {
                    setExpandState(ExpandHeaderStatus.FULL, -1);
                }
                break;
            case "event.message.input.focus":
                // Input focus is relayed as "open" or "close" both to layers and down to the
                // component.
                HashMap<String, Object> inputDataMap = new HashMap<>();
                if (event.boolArg0) {
                    inputDataMap.put(KEY_STATUS, "open");
                } else {
                    inputDataMap.put(KEY_STATUS, "close");
                }
                notifyEvent("chat.input.status.change", inputDataMap);
                if (mComponent != null) {
                    BubbleEvent<Map<String, Object>> inputNotifyEvent = new BubbleEvent<>("chat.input.status.change");
                    inputNotifyEvent.data = inputDataMap;
                    mComponent.dispatch(inputNotifyEvent);
                }
                break;
            case "event.message.input.contentVisible":
                if (!mFixed && event.boolArg0) {
                    if (ExpandHeaderStatus.SHRINK.equals(mExpandState) || ExpandHeaderStatus.MIN.equals(mExpandState)) {
                        setExpandState(ExpandHeaderStatus.FULL, -1);
                    }
                }
                break;
            case "event.message.msgflow.listScrolled":
                // Example: a scroll with intArg1 of -25 collapses shrink to full, while 15 is
                // ignored; other states never react to scrolling.
                if (!mFixed && Math.abs(event.intArg1) > SLOP_Y && ExpandHeaderStatus.SHRINK.equals(mExpandState)) {
                    setExpandState(ExpandHeaderStatus.FULL, -1);
                }
                break;
            case "event.message.msgflow.maskBottomClick":
                if (mMessageFlow != null && mBottomMaskView != null) {
                    mMessageFlow.removeBottomMaskView(mBottomMaskView);
                    // Restores the last full, expand or shrink state recorded by setExpandState;
                    // min and hide are never recorded.
                    setExpandState(mLastExpandStatus, -1);
                }
                break;
            case "chat.extend.status.change":
                // The status string comes from the data map built in setExpandState.
                String status = (String) event.data.get(KEY_STATUS);
                switch (status) {
                    case ExpandHeaderStatus.FULL:
                        if (mInput != null) {
                            mRootView.animate().translationY(0).setDuration(EXPAND_ANIM_DURATION).start();
                        }
                        showMaskView(false);
                        // event.object carries the spaceHeight given to setExpandState; a
                        // non-negative value becomes the new cached default for this state.
                        int fullH = (int) event.object;
                        if (fullH >= 0) {
                            mFullSpace = fullH;
                        }
                        break;
                    case ExpandHeaderStatus.MIN:
                        showMaskView(true);
                        // min 继续执行 hide 的逻辑
                    case ExpandHeaderStatus.HIDE:
                        if (mInput != null) {
                            // Moving the root down by the input height slides the input bar out of
                            // view; the input panel and keyboard are closed as well.
                            mRootView.animate().translationY(INPUT_HEIGHT).setDuration(EXPAND_ANIM_DURATION).start();
                            mInput.hideContentAndSoftInput();
                        }
                        break;
                    case ExpandHeaderStatus.EXPAND:
                        if (mInput != null) {
                            mRootView.animate().translationY(0).setDuration(EXPAND_ANIM_DURATION).start();
                        }
                        showMaskView(false);
                        int expandH = (int) event.object;
                        if (expandH >= 0) {
                            mExpandSpace = expandH;
                        }
                        scrollToBottomWithDelay();
                        break;
                    case ExpandHeaderStatus.SHRINK:
                        // The first shrink keeps the input open; every later shrink closes its
                        // panel and the keyboard.
                        if (mFirstShrink) {
                            mFirstShrink = false;
                        } else {
                            if (mInput != null) {
                                mInput.hideContentAndSoftInput();
                            }
                        }
                        if (mInput != null) {
                            mRootView.animate().translationY(0).setDuration(EXPAND_ANIM_DURATION).start();
                        }
                        showMaskView(false);
                        int shrinkH = (int) event.object;
                        if (shrinkH >= 0) {
                            mShrinkSpace = shrinkH;
                        }
                        scrollToBottomWithDelay();
                        break;
                }
                break;
            default:
                break;
        }
        return super.handleEvent(event);
    }

    @Override
    public void onReceive(NotifyEvent notifyEvent) {
        super.onReceive(notifyEvent);
        if (notifyEvent == null || mRootView == null) return;
        switch (notifyEvent.name) {
            case EVENT_SET_FIXED_STATUS:
                mFixed = notifyEvent.boolArg0;
                break;
            case EVENT_SET_EXTEND_STATUS:
                // 非主线程时切到主线程处理
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    onReceiveExpandStatusEvent(notifyEvent);
                } else {
                    UIHandler.post(() -> onReceiveExpandStatusEvent(notifyEvent));
                }
                break;
            case EVENT_SET_INIT_SPACE_HEIGHT:
                // intArg0 holds shrink, intArg1 expand and object full; any of them may be
                // negative to fall back to root-height fractions. A value stored before the post
                // in componentWillMount runs is replaced for expand and shrink.
                mShrinkSpace = notifyEvent.intArg0;
                mExpandSpace = notifyEvent.intArg1;
                mFullSpace = ObjectUtil.toInt(notifyEvent.object);
                break;
            default:
                break;
        }
    }

    /**
     * 切换运营位展开状态，通知外部并调整运营位高度
     */
    private void setExpandState(@ExpandHeaderStatus String expandState, int spaceHeight, String shrinkExt, int listHeight) {
        // Set before the null check, so even a null state blocks list-driven resizes for the next
        // 150 ms.
        mCompatExpandFlag = true;
        if (ExpandHeaderStatus.FULL.equals(mExpandState) && !ExpandHeaderStatus.FULL.equals(expandState) && mMessageFlow != null) {
            // When leaving full while the message list can scroll neither way, its content fits on
            // screen, so the flow's top margin is made to follow the area. Scrollable content
            // clears the flag.
            mFlowCompat = !mMessageFlow.canScrollVertically(1) && !mMessageFlow.canScrollVertically(-1);
        }
        // A "extrusion" business extra always turns margin following on.
        if ("extrusion".equals(shrinkExt)) {
            mFlowCompat = true;
        }
        UIHandler.postDelayed(() -> {
            mCompatExpandFlag = false;
        }, 150);
        if (expandState == null) return;
        if (expandState.equals(ExpandHeaderStatus.FULL) || expandState.equals(ExpandHeaderStatus.EXPAND) || expandState.equals(ExpandHeaderStatus.SHRINK)) {
            // Only visible states are remembered, so a mask click never restores min or hide.
            mLastExpandStatus = expandState;
        }
        // Kept so a list created later can be resized to this same request.
        mLastHeight = spaceHeight;
        mExpandState = expandState;
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put(KEY_STATUS, expandState);
        if (!TextUtils.isEmpty(shrinkExt)) {
            dataMap.put("bizExt", shrinkExt);
        }
        BubbleEvent<Object> bubbleEvent = new BubbleEvent<Object>("chat.extend.status.change");
        bubbleEvent.data = dataMap;
        // A negative spaceHeight is sent as-is, and handleEvent then leaves its cached space
        // unchanged.
        bubbleEvent.object = spaceHeight;

        notifyEvent("chat.extend.status.change", dataMap);
        if (mComponent != null) {
            mComponent.dispatch(bubbleEvent);
        }
        if (mWeexView != null) {
            // Example: shrink with spaceHeight -1, root 1000 and no cached shrink space gives 400
            // for the view, the flow margin and the lists. A positive listHeight overrides only
            // the list height.
            if (spaceHeight >= 0) {
                MDCUtil.resize(mWeexView, -1, spaceHeight, EXPAND_ANIM_DURATION);
                if (mFlowCompat) {
                    resizeTopMargin(mFlowView, spaceHeight, EXPAND_ANIM_DURATION);
                }
                resizeComponent(mWeexView, -1, listHeight > 0 ? listHeight : spaceHeight, EXPAND_ANIM_DURATION);
            } else {
                MDCUtil.resize(mWeexView, -1, getDefaultHeightByStatus(), EXPAND_ANIM_DURATION);
                if (mFlowCompat) {
                    resizeTopMargin(mFlowView, getDefaultHeightByStatus(), EXPAND_ANIM_DURATION);
                }
                resizeComponent(mWeexView, -1, listHeight > 0 ? listHeight : getDefaultHeightByStatus(), EXPAND_ANIM_DURATION);
            }
        }
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup container) {
        super.componentWillMount(container);

        // Three layer names can supply the host view, and the last one to emit sets mWeexView;
        // only this one also supplies the Weex instance needed by resizeComponent.
        mDisposables.add(mLayerManager.findLayerByName(NAME_LAYER_OPAREA).ofType(AbsComponentGroup.class)
                .subscribe(c -> {
                    // Expects the group's first child to be the Weex component and its UI view's
                    // first child to be the rendered view.
                    WeexComponent weexComponent = (WeexComponent)c.getChildAt(0);
                    mInstance = weexComponent.getInstance();
                    mWeexView = ((ViewGroup)c.getUIView()).getChildAt(0);
                    mWeexView.setBackgroundColor(ContextCompat.getColor(Env.getApplication(), R.color.open_page_head_title_bar_gb));
                }, e -> {
                    MessageLog.e(TAG, e.toString());
                })
        );
        mDisposables.add(mLayerManager.findLayerByName("component.key.base.triver").ofType(AbsComponent.class)
                .subscribe(c -> {
                    mWeexView = c.getUIView();
                    mWeexView.setBackgroundColor(ContextCompat.getColor(Env.getApplication(), R.color.open_page_head_title_bar_gb));
                }, e -> {
                    MessageLog.e(TAG, e.toString());
                })
        );
        mDisposables.add(mLayerManager.findLayerByName("component.mpm.resourceContainer").ofType(AbsComponent.class)
                .subscribe(c -> {
                    mWeexView = c.getUIView();
                    mWeexView.setBackgroundColor(ContextCompat.getColor(Env.getApplication(), R.color.open_page_head_title_bar_gb));
                }, e -> {
                    MessageLog.e(TAG, e.toString());
                })
        );
        mRootView = container.getUIView();
        if (mRootView != null) {
            // Posted so the heights are read later on the UI thread, when the root has normally
            // been measured; this seeds the original height and the expand and shrink fractions.
            mRootView.post(() -> {
                mOriginHeight = mRootView.getHeight();
                mExpandSpace = mRootView.getHeight() / 8;
                mShrinkSpace = mRootView.getHeight() * 2 / 5;
            });
        }
        // Message flow and input arrive asynchronously; until they do, the handlers that need them
        // skip those steps.
        mDisposables.add(observeComponentByClass(MessageFlowContract.IMessageFlow.class)
                .subscribe(iMessageFlow -> {
                    mMessageFlow = iMessageFlow;
                    mFlowView = mMessageFlow.getUIView();
                    if (mFlowView != null) {
                        mFlowHeight = mFlowView.getHeight();
                    }
                }, e -> {
                    MessageLog.e(TAG, e.toString());
                }));
        mDisposables.add(observeComponentByClass(InputContract.IInput.class)
                .subscribe(iInput -> {
                    mInput = iInput;
                }, e -> {
                    MessageLog.e(TAG, e.toString());
                }));
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    /**
     * 展开状态
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ExpandHeaderStatus.FULL, ExpandHeaderStatus.EXPAND, ExpandHeaderStatus.SHRINK, ExpandHeaderStatus.MIN, ExpandHeaderStatus.HIDE})
    public @interface ExpandHeaderStatus {
        // Source retention makes the string set a lint check only; at runtime these are plain
        // strings compared with equals against incoming event values.
        String FULL = "full";
        String EXPAND = "expand";
        String SHRINK = "shrink";
        String MIN = "min";
        String HIDE = "hide";
    }
}
