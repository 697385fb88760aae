/*
 * A stripped-down head bar that inflates a background image view and an EmptyHeadTitleBar into
 * itself and forwards title, colour, visibility and listener calls to that title bar. The
 * main-icon, unread and second-icon methods do nothing, and setContentView places extra views into
 * the head_notify_layout container. Both constructors run initView, so the title bar exists before
 * any of these methods are called.
 */
package com.taobao.message.category.headbar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.message.chat.component.category.view.INeedEventListener;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.biz_tb_logic.R;

/**
 * Home Head
 */
public class EmptyHeadBarWidget extends FrameLayout implements IHeadBarWidget, INeedEventListener {

    private View rootView;
    private EmptyHeadTitleBar mTitleBar;
    private INeedEventListener.Listener mListener;
    private TUrlImageView headImageView;

    public EmptyHeadBarWidget(@NonNull Context context) {
        super(context);
        initView();
    }

    public EmptyHeadBarWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Forwards to EmptyHeadTitleBar, whose setReturnViewVisibility does nothing, so the return
     * icon keeps its visibility from the layout.
     */
    @Override
    public void setReturnViewVisibility(int visibility) {
        this.mTitleBar.setReturnViewVisibility(visibility);
    }

    /**
     * Each call adds another child to head_notify_layout; earlier views are not removed.
     */
    @Override
    public void setContentView(View view) {
        ((ViewGroup)findViewById(R.id.head_notify_layout)).addView(view);
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // mTitleBar and headImageView are set only inside this branch, and every forwarding method
        // relies on them.
        if(layoutInflater != null) {
            // Because attachToRoot is true, inflate returns this widget itself, so the lookups
            // below search the inflated children.
            rootView = layoutInflater.inflate(R.layout.msgcenter_home_header_empty_view ,this,true);
            headImageView = (TUrlImageView) rootView.findViewById(R.id.head_bg_img);
            mTitleBar = (EmptyHeadTitleBar) rootView.findViewById(R.id.titlebar);
            mTitleBar.setRequirePaddingTop(true);
        }
    }

    @Override
    public void setMainTitle(String title) {
        mTitleBar.updateMainTitle(title);
    }

    @Override
    public void setMainIcon(int resId, @Nullable String url, long unreadNum, INeedEventListener.Listener listener) {
        //do nothing
    }

    /**
     * The listener is passed on to the title bar, which is where add-icon clicks are actually
     * reported.
     */
    @Override
    public void setEventListener(Listener listener) {
        this.mListener = listener;
        mTitleBar.setEventListener(listener);
    }

    @Override
    public void updateUnreadMessage(Integer total) {
        //do nothing
    }

    @Override
    public void setSecondIcon(int index, @Nullable String action, @Nullable String text) {
        //do nothing
    }

    @Override
    public void setForegroundColor(int color) {
        mTitleBar.setForegroundColor(color);
    }

    /**
     * Returns the background image view from the layout, so callers can load a header image into
     * it.
     */
    @Override
    public TUrlImageView getHeadImageView() {
        return this.headImageView;
    }

    /**
     * On the title bar, left means the title text and right means the add icon.
     */
    @Override
    public void setLeftVisibility(int visibility) {
        mTitleBar.setLeftVisibility(visibility);
    }

    @Override
    public void setRightVisibility(int visibility) {
        mTitleBar.setRightVisibility(visibility);
    }
}
