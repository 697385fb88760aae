/*
 * A pull-to-refresh layout built on PtrFrameLayout that creates a DefaultView header and footer
 * from XML attributes. The inner PtrHandler2 gates each pull by the enable flags plus either an
 * OnRefreshHandler's checks or the library's default scroll checks, then forwards the start to the
 * one registered callback. The PtrUIHandler sends position, begin, complete and reset events to
 * the header when the indicator's r() is true and to the footer otherwise. Callers end a refresh
 * through the set…RefreshComplete methods, which store result text on the header or footer before
 * calling refreshComplete, so the view can show that text when its hook runs.
 */
package com.taobao.qui.component.refresh;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.qui.R;
import com.taobao.qui.util.QuStringFormater;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新组件（封装了刷新handler及header样式等，使用时只需要关注OnRefreshHandler（OnRefreshListener）即可），
 * 其中OnRefershHandler提供了更多的灵活性。
 */
public class CoPullToRefreshView extends PtrFrameLayout {
    /**
     * Checked before listener in every callback. The two setters throw if the other one is already
     * non-null, so they are never both set.
     */
    private OnRefreshHandler refreshHandler;
    private OnRefreshListener listener;

    private DefaultView header;
    private DefaultView footer;
    /**
     * Only gates new pulls in checkCanDoRefresh. It defaults to true and has no XML attribute.
     */
    private boolean enableHeader = true;
    /**
     * Overwritten in the constructor by the enable_footer_refresh attribute, which defaults to
     * false.
     */
    private boolean enableFooter = false;

    private PtrHandler2 handler = new PtrDefaultHandler2() {
        @Override
        public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
            // An OnRefreshHandler's canPullUp fully replaces the library's content-scroll check.
            // In both branches the footer must also be enabled.
            if (refreshHandler != null) {
                return enableFooter && refreshHandler.canPullUp();
            } else {
                return enableFooter && super.checkCanDoLoadMore(frame, content, footer);
            }
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            if (refreshHandler != null) {
                // The same rule as for pull-up: the handler's canPullDown replaces the default
                // check, and enableHeader must be true.
                return enableHeader && refreshHandler.canPullDown();
            } else {
                return enableHeader && super.checkCanDoRefresh(frame, content, header);
            }
        }

        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {
            // If neither callback is set, loading starts without any notification.
            if (refreshHandler != null) {
                refreshHandler.onPullUp();
            } else if (listener != null) {
                listener.onPullUp();
            }
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            if (refreshHandler != null) {
                refreshHandler.onPullDown();
            } else if (listener != null) {
                listener.onPullDown();
            }
        }
    };

    private PtrUIHandler uiHandler = new PtrUIHandler() {
        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                       PtrIndicator ptrIndicator) {
            // The indicator's r() decides the target: the header when true, otherwise the footer.
            // The same dispatch is repeated for begin, complete and reset below.
            if (frame != null && frame.getPtrIndicator() != null) {
                if (frame.getPtrIndicator().r()) {
                    header.onPositionChange(status, ptrIndicator);
                } else {
                    if (footer != null) {
                        footer.onPositionChange(status, ptrIndicator);
                    }
                }
            }
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            if (frame != null && frame.getPtrIndicator() != null) {
                if (frame.getPtrIndicator().r()) {
                    header.onRefreshBegin();
                } else {
                    if (footer != null) {
                        footer.onRefreshBegin();
                    }
                }
            }
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame, boolean b) {
            if (frame != null && frame.getPtrIndicator() != null) {
                if (frame.getPtrIndicator().r()) {
                    header.onRefreshComplete();
                } else {
                    if (footer != null) {
                        footer.onRefreshComplete();
                    }
                }
            }
        }

        // Nothing to prepare; the views react only from position changes onward.
        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            if (frame != null && frame.getPtrIndicator() != null) {
                if (frame.getPtrIndicator().r()) {
                    header.resetView();
                } else {
                    if (footer != null) {
                        footer.resetView();
                    }
                }
            }
        }
    };

    public CoPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Recycled only after both the header and the footer have read their attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoPullToRefreshView);

        header = new DefaultView(context, this);
        header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.setRefreshDrawable(a.getDrawable(R.styleable.CoPullToRefreshView_header_refresh_drawable));
        // A missing dimension yields -1. The DefaultView setters ignore values that are not
        // positive, so the built-in 38dp height or 600 ms duration stays. getDimension is
        // truncated to int here.
        header.setRefreshHeight((int) a.getDimension(R.styleable.CoPullToRefreshView_header_refresh_height, -1));
        header.setResultHeight((int) a.getDimension(R.styleable.CoPullToRefreshView_header_result_height, -1));
        header.setResultDuration(a.getInteger(R.styleable.CoPullToRefreshView_header_result_duration, -1));
        // A color of 0 means unset, so a fully transparent color cannot be chosen through XML.
        int resultBgColor = a.getColor(R.styleable
                .CoPullToRefreshView_header_result_bg_color, 0);
        if (resultBgColor != 0) {
            header.setResultBgColor(resultBgColor);
        }
        // The text color and size have no header_/footer_ prefix and are applied to both views.
        int resultTextColor = a.getColor(R.styleable
                .CoPullToRefreshView_result_text_color, 0);
        int resultTextSize = a.getDimensionPixelSize(R.styleable
                .CoPullToRefreshView_result_text_size, 0);
        if (resultTextColor != 0) {
            header.setResultTextColor(resultTextColor);
        }
        if (resultTextSize > 0) {
            header.setResultTextSize(resultTextSize);
        }
        setHeaderView(header);

        // The footer is always created, even when disabled, so setEnableFooter can switch it on
        // later.
        enableFooter = a.getBoolean(R.styleable.CoPullToRefreshView_enable_footer_refresh, false);
        footer = new DefaultView(context, this);
        footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setRefreshDrawable(a.getDrawable(R.styleable.CoPullToRefreshView_footer_refresh_drawable));
        footer.setRefreshHeight((int) a.getDimension(R.styleable.CoPullToRefreshView_footer_refresh_height, -1));
        footer.setResultHeight((int) a.getDimension(R.styleable.CoPullToRefreshView_footer_result_height, -1));
        footer.setResultDuration(a.getInteger(R.styleable.CoPullToRefreshView_footer_result_duration, -1));
        int footerResultBgColor = a.getColor(R.styleable
                .CoPullToRefreshView_footer_result_bg_color, 0);
        if (footerResultBgColor != 0) {
            footer.setResultBgColor(footerResultBgColor);
        }
        if (resultTextColor != 0) {
            footer.setResultTextColor(resultTextColor);
        }
        if (resultTextSize > 0) {
            footer.setResultTextSize(resultTextSize);
        }
        // A disabled footer is kept in the layout but GONE.
        footer.setVisibility(enableFooter ? VISIBLE : GONE);
        setFooterView(footer);

        a.recycle();

        // Library tuning: the loading state lasts at least 300 ms, pull resistance is 2.5, the
        // header stays visible while refreshing, and closing takes 200 ms.
        setLoadingMinTime(300);
        setResistance(2.5f);
        setKeepHeaderWhenRefresh(true);
        setDurationToClose(200);
        setPtrHandler(handler);
        addPtrUIHandler(uiHandler);
    }

    /**
     * 设置底部刷新是否可用
     */
    public void setEnableFooter(boolean enableFooter) {
        this.enableFooter = enableFooter;
        if (footer != null) {
            footer.setVisibility(this.enableFooter ? VISIBLE : GONE);
        }
    }

    /**
     * 设置顶部刷新是否可用
     */
    public void setEnableHeader(boolean enableHeader) {
        // Only the flag changes. Unlike setEnableFooter, the header's visibility is left alone, so
        // disabling it only blocks new pulls.
        this.enableHeader = enableHeader;
    }

    /**
     * 设置刷新结束，结果信息
     */
    public void setFooterRefreshComplete(String resultInfo) {
        if (footer != null) {
            // The text is read later by the footer's needShowResult; null or empty text skips the
            // result display.
            footer.setResultInfo(resultInfo);
        }
        // Called even when no footer refresh is running; the indicator decides which view actually
        // completes.
        refreshComplete();
    }

    /**
     * 触发底部刷新
     */
    public void setFooterRefreshing() {
        // The same call as setHeaderRefreshing, except that the second argument is false.
        autoRefresh(true, false);
    }

    /**
     * 设置刷新结束，结果信息
     */
    public void setHeaderRefreshComplete(String resultInfo) {
        if (header != null) {
            header.setResultInfo(resultInfo);
        }
        refreshComplete();
    }

    /**
     * 触发顶部刷新
     */
    public void setHeaderRefreshing() {
        autoRefresh(true, true);
    }

    /**
     * 设置刷新触发handler
     */
    public void setOnRefreshHandler(OnRefreshHandler handler) {
        // Replacing an existing OnRefreshHandler is allowed; only mixing it with a listener
        // throws.
        if (listener != null) {
            throw new RuntimeException("OnRefreshListener and OnRefreshHandler can only be set once.");
        } else {
            this.refreshHandler = handler;
        }
    }

    /**
     * 设置刷新触发的回调
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        if (refreshHandler != null) {
            throw new RuntimeException("OnRefreshListener and OnRefreshHandler can only be set once.");
        } else {
            this.listener = listener;
        }
    }

    /**
     * 设置刷新结束
     */
    public void setRefreshComplete(String resultInfo) {
        PtrIndicator ptrIndicator = getPtrIndicator();
        // When not refreshing, no text is stored but refreshComplete is still called.
        if (ptrIndicator != null && isRefreshing()) {
            // The text goes to whichever side r() marks as refreshing, so one call serves both
            // header and footer.
            if (ptrIndicator.r()) {
                if (header != null) {
                    header.setResultInfo(resultInfo);
                }
            } else {
                if (footer != null) {
                    footer.setResultInfo(resultInfo);
                }
            }
        }
        refreshComplete();
    }

    /**
     * 设置刷新结束，顶部刷新时显示时间文案，底部刷新时不显示结果
     */
    public void setRefreshCompleteWithTimeStr(String timeStr) {
        PtrIndicator ptrIndicator = getPtrIndicator();
        // Unlike setRefreshComplete, this does nothing at all when no refresh is running.
        if (ptrIndicator != null && isRefreshing()) {
            if (ptrIndicator.r()) {
                setHeaderRefreshComplete(timeStr);
            } else {
                // The footer gets null, so its completion skips the result and finishes at once.
                setFooterRefreshComplete(null);
            }
        }
    }

    /**
     * 设置刷新结束，使用含当前时间的默认文案
     */
    public void setRefreshCompleteWithTimeStr() {
        Resources resources = getResources();
        // The time is formatted by QuStringFormater.formatTime and inserted into a string resource
        // template.
        String timeStr = resources.getString(R.string.qui_def_pull_to_refresh_time_str, QuStringFormater.formatTime(System
                .currentTimeMillis()));
        setRefreshCompleteWithTimeStr(timeStr);
    }

    /**
     * 刷新逻辑判断及触发handler
     */
    public interface OnRefreshHandler {

        /**
         * 是否可以下拉
         *
         * @return true|false
         */
        boolean canPullDown();

        /**
         * 是否可以上拉
         *
         * @return true|false
         */
        boolean canPullUp();

        /**
         * 下拉操作
         */
        void onPullDown();

        /**
         * 上拉操作
         */
        void onPullUp();
    }

    /**
     * 刷新回调，如果需要进行下拉及上拉是否可用等自定义操作，使用OnRefreshHandler
     */
    public interface OnRefreshListener {

        /**
         * 下拉回调：
         * 下拉后会回调此方法，当外部刷新数据完毕后，需要调用 setHeaderRefreshComplete(String resultInfo) 或者
         * setRefreshComplete(String resultInfo)才可使结束交互
         */
        void onPullDown();

        /**
         * 上拉回调：
         * 上拉后会回调此方法，当外部刷新数据完毕后，需要调用 setFooterRefreshComplete(String resultInfo) 或者
         * setRefreshComplete(String resultInfo)才可使结束交互
         */
        void onPullUp();
    }
}
