/*
 * Feeds the expression panel: it loads expression packages from the model and pushes them to the
 * view as ExpressionContract.State through setState, and it drives cloud sync through an
 * ExpressionRoamPresenter that it owns. The constructor schedules a silent load half a second
 * later. start either republishes a held list or runs the first-roam check, the sync and a visible
 * load. Later reloads come from notifyUpdate, which the roam presenter calls after a finished sync
 * and onReceive calls after matching activity results. Once onlyDefault is set, every later result
 * is cut down to its first package.
 */
package com.taobao.message.chat.component.expression.presenter;

import android.content.Context;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.component.expression.base.AbExpressionPresenter;
import com.taobao.message.chat.component.expression.base.AbExpressionView;
import com.taobao.message.ui.expression.base.ExpressionPackageVO;
import com.taobao.message.chat.component.expression.base.IExpressionModel;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.util.UIHandler;

import java.util.ArrayList;
import java.util.List;

public class ExpressionPresenter extends  AbExpressionPresenter {
    private IExpressionModel expressionModel;
    private AbExpressionView expressionView;
    private ExpressionRoamPresenter mExpressionRoamPresenter;
    /**
     * Nothing in this class clears it once onlyDefaultExpression sets it, and while it is true
     * loadData keeps only the first package.
     */
    private boolean onlyDefault = false; //只显示默认表情


    private List<ExpressionPackageVO> expressionPackageVOList;

    public ExpressionPresenter(IExpressionModel expressionModel,
                               AbExpressionView expressionView,
                               String identity,
                               String userType,
                               Context mContext) {
        this.expressionModel = expressionModel;
        this.expressionView = expressionView;

        //新表情数据漫游
        mExpressionRoamPresenter = new ExpressionRoamPresenter(mContext, new Account(AccountContainer.getInstance().getAccount(identity).getLongNick(), identity, userType),this);

        preLoadExpressionData();


    }

    /**
     * With needSetState false the state is built and then dropped, so the model is queried without
     * the view changing.
     */
    private void loadData(final boolean needSetState) {
        if (expressionModel != null) {
            expressionModel.loadExpressionPackageVO(new IExpressionModel.ILoadCallback() {
                @Override
                public void onSuccess(final List<ExpressionPackageVO> expressionPackageVOList) {
                    ExpressionContract.State state = new ExpressionContract.State();
                    // The size check guards get(0): an empty list goes to the else branch and is
                    // published unchanged.
                    if (onlyDefault && expressionPackageVOList.size()>0) {
                        state.expressionPackageVOList = new ArrayList<ExpressionPackageVO>();
                        state.expressionPackageVOList.add(expressionPackageVOList.get(0));
                    }else {
                        state.expressionPackageVOList = expressionPackageVOList;
                    }
                    if (needSetState) setState(state);
                }

                // A failed load leaves the last published state in place.
                @Override
                public void onError() {

                }
            });
        }

    }

    @Override
    public void notifyUpdate() {
        loadData(true);
    }

    @Override
    public void onReceive(NotifyEvent value) {
        if(value == null){
            return;
        }
        if ("event.base.container.onActivityResult".equals(value.name)){

            int requestCode = value.intArg0;
            // Request codes 1, 2 and 3 reload the packages, and any other code is left to other
            // components.
            if(requestCode != 1 && requestCode != 2 && requestCode != 3) {//非本模块的request
                return;
            }else {
                notifyUpdate();
            }
        }

    }




    @Override
    public void onlyDefaultExpression() {
        // The flag is set before the reload, so that reload already returns the trimmed list.
        onlyDefault = true;
        notifyUpdate();
    }

    private void preLoadExpressionData(){
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(false);
            }
        }, 500);
    }

    @Override
    public void start() {

        // A held list is republished as it is, without a model query or a sync.
        if (expressionPackageVOList != null){
            ExpressionContract.State state  = new ExpressionContract.State();
            state.expressionPackageVOList = expressionPackageVOList;
            setState(state);
        }else {
            // The first-roam dialog check comes before the sync, and loadData(true) shows the
            // local packages at once; a finished sync refreshes them again through notifyUpdate.
            mExpressionRoamPresenter.checkFirstRoam();

            mExpressionRoamPresenter.expressionRoam();

            loadData(true);
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        return false;
    }
}
