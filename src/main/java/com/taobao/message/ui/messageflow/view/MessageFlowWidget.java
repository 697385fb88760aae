/*
 * Hosts a chat message list in a RecyclerView with a reversible layout, header, footer and overlay
 * views, and two sliding "go to new messages" and "go to bottom" labels. Its layout is inflated in
 * the background from the constructor, and createView reuses that view or inflates it
 * synchronously, then wires the list, adapter and listeners. Most other methods touch fields that
 * only createView assigns, so it must run first. Header, footer, reverse and scrollbar settings
 * made earlier are kept in fields and applied there. Scroll, touch and click activity is reported
 * upward as BubbleEvents through dispatch.
 */
package com.taobao.message.ui.messageflow.view;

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
import android.widget.TextView;

import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.message.ui.messageflow.base.AbMessageFlowView;
import com.taobao.message.ui.messageflow.base.IGetItemNameListener;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.base.OnComponentCreatedListener;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;
import com.taobao.message.uikit.widget.overscroll.VerticalOverScrollBounceEffectDecorator;
import com.taobao.message.uikit.widget.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;
import com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature;
import com.taobao.uikit.feature.features.internal.pullrefresh.CustomProgressBar;
import com.taobao.uikit.feature.view.TRecyclerView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.taobao.com.message_ui.R;

/**
 * Desc: 消息流界面实现类
 */

public class MessageFlowWidget extends AbMessageFlowView implements View.OnClickListener{

    private static final String TAG = "MessageFlowWidget";

    /**
     * Set by the async inflate callback and read in createView; volatile so that write is visible
     * to whichever thread runs createView.
     */
    private volatile boolean preInflated;
    /**
     * Root view, either the pre-inflated one or one inflated in createView; whichever is assigned
     * first wins.
     */
    private View mView;
    private Context mContext;
    private TRecyclerView mRecyclerView;
    private WrapContentLinearLayoutManager mLayoutManager;
    private MessageFlowAdapter mAdapter;
    private TextView mGotoNewMsgTopTv;
    private TextView mGotoNewMsgBottomTv;
    private FrameLayout mMaskBottom;
    private View mMessageFlowTopDivider;
    private LinearLayout mHeaderContainer;
    private boolean showMessageTime = false;
    private boolean showForward = true;
    private boolean preloadFlag = false;
    /**
     * Only stored and returned by this class; the default is 300000.
     */
    private long mergeTimeInterval = 300000;
    private boolean isReversed = false;
    /**
     * Direction of the latest onScrolled call, read when scrolling goes idle to choose which end's
     * load event to send.
     */
    private boolean isScrollUp;
    /**
     * Time of the last forwarded ACTION_DOWN, used to throttle touch events to at most one per
     * 1000 ms.
     */
    private long lastTouchTime = 0L;
    private IGetItemNameListener getItemNameLisenter;
    private boolean enableMergeTimeInterval = true;
    private boolean enableLoadMore = true;
    private boolean verticalScrollBarEnabled = true;

    /**
     * Header and footer views requested before or after createView; createView re-attaches every
     * entry, so these lists are the record that survives view creation.
     */
    private List<View> recyclerViewHeaderArray = new ArrayList<>();
    private List<View> recyclerViewFooterArray = new ArrayList<>();

    private OnComponentCreatedListener componentCreatedListener;
    // 距离列表顶部多少像素开始加载更多
    private static final int PRELOAD_INSTANCE = 700;

    private LinearLayout mLoadingMoreView;

    /**
     * Handed to the adapter in createView; final, so it is fixed for the life of this widget.
     */
    private final AbsComponentGroup mComponentGroup;

    public MessageFlowWidget(AbsComponentGroup componentGroup) {
        // Starts the background inflation before the component group is assigned; the callback
        // only touches mView and preInflated, so the order does not matter to it.
        preInflate();
        this.mComponentGroup = componentGroup;
    }

    private void preInflate() {
        MsgAsyncLayoutInflater inflater = new MsgAsyncLayoutInflater(Env.getApplication());
        inflater.inflate(R.layout.msg_opensdk_message_flow_widget, null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(View view, int resource, ViewGroup parent) {
                // If createView already inflated its own view, the late async result is dropped so
                // the live view is not swapped out.
                if (mView == null) {
                    mView = view;
                }
                preInflated = true;
                MessageLog.e("WeiYuOpt", "MessageFlowWidget preInflated!");
            }
        });
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Before createView this is a silent no-op, and unlike the scrollbar setting the colour is
        // not stored for later.
        if(mRecyclerView != null) {
            mRecyclerView.setBackgroundColor(color);
        }
    }

    @Override
    protected void render(View view, @NonNull MessageFlowViewContract.State state) {

    }
    
    @Override
    public int getFirstVisiblePosition() {
        // Skips the header children, which come first among the attached children, so the result
        // is the adapter position of the first non-header row.
        View firstChild = mRecyclerView.getChildAt(mRecyclerView.getHeaderViewsCount());
        return mRecyclerView.getChildAdapterPosition(firstChild);
    }

    @Override
    public int getLastVisiblePosition() {
        // Counts back from the last attached child past the footer children to reach the last
        // non-header, non-footer row.
        View lastChild = mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1 - mRecyclerView.getFooterViewsCount());
        return mRecyclerView.getChildAdapterPosition(lastChild);
    }

    @Override
    public void notifyAddMessageNew(int position, int num) {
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
        // The anchor position and its pixel top are captured before the insert, because after
        // inserting num rows at 0 the same message moves down by num. Example: first visible 5
        // with top -30 and num 20 scrolls to 25 with offset -30, keeping the message still on
        // screen.
        int totalPos = getFirstVisiblePosition() + num;

        View v = mRecyclerView.getChildAt(mRecyclerView.getHeaderViewsCount());
        int top = (v == null) ? 0 : v.getTop();

        mAdapter.notifyItemRangeInserted(0, num);

        if (isScroll) {
            scrollToPositionWithOffset(totalPos, top);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void notifyDataSetChanged() {
        if (mAdapter == null) {
            return;
        }

        // Adapter notifications must run on the main thread, so calls from other threads are
        // posted through UIHandler instead of run directly.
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
        // Rebinds every row so flags such as showMessageTime and showForward take effect on
        // visible items.
        mAdapter.notifyItemRangeChanged(0, mAdapter.getData().size());
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, List payloads) {
        if(mAdapter == null){
            return;
        }
        mAdapter.notifyItemRangeChanged(positionStart,itemCount,payloads);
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
    public void clearFocus() {
        mView.clearFocus();
        mRecyclerView.clearFocus();
    }


    @Override
    public boolean getShowTimeFlag() {
        return showMessageTime;
    }

    @Override
    public void showMessageTime() {
        // The flag changes inside the posted runnable, so getShowTimeFlag still returns the old
        // value until the runnable has run.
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
        // Unlike the time flag, this flag changes at once; only the rebind is posted.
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
    public void setMergeTimeInterval(long interval) {
        mergeTimeInterval = interval;
    }


    @Override
    public long getMergeTimeInterval() {
        return mergeTimeInterval;
    }

    @Override
    public void addHeaderView(View headerView) {

        // Recorded first so createView can attach it later; when the list already exists, removing
        // before adding keeps a view that was added twice from appearing twice.
        recyclerViewHeaderArray.add(headerView);
        // 等待 createView 后调用
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.removeHeaderView(headerView);
        mRecyclerView.addHeaderView(headerView);
    }

    @Override
    public void removeHeaderView(View headerView) {
        // Dropped from the record so a later createView will not attach it again.
        recyclerViewHeaderArray.remove(headerView);
        // 等待 createView 后调用
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.removeHeaderView(headerView);
    }

    @Override
    public void addFooterView(View footerView) {
        recyclerViewFooterArray.add(footerView);
        // 等待 createView 后调用
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.removeFooterView(footerView);
        mRecyclerView.addFooterView(footerView);
    }

    @Override
    public void removeFooterView(View footerView) {
        recyclerViewFooterArray.remove(footerView);
        // 等待 createView 后调用
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.removeFooterView(footerView);
    }

    @Override
    public int getHeaderViewsCount() {
        if (mRecyclerView != null) {
            return mRecyclerView.getHeaderViewsCount();
        }
        return 0;
    }

    @Override
    public int getFooterViewsCount() {
        if (mRecyclerView != null) {
            return mRecyclerView.getFooterViewsCount();
        }
        return 0;
    }

    @Override
    public void scrollToBottom() {
        if (mAdapter == null) {
            return;
        }
        // Targets the last position across headers, data and footers. The -2000 offset moves that
        // item's start edge above the top of the list, so the end of a tall last item is shown.
        // The bottom event is dispatched even if the layout manager adjusts the scroll.
        scrollToPositionWithOffset(mRecyclerView.getTotalCount() - 1, -2000);
        dispatch(new BubbleEvent<>("list_scroll_to_bottom"));
    }

    @Override
    public void smoothScrollToPosition(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void scrollToPositionWithOffset(int postion, int offset) {
        MessageLog.i(TAG, "scrollToPositionWithOffset() called with: postion = [" + postion + "], offset = [" + offset + "]");
        // Requires createView to have created mLayoutManager; there is no null check here.
        mLayoutManager.scrollToPositionWithOffset(postion, offset);
    }

    @Override
    public void addFixedHeaderView(View headerView) {
        // Goes into the layout's header container rather than into the list's header views, so it
        // is not counted by getHeaderViewsCount and does not shift the adapter positions.
        mHeaderContainer.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void removeFixedHeaderView(View headerView) {
        mHeaderContainer.removeView(headerView);
    }

    @Override
    public void addBottomMaskView(View maskView, int height) {
        // Zero or a negative height means the mask view sizes itself.
        if(height<=0){
            height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        // Skips a view already inside the mask container, so repeated calls do not add it twice.
        if(mMaskBottom != null && maskView!=null && maskView.getParent() != mMaskBottom){
            mMaskBottom.addView(maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        }


    }

    @Override
    public void removeBottomMaskView(View maskView) {
       if(mMaskBottom != null){
           mMaskBottom.removeView(maskView);
       }

    }

    @Override
    public void showGotoNewMsgTopView(int newMsgCount) {
        // Zero or a negative count shows nothing. Counts above 99 use the capped string: 150 shows
        // the max text, 7 is formatted into the count string.
        if (newMsgCount <= 0) {
            return;
        }

        String newMsg;
        if (newMsgCount > 99) {
            newMsg = mContext.getResources().getString(R.string.mp_msgflow_goto_new_msg_max);
        } else {
            newMsg = String.format(mContext.getResources().getString(R.string.mp_msgflow_goto_new_msg), newMsgCount);
        }

        // Keeps the raw count on the view as its tag alongside the display text.
        mGotoNewMsgTopTv.setTag(newMsgCount);
        showGotoNewMsgTopView(newMsg);
    }

    @Override
    @SuppressLint("NewApi")
    public void showGotoNewMsgTopView(String text) {
        // The text is always updated, but the slide-in runs only when the label is not already
        // visible, so repeated calls just refresh the count.
        mGotoNewMsgTopTv.setText(text);

        if (mGotoNewMsgTopTv.getVisibility() == View.VISIBLE) {
            return;
        }

        // Measuring with 0 specs (unspecified) gives the label's natural width while it is still
        // hidden. The slide starts exactly one width to the right, so it enters from off its own
        // edge.
        mGotoNewMsgTopTv.measure(0, 0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mGotoNewMsgTopTv, "translationX",
                mGotoNewMsgTopTv.getMeasuredWidth(), 0);
        animator.setTarget(mGotoNewMsgTopTv);
        animator.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible when the animation starts rather than before it, so the label never
                // flashes at its final place before sliding in.
                mGotoNewMsgTopTv.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    @Override
    @SuppressLint("NewApi")
    public void hideGotoNewMsgTopView() {
        // Already hidden, so no slide-out is needed; other visibility states still animate.
        if (mGotoNewMsgTopTv.getVisibility() == View.GONE) {
            return;
        }

        // Reuses the width measured when the label was shown and slides it right by that amount.
        // It is set GONE only when the animation ends, so it stays visible for the whole slide.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mGotoNewMsgTopTv, "translationX",
                0, mGotoNewMsgTopTv.getMeasuredWidth());
        animator.setTarget(mGotoNewMsgTopTv);
        animator.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mGotoNewMsgTopTv.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    @Override
    @SuppressLint("NewApi")
    public void showGotoChatBottomView(int newMsgCount) {
        String newMsg;
        // Unlike the top label, a zero or negative count is not ignored: it shows the plain "go to
        // bottom" text. Counts above 99 use the capped string.
        if (newMsgCount <= 0) {
            newMsg = mContext.getResources().getString(R.string.mp_msgflow_goto_chat_bottom);
        } else if (newMsgCount > 99) {
            newMsg = mContext.getResources().getString(R.string.mp_msgflow_goto_new_msg_max);
        } else {
            newMsg = String.format(mContext.getResources().getString(R.string.mp_msgflow_goto_new_msg), newMsgCount);
        }

        mGotoNewMsgBottomTv.setText(newMsg);

        // As with the top label, only the text changes while it is visible, and the slide-in from
        // its measured width runs only from a hidden state.
        if (mGotoNewMsgBottomTv.getVisibility() == View.VISIBLE) {
            return;
        }

        mGotoNewMsgBottomTv.measure(0, 0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mGotoNewMsgBottomTv, "translationX",
                mGotoNewMsgBottomTv.getMeasuredWidth(), 0);
        animator.setTarget(mGotoNewMsgBottomTv);
        animator.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mGotoNewMsgBottomTv.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    @Override
    @SuppressLint("NewApi")
    public void hideGotoChatBottomView() {
        // Mirrors hideGotoNewMsgTopView: slides out by the measured width and becomes GONE at the
        // end.
        if (mGotoNewMsgBottomTv.getVisibility() == View.GONE) {
            return;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(mGotoNewMsgBottomTv, "translationX",
                0, mGotoNewMsgBottomTv.getMeasuredWidth());
        animator.setTarget(mGotoNewMsgBottomTv);
        animator.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mGotoNewMsgBottomTv.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    @Override
    public void setReversed(boolean isReversed) {
        // Stored so createView can apply it later. When the layout manager exists, reverse layout
        // and stack-from-end are switched together so a reversed list also fills from the bottom.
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
        // Stored so an adapter created later in createView also receives it.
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
    protected View createView(@NonNull OpenContext context, @NonNull ViewGroup viewGroup) {
        // Uses the pre-inflated view only when the async inflate finished and left mView set;
        // otherwise it inflates synchronously here.
        this.mContext = context.getContext();
        if(!preInflated || mView == null){
            mView = LayoutInflater.from(mContext).inflate(R.layout.msg_opensdk_message_flow_widget, null);
        }

        mMessageFlowTopDivider = mView.findViewById(R.id.divider_header_msg_flow);

        mRecyclerView = (TRecyclerView) mView.findViewById(R.id.msgflow_recycler);
        mHeaderContainer = (LinearLayout) mView.findViewById(R.id.msgflow_header_container);

        // Reverse settings made before createView are applied here from the isReversed field.
        mLayoutManager = new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setReverseLayout(isReversed);
        mLayoutManager.setStackFromEnd(isReversed);
        // With no item animator, insert, remove and change notifications update rows without
        // animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);

        // No off-screen views are cached for reuse by position, so rows that scroll back in are
        // rebound through the adapter.
        mRecyclerView.setItemViewCacheSize(0);
        //添加优化点动态化
        if(ConversationHeadOptimizationHelper.getInstance().isSmooth()){
            mRecyclerView.addFeature(new SmoothRecyclerScrollFeature());
        }

        mGotoNewMsgTopTv = (TextView) mView.findViewById(R.id.msgflow_goto_new_msgs_top_tv);
        mGotoNewMsgTopTv.setOnClickListener(this);
        mGotoNewMsgBottomTv = (TextView) mView.findViewById(R.id.msgflow_goto_chat_bottom_tv);
        mGotoNewMsgBottomTv.setOnClickListener(this);
        mMaskBottom = (FrameLayout) mView.findViewById(R.id.msgflow_mask_bottom);
        mMaskBottom.setOnClickListener(this);

        mAdapter = new MessageFlowAdapter(context, mComponentGroup);
        // Stable ids let the RecyclerView match rows across notifyDataSetChanged.
        mAdapter.setHasStableIds(true);
        mAdapter.setOnComponentCreatedListener(componentCreatedListener);
        if (getItemNameLisenter != null) {
            mAdapter.setGetItemNameListener(getItemNameLisenter);
        }

        // Replays headers and footers added before the list existed; remove-then-add keeps a view
        // from being attached twice.
        for (View v : recyclerViewHeaderArray) {
            mRecyclerView.removeHeaderView(v);
            mRecyclerView.addHeaderView(v);
        }

        for (View v : recyclerViewFooterArray) {
            mRecyclerView.removeFooterView(v);
            mRecyclerView.addFooterView(v);
        }


        // The adapter is set only after headers and footers are in place.
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mAdapter == null) {
                    return;
                }

                // Load events fire only once scrolling comes to rest, using the direction from the
                // last onScrolled. Not reversed: at rest on the first data row after moving toward
                // the start sends pull-down; at rest on the last row after moving toward the end
                // sends pull-up. Reversed swaps which end each event checks.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!isScrollUp) {
                        if (isReversed) {
                            if (getLastVisiblePosition() == (mAdapter.getItemCount() - 1)) {
                                BubbleEvent event = new BubbleEvent<Object>("list_pull_down_to_load");
                                dispatch(event);
                            }
                        } else {
                            if (getFirstVisiblePosition() == mRecyclerView.getHeaderViewsCount()) {
                                BubbleEvent event = new BubbleEvent<Object>("list_pull_down_to_load");
                                dispatch(event);
                            }
                        }

                    } else if (isScrollUp) {
                        if (isReversed) {
                            if (getFirstVisiblePosition() == mRecyclerView.getHeaderViewsCount()) {
                                BubbleEvent event = new BubbleEvent<Object>("list_pull_up_to_load");
                                dispatch(event);
                            }
                        } else {
                            if (getLastVisiblePosition() == (mAdapter.getItemCount() - 1)) {
                                BubbleEvent event = new BubbleEvent<Object>("list_pull_up_to_load");
                                dispatch(event);
                            }
                        }
                    }

                    // Every idle state sends this event, whether or not a load event was sent.
                    BubbleEvent stateEvent = new BubbleEvent<Object>("MPEventMsgFlowScrollIdle");
                    dispatch(stateEvent);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Reversed mode counts dy == 0 as the isScrollUp direction, while normal mode
                // needs dy > 0.
                if (isReversed) {
                    isScrollUp = (dy >= 0);
                } else {
                    isScrollUp = (dy > 0);
                }

                // The deltas travel twice, in the int fields and in the data map under their own
                // keys.
                BubbleEvent scrollEvent = new BubbleEvent<Object>("MPMMLEventListDidScroll");
                scrollEvent.intArg0 = dx;
                scrollEvent.intArg1 = dy;

                Map<String, Object> mapargs = new HashMap<String, Object>();
                mapargs.put("MPMListdx", dx);
                mapargs.put("MPMListdy", dy);
                scrollEvent.data = mapargs;
                dispatch(scrollEvent);


                // preloadFlag makes the preload event fire once each time the offset enters the
                // 700 px zone. Example: 900 then 650 fires; 600 does not; 800 resets; 500 fires
                // again.
                int vertiOffset = recyclerView.computeVerticalScrollOffset();
                if (vertiOffset <= PRELOAD_INSTANCE) {
                    if (!preloadFlag) {
                        preloadFlag = true;
                        dispatch(new BubbleEvent<Object>("event.messageflow.preloadMore"));
                    }
                } else {
                    if (preloadFlag) {
                        preloadFlag = false;
                    }
                }
            }
        });

        // The over-scroll bounce decorator is bound to the list and also carries the touch
        // listener below.
        new VerticalOverScrollBounceEffectDecorator(
                new RecyclerViewOverScrollDecorAdapter(mRecyclerView),
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // ACTION_DOWN is forwarded at most once per second, with the view and the
                        // raw MotionEvent in the data map.
                        if(event.getAction()==MotionEvent.ACTION_DOWN){
                            long currentTime = System.currentTimeMillis();
                            if(currentTime - lastTouchTime > 1000){
                                lastTouchTime = currentTime;
                                BubbleEvent<Object> bubbleEventScrollBegin = new BubbleEvent<Object>("EVENT_MESSAGE_FLOW_TOUCH");
                                bubbleEventScrollBegin.data = new HashMap<>(2);
                                bubbleEventScrollBegin.data.put("view",v);
                                bubbleEventScrollBegin.data.put("event",event);
                                dispatch(bubbleEventScrollBegin);
                            }
                        }
                        // Returning false leaves the touch unconsumed, so scrolling and the bounce
                        // keep working.
                        return false;
                    }
                }

        );

        return mView;
    }

    @Override
    public void onClick(View v) {
        // Each label dispatches its event and then slides itself out; a click on the bottom mask
        // only dispatches.
        if (v.getId() == R.id.msgflow_goto_new_msgs_top_tv) {
            dispatch(new BubbleEvent<>("MPEventMsgFlowScrollToTopUnreadMsg"));
            hideGotoNewMsgTopView();
        } else if (v.getId() == R.id.msgflow_goto_chat_bottom_tv) {
            dispatch(new BubbleEvent<>("list_go_to_bottom"));
            hideGotoChatBottomView();
        } else if (v.getId() == R.id.msgflow_mask_bottom) {
            dispatch(new BubbleEvent<>("EVENT_MASK_BOTTOM_CLICK"));
        }
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        // Only stored and returned by this class.
        enableLoadMore = enable;
    }

    @Override
    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    @Override
    public void showMessageFlowTopDivider(boolean display) {
        // Requires createView, since the divider is looked up there.
        if (display) {
            mMessageFlowTopDivider.setVisibility(View.VISIBLE);
        } else {
            mMessageFlowTopDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        // Stored so createView applies it to a list created later, and applied now when the list
        // already exists.
        verticalScrollBarEnabled = enabled;

        if (mRecyclerView != null) {
            mRecyclerView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }
    }

    @Override
    public void loadMoreAnimation(boolean begin) {
        // Before createView there is no list to hold the loading header, so the call is ignored.
        if (mRecyclerView == null) {
            return;
        }

        if (begin) {
            // The loading row is built once, 50dp tall with a centred 28dp progress bar, and
            // reused for later calls.
            if (mLoadingMoreView == null) {
                mLoadingMoreView = new LinearLayout(mContext);
                mLoadingMoreView.setOrientation(LinearLayout.HORIZONTAL);
                mLoadingMoreView.setBackgroundColor(ContextCompat.getColor(Env.getApplication(), R.color.chat_bg));
                mLoadingMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50f)));

                CustomProgressBar customProgressBar = new CustomProgressBar(mContext);
                customProgressBar.startLoadingAnimaton();

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(28f), DisplayUtil.dip2px(28f));
                layoutParams.gravity = Gravity.CENTER;
                mLoadingMoreView.addView(customProgressBar, layoutParams);
            }
            // Remove-then-add keeps one copy attached. This header is not recorded in
            // recyclerViewHeaderArray, so createView does not replay it.
            mRecyclerView.removeHeaderView(mLoadingMoreView);
            mRecyclerView.addHeaderView(mLoadingMoreView);
        } else {
            if (mLoadingMoreView != null) {
                // If the row was never built, there is nothing to detach.
                mRecyclerView.removeHeaderView(mLoadingMoreView);
            }
        }
    }

    @Override
    public void setOnComponentCreatedListener(OnComponentCreatedListener createdListener) {
        // Only stored here; createView passes it to the adapter it creates.
        componentCreatedListener = createdListener;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

}
