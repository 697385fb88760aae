/*
 * Builds the message list in createView: a TRecyclerView with a linear layout manager and a
 * MessageFlowAdapter, two slide-in labels that jump to new messages, top and bottom mask frames
 * and a fixed header container. Header and footer views, scroll and recycle listeners, item-name
 * and component-created listeners and the reverse flag given before createView are kept in fields
 * and applied when the list is built; afterwards they are also applied to the live list.
 * Scrolling, touches and clicks become message flow contract BubbleEvents passed to dispatch. The
 * notify and data methods forward to the adapter and do nothing until createView has run, and
 * display flags are followed by a full-range change so bound rows read them again.
 */
package com.taobao.message.chat.component.messageflow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.base.AbMessageFlowView;
import com.taobao.message.chat.component.messageflow.base.IGetItemNameListener;
import com.taobao.message.chat.component.messageflow.base.OnComponentCreatedListener;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.message.ui.category.view.WrapContentLinearLayoutManager;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message list view of the chat's message flow (the newer generation of msg-ui's
 * MessageFlowWidget, raising the message flow contract's events).
 */
public class MessageFlowWidget extends AbMessageFlowView implements View.OnClickListener {

    private static final String TAG = "MessageFlowWidget";
    // 距离列表顶部多少像素开始加载更多
    private static final int PRELOAD_INSTANCE = 700;

    /**
     * Root of the inflated layout; null until createView, which clearFocus relies on.
     */
    private View mView;
    private Context mContext;
    private TRecyclerView mRecyclerView;
    private WrapContentLinearLayoutManager mLayoutManager;
    private MessageFlowAdapter mAdapter;
    /**
     * Its tag holds the last count passed to showGotoNewMsgTopView(int).
     */
    private TextView mGotoNewMsgTopTv;
    private TextView mGotoNewMsgBottomTv;
    private FrameLayout mMaskTop;
    private FrameLayout mMaskBottom;
    private View mMessageFlowTopDivider;
    private LinearLayout mHeaderContainer;
    /**
     * Created on the first loadMoreAnimation(true) and then reused as a list header.
     */
    private LinearLayout mLoadingMoreView;
    private boolean showMessageTime = false;
    private boolean showForward = true;
    private boolean multiChoiceMode = false;
    private boolean immersiveSendTime = false;
    /**
     * True once the preload event has fired while the list is within 700 px of its top, so the
     * event fires once per approach.
     */
    private boolean preloadFlag = false;
    /**
     * Stored and returned only; this class uses it nowhere else.
     */
    private long mergeTimeInterval = 300000;
    /**
     * May be set before createView; createView applies it to the new layout manager.
     */
    private boolean isReversed = false;
    /**
     * Direction of the last onScrolled call, read when scrolling goes idle to choose which load
     * event to raise.
     */
    private boolean isScrollUp;
    /**
     * Time of the last dispatched touch event, used to allow at most one per second.
     */
    private long lastTouchTime = 0L;
    private IGetItemNameListener getItemNameLisenter;
    private boolean enableMergeTimeInterval = true;
    private boolean verticalScrollBarEnabled = true;
    /**
     * Backs setTag and getTag; these values are kept in this map, not on any Android view.
     */
    private final Map<Integer, Object> tags = new HashMap<>();

    /**
     * Headers and footers are kept here as well as on the list, so those added before createView
     * are attached there.
     */
    private final List<View> recyclerViewHeaderArray = new ArrayList<>();
    private final List<View> recyclerViewFooterArray = new ArrayList<>();
    private final List<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<>();
    /**
     * Not attached one by one; the single RecyclerListener installed in createView calls every
     * entry, so adds and removals take effect at once.
     */
    private final List<RecyclerView.RecyclerListener> recyclerListeners = new ArrayList<>();

    private OnComponentCreatedListener componentCreatedListener;

    private final AbsComponentGroup mComponentGroup;

    public MessageFlowWidget(AbsComponentGroup componentGroup) {
        this.mComponentGroup = componentGroup;
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        if (mRecyclerView != null) {
            mRecyclerView.setBackgroundColor(color);
        }
    }

    @Override
    protected void render(View view, @NonNull MessageFlowContract.State state) {
    }

    @Override
    public int getFirstVisiblePosition() {
        // NO_POSITION is returned before createView has made the layout manager.
        return mLayoutManager == null ? RecyclerView.NO_POSITION : mLayoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public int getLastVisiblePosition() {
        return mLayoutManager == null ? RecyclerView.NO_POSITION : mLayoutManager.findLastVisibleItemPosition();
    }

    @Override
    public View getFirstVisibleView() {
        int position = getFirstVisiblePosition();
        // findViewByPosition can still return null when the position has no laid-out view.
        return position == RecyclerView.NO_POSITION ? null : mLayoutManager.findViewByPosition(position);
    }

    @Override
    public View getLastVisibleView() {
        int position = getLastVisiblePosition();
        return position == RecyclerView.NO_POSITION ? null : mLayoutManager.findViewByPosition(position);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return mRecyclerView != null && mRecyclerView.canScrollVertically(direction);
    }

    @Override
    public void notifyAddMessageNew(int position, int num) {
        // This and the other notify methods return silently while the adapter does not exist yet.
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyItemRangeInserted(position, num);
    }

    @Override
    public void notifyAddMessageOld(int num, boolean isScroll) {
        if (mAdapter == null) {
            return;
        }
        // The anchor is read before notifying: the insert at position 0 shifts every index by num.
        int totalPos = getFirstVisiblePosition() + num;
        // Reads the first child after the header views and its top offset; e.g. first visible 4,
        // num 15 and top -30 scroll to position 19 at -30, keeping the same message at the same
        // pixel height.
        View v = mRecyclerView.getChildAt(mRecyclerView.getHeaderViewsCount());
        int top = (v == null) ? 0 : v.getTop();
        mAdapter.notifyItemRangeInserted(0, num);
        if (isScroll) {
            scrollToPositionWithOffset(totalPos, top);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter == null) {
            return;
        }
        // On the main thread the adapter is notified directly; from any other thread the call is
        // posted through UIHandler.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            mAdapter.notifyDataSetChanged();
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void notifyAllRangeChanged() {
        if (mAdapter == null) {
            return;
        }
        // Covers positions 0 to the data size, so every bound message row is asked to rebind.
        mAdapter.notifyItemRangeChanged(0, mAdapter.getData().size());
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, List payloads) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyItemRangeChanged(positionStart, itemCount, payloads);
    }

    @Override
    public void notifyItemRangeMoved(int fromPosition, int toPosition) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void notifyRemoveMessage(int position, int num) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyItemRangeRemoved(position, num);
    }

    @Override
    public void setData(List<MessageVO> data) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setData(data);
    }

    @Override
    public void shimmerItemByPosition(int itemViewPosition, int color) {
        if (mLayoutManager == null) {
            return;
        }
        // If the row is not laid out nothing happens; otherwise its background takes the color and
        // is reset to 0 after 1500 ms.
        final View item = mLayoutManager.findViewByPosition(itemViewPosition);
        if (item == null) {
            return;
        }
        item.setBackgroundColor(color);
        item.postDelayed(new Runnable() {
            @Override
            public void run() {
                item.setBackgroundColor(0);
            }
        }, 1500);
    }

    @Override
    public void clearFocus() {
        if (mView != null) {
            mView.clearFocus();
            // mRecyclerView is assigned in the same createView as mView, so it is set whenever
            // mView is.
            mRecyclerView.clearFocus();
        }
    }

    @Override
    public void setTag(int key, Object value) {
        tags.put(key, value);
    }

    @Override
    public Object getTag(int key) {
        return tags.get(key);
    }

    @Override
    public boolean getShowTimeFlag() {
        return showMessageTime;
    }

    @Override
    public void showMessageTime() {
        // The flag changes inside the posted runnable, so getShowTimeFlag returns the old value
        // until the UI handler runs it.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                showMessageTime = true;
                notifyAllRangeChanged();
            }
        });
    }

    @Override
    public void hideMessageTime() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                showMessageTime = false;
                notifyAllRangeChanged();
            }
        });
    }

    @Override
    public void showOrHideForward(boolean show) {
        // Unlike the time flags, this flag is set at once and only the refresh is posted.
        showForward = show;
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyAllRangeChanged();
            }
        });
    }

    @Override
    public boolean getForwardFlag() {
        return showForward;
    }

    @Override
    public void enterMultiChoiceMode(boolean status) {
        // The mode flag is set immediately so isMultiChoiceMode reflects it before rows are
        // refreshed.
        multiChoiceMode = status;
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyAllRangeChanged();
            }
        });
    }

    @Override
    public boolean isMultiChoiceMode() {
        return multiChoiceMode;
    }

    @Override
    public void enableImmersiveSendTime(boolean value) {
        // Stored and returned only; nothing in this class reads it.
        immersiveSendTime = value;
    }

    @Override
    public boolean isImmersiveSendTime() {
        return immersiveSendTime;
    }

    @Override
    public void setMergeTimeInterval(long interval) {
        mergeTimeInterval = interval;
    }

    @Override
    public long getMergeTimeInterval() {
        return mergeTimeInterval;
    }

    @Override
    public void addHeaderView(View headerView) {
        // Views given before createView are attached there.
        recyclerViewHeaderArray.add(headerView);
        // Before createView the view is only listed; createView attaches the list.
        if (mRecyclerView == null) {
            return;
        }
        // Removing first keeps a view that is added twice from appearing twice on the list, though
        // the array then holds it twice.
        mRecyclerView.removeHeaderView(headerView);
        mRecyclerView.addHeaderView(headerView);
    }

    @Override
    public void removeHeaderView(View headerView) {
        // Removing from the array too keeps createView from attaching it later.
        recyclerViewHeaderArray.remove(headerView);
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.removeHeaderView(headerView);
    }

    @Override
    public void addFooterView(View footerView) {
        // Footers follow the same rules as headers: listed first, attached once after createView.
        recyclerViewFooterArray.add(footerView);
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.removeFooterView(footerView);
        mRecyclerView.addFooterView(footerView);
    }

    @Override
    public void removeFooterView(View footerView) {
        recyclerViewFooterArray.remove(footerView);
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.removeFooterView(footerView);
    }

    @Override
    public int getHeaderViewsCount() {
        // 0 before createView, as no list exists to count headers on.
        return mRecyclerView != null ? mRecyclerView.getHeaderViewsCount() : 0;
    }

    @Override
    public int getFooterViewsCount() {
        return mRecyclerView != null ? mRecyclerView.getFooterViewsCount() : 0;
    }

    @Override
    public void addScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        // Listeners added before createView are attached there; later ones are attached at once.
        scrollListeners.add(onScrollListener);
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(onScrollListener);
        }
    }

    @Override
    public void removeScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        scrollListeners.remove(onScrollListener);
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(onScrollListener);
        }
    }

    @Override
    public void addRecycleListener(RecyclerView.RecyclerListener recycleListener) {
        // Only the list changes; the fan-out listener from createView picks the change up.
        recyclerListeners.add(recycleListener);
    }

    @Override
    public void removeRecycleListener(RecyclerView.RecyclerListener recycleListener) {
        recyclerListeners.remove(recycleListener);
    }

    @Override
    public void scrollToBottom() {
        if (mAdapter == null) {
            return;
        }
        // A large negative offset puts the last row's bottom at the list's bottom even when the
        // row is taller than the list.
        if (isReversed) {
            // In a reversed layout position 0 sits at the bottom, so it is shown with offset 0.
            scrollToPositionWithOffset(0, 0);
        } else {
            scrollToPositionWithOffset(mRecyclerView.getAdapter().getItemCount() - 1, -2000);
        }
        // The event is dispatched after the jump is requested, whichever direction the list runs.
        dispatch(new BubbleEvent<>(MessageFlowContract.Event.EVENT_LIST_SCROLL_TO_BOTTOM));
    }

    @Override
    public void smoothScrollToPosition(int position) {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void scrollToPositionWithOffset(int postion, int offset) {
        // Every call is logged with its position and offset, including scrollToBottom's jumps.
        MessageLog.i(TAG, "scrollToPositionWithOffset() called with: postion = [" + postion + "], offset = [" + offset + "]");
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPositionWithOffset(postion, offset);
        }
    }

    @Override
    public void addFixedHeaderView(View headerView) {
        // Requires createView to have run; the view goes into the header container outside the
        // list, with full width and its own height.
        mHeaderContainer.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void removeFixedHeaderView(View headerView) {
        mHeaderContainer.removeView(headerView);
    }

    @Override
    public void addTopMaskView(View maskView) {
        // Ignored before createView, for a null view, or when the view is already a child of this
        // mask, so it is never added twice.
        if (mMaskTop != null && maskView != null && maskView.getParent() != mMaskTop) {
            mMaskTop.addView(maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void removeTopMaskView(View maskView) {
        if (mMaskTop != null) {
            mMaskTop.removeView(maskView);
        }
    }

    @Override
    public void addBottomMaskView(View maskView, int height) {
        // A height of 0 or less means WRAP_CONTENT; e.g. 0 wraps the content and 120 gives 120 px.
        if (height <= 0) {
            height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        if (mMaskBottom != null && maskView != null && maskView.getParent() != mMaskBottom) {
            mMaskBottom.addView(maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        }
    }

    @Override
    public void removeBottomMaskView(View maskView) {
        if (mMaskBottom != null) {
            mMaskBottom.removeView(maskView);
        }
    }

    @Override
    public void showGotoNewMsgTopView(int newMsgCount) {
        // A count of 0 or less shows nothing; over 99 shows the fixed maximum text; otherwise the
        // count is formatted in, e.g. 5.
        if (newMsgCount <= 0) {
            return;
        }
        String newMsg;
        if (newMsgCount > 99) {
            newMsg = mContext.getResources().getString(R.string.mp_msgflow_goto_new_msg_max);
        } else {
            newMsg = String.format(mContext.getResources().getString(R.string.mp_msgflow_goto_new_msg), newMsgCount);
        }
        // The raw count is kept on the label even when the text shows only the maximum.
        mGotoNewMsgTopTv.setTag(newMsgCount);
        showGotoNewMsgTopView(newMsg);
    }

    @Override
    public void showGotoNewMsgTopView(String text) {
        mGotoNewMsgTopTv.setText(text);
        slideIn(mGotoNewMsgTopTv);
    }

    @Override
    public void hideGotoNewMsgTopView() {
        slideOut(mGotoNewMsgTopTv);
    }

    @Override
    public void showGotoChatBottomView(int newMsgCount) {
        String newMsg;
        // Unlike the top label, a count of 0 or less still shows the label, with the plain
        // go-to-bottom text.
        if (newMsgCount <= 0) {
            newMsg = mContext.getResources().getString(R.string.mp_msgflow_goto_chat_bottom);
        } else if (newMsgCount > 99) {
            newMsg = mContext.getResources().getString(R.string.mp_msgflow_goto_new_msg_max);
        } else {
            newMsg = String.format(mContext.getResources().getString(R.string.mp_msgflow_goto_new_msg), newMsgCount);
        }
        mGotoNewMsgBottomTv.setText(newMsg);
        slideIn(mGotoNewMsgBottomTv);
    }

    @Override
    public void hideGotoChatBottomView() {
        slideOut(mGotoNewMsgBottomTv);
    }

    @SuppressLint("NewApi")
    private void slideIn(final TextView view) {
        // A visible label returns at once, so repeated calls do not restart the slide.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        // Measuring with 0 specs (UNSPECIFIED) gives the label's natural width even while it is
        // GONE, so it can start one full width off to the right.
        view.measure(0, 0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", view.getMeasuredWidth(), 0);
        animator.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The label becomes visible only when the 300 ms slide starts.
                view.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    @SuppressLint("NewApi")
    private void slideOut(final TextView view) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        // Reuses the width measured by slideIn; the label stays visible until the slide ends, so a
        // slideIn during it returns early.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, view.getMeasuredWidth());
        animator.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    @Override
    public void setReversed(boolean isReversed) {
        // Reverse layout and stack-from-end always follow the same flag; before createView only
        // the flag is stored.
        this.isReversed = isReversed;
        if (mLayoutManager != null) {
            mLayoutManager.setReverseLayout(this.isReversed);
            mLayoutManager.setStackFromEnd(this.isReversed);
        }
    }

    @Override
    public boolean isReversed() {
        return this.isReversed;
    }

    @Override
    public void setGetItemNameLisenter(IGetItemNameListener lisenter) {
        // Kept for createView when the adapter does not exist yet.
        getItemNameLisenter = lisenter;
        if (mAdapter != null) {
            mAdapter.setGetItemNameListener(lisenter);
        }
    }

    @Override
    public void enableMergeTimeInterval(boolean enable) {
        enableMergeTimeInterval = enable;
    }

    @Override
    public boolean isEnableMergeTimeInterval() {
        return enableMergeTimeInterval;
    }

    @Override
    protected View createView(@NonNull RuntimeContext context, ViewGroup viewGroup) {
        this.mContext = context.getContext();
        // Inflated without a parent; the root is returned to the caller, which places it.
        mView = LayoutInflater.from(mContext).inflate(R.layout.msg_opensdk_message_flow_widget, null);
        mMessageFlowTopDivider = mView.findViewById(R.id.divider_header_msg_flow);
        mRecyclerView = (TRecyclerView) mView.findViewById(R.id.msgflow_recycler);
        mHeaderContainer = (LinearLayout) mView.findViewById(R.id.msgflow_header_container);

        // Created unreversed and then given the stored flag, so a setReversed call made before
        // createView still applies.
        mLayoutManager = new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setReverseLayout(isReversed);
        mLayoutManager.setStackFromEnd(isReversed);
        // With no item animator, inserts, moves and changes appear without animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        // A cache size of 0 keeps no off-screen rows in the view cache.
        mRecyclerView.setItemViewCacheSize(0);
        // The smooth-scroll feature is added only when the helper reports it enabled.
        if (ConversationHeadOptimizationHelper.getInstance().isSmooth()) {
            mRecyclerView.addFeature(new SmoothRecyclerScrollFeature());
        }

        mGotoNewMsgTopTv = (TextView) mView.findViewById(R.id.msgflow_goto_new_msgs_top_tv);
        mGotoNewMsgTopTv.setOnClickListener(this);
        mGotoNewMsgBottomTv = (TextView) mView.findViewById(R.id.msgflow_goto_chat_bottom_tv);
        mGotoNewMsgBottomTv.setOnClickListener(this);
        mMaskTop = (FrameLayout) mView.findViewById(R.id.msgflow_mask_top);
        mMaskTop.setOnClickListener(this);
        mMaskBottom = (FrameLayout) mView.findViewById(R.id.msgflow_mask_bottom);
        mMaskBottom.setOnClickListener(this);

        mAdapter = new MessageFlowAdapter(context, mComponentGroup);
        // Stable ids come from MessageFlowAdapter.getItemId.
        mAdapter.setHasStableIds(true);
        mAdapter.setOnComponentCreatedListener(componentCreatedListener);
        if (getItemNameLisenter != null) {
            mAdapter.setGetItemNameListener(getItemNameLisenter);
        }
        // Stored headers and footers are attached before the adapter is set, removing each first
        // so none appears twice.
        for (View v : recyclerViewHeaderArray) {
            mRecyclerView.removeHeaderView(v);
            mRecyclerView.addHeaderView(v);
        }
        for (View v : recyclerViewFooterArray) {
            mRecyclerView.removeFooterView(v);
            mRecyclerView.addFooterView(v);
        }
        mRecyclerView.setAdapter(mAdapter);
        // Listeners collected before createView are attached now; the built-in listener below is
        // added after them.
        for (RecyclerView.OnScrollListener listener : scrollListeners) {
            mRecyclerView.addOnScrollListener(listener);
        }
        // This one listener calls each entry of recyclerListeners at recycle time, so the list can
        // change later without touching the RecyclerView.
        mRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                for (RecyclerView.RecyclerListener listener : recyclerListeners) {
                    listener.onViewRecycled(holder);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the transition to idle is handled, so loading is decided once per scroll.
                if (mAdapter == null || newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                // A reversed layout puts position 0 at the bottom, so "pull down" and "pull up"
                // swap ends.
                boolean atTop = isReversed ? getLastVisiblePosition() == mRecyclerView.getAdapter().getItemCount() - 1
                        : getFirstVisiblePosition() == mRecyclerView.getHeaderViewsCount();
                boolean atBottom = isReversed ? getFirstVisiblePosition() == mRecyclerView.getHeaderViewsCount()
                        : getLastVisiblePosition() == mRecyclerView.getAdapter().getItemCount() - 1;
                // A pull-down load needs the last motion to be toward the top, and a pull-up load
                // the opposite; otherwise only the idle event follows.
                if (!isScrollUp && atTop) {
                    dispatch(new BubbleEvent<Object>(MessageFlowContract.Event.EVENT_LIST_PULL_DOWN_TO_LOAD));
                } else if (isScrollUp && atBottom) {
                    dispatch(new BubbleEvent<Object>(MessageFlowContract.Event.EVENT_LIST_PULL_UP_TO_LOAD));
                }
                // The idle event is sent after any load event, on every stop.
                dispatch(new BubbleEvent<Object>(MessageFlowContract.Event.EVENT_LIST_SCROLL_IDLE));
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // True when the viewport last moved down (dy > 0); in a reversed list a dy of 0
                // also counts.
                isScrollUp = isReversed ? dy >= 0 : dy > 0;
                BubbleEvent scrollEvent = new BubbleEvent<Object>(MessageFlowContract.Event.EVENT_LIST_SCROLLED);
                scrollEvent.intArg0 = dx;
                scrollEvent.intArg1 = dy;
                Map<String, Object> mapargs = new HashMap<String, Object>();
                mapargs.put("MPMListdx", dx);
                mapargs.put("MPMListdy", dy);
                scrollEvent.data = mapargs;
                // Every scroll step is dispatched with dx and dy both in intArg0/intArg1 and in
                // the data map.
                dispatch(scrollEvent);
                // preloadMore fires once when the list comes within 700 px of its top, and re-arms
                // after it moves away again.
                int vertiOffset = recyclerView.computeVerticalScrollOffset();
                // computeVerticalScrollOffset is the distance from the top in pixels; e.g. 650
                // fires the event once, and 800 re-arms it.
                if (vertiOffset <= PRELOAD_INSTANCE) {
                    if (!preloadFlag) {
                        preloadFlag = true;
                        dispatch(new BubbleEvent<Object>(MessageFlowContract.Event.EVENT_LIST_PRELOAD_MORE));
                    }
                } else {
                    preloadFlag = false;
                }
            }
        });
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    long currentTime = System.currentTimeMillis();
                    // At most one touch event a second; the touch still scrolls the list.
                    if (currentTime - lastTouchTime > 1000) {
                        lastTouchTime = currentTime;
                        BubbleEvent<Object> touch = new BubbleEvent<Object>(MessageFlowContract.Event.EVENT_MESSAGE_FLOW_TOUCH);
                        // The map holds the touched view and the MotionEvent object itself.
                        touch.data = new HashMap<>(2);
                        touch.data.put("view", v);
                        touch.data.put("event", event);
                        dispatch(touch);
                    }
                }
                return false;
            }
        });
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Label clicks dispatch their event and then slide the label out; mask clicks only
        // dispatch.
        if (v.getId() == R.id.msgflow_goto_new_msgs_top_tv) {
            dispatch(new BubbleEvent<>(MessageFlowContract.Event.EVENT_LIST_SCROLL_TO_TOP_UNREAD_MSG));
            hideGotoNewMsgTopView();
        } else if (v.getId() == R.id.msgflow_goto_chat_bottom_tv) {
            dispatch(new BubbleEvent<>(MessageFlowContract.Event.EVENT_LIST_GO_TO_BOTTOM));
            hideGotoChatBottomView();
        } else if (v.getId() == R.id.msgflow_mask_top) {
            dispatch(new BubbleEvent<>(MessageFlowContract.Event.EVENT_MASK_TOP_CLICK));
        } else if (v.getId() == R.id.msgflow_mask_bottom) {
            dispatch(new BubbleEvent<>(MessageFlowContract.Event.EVENT_MASK_BOTTOM_CLICK));
        }
    }

    @Override
    public void showMessageFlowTopDivider(boolean display) {
        if (mMessageFlowTopDivider != null) {
            // Ignored before createView; hiding uses GONE so the divider takes no space.
            mMessageFlowTopDivider.setVisibility(display ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        verticalScrollBarEnabled = enabled;
        if (mRecyclerView != null) {
            mRecyclerView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }
    }

    @Override
    public void loadMoreAnimation(boolean begin) {
        if (mRecyclerView == null) {
            return;
        }
        if (begin) {
            // Built once: a horizontal row 50 dp tall on the chat background with a centered 28 dp
            // ProgressBar.
            if (mLoadingMoreView == null) {
                mLoadingMoreView = new LinearLayout(mContext);
                mLoadingMoreView.setOrientation(LinearLayout.HORIZONTAL);
                mLoadingMoreView.setBackgroundColor(ContextCompat.getColor(Env.getApplication(), R.color.chat_bg));
                mLoadingMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50f)));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(28f), DisplayUtil.dip2px(28f));
                layoutParams.gravity = Gravity.CENTER;
                mLoadingMoreView.addView(new ProgressBar(mContext), layoutParams);
            }
            // Removing first keeps the loading row from being a header twice; ending before it
            // ever began does nothing.
            mRecyclerView.removeHeaderView(mLoadingMoreView);
            mRecyclerView.addHeaderView(mLoadingMoreView);
        } else if (mLoadingMoreView != null) {
            mRecyclerView.removeHeaderView(mLoadingMoreView);
        }
    }

    @Override
    public void setOnComponentCreatedListener(OnComponentCreatedListener createdListener) {
        // Kept for createView when the adapter does not exist yet; otherwise also handed to the
        // live adapter.
        componentCreatedListener = createdListener;
        if (mAdapter != null) {
            mAdapter.setOnComponentCreatedListener(createdListener);
        }
    }
}
