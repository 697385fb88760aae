/*
 * Drives the expression panel's state from an IExpressionModel. The constructor schedules a
 * preload on the UI handler half a second later, and that preload only caches the list. start()
 * publishes the cached list if it has arrived and otherwise loads and publishes directly.
 * notifyUpdate and notification events whose intArg0 is 1, 2 or 3 reload and publish fresh state.
 * Load errors are ignored everywhere, which leaves the previous state in place.
 */
package com.taobao.message.ui.expression.presenter;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.expression.base.AbExpressionPresenter;
import com.taobao.message.ui.expression.base.AbExpressionView;
import com.taobao.message.ui.expression.base.ExpressionContract;
import com.taobao.message.ui.expression.base.ExpressionPackageVO;
import com.taobao.message.ui.expression.base.IExpressionModel;

import java.util.List;

public class ExpressionPresenter extends AbExpressionPresenter {

    private IExpressionModel expressionModel;
    private AbExpressionView expressionView;
    private List<ExpressionPackageVO> expressionPackageVOList;
    public ExpressionPresenter(IExpressionModel expressionModel, AbExpressionView expressionView) {
        this.expressionModel = expressionModel;
        this.expressionView = expressionView;
        // A start() that runs before the preload callback has fired finds no cache and starts its
        // own load.
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                preLoadExpressionData();
            }
        }, 500);
    }

    @Override
    public void start() {
        // Once the preload has succeeded, start() never queries the model again.
        if (expressionPackageVOList != null) {
            ExpressionContract.State state = new ExpressionContract.State();
            state.expressionPackageVOList = expressionPackageVOList;
            setState(state);
        } else {
        expressionModel.loadExpressioPackageVO(new IExpressionModel.ILoadCallback() {
                    @Override
                    public void onSuccess(List<ExpressionPackageVO> expressionPackageVOList) {
                        ExpressionContract.State state = new ExpressionContract.State();
                        state.expressionPackageVOList = expressionPackageVOList;
                        setState(state);
                    }

            @Override
            public void onError() {

            }
        });
          }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        return false;
    }

    @Override
    public void onReceive(NotifyEvent notifyEvent) {
        if (notifyEvent == null) {
            return;
        }
        // Null events and any other intArg0 value are ignored.
        if (notifyEvent.intArg0 == 1 || notifyEvent.intArg0 == 2 || notifyEvent.intArg0 == 3) {
            notifyUpdate();
        }
    }

    @Override
    public void notifyUpdate() {
        // Each call starts an independent load; setState runs once per successful callback.
        expressionModel.loadExpressioPackageVO(new IExpressionModel.ILoadCallback() {
            @Override
            public void onSuccess(List<ExpressionPackageVO> expressionPackageVOList) {
                ExpressionContract.State state = new ExpressionContract.State();
                state.expressionPackageVOList = expressionPackageVOList;
                setState(state);
            }
            @Override
            public void onError() {

            }
        });
    }
    /**
     * 预加载数据
     */
    private void preLoadExpressionData() {
         // The expressionModel field may be null when the delayed task runs; then nothing is
         // cached and start() always loads.
         if (expressionModel != null) {
             expressionModel.loadExpressioPackageVO(new IExpressionModel.ILoadCallback() {
                 @Override
                 public void onSuccess(List<ExpressionPackageVO> expressionPackageVOList) {
                     // Only caches the list, without calling setState; the data reaches the view
                     // the next time start() runs.
                     ExpressionPresenter.this.expressionPackageVOList = expressionPackageVOList;
                 }
                 @Override
                 public void onError() {
                 }
             });
         }
    }
}
