package com.taobao.message.category.headbar;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.category.menu.MsgMenuItem;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.ui.category.ModelCategory;

import java.util.List;

/**
 * The head bar's view: the message center's title bar, whose clicks go up the bubble chain. A page
 * whose head is drawn by weex ("weexHead") keeps the bar hidden.
 */
public class ViewHeadBar extends BaseReactView<ContractHeadBar.State> {

    private final ModelCategory mModel;
    private final String mIdentifier;
    private final boolean mWeexHead;
    private int mReturnViewVisibility = View.GONE;
    private HeadTitleBar mTitleBar;
    private List<MsgMenuItem> mMenus;

    public ViewHeadBar(ModelCategory model, String identifier, boolean weexHead) {
        mModel = model;
        mIdentifier = identifier;
        mWeexHead = weexHead;
    }

    public void setReturnViewVisibility(int visibility) {
        mReturnViewVisibility = visibility;
        if (mTitleBar != null) {
            mTitleBar.setReturnViewVisibility(visibility);
        }
    }

    @Override
    protected View createView(@NonNull RuntimeContext context, @Nullable ViewGroup viewGroup) {
        mTitleBar = new HeadTitleBar(context.getContext());
        mTitleBar.setReturnViewVisibility(mReturnViewVisibility);
        mTitleBar.setEventListener(event -> dispatch(event));
        if (mWeexHead) {
            mTitleBar.setVisibility(View.GONE);
        }
        return mTitleBar;
    }

    @Override
    protected void render(View view, @NonNull ContractHeadBar.State state) {
        mMenus = state.menus;
    }

    /**
     * The menu the bar's add button opens, as the presenter last set it.
     */
    public List<MsgMenuItem> getMenus() {
        return mMenus;
    }
}
