/*
 * Wraps a single scrollable content view with a pull-down refresh header, a push-up load-more
 * footer and an optional "second floor" that a longer pull opens. Touch events first pass through
 * onInterceptTouchEvent, which uses the content's scroll edges to decide whether a pull or a push
 * may start. onTouchEvent then hands them to handlePullTouchEvent or handlePushTouchEvent. Both
 * paths change shared offsets (mCurrentTargetOffsetTop, mPushDistance), which updateHeaderPosition
 * and onLayout apply, and ValueAnimators snap these offsets to the rest, refresh or second-floor
 * positions. The header and footer states decide which gesture may start, and for WebView content
 * a JavaScript query marks page regions whose touches are left to the page.
 */
package com.taobao.windmill.bundle.container.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ValueCallback;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.SwitchUtils;
import com.uc.webview.export.WebView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 支持下拉刷新、上拉加载更多和二楼的布局
 */
@SuppressLint("ClickableViewAccessibility")
public class WMLSwipeRefreshLayout extends ViewGroup {
    /**
     * Marks that no pointer is being tracked; getMotionEventY also returns -1 for a missing
     * pointer, and its callers test for that value.
     */
    private static final int INVALID_POINTER = -1;
    /**
     * Default multiplier from finger travel to drag distance; setDragRate accepts only values
     * strictly between 0 and 1, so 1 is reachable only as this default.
     */
    private static final float DRAG_RATE = 1f;
    /**
     * Minimum gap, in dp, kept between the refresh trigger distance and the second-floor trigger
     * distance; with density 3 that is 60 px.
     */
    private static final int MIN_GAP_DISTANCE_TO_SECOND_FLOOR = 20;
    /**
     * Start value of the most recent header animation; animateOffsetToStartPosition reads it on
     * every frame to compute the header's progress.
     */
    protected int mFrom;
    /**
     * Header View 默认高度 72dp
     */
    private static final int HEADER_VIEW_HEIGHT = 72;
    private static final float DECELERATE_INTERPOLATION_FACTOR = 2f;
    /**
     * Durations in milliseconds for the header animations to the refresh position, back to rest,
     * and down to the second floor; the footer uses its own 150 ms.
     */
    private static final int ANIMATE_TO_TRIGGER_DURATION = 300;
    private static final int ANIMATE_TO_START_DURATION = 300;
    private static final int ANIMATE_TO_BOTTOM_DURATION = 300;

    /**
     * Footer height in dp; a push that reaches at least this height in pixels arms load-more on
     * release.
     */
    private static final int FOOTER_VIEW_HEIGHT = 50;

    /**
     * 防止上拉加载需要上拉太长的距离，默认最大距离为100dp
     */
    private static final int FOOTER_VIEW_MAX_HEIGHT = 100;

    /**
     * header view
     */
    private RefreshHeader mHeaderView;
    /**
     * footer view
     */
    private LoadMoreFooter mFooterView;
    // 对于Header View的下标
    private int mHeaderViewIndex = -1;
    // 对于Footer View的下标
    private int mFooterViewIndex = -1;
    /**
     * 刷新监听器
     */
    private OnPullRefreshListener mPullRefreshListener;
    /**
     * 上拉加载更多监听器
     */
    private OnPushLoadMoreListener mOnPushLoadMoreListener;
    /**
     * 是否正在刷新，刷新过程中不能继续刷新
     */
    private boolean mRefreshing;
    /**
     * 是否加载更多，刷新过程中不能继续刷新
     */
    private boolean mLoadingMore;
    /**
     * 是否启用下拉刷新功能
     */
    private boolean mPullRefreshEnabled;
    /**
     * 是否启用上拉加载功能
     */
    private boolean mLoadMoreEnabled;
    /**
     * 是否启用二楼功能
     */
    private boolean mSecondFloorEnabled;
    /**
     * 触发上拉或下拉的最小距离
     */
    protected int mTouchSlop;
    /**
     * 目标视图
     */
    private View mTarget; // the content that gets pulled down
    /**
     * 页面初始offsetTop
     */
    protected int mOriginalOffsetTop;
    /**
     * 开始滑动线距离实际要拖动多少距离
     */
    protected int mRefreshOffset;
    /**
     * 下拉箭头查看当前所在的offSetTop
     */
    protected int mCurrentTargetOffsetTop;
    /**
     * 按下时触摸点的y轴坐标
     */
    private float mInitialMotionY;
    /**
     * 上一次记录的触摸点y轴坐标
     */
    private float mLastMotionY;
    /**
     * 是否多指操作
     */
    private boolean mIsMultiPointer;
    /**
     * 是否正在被拖动
     */
    private boolean mIsBeingDragged;
    /**
     * 指针ID
     */
    private int mActivePointerId = INVALID_POINTER;
    /**
     * Pointer id seen on the previous multi-pointer move, compared with mActivePointerId to detect
     * that the tracked finger changed.
     */
    private int mPreActivePointerId = INVALID_POINTER;
    /**
     * 移动阻力(0 ~ 1)
     */
    private float mDragRate = DRAG_RATE;
    /**
     * 触发下拉刷新需要拖动的距离
     */
    private int mTotalDragDistance = -1;
    /**
     * 二楼触发距离
     */
    private int mSecondFloorDistance = -1;
    /**
     * 是否开启目标视图偏移
     */
    private boolean mEnableTargetOffset = true;

    /**
     * Whether the end of the refresh animation calls onRefresh on the listeners; every refreshing
     * entry point sets it before its animation starts.
     */
    private boolean mNotify;

    /**
     * Drag distance reached before the current pointer took over; multi-pointer moves add the
     * active finger's travel from mLastMotionY to it.
     */
    private int mDistance;

    /**
     * Latest computed drag distance; it becomes the new base when the active pointer switches, so
     * the header does not jump.
     */
    private int mPreDistance;

    private int mPositionY = 0;

    private int mPrePositionY = 0;


    /**
     * Header View 的宽度
     */
    protected int mHeaderViewWidth;
    /**
     * Header View 的高度
     */
    protected int mHeaderViewHeight;
    /**
     * Footer View 的宽度
     */
    protected int mFooterViewWidth;
    /**
     * Footer View 的高度
     */
    protected int mFooterViewHeight;

    /**
     * 当前屏幕宽高
     */
    protected DisplayMetrics mDisplayMetrics;

    /**
     * 目标视图是否随滑动条滑动
     */
    private boolean mTargetScrollWithLayout = true;
    /**
     * 推动距离
     */
    private int mPushDistance = 0;

    /**
     * 自动刷新的持续时间
     */
    private long mAutoRefreshDuration = 2000;

    /**
     * Display density, used to turn every dp argument of the setters into pixels.
     */
    protected float mDensity;


    /**
     * 回弹动画插值器
     */
    private DecelerateInterpolator mDecelerateInterpolator;

    /**
     * 最大上拉距离
     */
    private int mMaxPushDistance;
    private int mPullDownDistance = 0;
    /**
     * Screen height captured at construction and compared during measurement to notice a change in
     * display height.
     */
    private int heightPixels = -1;

    public WMLSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public WMLSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();
        Resources resources = getResources();
        mDisplayMetrics = resources.getDisplayMetrics();
        mDensity = mDisplayMetrics.density;
        if (mSecondFloorEnabled && !mPullRefreshEnabled) {
            return;
        }
        // Every size below is converted from dp; with density 3 the header is 216 px, the footer
        // 150 px, the refresh trigger 216 px, the second-floor trigger 216 + 60 = 276 px and the
        // maximum push 300 px.
        mHeaderViewWidth = mDisplayMetrics.widthPixels;
        mHeaderViewHeight = (int) (HEADER_VIEW_HEIGHT * mDensity);
        mFooterViewWidth = mDisplayMetrics.widthPixels;
        mFooterViewHeight = (int) (FOOTER_VIEW_HEIGHT * mDensity);
        mDecelerateInterpolator = new DecelerateInterpolator(DECELERATE_INTERPOLATION_FACTOR);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Header and footer are added as children here, before any content child is added;
        // ensureTarget later skips both of them to find the content.
        createHeaderView();
        createFooterView();
        // Enables the custom drawing order, so getChildDrawingOrder can draw the header and footer
        // above the content.
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
        mRefreshOffset = 0;
        mTotalDragDistance = (int) (HEADER_VIEW_HEIGHT * mDensity);
        mSecondFloorDistance = (int) (mTotalDragDistance + mDensity * MIN_GAP_DISTANCE_TO_SECOND_FLOOR);
        mMaxPushDistance = (int) (mDensity * FOOTER_VIEW_MAX_HEIGHT);
        heightPixels = mDisplayMetrics.heightPixels;
    }

    private void createHeaderView() {
        mHeaderView = new WMLRefreshHeader(getContext());
        if (null != mPullRefreshListener) {
            mHeaderView.setPullRefreshListener(mPullRefreshListener);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(mHeaderView, params);
    }

    private void createFooterView() {
        mFooterView = new WMLLoadMoreFooter(getContext());
        if (null != mOnPushLoadMoreListener) {
            mFooterView.setPushLoadMoreListener(mOnPushLoadMoreListener);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                this.mFooterViewHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mFooterView, params);
    }

    /**
     * 开启目标视图偏移功能
     *
     * @param enable
     */
    public void enableTargetOffset(boolean enable) {
        mEnableTargetOffset = enable;
    }

    /**
     * 开启上拉加载功能
     *
     * @param enable
     */
    public void enableLoadMore(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    /**
     * 开启下拉刷新功能
     *
     * @param enable
     */
    public void enablePullRefresh(boolean enable) {
        mPullRefreshEnabled = enable;
    }

    /**
     * 开启二楼功能
     * 注意要在开启下拉刷新功能后再使用，否则不会生效
     *
     * @param enable
     */
    public void enableSecondFloor(boolean enable) {
        mSecondFloorEnabled = enable;
    }

    /**
     * Maps drawing slot i to a child index so that the header is drawn second to last and the
     * footer last, with the other children shifted into the earlier slots. Example with header at
     * 0, footer at 1 and content at 2 (childCount 3): slot 0 gets bigIndex 1 and smallIndex 0, and
     * since i equals bigIndex - 1 it returns 2, the content. Slot 1 returns the header and slot 2
     * the footer. Until onMeasure finds the indices, both are -1 and the natural order is used.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        /*
         * addView方法默认将RefreshHeader和LoadFooter加在末尾处，
         * 这里对子View的绘制顺序重排，
         * 将RefreshHeader 和 LoadFooter放在末尾两个位置
         */
        if (mHeaderViewIndex < 0 && mFooterViewIndex < 0) {
            return i;
        } else if (i == childCount - 2) {
            return mHeaderViewIndex;
        } else if (i == childCount - 1) {
            return mFooterViewIndex;
        }

        int bigIndex = mFooterViewIndex > mHeaderViewIndex ? mFooterViewIndex
                : mHeaderViewIndex;
        int smallIndex = mFooterViewIndex < mHeaderViewIndex ? mFooterViewIndex
                : mHeaderViewIndex;
        if (i >= smallIndex && i < bigIndex - 1) {
            return i + 1;
        }
        if (i >= bigIndex || i == bigIndex - 1) {
            return i + 2;
        }

        return i;
    }

    /**
     * 返回触发刷新事件需要下拉的距离
     *
     * @return
     */
    public float getDistanceToRefresh() {
        return mTotalDragDistance;
    }

    /**
     * 返回二楼功能触发距离
     * @return
     */
    public float getDistanceToSecondFloor() {
        return mSecondFloorDistance;
    }

    /**
     * 返回上拉刷新完成需要上拉的距离
     *
     * @return
     */
    public int getFooterViewHeight() {
        return mFooterViewHeight;
    }

    /**
     * 返回Header View的高度
     *
     * @return
     */
    public int getHeaderViewHeight() {
        return mHeaderViewHeight;
    }

    /**
     * 如果没有使用setFooterView方法，该方式获取到的为默认的footerView
     *
     * @return 上拉刷新对象
     */
    public LoadMoreFooter getLoadMoreFooter() {
        return mFooterView;
    }

    /**
     * 如果没有使用setHeaderView方法，该方式获取到的为默认的headerView
     *
     * @return 下拉刷新对象
     */
    public RefreshHeader getRefresHeader() {
        return mHeaderView;
    }

    /**
     * 返回刷新箭头距离目标视图的偏移高度
     *
     * @return
     */
    public int getRefreshOffset() {
        return mRefreshOffset;
    }

    /**
     * 判断目标视图是否滑动到底部
     * 考虑到需要处理上拉刷新与上拉加载空间的兼容性，采取互斥处理
     *
     * @param event
     * @return
     */
    public boolean isChildScrollToBottom(MotionEvent event) {
        // Being at the top rules out being at the bottom, so a list short enough to show both
        // edges counts only as at its top and can only be pulled, not pushed.
        if (isChildScrollToTop(event)) {
            return false;
        }
        // 判断目标视图是RecyclerView还是ListView
        if (mTarget instanceof RecyclerView) {
            RecyclerView targetRecyclerView = (RecyclerView) mTarget;
            RecyclerView.LayoutManager layoutManager = targetRecyclerView
                    .getLayoutManager();
            int childCount = targetRecyclerView.getAdapter().getItemCount();
            // For a LinearLayoutManager, the bottom is reached when the last adapter item is
            // completely visible, and an empty adapter never counts as the bottom.
            if (layoutManager instanceof LinearLayoutManager
                    && childCount > 0) {
                // 如果判断是紧挨着最后一个视图说明已经滑动到底部了
                int lastChildVisiblePosition = ((LinearLayoutManager)layoutManager)
                        .findLastCompletelyVisibleItemPosition();
                if (lastChildVisiblePosition == childCount - 1) {
                    return true;
                }

            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // Reads the last completely visible positions of the first two spans into a
                // two-slot array and compares the larger one with the last item.
                int[] lastChildVisiblePositions = new int[2];
                ((StaggeredGridLayoutManager)layoutManager)
                        .findLastCompletelyVisibleItemPositions(
                                lastChildVisiblePositions);
                int lastChildVisiblePosition = Math.max(
                        lastChildVisiblePositions[0],
                        lastChildVisiblePositions[1]);
                if (lastChildVisiblePosition == childCount - 1) {
                    return true;
                }
            }
            return false;

        } else if (mTarget instanceof AbsListView) {
            AbsListView targetListView = (AbsListView) mTarget;
            int childCount = targetListView.getAdapter().getCount();
            int firstVisiblePosition = targetListView.getFirstVisiblePosition();
            // Only a list already scrolled away from its top goes on to check whether the last
            // adapter item is on screen.
            if (firstVisiblePosition != 0
                    || targetListView.getChildAt(0).getTop() < targetListView
                    .getPaddingTop()) {
                int lastVisiblePosition = targetListView
                        .getLastVisiblePosition();
                if (lastVisiblePosition > 0 && childCount > 0
                        && lastVisiblePosition == childCount - 1) {
                    return true;
                }
            }
            return false;
        } else if (mTarget instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) mTarget;
            View childView = scrollView.getChildAt(scrollView.getChildCount() - 1);
            if (childView == null) {
                return false;
            }
            // The bottom is reached when the last child's bottom equals the view height plus the
            // scroll offset; for example, a child bottom of 3000, a height of 1800 and scrollY
            // 1200 give 0.
            int scrollViewHeight = scrollView.getHeight();
            int scrollViewScrollY = scrollView.getScrollY();
            int childViewHeight = childView.getBottom();
            // 当滚动到底部时
            return childViewHeight - (scrollViewHeight + scrollViewScrollY) == 0;
        } else if (mTarget instanceof NestedScrollView) {
            NestedScrollView scrollView = (NestedScrollView) mTarget;
            View childView = scrollView.getChildAt(scrollView.getChildCount() - 1);
            if (childView == null) {
                return false;
            }
            int scrollViewHeight = scrollView.getHeight();
            int scrollViewScrollY = scrollView.getScrollY();
            int childViewHeight = childView.getBottom();
            // 当滚动到底部时
            return childViewHeight - (scrollViewHeight + scrollViewScrollY) == 0;
        }
        return false;
    }

    /**
     * 判断目标视图是否滑动到顶部
     * 考虑到需要处理下拉刷新与上拉加载空间的兼容性，采取互斥处理
     *
     * @return
     */
    public boolean isChildScrollToTop(MotionEvent event) {
        return !isViewCanScrollToTop(mTarget, event);
    }

    /**
     * 是否正在刷新
     *
     * @return
     */
    public boolean isRefreshing() {
        // Any header state other than NONE counts, including the pulling and second-floor states,
        // not only an active refresh.
        return getRefresHeader().getCurrentState() != RefreshHeader.RefreshState.NONE;
    }

    /**
     * 判断目标视图是否随布局进行偏移
     *
     * @return
     */
    public boolean isTargetScrollWithLayout() {
        return mTargetScrollWithLayout;
    }

    /**
     * 确保目标view的正确性
     */
    private void ensureTarget() {
        // The first child that is neither the header nor the footer becomes the content; once it
        // is found, it is kept even if the children change.
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!child.equals(mHeaderView)
                        && !child.equals(mFooterView)) {
                    mTarget = child;
                    break;
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();

        // The WebView region query runs only when the switch allows it and a WML pull distance is
        // set; any exception is swallowed so that touch handling continues.
        try {
            if (SwitchUtils.enablePullRefreshJS() && wmlPullRefreshDistance > 0) {
                getWebviewScrollerViewInfo(ev);
            }
        } catch (Exception e) {
        }

        int action = MotionEventCompat.getActionMasked(ev);
        // && binds tighter than ||, so a pull is allowed when refresh is enabled and the content
        // is at its top, or whenever the header has already left its NONE state.
        boolean isAllowPullRefresh = mPullRefreshEnabled && isChildScrollToTop(ev)
                ||
                mHeaderView.getCurrentState() != RefreshHeader.RefreshState.NONE;
        // 如果在二楼，则不触发刷新
        if (mHeaderView.getCurrentState() == RefreshHeader.RefreshState.SECOND_FLOOR_START
                || mHeaderView.getCurrentState() == RefreshHeader.RefreshState.SECOND_FLOOR_END) {
            isAllowPullRefresh = false;
        }
        // A push is allowed when load-more is enabled and the content is at its bottom, or while
        // the footer is in any state other than NONE.
        boolean isAllowPush = mLoadMoreEnabled && isChildScrollToBottom(ev) ||
                mFooterView.getCurrentState() != LoadMoreFooter.LoadMoreState.NONE;
        if (!isAllowPullRefresh && !isAllowPush) {
            return false;
        }

        // 触摸点落在WebView内的a-scroll-view、a-swiper区域时，不拦截事件
        if (mWmlAScrollerInfos != null && !mWmlAScrollerInfos.isEmpty()) {
            // A touch inside any rectangle reported by the page sets isTouchInScrollView, which
            // stays set for the rest of the gesture until UP or CANCEL clears it.
            for (WMLAScrollerInfo scrollInfo : mWmlAScrollerInfos) {
                if (scrollInfo != null && ev != null) {
                    if (ev.getRawY() >= CommonUtils.dip2px(scrollInfo.top)
                            && ev.getRawY() <= CommonUtils.dip2px(scrollInfo.bottom)
                            && ev.getRawX() >= CommonUtils.dip2px(scrollInfo.left)
                            && ev.getRawX() <= CommonUtils.dip2px(scrollInfo.right)) {
                        isTouchInScrollView = true;
                    }
                }

            }
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            isTouchInScrollView = false;
        }

        if (isTouchInScrollView) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stores the down position, from which handlePullTouchEvent measures a
                // single-finger pull.
                mStartY = (int) ev.getY();
                int pointerIndex = MotionEventCompat.getActionIndex(ev);
                // The pointer is taken only when none is being tracked, so a pointer that is
                // already tracked is kept.
                if (mActivePointerId == INVALID_POINTER) {
                    mActivePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                    mLastMotionY = ev.getY();
                    mPreActivePointerId = mActivePointerId;
                }
                mIsBeingDragged = false;
                float initialDownY = getMotionEventY(ev, mActivePointerId);
                // A value of -1 means the active pointer is not in this event, so nothing is
                // intercepted.
                if (initialDownY == -1) {
                    return false;
                }
                mInitialMotionY = initialDownY;
                mHeaderView.getCurrentState();
                // A new touch while more is loading retracts the footer and ends loading through
                // setLoadMore(false).
                if (mFooterView.getCurrentState() == LoadMoreFooter.LoadMoreState.LOADING) {
                    setLoadMore(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId == INVALID_POINTER) {
                    return false;
                }
                final float y = getMotionEventY(ev, mActivePointerId);
                if (y == -1) {
                    return false;
                }
                // The bottom is checked first, and a finger that moves up by more than the touch
                // slop starts a push drag; for example, with a slop of 24 px, going down at 900
                // and now at 870 gives 30 and starts dragging.
                if (isChildScrollToBottom(ev)) {
                    if (mInitialMotionY - y > mTouchSlop && !mIsBeingDragged) {
                        mIsBeingDragged = true;
                    }

                } else if (isChildScrollToTop(ev)) {
                    // At the top, moving down by more than the slop starts a pull drag.
                    final float yDiff = y - mInitialMotionY;
                    if (yDiff > mTouchSlop && !mIsBeingDragged) {
                        mIsBeingDragged = true;
                    } else if (yDiff < 0 && mHeaderView.getCurrentState() == RefreshHeader.RefreshState.REFRESHING) {
                        //当手机在下拉刷新过程中，如果向上滑动即刻停止刷新
                        setRefreshing(false);
                    }
                }
                break;
            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The gesture is over, so dragging and the pointer are cleared and the next
                // ACTION_DOWN picks a fresh pointer.
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                break;
        }

        // Returning true once dragging starts routes the rest of the gesture to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        if (getChildCount() == 0) {
            return;
        }
        if (mTarget == null) {
            ensureTarget();
        }
        if (mTarget == null) {
            return;
        }
        int childLeft = getPaddingLeft();
        // The content's top follows the header's bottom edge: the header's top plus its measured
        // height gives the pulled distance plus mRefreshOffset, and a push lifts the content by
        // mPushDistance. Example: with a measured header of 2000 and a rest offset of -2000, a 150
        // px pull gives an offset of -1850 and a content top of 150 plus padding.
        int top1 = getPaddingTop() + (mTargetScrollWithLayout ? mCurrentTargetOffsetTop + mHeaderView.getMeasuredHeight() : 0)
                - mPushDistance;
        // 减去padding值
        int childWidth = width - this.getPaddingLeft() - this.getPaddingRight();
        int childHeight = height - this.getPaddingTop() - this.getPaddingBottom();
        // With target offset turned off, the content's top is also raised by mRefreshOffset; its
        // bottom is reduced by mRefreshOffset in both cases.
        mTarget.layout(childLeft, mEnableTargetOffset ? top1 : top1 - mRefreshOffset, childLeft + childWidth, top1 + childHeight - mRefreshOffset);
        // The header spans one screen height and ends where the content begins, so a pull reveals
        // its lower part first.
        mHeaderView.layout(0, mCurrentTargetOffsetTop, mHeaderViewWidth, mCurrentTargetOffsetTop + mDisplayMetrics.heightPixels);
        if (!mSecondFloorEnabled && mHeaderView.getSecondFloorView() != null) {
            mHeaderView.getSecondFloorView().setVisibility(GONE);
        }
        // The footer starts at the bottom edge, raised by the push distance, so with no push it
        // lies just below the visible area.
        mFooterView.layout(0, height - mPushDistance, mFooterViewWidth, height + mMaxPushDistance - mPushDistance);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTarget == null) {
            ensureTarget();
        }
        if (mTarget == null) {
            return;
        }
        int childWidth = getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int childHeight = getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();
        // The content fills the inner area, the header is measured to the screen height and the
        // footer to the maximum push distance, matching the bounds that onLayout gives them.
        mTarget.measure(
                MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(mHeaderViewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mDisplayMetrics.heightPixels, MeasureSpec.EXACTLY));
        mFooterView.measure(
                MeasureSpec.makeMeasureSpec(mFooterViewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mMaxPushDistance, MeasureSpec.EXACTLY));

        // On this brand, when the display height has changed while the header sits exactly at
        // minus the old screen height (its rest position when the refresh offset is zero), the
        // rest offset is recomputed from the newly measured header.
        if ("huawei".equalsIgnoreCase(Build.BRAND)) {
            if (heightPixels != -1) {
                if (mDisplayMetrics.heightPixels != heightPixels) {
                    if (mCurrentTargetOffsetTop == -heightPixels) {
                        mOriginalOffsetTop = -mHeaderView.getMeasuredHeight() + mRefreshOffset;
                        mCurrentTargetOffsetTop = mOriginalOffsetTop;
                        heightPixels = mDisplayMetrics.heightPixels;
                    }
                }
            }
        }
        // The rest offset is computed once, on the first measure that finds a target, and places
        // the header entirely above the layout except for mRefreshOffset pixels.
        if (!mOriginalOffsetCalculated) {
            mOriginalOffsetCalculated = true;
            mOriginalOffsetTop = -mHeaderView.getMeasuredHeight() + mRefreshOffset;
            mCurrentTargetOffsetTop = mOriginalOffsetTop;
            updatePullListenerCallBack();
        }
        // The header and footer indices are looked up again on every measure, because
        // setHeaderView and setFooterView can move them, and getChildDrawingOrder depends on them.
        mHeaderViewIndex = -1;
        // Get the index of the RefreshHeader.
        for (int index = 0; index < getChildCount(); index++) {
            if (getChildAt(index) == mHeaderView) {
                mHeaderViewIndex = index;
                break;
            }
        }
        mFooterViewIndex = -1;
        // Get the index of the LoadFooter.
        for (int index = 0; index < getChildCount(); index++) {
            if (getChildAt(index) == mFooterView) {
                mFooterViewIndex = index;
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        // Uses the same gating as onInterceptTouchEvent, and when both gestures are allowed the
        // pull path wins.
        boolean isAllowPullRefresh = mPullRefreshEnabled && isChildScrollToTop(ev)
                ||
                mHeaderView.getCurrentState() != RefreshHeader.RefreshState.NONE;
        if (mHeaderView.getCurrentState() == RefreshHeader.RefreshState.SECOND_FLOOR_START
                || mHeaderView.getCurrentState() == RefreshHeader.RefreshState.SECOND_FLOOR_END) {
            isAllowPullRefresh = false;
        }
        boolean isAllowPush = mLoadMoreEnabled && isChildScrollToBottom(ev) ||
                mFooterView.getCurrentState() != LoadMoreFooter.LoadMoreState.NONE;
        if (!isAllowPullRefresh && !isAllowPush) {
            return false;
        }
        if (isAllowPullRefresh) {
            return handlePullTouchEvent(ev, action);
        } else if (isAllowPush) {
            return handlePushTouchEvent(ev, action);
        }
        return false;
    }

    /**
     * Drives the footer while the content is at its bottom; mInitialMotionY comes from the
     * ACTION_DOWN seen by onInterceptTouchEvent, so the push is measured from where the finger
     * first touched.
     */
    private boolean handlePushTouchEvent(MotionEvent ev, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                final float y = MotionEventCompat.getY(ev, pointerIndex);
                // Upward travel is multiplied by the drag rate and capped at mMaxPushDistance.
                // Example with density 3: moving 200 px up gives a push of 200, which is past the
                // 150 px footer height, so the footer shows RELEASE_TO_LOAD.
                float overScrollTop = (mInitialMotionY - y) * mDragRate;
                if (mIsBeingDragged) {
                    mPushDistance = Math.min((int) overScrollTop, mMaxPushDistance);
                    updateFooterPosition();
                    if (mOnPushLoadMoreListener != null) {
                        if (mPushDistance >= mFooterViewHeight) {
                            mFooterView.changeToState(LoadMoreFooter.LoadMoreState.RELEASE_TO_LOAD);
                        } else {
                            mFooterView.changeToState(LoadMoreFooter.LoadMoreState.PUSH_TO_LOAD);
                        }
                    }
                }
                break;
            }
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                mActivePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mActivePointerId == INVALID_POINTER) {
                    return false;
                }
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                final float y = MotionEventCompat.getY(ev, pointerIndex);
                float overScrollTop = (mInitialMotionY - y) * mDragRate;
                overScrollTop = Math.min(overScrollTop, mMaxPushDistance);
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                // On release, the footer settles at its own height to load only if it was pushed
                // at least that far and a load-more listener exists; otherwise it returns to 0.
                mPushDistance = overScrollTop < mFooterViewHeight || mOnPushLoadMoreListener == null ? 0 : mFooterViewHeight;
                animatorFooterToBottom((int) overScrollTop, mPushDistance);
                return false;
            }
        }
        return true;
    }

    @TargetApi(11)
    private void animatorFooterToBottom(int start, final int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPushDistance = (int) animation.getAnimatedValue();
                updateFooterPosition();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (end > 0 && mOnPushLoadMoreListener != null) {
                    mLoadingMore = true;
                    mFooterView.changeToState(LoadMoreFooter.LoadMoreState.LOADING);
                    mOnPushLoadMoreListener.onLoadMore();
                } else {
                    mLoadingMore = false;
                    mFooterView.changeToState(LoadMoreFooter.LoadMoreState.NONE);
                }
            }
        });
        valueAnimator.setInterpolator(mDecelerateInterpolator);
        valueAnimator.start();
    }

    /**
     * Drives the header during a pull-down, turning finger travel into a damped offset, updating
     * the header state and moving the header and content together.
     */
    private boolean handlePullTouchEvent(MotionEvent ev, int action) {
        int pointerIndex;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return true;

            case MotionEvent.ACTION_MOVE: {
                if (mActivePointerId == INVALID_POINTER) {
                    // If the intercept phase cleared the pointer, the pointer of this event takes
                    // over.
                    mActivePointerId = MotionEventCompat.getPointerId(ev, MotionEventCompat.getActionIndex(ev));
                    mLastMotionY = ev.getY();
                    mPreActivePointerId = mActivePointerId;
                }
                final float motionEventY;
                try {
                    pointerIndex = getPointerIndex(ev, mActivePointerId);
                    motionEventY = MotionEventCompat.getY(ev, pointerIndex);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return true;
                }
                int currentMotionEventY = (int) motionEventY;
                int distance;
                // With several fingers, the distance continues from the stored base plus the
                // active finger's travel since it became active, instead of from mStartY. When the
                // active pointer has just changed, mPreDistance becomes the new base so that the
                // header keeps its position.
                if (mIsMultiPointer) {
                    if (mPreActivePointerId == mActivePointerId) {
                        distance = (int) (mDistance + (currentMotionEventY - mLastMotionY));
                        int positionY = (int) (mPositionY + (currentMotionEventY - mLastMotionY));
                        mPreDistance = distance;
                        mPrePositionY = positionY;
                    } else {
                        distance = (int) (mPreDistance + (currentMotionEventY - mLastMotionY));
                        mPreActivePointerId = mActivePointerId;
                        mDistance = mPreDistance;
                        mPositionY = mPrePositionY;
                    }

                } else {
                    // With a single finger, the distance is the plain travel from the ACTION_DOWN
                    // position recorded in onInterceptTouchEvent.
                    distance = currentMotionEventY - mStartY;
                    mDistance = distance;
                    mPreDistance = distance;
                    mPositionY = currentMotionEventY;
                    mPrePositionY = currentMotionEventY;
                }
                if (mIsBeingDragged) {
                    int overscrollTop = (int) (distance * mDragRate);
                    // The drag is damped by screen / (screen + drag) / 1.1 and capped at the
                    // screen height; for example, a 2000 px screen and a 400 px drag give 400 ×
                    // 2000 / 2400 / 1.1 ≈ 303 px, so resistance grows the further the finger
                    // travels.
                    int screenHeight = mDisplayMetrics.heightPixels;
                    // 定义下拉距离和总高度屏幕高度的比例，越小下拉越慢
                    int offset = Math.min(screenHeight, (int) ((float) overscrollTop * (float) ((float) screenHeight / (screenHeight + overscrollTop) / 1.1)));

                    // Once past the WML distance, the listener is notified on every move, not just
                    // once.
                    if (offset >= wmlPullRefreshDistance) {
                        if (onWmlPullRefreshListener != null) {
                            onWmlPullRefreshListener.onReachWmlPullRefreshDistance();
                        }
                    }


                    // While the page has taken the gesture, the header stops at the WML distance.
                    if (preventDefault) {
                        offset = Math.min(wmlPullRefreshDistance, offset);
                    }
                    float originalDragPercent = (float) offset * 1.0f / mTotalDragDistance;
                    // A negative offset means the finger went above its starting point, and the
                    // event is not consumed.
                    if (originalDragPercent < 0) {
                        return false;
                    }
                    float dragPercent = Math.min(1f, Math.abs(originalDragPercent));
                    // The state follows the offset: below mTotalDragDistance it is
                    // PULL_TO_REFRESH, beyond mSecondFloorDistance with the second floor on it is
                    // PREPARE_TO_SECOND_FLOOR, and otherwise it is RELEASE_TO_REFRESH. With
                    // density 3, 200 px pulls, 250 px releases to refresh and 300 px prepares the
                    // second floor.
                    if (offset < mTotalDragDistance) {
                        mHeaderView.changeToState(RefreshHeader.RefreshState.PULL_TO_REFRESH);
                    } else {
                        if (mSecondFloorEnabled) {
                            if (offset > mSecondFloorDistance) {
                                mHeaderView.changeToState(RefreshHeader.RefreshState.PREPARE_TO_SECOND_FLOOR);
                            } else {
                                mHeaderView.changeToState(RefreshHeader.RefreshState.RELEASE_TO_REFRESH);
                            }
                        } else {
                            mHeaderView.changeToState(RefreshHeader.RefreshState.RELEASE_TO_REFRESH);
                        }
                    }
                    mHeaderView.setProgress(dragPercent);
                    // Only the difference from the current displacement is applied; for example, a
                    // header already 100 px below rest with a new offset of 150 moves both views
                    // by 50.
                    updateHeaderPosition(offset - (mCurrentTargetOffsetTop - mOriginalOffsetTop));
                }
                return true;
            }
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                pointerIndex = MotionEventCompat.getActionIndex(ev);
                if (pointerIndex < 0) {
                    return false;
                }
                // The new finger becomes active and its Y becomes the base in mLastMotionY, so the
                // next move rebases the distance without a jump.
                mLastMotionY = MotionEventCompat.getY(ev, pointerIndex);
                mActivePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                mIsMultiPointer = true;
                break;
            }
            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                /**
                 * 下拉刷新将事件传递到onWmlPullRefreshListener
                 */
                if (onWmlPullRefreshListener != null) {
                    onWmlPullRefreshListener.onMotionEventUp();
                }
                // The WML listener is told about every release, even when no pointer is tracked
                // and the method returns early.
                if (mActivePointerId == INVALID_POINTER) {
                    return false;
                }
                mIsBeingDragged = false;
                // A release in PREPARE_TO_SECOND_FLOOR animates the header's top to 0 so that it
                // covers the screen, and the state becomes SECOND_FLOOR_END when the animation
                // ends.
                if (mHeaderView.getCurrentState() == RefreshHeader.RefreshState.PREPARE_TO_SECOND_FLOOR
                        && mSecondFloorEnabled) {
                    mHeaderView.changeToState(RefreshHeader.RefreshState.SECOND_FLOOR_START);
                    AnimatorListenerAdapter secondFloorAnimatorListener =
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mHeaderView.changeToState(RefreshHeader.RefreshState.SECOND_FLOOR_END);
                                }
                            };
                    animateOffsetToBottomPosition(mCurrentTargetOffsetTop, secondFloorAnimatorListener);
                } else if (mHeaderView.getCurrentState() == RefreshHeader.RefreshState.RELEASE_TO_REFRESH) {
                    // A release past the refresh distance starts a notifying refresh unless the
                    // page took the gesture; in that case the header only returns to NONE and
                    // preventDefault is cleared for the next gesture.
                    if (!preventDefault) {
                        setRefreshing(true, true);
                    } else {
                        mHeaderView.changeToState(RefreshHeader.RefreshState.NONE);
                        mRefreshing = false;
                        preventDefault = false;
                    }
                } else {
                    // When released short of the refresh distance, the header animates back to
                    // rest unless the page took the gesture.
                    mRefreshing = false;
                    mHeaderView.changeToState(RefreshHeader.RefreshState.NONE);

                    if (!preventDefault) {
                        animateOffsetToStartPosition(mCurrentTargetOffsetTop, null);
                    } else {
                        preventDefault = false;
                    }
                }
                // The multi-pointer bookkeeping is reset, so the next gesture measures again from
                // mStartY.
                mActivePointerId = INVALID_POINTER;
                mIsMultiPointer = false;
                mDistance = 0;
                mPositionY = 0;
                return false;
            }
        }
        return true;
    }

    /**
     * 开启刷新
     *
     * @param notify true是否通知刷新状态改变
     */
    public void setAutoRefreshing(boolean notify) {
        // Starts a refresh without a user gesture. The header moves to its refresh position and
        // mRefreshListener runs its usual end handling, with callbacks only if notify is set.
        // After mAutoRefreshDuration (2000 ms by default), setRefreshing(false) retracts the
        // header from the main looper.
        mNotify = notify;
        ensureTarget();
        mRefreshing = true;
        mHeaderView.changeToState(RefreshHeader.RefreshState.REFRESHING);
        animateOffsetToCorrectPosition(mCurrentTargetOffsetTop, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRefreshListener.onAnimationEnd(animation);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRefreshing(false);
                    }
                }, mAutoRefreshDuration);
            }
        });
    }

    /**
     * 设置自动刷新的持续时间，需大于0
     */
    public void setAutoRefreshingDuration(long autoRefreshDuration) {
        // Zero and negative durations are ignored, and the previous value is kept.
        if (autoRefreshDuration > 0) {
            mAutoRefreshDuration = autoRefreshDuration;
        }
    }

    /**
     * Only stores the value; nothing moves until a later layout or header update uses it.
     */
    public void setCurrentTargetOffsetTop(int currentTargetOffsetTop) {
        mCurrentTargetOffsetTop = currentTargetOffsetTop;
    }

    /**
     * header view 动画结束后调用
     */
    private Animator.AnimatorListener mRefreshListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // A finished animation while refreshing calls onRefresh on both listeners only when
            // mNotify is set, and keeps REFRESHING; a finished retract moves the header and
            // content by whatever remains to the rest offset.
            if (mRefreshing) {
                if (mNotify) {
                    if (mPullRefreshListener != null) {
                        mPullRefreshListener.onRefresh();
                    }
                    if (onWmlPullRefreshListener != null) {
                        onWmlPullRefreshListener.onRefresh();
                    }
                }
                mHeaderView.changeToState(RefreshHeader.RefreshState.REFRESHING);
            } else {
                updateHeaderPosition(mOriginalOffsetTop - mCurrentTargetOffsetTop);
            }
            // mCurrentTargetOffsetTop is resynced from the header's actual top, and the pull
            // distance is reported.
            mCurrentTargetOffsetTop = mHeaderView.getTop();
            updatePullListenerCallBack();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * 设置刷新箭头触发刷新的高度，需要大于等于Header View的高度
     *
     * @param distanceToRefresh
     */
    public void setDistanceToRefresh(int distanceToRefresh) {
        // The argument is in dp, and values below the header height are ignored. The second-floor
        // distance is raised to keep the 20 dp gap; for example, with density 3, 100 dp gives 300
        // px, and since 276 - 300 is under 60, the second floor becomes 360 px.
        if ((int) (mDensity * distanceToRefresh) < mHeaderViewHeight) {
            return;
        }
        mTotalDragDistance = (int) (mDensity * distanceToRefresh);
        if (mSecondFloorDistance - mTotalDragDistance < mDensity * MIN_GAP_DISTANCE_TO_SECOND_FLOOR) {
            mSecondFloorDistance = (int) (mTotalDragDistance + mDensity * MIN_GAP_DISTANCE_TO_SECOND_FLOOR);
        }
    }

    /**
     * 设置刷新箭头触发二楼的高度，需要大于等于触发刷新的高度，否则可能无法触发刷新
     * 并且两者之间需要保留至少MIN_GAP_DISTANCE_TO_SECOND_FLOOR的距离
     *
     * @param distanceToSecondFloor
     */
    public void setDistanceToSecondFloor(int distanceToSecondFloor) {
        // Ignored unless it is at least 20 dp beyond the refresh distance; with density 3 and a
        // 216 px refresh distance, 80 dp (240 px) is rejected and 100 dp (300 px) is accepted.
        if ((int) (mDensity * distanceToSecondFloor) - mTotalDragDistance < MIN_GAP_DISTANCE_TO_SECOND_FLOOR * mDensity) {
            return;
        }
        mSecondFloorDistance = (int) (mDensity * distanceToSecondFloor);
    }

    /**
     * 设置下拉刷新的移动阻力(0 ~ 1)
     *
     * @param dragRate
     */
    public void setDragRate(float dragRate) {
        // Both 0 and 1 are rejected, and any rejected value leaves the rate unchanged.
        if (dragRate > 0 && dragRate < 1) {
            mDragRate = dragRate;
        }
    }

    /**
     * 设置自定义FooterView
     *
     * @param footerView 上拉刷新视图
     */
    public void setFooterView(LoadMoreFooter footerView) {
        if (footerView == null) {
            return;
        }
        // The new footer takes the old one's child index; if the old footer was not a child, the
        // index is -1 and the new one is appended. The drawing order is corrected on the next
        // measure.
        int removeIndex = indexOfChild(this.mFooterView);
        if (mFooterView != null && removeIndex != -1) {
            removeView(this.mFooterView);
        }
        this.mFooterView = footerView;
        mFooterView.setPushLoadMoreListener(mOnPushLoadMoreListener);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight);
        addView(mFooterView, removeIndex, params);
    }

    /**
     * 设置上拉加载的高度
     * 如果上拉超过这个值，则松开手后刷新效果；否则，回弹到初始高度，刷新失败
     *
     * @param footerViewHeight
     */
    public void setFooterViewHeight(int footerViewHeight) {
        // The argument is in dp, and mMaxPushDistance is raised when needed so that the push cap
        // never falls below the footer height.
        if ((int) (mDensity * footerViewHeight) > mMaxPushDistance) {
            mMaxPushDistance = (int) (mDensity * footerViewHeight);
        }
        mFooterViewHeight = (int) (mDensity * footerViewHeight);
    }

    /**
     * 设置自定义HeaderView
     *
     * @param headerView 下拉刷新视图
     */
    public void setHeaderView(RefreshHeader headerView) {
        if (headerView == null) {
            return;
        }
        // The new header takes the old one's child index, or is appended when the old one was not
        // a child; the stored pull listener is handed over to it.
        int removeIndex = indexOfChild(this.mHeaderView);
        if (mHeaderView != null && removeIndex != -1) {
            removeView(this.mHeaderView);
        }
        this.mHeaderView = headerView;
        mHeaderView.setPullRefreshListener(mPullRefreshListener);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                mHeaderViewHeight);
        addView(mHeaderView, removeIndex, params);
    }

    /**
     * 设置下拉刷新的高度，不能小于mRefreshOffset
     * 可实现自定义刷新箭头的大小
     * 如果需要修改箭头高度，需要在setDistanceToRefresh方法之前调用
     *
     * @param headerViewHeight
     */
    public void setHeaderViewHeight(int headerViewHeight) {
        // The argument is in dp and is rejected below the refresh offset. Raising it also raises
        // the refresh distance to at least this height, and if that overtakes the second floor,
        // the second floor is placed 20 dp beyond it.
        if ((int) (mDensity * headerViewHeight) < mRefreshOffset) {
            return;
        }
        mHeaderViewHeight = (int) (mDensity * headerViewHeight);
        if (mTotalDragDistance < mHeaderViewHeight) {
            mTotalDragDistance = mHeaderViewHeight;
        }
        if (mSecondFloorDistance < mTotalDragDistance) {
            mSecondFloorDistance = (int) (mTotalDragDistance + mDensity * MIN_GAP_DISTANCE_TO_SECOND_FLOOR);
        }
    }

    /**
     * 设置完加载更多动画是否刷新
     *
     * @param refreshing
     */
    public void setLoadMore(boolean refreshing) {
        // Only a false value while loading has an effect: the footer animates from its height back
        // to 0 and returns to NONE.
        if (refreshing || !mLoadingMore) {
            return;

        }
        animatorFooterToBottom(mFooterViewHeight, 0);
    }

    /**
     * 设置上拉的最大距离
     *
     * @param maxPushDistance
     */
    public void setMaxPushDistance(int maxPushDistance) {
        // The argument is in dp, and values below the footer height are ignored so that a push can
        // still reach the load threshold.
        if ((int) (maxPushDistance * mDensity) < mFooterViewHeight) {
            return;
        }
        mMaxPushDistance = (int) (maxPushDistance * mDensity);
    }

    /**
     * 设置刷新监听器
     *
     * @param pullRefreshListener
     */
    public void setOnPullRefreshListener(
            OnPullRefreshListener pullRefreshListener) {
        this.mPullRefreshListener = pullRefreshListener;
        if (mHeaderView != null) {
            mHeaderView.setPullRefreshListener(mPullRefreshListener);
        }
    }

    /**
     * 设置加载更多监听器
     *
     * @param onPushLoadMoreListener
     */
    public void setOnPushLoadMoreListener(OnPushLoadMoreListener onPushLoadMoreListener) {
        this.mOnPushLoadMoreListener = onPushLoadMoreListener;
        if (mFooterView != null) {
            mFooterView.setPushLoadMoreListener(mOnPushLoadMoreListener);
        }
    }

    /**
     * 设置刷新的距离，不能大于Header View的高度
     * 如果需要修改箭头高度，需要在setHeaderViewHeight方法之后调用
     *
     * @param refreshOffset
     */
    public void setRefreshOffset(int refreshOffset) {
        // The argument is in dp and is rejected if it is larger than the header height. It feeds
        // the rest offset computed at first measure, the content's layout bounds and the refresh
        // end position.
        if (mHeaderViewHeight < (int) (mDensity * refreshOffset)) {
            return;
        }
        mRefreshOffset = (int) (mDensity * refreshOffset);
    }

    /**
     * 设置刷新状态，不回调刷新监听器
     */
    public void setRefreshing(boolean refreshing) {
        // Turning on from idle jumps the header and content straight to mHeaderViewHeight below
        // rest, then lets a short idle animator fire mRefreshListener with notify off. Example:
        // rest -2000, current -2000 and a header height of 216 give an offset of 216. Every other
        // case goes through the private two-argument version without notify.
        if (refreshing && mRefreshing != refreshing) {
            mRefreshing = refreshing;
            int endTarget = mHeaderViewHeight + mOriginalOffsetTop - mCurrentTargetOffsetTop;
            updateHeaderPosition(endTarget);
            mNotify = false;
            startScaleUpAnimation(mRefreshListener);
        } else {
            setRefreshing(refreshing, false);
        }
    }

    /**
     * 设置开启刷新
     *
     * @param refreshing 是否需要开启刷新
     * @param notify     是否回调刷新监听器mPullRefreshListener
     */
    public void setRefreshingWithNotify(boolean refreshing, boolean notify) {
        // Works like setRefreshing(boolean), except that notify decides whether the listeners get
        // onRefresh.
        if (refreshing && mRefreshing != refreshing) {
            mRefreshing = refreshing;
            int endTarget = mHeaderViewHeight + mOriginalOffsetTop - mCurrentTargetOffsetTop;
            updateHeaderPosition(endTarget);
            mNotify = notify;
            startScaleUpAnimation(mRefreshListener);
        } else {
            setRefreshing(refreshing, false);
        }
    }

    /**
     * 设置目标视图是否随布局进行偏移
     *
     * @param targetScrollWithLayout
     */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        mTargetScrollWithLayout = targetScrollWithLayout;
    }

    /**
     * 更新刷新布局的位置
     *
     * @param offset
     */
    public void updateHeaderPosition(int offset) {
        // Moves the header and content by the same delta so they stay joined, raises the header
        // above the content, and recomputes mCurrentTargetOffsetTop from the header's top; mTarget
        // must already have been set by ensureTarget.
        mHeaderView.bringToFront();
        mHeaderView.offsetTopAndBottom(offset);
        mTarget.offsetTopAndBottom(offset);
        mCurrentTargetOffsetTop = mHeaderView.getTop();
        updatePullListenerCallBack();
    }

    private void animateOffsetToBottomPosition(int from,
                                               Animator.AnimatorListener listener) {
        mFrom = from;
        new ValueAnimator();
        // Animates the header's top from from to 0; each frame applies only the difference from
        // the header's current top, so rounding on earlier frames does not add up.
        final ValueAnimator animateToBottomPosition = ValueAnimator.ofInt(mFrom, 0);
        animateToBottomPosition.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int target = (int) animateToBottomPosition.getAnimatedValue();
                int offset = target - mHeaderView.getTop();
                updateHeaderPosition(offset);
            }
        });
        animateToBottomPosition.setDuration(ANIMATE_TO_BOTTOM_DURATION);
        animateToBottomPosition.setInterpolator(mDecelerateInterpolator);
        if (listener != null) {
            animateToBottomPosition.addListener(listener);
        }
        animateToBottomPosition.start();
    }

    private void animateOffsetToCorrectPosition(int from, Animator.AnimatorListener listener) {
        mFrom = from;

        int targetEndPosition;
        if (mEnableTargetOffset) {
            // Sets the header's end top for a refresh; with a rest offset of -measured + offset,
            // this leaves mHeaderViewHeight of the header showing. Example: measured 2000, offset
            // 0 and height 216 give -1784. Without target offset, mRefreshOffset is not
            // subtracted, so the header ends that much lower.
            targetEndPosition = mHeaderViewHeight - Math.abs(mOriginalOffsetTop) - mRefreshOffset;
        } else {
            targetEndPosition = mHeaderViewHeight - Math.abs(mOriginalOffsetTop);
        }

        ValueAnimator animateToCorrectPosition = ValueAnimator
                .ofInt(mFrom, targetEndPosition);
        if (listener != null) {
            animateToCorrectPosition.addListener(listener);
        }
        animateToCorrectPosition.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int end = (int) animation.getAnimatedValue();
                int currentTop = mHeaderView.getTop();
                int offset = end - currentTop;
                updateHeaderPosition(offset);
            }
        });
        animateToCorrectPosition.setDuration(ANIMATE_TO_TRIGGER_DURATION);
        animateToCorrectPosition.setInterpolator(mDecelerateInterpolator);
        animateToCorrectPosition.start();
    }

    /**
     * Set on the first measure that finds a target, so the rest offset is computed only once.
     */
    private boolean mOriginalOffsetCalculated;

    private void animateOffsetToStartPosition(int from,
                                              final Animator.AnimatorListener listener) {
        mFrom = from;
        ValueAnimator animateToStartPosition = ValueAnimator.ofInt(mFrom, mOriginalOffsetTop);
        animateToStartPosition.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int target = (int) animation.getAnimatedValue();
                // Progress runs from 0 at the start value to 1 at the rest offset; for example,
                // when animating from -1784 toward -2000, the value -1892 gives 0.5.
                mHeaderView.setProgress((target - mFrom) / ((mOriginalOffsetTop - mFrom) * 1.0f));
                int offset = target - mHeaderView.getTop();
                updateHeaderPosition(offset);
            }
        });
        animateToStartPosition.setDuration(ANIMATE_TO_START_DURATION);
        animateToStartPosition.setInterpolator(mDecelerateInterpolator);
        if (listener != null) {
            animateToStartPosition.addListener(listener);
        }
        animateToStartPosition.start();
    }


    private void updatePullListenerCallBack() {
        // Reports the displacement from rest in pixels: positive when the header is pulled down,
        // negative when it is above rest.
        int distance = mCurrentTargetOffsetTop - mOriginalOffsetTop;
        if (mPullRefreshListener != null) {
            mPullRefreshListener.onPullDistance(distance);
        }
    }

    private float getMotionEventY(MotionEvent ev, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
    }

    private int getPointerIndex(MotionEvent ev, int id) {
        int activePointerIndex = MotionEventCompat.findPointerIndex(ev, id);
        // A missing pointer also clears mActivePointerId, so the next move picks up a new pointer;
        // callers must check the returned -1.
        if (activePointerIndex == -1) {
            mActivePointerId = INVALID_POINTER;
        }
        return activePointerIndex;
    }

    /**
     * Raw reply of the region query for the current gesture; null means no reply has arrived yet,
     * which also lets the query run.
     */
    private String mWebviewResult = null;
    /**
     * Page rectangles of the a-scroll-view and a-swiper elements, filled by the JavaScript
     * callback and read by onInterceptTouchEvent.
     */
    private volatile List<WMLAScrollerInfo> mWmlAScrollerInfos = new ArrayList<WMLAScrollerInfo>();

    /**
     * 通过JS获取WebView中a-scroll-view、a-swiper组件的位置，
     * 触摸点落在这些区域内时不拦截事件，交给WebView处理
     *
     * @param ev
     */
    private void getWebviewScrollerViewInfo(MotionEvent ev) {
        // Each ACTION_DOWN discards the previous gesture's reply and rectangles.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mWebviewResult = null;
            mWmlAScrollerInfos.clear();
        }

        // 目标视图必须"android.view.ViewGroup"

        if (mTarget != null && mTarget instanceof ViewGroup && mWebviewResult == null) {
            // Only direct children of the content are searched, and only the first WebView among
            // them is queried.
            for (int i = 0; i < ((ViewGroup) mTarget).getChildCount(); i++) {
                View view = ((ViewGroup) mTarget).getChildAt(i);
                if (view instanceof WebView) {
                    WebView webView = (WebView) view;
                    // The script returns each element's bounding box as top_left_bottom_right,
                    // with each record followed by the letter A; the reply arrives through the
                    // callback, so events before it arrives are not checked against any region.
                    webView.evaluateJavascript("(function(){var list=document.getElementsByTagName('a-scroll-view');var result='';for(var i=0;i<list.length;i++){var rect=list.item(i).getBoundingClientRect();result=result+rect.top+'_'+rect.left+'_'+rect.bottom+'_'+rect.right+'A'}var list2=document.getElementsByTagName('a-swiper');for(var i=0;i<list2.length;i++){var rect2=list2.item(i).getBoundingClientRect();result=result+rect2.top+'_'+rect2.left+'_'+rect2.bottom+'_'+rect2.right+'A'}return result})();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            // The quotes around the returned string are removed, and each record
                            // with exactly four fields becomes one WMLAScrollerInfo.
                            mWebviewResult = s.replace("\"", "");
                            if (mWebviewResult != null) {
                                String[] results = mWebviewResult.split("A");
                                if (results != null) {
                                    for (String item : results) {
                                        if (!TextUtils.isEmpty(item)) {
                                            String[] posSize = item.split("_");
                                            if (posSize != null && posSize.length == 4) {
                                                WMLAScrollerInfo wmlAScrollerInfo = new WMLAScrollerInfo();
                                                wmlAScrollerInfo.top = Float.parseFloat(posSize[0]);
                                                wmlAScrollerInfo.left = Float.parseFloat(posSize[1]);
                                                wmlAScrollerInfo.bottom = Float.parseFloat(posSize[2]);
                                                wmlAScrollerInfo.right = Float.parseFloat(posSize[3]);
                                                mWmlAScrollerInfos.add(wmlAScrollerInfo);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                    // Stops after the first WebView; later events of the same gesture send the
                    // query again only while no reply has arrived.
                    return;
                }
            }

        }
        return;
    }

    /**
     * If the lifted finger was the active one, the other of the first two pointers takes over and
     * mLastMotionY moves to it. The active pointer's Y is then read again, and if that pointer is
     * missing, tracking is dropped.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == mActivePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1
                    : 0;
            mLastMotionY = MotionEventCompat.getY(ev, newPointerIndex);
            mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }

        int activePointerIndex = getPointerIndex(ev, mActivePointerId);

        if (mActivePointerId == INVALID_POINTER) {
            return;
        }
        mLastMotionY = MotionEventCompat.getY(ev, activePointerIndex);
    }

    /**
     * Moves the footer up by the push distance (onLayout places it there) and tells the load-more
     * listener how far it was pushed.
     */
    private void updateFooterPosition() {
        mFooterView.setVisibility(View.VISIBLE);
        mFooterView.bringToFront();
        requestLayout();
        if (mOnPushLoadMoreListener != null) {
            mOnPushLoadMoreListener.onPushDistance(mPushDistance);
        }
    }

    /**
     * 下拉刷新中的状态改变回调
     */
    public interface OnPullRefreshListener {

        /**
         * 刷新
         */
        void onRefresh();

        /**
         * @param distance 下拉的距离 //如果小于0,则上拉
         */
        void onPullDistance(int distance);

        /**
         * @param old 改变前的状态 new 改变后的状态
         */
        void onRefreshStateChanged(RefreshHeader.RefreshState old, RefreshHeader.RefreshState newState);
    }

    /**
     * 上拉加载更多中的状态监听
     */
    public interface OnPushLoadMoreListener {

        /**
         * 加载更多
         */
        void onLoadMore();

        /**
         * @param distance 上拉的距离
         */
        void onPushDistance(int distance);

        /**
         * @param old 改变前的状态 new 改变后的状态
         */
        void onLoadMoreStateChanged(LoadMoreFooter.LoadMoreState old, LoadMoreFooter.LoadMoreState newState);
    }

    private static final String TAG = "TBSwipeRefreshLayout";

    /**
     * Shows the header and runs an animator whose value never changes, so it only delays the
     * listener's onAnimationEnd by the platform's medium animation time.
     */
    private void startScaleUpAnimation(Animator.AnimatorListener listener) {
        mHeaderView.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, 0);
        animator.setDuration(getResources().getInteger(
                android.R.integer.config_mediumAnimTime));
        if (null != listener) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * When the state changes, turning on animates to the refresh position and turning off animates
     * back to rest, both ending in mRefreshListener. When it does not change, an open second floor
     * is closed back to rest, an on request runs the refresh animation again, and an off request
     * does nothing.
     */
    private void setRefreshing(boolean refreshing, final boolean notify) {
        if (mRefreshing != refreshing) {
            mNotify = notify;
            ensureTarget();
            mRefreshing = refreshing;
            if (mRefreshing) {
                mHeaderView.changeToState(RefreshHeader.RefreshState.REFRESHING);
                animateOffsetToCorrectPosition(mCurrentTargetOffsetTop,
                        mRefreshListener);
            } else {
                mHeaderView.changeToState(RefreshHeader.RefreshState.NONE);
                animateOffsetToStartPosition(mCurrentTargetOffsetTop,
                        mRefreshListener);
            }

        } else {
            if (mHeaderView.getCurrentState() == RefreshHeader.RefreshState.SECOND_FLOOR_END) {
                mRefreshing = false;
                mHeaderView.changeToState(RefreshHeader.RefreshState.NONE);
                animateOffsetToStartPosition(mCurrentTargetOffsetTop, mRefreshListener);
            } else if (refreshing) {
                mNotify = notify;
                ensureTarget();
                mRefreshing = refreshing;
                if (mRefreshing) {
                    mHeaderView.changeToState(RefreshHeader.RefreshState.REFRESHING);
                    animateOffsetToCorrectPosition(mCurrentTargetOffsetTop,
                            mRefreshListener);
                } else {
                    mHeaderView.changeToState(RefreshHeader.RefreshState.NONE);
                    animateOffsetToStartPosition(mCurrentTargetOffsetTop,
                            mRefreshListener);
                }

            }
        }

    }

    /**
     * 按下时的y坐标
     */
    private int mStartY;

    /**
     * Pull offset in pixels at which the WML listener is notified and where the header stops while
     * preventDefault is set; at 0 the region query does not run.
     */
    private int wmlPullRefreshDistance = 0;

    /**
     * The argument is in dp and is converted with the density.
     */
    public void setWmlPullRefreshDistance(int dis) {
        wmlPullRefreshDistance = (int) (dis * mDensity);
    }

    private OnWmlPullRefreshListener onWmlPullRefreshListener;


    public void setOnWmlPullRefreshListener(OnWmlPullRefreshListener onWmlPullRefreshListener) {
        this.onWmlPullRefreshListener = onWmlPullRefreshListener;
    }

    /**
     * Hooks for a page-driven pull: the reach callback fires on moves past the WML distance,
     * onMotionEventUp on every pull release, and onRefresh alongside the regular listener when a
     * notifying refresh ends.
     */
    public interface OnWmlPullRefreshListener {

        /**
         * @return 是否消费事件，
         */
        boolean onReachWmlPullRefreshDistance();

        void onMotionEventUp();

        void onRefresh();
    }

    /**
     * Returns true while the view or any descendant can still scroll up, which makes
     * isChildScrollToTop false and blocks a pull. WebViews are judged by scroll position alone,
     * and the UC WebView through its core view; other groups recurse into every child until one
     * can scroll.
     */
    private boolean isViewCanScrollToTop(View view, MotionEvent event) {
        if (view instanceof android.webkit.WebView) {
            return view.getScrollY() != 0;
        } else if (view instanceof WebView) {
            return ((WebView)view).getCoreView().getScrollY() != 0;
        } else if (view instanceof ViewGroup) {
            boolean childIsScrollTop = ViewCompat.canScrollVertically(view, -1);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View childView = ((ViewGroup) view).getChildAt(i);
                if (childIsScrollTop || isViewCanScrollToTop(childView, event)) {
                    childIsScrollTop = true;
                } else {
                    childIsScrollTop = false;
                }
                if (childIsScrollTop) {
                    break;
                }
            }
            return childIsScrollTop;
        }
        return ViewCompat.canScrollVertically(view, -1);
    }

    /**
     * Set when a touch falls inside a page region and kept until UP or CANCEL, so the whole
     * gesture is left to the WebView.
     */
    private boolean isTouchInScrollView = false;

    /**
     * native 层是否已经intercept事件
     */
    private boolean preventDefault = false;

    /**
     * Once set, it stays set until a pull release outside the second-floor path clears it.
     */
    public void setPreventDefault(boolean preventDefault) {
        this.preventDefault = preventDefault;
    }

    /**
     * Page rectangle in the units the script returns, converted with CommonUtils.dip2px before it
     * is compared with raw screen coordinates.
     */
    class WMLAScrollerInfo implements Serializable {
        float top;
        float left;
        float bottom;
        float right;

        @Override
        public String toString() {
            return "WMLAScrollerInfo{" +
                    "top=" + top +
                    ", left=" + left +
                    ", bottom=" + bottom +
                    ", right=" + right +
                    '}';
        }
    }
}
