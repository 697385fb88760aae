/*
 * Builds the chat expression panel from one model, view and presenter tied to a conversation
 * target and target type, and passes each ExpressionContract.IExpression call to one part. Bar and
 * GIF-button changes go to the view, package counts go to the model, and updates and events go to
 * the presenter. The constructor creates all three up front. The view and presenter getters
 * rebuild their part only when it is null, and in that case the presenter takes its arguments from
 * the runtime context.
 */
package com.taobao.message.chat.component.expression;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.component.expression.base.AbExpressionPresenter;
import com.taobao.message.chat.component.expression.model.ExpressionModel;
import com.taobao.message.chat.component.expression.presenter.ExpressionPresenter;
import com.taobao.message.chat.component.expression.view.ExpressionView;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.event.NotifyEvent;

/**
 * The exported name matches NAME, which getName also returns, so the registered name and the
 * reported name stay the same.
 */
@ExportComponent(name = "component.message.chat.expression", preload = true)
public class ExpressionComponent extends BaseComponent<Object, ExpressionContract.State, ExpressionView, AbExpressionPresenter, ExpressionModel> implements ExpressionContract.IExpression {

    public static final String NAME = "component.message.chat.expression";

    public static final String ID = "DefaultExpressionComponent";

    private static final String TAG = "ExpressionComponent";

    private ExpressionPresenter expressionPresenter;

    private ExpressionModel expressionModel;

    /**
     * This is created at declaration so that it already exists when the constructor hands it to
     * the presenter.
     */
    private ExpressionView expressionView = new ExpressionView();

    public ExpressionComponent(String target, String targetType, Context context) {
        expressionModel = new ExpressionModel(target, targetType);
        // The presenter gets the same model and view instances that the getters return, so the
        // presenter and this component work on shared objects.
        expressionPresenter = new ExpressionPresenter(expressionModel, expressionView, target, targetType, context);
    }

    /**
     * Hiding the bar also tells the presenter to limit itself to the default expression set; a
     * shown bar keeps every package.
     */
    @Override
    public void enableBar(boolean flag) {
        getViewImpl().enableBar(flag);
        if (!flag) {
            getPresenterImpl().onlyDefaultExpression();
        }
    }

    @Override
    public int getExpressioPackageVOSize() {
        return getModelImpl().getExpressionPackageVOSize();
    }

    @Override
    public void notifyUpdate() {
        getPresenterImpl().notifyUpdate();
    }

    @Override
    public void onReceive(NotifyEvent<?> notifyEvent) {
        // The base class handles the event first, and only then does the presenter see it.
        super.onReceive(notifyEvent);
        getPresenterImpl().onReceive(notifyEvent);
    }

    @UiThread
    @Override
    public void setCurrentBarItem(int type) {
        this.getViewImpl().setCurrentBarItem(type);
    }

    @Override
    public void setGifSearchBtnVisibility(boolean preForGif) {
        this.getViewImpl().setGifSearchBtnVisibility(preForGif);
    }

    @Nullable
    @Override
    protected ExpressionModel getModelImpl() {
        return expressionModel;
    }

    @Nullable
    @Override
    protected AbExpressionPresenter getPresenterImpl() {
        if (expressionPresenter == null){
            // In this fallback the runtime identifier serves as the target and the
            // "datasourceType" parameter serves as the target type.
            expressionPresenter = new ExpressionPresenter(getModelImpl(), getViewImpl(), getRuntimeContext().getIdentifier(),
                    getRuntimeContext().getParam().getString("datasourceType"), getRuntimeContext().getContext());
        }
        return expressionPresenter;
    }

    @Nullable
    @Override
    protected ExpressionView getViewImpl() {
        if (expressionView == null){
            expressionView = new ExpressionView();
        }
        return expressionView;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

}
