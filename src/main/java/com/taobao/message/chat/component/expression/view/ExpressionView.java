/*
 * Wraps ExpressionPanel as an AbExpressionView component. The constructor creates the panel and
 * its page adapter from the application context and starts asynchronous inflation. createView
 * later attaches the adapter and turns the panel's callbacks into BubbleEvents that are dispatched
 * upward. New data from setExpressionData or render replaces the list, is pushed into the adapter
 * with setData, and refreshes the panel.
 */
package com.taobao.message.chat.component.expression.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.component.expression.base.AbExpressionView;
import com.taobao.message.ui.expression.base.ExpressionPackageVO;
import com.taobao.message.ui.expression.base.ExpressionVO;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ExpressionView extends AbExpressionView {

  private ExpressionPanel expressionPanel;
  private ExpressionPageAdapter mExpressionPageAdapter;
  private Activity activity;

  /**
   * Read in createView, because enableBar may be called before there is an activity to post on.
   */
  private boolean enableBar = true;

  /**
   * 表情数据源
   */
  private List<ExpressionPackageVO> mExpressionPackageVOList = new ArrayList<>();
  /**
   * 是否显示表情搜索按钮
   */
  private boolean isShowSearchGifBtn = true;

  @Override
  protected View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup container) {
    // Stored so enableBar can later post to the UI thread.
    this.activity = runtimeContext.getContext();
    expressionPanel.enableBar(this.enableBar);
    // If the asynchronous inflation hasn't finished yet, setAdapter builds the views synchronously
    // at this point.
    expressionPanel.setAdapter(mExpressionPageAdapter);
    expressionPanel.setOnExpressionItemClick(new ExpressionPageAdapter.OnExpressionItemClickListener() {
      @Override
      public void onExpressionItemClick(ExpressionVO expressionVO, int clickType, int position) {
        BubbleEvent bubbleEvent = new BubbleEvent("click_expression");
        bubbleEvent.object = expressionVO;
        bubbleEvent.intArg0 = clickType;
        bubbleEvent.intArg1 = position;
        dispatch(bubbleEvent);

      }
    });
    //实例化表情视图
    expressionPanel.setOnExpressionPkgItemInstantiate(new ExpressionPageAdapter.OnExpressionPkgItemInstantiateListener() {
      @Override
      public void OnExpressionPkgItemInstantiate(ExpressionPackageVO expression, int TAB_POSITION, int position) {

        BubbleEvent bubbleEvent = new BubbleEvent("instantiate_expressionpkg");
        bubbleEvent.object = expression;
        bubbleEvent.intArg0 = TAB_POSITION;
        bubbleEvent.intArg1 = position;
        dispatch(bubbleEvent);

      }
    });
    expressionPanel.setGifSearchBtnVisibility(isShowSearchGifBtn);
    //触发添加表情面板
    expressionPanel.setOnExpressionPanelActionListener(new OnExpressionPanelActionListener() {
      @Override
      public void OnExpressionPanelAction(int i) {
        //添加表情
        if (i == 0) {
          BubbleEvent bubbleEvent = new BubbleEvent("click_expression_package_add");
          dispatch(bubbleEvent);
        }
        //表情管理
        else if (i == 1) {
          BubbleEvent bubbleEvent = new BubbleEvent("click_expression_package_manager");
          dispatch(bubbleEvent);
        }
        //其它自定义行为
        else {
          // Code 2 sends both the search event and the generic control event. Any code other than
          // 0, 1 or 2 sends only the generic event, carrying the code in intArg0.
          if (i == 2) {
            BubbleEvent bubbleEvent = new BubbleEvent("click_expression_search");
            dispatch(bubbleEvent);
          }

          BubbleEvent bubbleEvent = new BubbleEvent("click_expression_package_ctrl");
          bubbleEvent.intArg0 = i;
          dispatch(bubbleEvent);

        }

      }
    });

    return expressionPanel;
  }

  public ExpressionView() {
    super();
    // Uses the application context, because no activity is known until createView runs.
    expressionPanel = new ExpressionPanel(Env.getApplication());
    mExpressionPageAdapter = new ExpressionPageAdapter(Env.getApplication(), mExpressionPackageVOList);
    expressionPanel.setExpressionAdapter(mExpressionPageAdapter);
    expressionPanel.preInflate();

  }

  @Override
  public void enableBar(final boolean enable) {
    enableBar = enable;
    // Before createView, activity is null, so only the flag is stored and createView applies it.
    if(activity !=null && !activity.isFinishing()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if(expressionPanel!=null) {
            expressionPanel.enableBar(enable);
          }
        }
      });
    }
  }

  @Override
  public void refreshExpressPanel() {
    if (mExpressionPageAdapter == null) {
      return;
    }
    // Called even when the list is the same object, so the adapter always sees the newest
    // reference before refresh.
    mExpressionPageAdapter.setData(mExpressionPackageVOList);
    expressionPanel.refresh();

  }

  @Override
  public void resetExpressPanel() {
    if (mExpressionPageAdapter == null) {
      return;
    }
    // Has no effect until the panel's setAdapter has run.
    expressionPanel.reset();

  }

  @Override
  public void setCurrentBarItem(int barPosition) {
    if (expressionPanel == null) {
      return;
    }
    expressionPanel.setCurrentBarItem(barPosition);

  }

  @Override
  public void setExpressionData(List<ExpressionPackageVO> expressionDataList) {
    // The adapter still holds the old list until refreshExpressPanel calls setData on the next
    // line.
    mExpressionPackageVOList = expressionDataList;
    refreshExpressPanel();
  }

  @Override
  public void setGifSearchBtnVisibility(boolean isShow) {
    isShowSearchGifBtn = isShow;
    if (expressionPanel != null) {
      expressionPanel.setGifSearchBtnVisibility(isShowSearchGifBtn);
    }

  }


  @Override
  public void onSubscribe(Disposable disposable) {

  }

  @Override
  public void render(View view, @Nullable ExpressionContract.State state) {
    // Takes the same path as setExpressionData: replace the list, then refresh.
    this.mExpressionPackageVOList = state.expressionPackageVOList;
    refreshExpressPanel();

  }
}
