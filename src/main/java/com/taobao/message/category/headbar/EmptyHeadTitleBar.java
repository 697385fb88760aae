/*
 * A minimal title bar with a return icon, a left-hand title and an add icon. Tapping the return
 * icon finishes the hosting activity. Tapping the add icon sends a SEC_ICON_CLICK bubble event,
 * carrying the add view, to the listener set by setEventListener. Title, colour and left/right
 * visibility are applied to the views. The other IHeadTitleBar methods, including return-view
 * visibility, do nothing. Both shorter constructors chain to the three-argument one, so initView
 * runs exactly once per instance.
 */
package com.taobao.message.category.headbar;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.chat.component.category.view.INeedEventListener;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.immersive.TBInsetFrameLayout;

import message.taobao.com.biz_tb_logic.R;

/**
 * Home Head Title
 */
public class EmptyHeadTitleBar extends TBInsetFrameLayout implements IHeadTitleBar, INeedEventListener {

    private TIconFontTextView mReturnView;
    private TextView mTitleView;
    private INeedEventListener.Listener mListener;
    private View rootView;
    private View mAddView;

    public EmptyHeadTitleBar(@NonNull Context context) {
        // Chains with a null AttributeSet.
        this(context,null);
    }

    public EmptyHeadTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Chains with a default style attribute of 0.
        this(context, attrs,0);
    }

    public EmptyHeadTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(layoutInflater != null) {
            rootView = layoutInflater.inflate(R.layout.msgcenter_head_empty_titlebar ,this,true);
            mReturnView = (TIconFontTextView)rootView.findViewById(R.id.return_icon);
            // The click handler casts the context to Activity, so this view must be inflated with
            // an Activity context or the tap throws ClassCastException.
            mReturnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity)EmptyHeadTitleBar.this.getContext()).finish();
                }
            });
            mTitleView = (TextView)rootView.findViewById(R.id.left_title);

            // The add icon is the bar's right-hand control; its clicks reach the outside only as
            // bubble events.
            mAddView = rootView.findViewById(R.id.add_icon);
            mAddView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that happen before setEventListener are dropped.
                    if(mListener != null){
                        BubbleEvent bubbleEvent = new BubbleEvent(ContractHeadBar.Event.SEC_ICON_CLICK);
                        // The clicked view is attached to the event, so the handler receives the
                        // exact view that was tapped.
                        bubbleEvent.object = mAddView;
                        mListener.onEvent(bubbleEvent);
                    }
                }
            });
        }
    }

    @Override
    public void updateMainTitle(String title) {
        mTitleView.setText(title);
    }

    @Override
    public void updateMainIconNum(int total) {
        //do nothing
    }

    @Override
    public void updateSecondIcon(int resId, String action) {
        //do nothing
    }

    @Override
    public void setSearchViewVisbility(int visibility) {
        //do nothing
    }

    /**
     * Left visibility applies only to the title text; the return icon is not affected.
     */
    @Override
    public void setLeftVisibility(int visibility) {
        mTitleView.setVisibility(visibility);
    }

    /**
     * Right visibility applies only to the add icon.
     */
    @Override
    public void setRightVisibility(int visibility) {
        mAddView.setVisibility(visibility);
    }

    /**
     * Only the add icon's click handler reads this field.
     */
    @Override
    public void setEventListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * The colour applies to the title and the return icon; the add icon keeps its own colour.
     */
    @Override
    public void setForegroundColor(int color) {
        this.mTitleView.setTextColor(color);
        this.mReturnView.setTextColor(color);
    }

    @Override
    public void updateTitle(String title) {
        //do nothing
    }

    @Override
    public void setSearchMiniViewVisbility(int visibility) {
        //do nothing
    }

    /**
     * Ignored, so the return icon's visibility comes only from the inflated layout;
     * EmptyHeadBarWidget forwards its own call here.
     */
    @Override
    public void setReturnViewVisibility(int visibility) {
        //do nothing
    }

}
