/*
 * Frames a list of category header items: a TRecyclerView fills the padded, shadow-backed frame
 * and is laid out by a HeaderLayoutManager. Callers supply the adapter through setDataAdapter and
 * may call setDivider to add a divider decoration and drop the side padding. The inner list is
 * exposed through getRecyclerView for callers that need its layout state.
 */
package com.taobao.message.ui.category.view.head;

import android.content.Context;
import android.support.v7.widget.HeaderLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.uikit.feature.view.TRecyclerView;

import message.taobao.com.message_ui.R;

/**
 * 类描述：横向容器
 */
public class MsgCenterCategoryHeaderView extends FrameLayout {

    private RecyclerView.Adapter mAdapter;

    private TRecyclerView mRecyclerView;

    private HeaderLayoutManager mLayoutManager;

    private static final int MAX_COL = 60;

    public MsgCenterCategoryHeaderView(Context context) {
        this(context, null);
    }

    public MsgCenterCategoryHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so initView runs once per instance whichever
     * constructor is used.
     */
    public MsgCenterCategoryHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public interface MsgCenterCategoryListener {
        void onItemClickLister(int num, String identifer);

        void onItemLongClickListener(int num, String identifer);
    }

    private void initView() {
        // The same dimension is read four times to give equal padding on every side; getDimension
        // returns a float, which the cast truncates to whole pixels.
        setPadding((int) getContext().getResources().getDimension(R.dimen.category_head_padding),
            (int) getContext().getResources().getDimension(R.dimen.category_head_padding),
            (int) getContext().getResources().getDimension(R.dimen.category_head_padding),
            (int) getContext().getResources().getDimension(R.dimen.category_head_padding));
        // Keeps the frame at least 90 dp tall, converted to pixels, even while the list has no
        // items.
        setMinimumHeight(DisplayUtil.dip2px(90));
        mRecyclerView = new TRecyclerView(getContext());
        // With no item animator, adapter notifications redraw rows directly instead of animating
        // changes.
        mRecyclerView.setItemAnimator(null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(mRecyclerView, lp);
        mLayoutManager = new HeaderLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        setBackgroundResource(R.drawable.shape_shadow_header_bubble);
    }

    public void setDataAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        // Replaces any adapter set before; mRecyclerView already exists because every constructor
        // runs initView first.
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setDivider() {
        // Adds one more decoration on each call, then clears left and right padding while top and
        // bottom keep the header padding, leaving item spacing to the decoration and the layout
        // manager's padding size of 2.
        mRecyclerView.addItemDecoration(new HeadDividerItemDecoration(getContext(),
            0));
        mLayoutManager.setPaddingSize(2);
        setPadding(0,
            (int) getContext().getResources().getDimension(R.dimen.category_head_padding), 0,
            (int) getContext().getResources().getDimension(R.dimen.category_head_padding));
    }

    public TRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

}
