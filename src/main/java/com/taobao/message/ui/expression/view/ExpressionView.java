/*
 * Wraps ExpressionPanel as a container component view: the panel and its page adapter are built in
 * the constructor, wired up in createView, and fed data through render or setExpressionData. The
 * panel, page adapter and package list are shared by all methods, and data updates go through
 * refreshExpressPanel, which swaps the adapter's list and refreshes the panel. User actions from
 * the panel are turned into named BubbleEvents and passed up through dispatch, and settings made
 * before createView are kept in fields and applied when it runs.
 */
package com.taobao.message.ui.expression.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chat.component.expression.view.OnExpressionPanelActionListener;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.expression.base.AbExpressionView;
import com.taobao.message.ui.expression.base.ExpressionContract;
import com.taobao.message.ui.expression.base.ExpressionPackageVO;
import com.taobao.message.ui.expression.base.ExpressionVO;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ExpressionView extends AbExpressionView {
    private Activity activity;
    private boolean enableBar = true;
    private List<ExpressionPackageVO> mExpressionPackageVOList = new ArrayList<>();
    private ExpressionPanel expressionPanel;//表情主面板
    private ExpressionPageAdapter mExpressionPageAdapter;
    private boolean isShowSearchGifBtn = true;//是否显示gif搜索按钮

    /**
     * The panel is built on the application context without a layout; preInflate inflates it
     * asynchronously unless createView's setAdapter has inflated it first.
     */
    public ExpressionView() {
        expressionPanel = new ExpressionPanel(Env.getApplication());
        mExpressionPageAdapter = new ExpressionPageAdapter(Env.getApplication(), mExpressionPackageVOList);
        expressionPanel.setExpressionAdapter(mExpressionPageAdapter);
        expressionPanel.preInflate();
    }

    @Override
    protected View createView(@NonNull RuntimeContext openContext, @NonNull ViewGroup containerView) {
        // The activity kept here lets enableBar later post to its UI thread; before createView it
        // is null.
        this.activity = openContext.getContext();
        expressionPanel.enableBar(enableBar);
        // Inflates synchronously if preInflate has not finished; the same adapter instance is
        // kept, and data is pushed into it with setData.
        expressionPanel.setAdapter(mExpressionPageAdapter);

        expressionPanel.setOnExpressionItemClick(new ExpressionPageAdapter.OnExpressionItemClickListener() {
            @Override
            public void onExpressionItemClick(ExpressionVO vo, int pagePosition, int itemPosition) {
                // Forwards the expression tapped, plus its page and item positions, to the parent
                // in one event.
                BubbleEvent bubbleEvent = new BubbleEvent<>("click_expression");
                bubbleEvent.object = vo;
                bubbleEvent.intArg0 = pagePosition;
                bubbleEvent.intArg1 = itemPosition;
                dispatch(bubbleEvent);
            }
        });
        // Applies any visibility set before createView, when the panel was not yet shown.
        expressionPanel.setGifSearchBtnVisibility(isShowSearchGifBtn);
        expressionPanel.setOnExpressionPanelActionListener(new OnExpressionPanelActionListener() {
            @Override
            public void OnExpressionPanelAction(int type) {
                // 0: 添加表情, 1: 表情管理, 2: gif搜索
                if (type == 0) {
                    BubbleEvent bubbleEvent = new BubbleEvent<>("click_expression_package_add");
                    dispatch(bubbleEvent);
                    return;
                } else if (type == 1) {
                    BubbleEvent bubbleEvent = new BubbleEvent<>("click_expression_package_manager");
                    dispatch(bubbleEvent);
                    return;
                } else if (type == 2) {
                    BubbleEvent bubbleEvent = new BubbleEvent<>("click_expression_search");
                    dispatch(bubbleEvent);
                }
                // Reached for type 2 and for any code other than 0 and 1, carrying the raw type in
                // intArg0.
                BubbleEvent bubbleEvent = new BubbleEvent<>("click_expression_package_ctrl");
                bubbleEvent.intArg0 = type;
                dispatch(bubbleEvent);
            }
        });
        return expressionPanel;
    }

    @Override
    public void render(View view, @Nullable ExpressionContract.State state) {
        // Replaces the list reference; refreshExpressPanel then hands it to the page adapter.
        mExpressionPackageVOList = state.expressionPackageVOList;
        refreshExpressPanel();
    }

    @Override
    public void enableBar(final boolean enable) {
        this.enableBar = enable;
        // Before createView or after the activity is finishing, only the flag is stored;
        // createView applies it on the next build.
        if (this.activity != null && !this.activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           if (expressionPanel != null) {
                                               expressionPanel.enableBar(enable);
                                           }
                                       }
                                   }
            );
        }

    }

    @Override
    public void setExpressionData(List<ExpressionPackageVO> data) {
        mExpressionPackageVOList = data;
        refreshExpressPanel();
    }

    @Override
    public void refreshExpressPanel() {
        // The adapter is created in the constructor, so this guard matters only if the field is
        // cleared.
        if (null == mExpressionPageAdapter) return;
        mExpressionPageAdapter.setData(mExpressionPackageVOList);
        expressionPanel.refresh();
    }

    @Override
    public void resetExpressPanel() {
        if (null == mExpressionPageAdapter) return;
        // Delegates to ExpressionPanel.reset, which does nothing until the panel's setAdapter has
        // run.
        expressionPanel.reset();
    }

    @Override
    public void setGifSearchBtnVisibility(final boolean isShowSearchGifBtn) {
        this.isShowSearchGifBtn = isShowSearchGifBtn;
        if (null != expressionPanel) {
            // The panel posts the change to the UI thread, so this may be called from any thread.
            expressionPanel.setGifSearchBtnVisibility(this.isShowSearchGifBtn);
        }
    }



    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void setCurrentBarItem(int position) {
        // Still calls into the panel, which requires createView's setAdapter to have run first.
        if (expressionPanel == null) {
            return;
        }
        expressionPanel.setCurrentBarItem(position);
    }
}
