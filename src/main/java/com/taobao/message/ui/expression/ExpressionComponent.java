/*
 * Preloaded, registered container component for the chat expression panel, built MVP style from
 * ExpressionModel, ExpressionPresenter and ExpressionView. The constructor makes the model from
 * the props' identify and data source. The view is made lazily on the first getViewImpl call.
 * Container events pass through the base class and then to the presenter. The Interface methods
 * delegate: bar and GIF-search controls go to the view, notifyUpdate goes to the presenter, and
 * the package count comes from the model.
 */
package com.taobao.message.ui.expression;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.ui.expression.base.AbExpressionPresenter;
import com.taobao.message.ui.expression.base.ExpressionContract;
import com.taobao.message.ui.expression.model.ExpressionModel;
import com.taobao.message.ui.expression.presenter.ExpressionPresenter;
import com.taobao.message.ui.expression.view.ExpressionView;

@ExportComponent(
        name = ExpressionComponent.NAME,
        preload = true,
        register = true
)
public class ExpressionComponent extends BaseComponent<BaseProps, ExpressionContract.State,
        ExpressionView, AbExpressionPresenter, ExpressionModel> implements ExpressionContract.Interface {

    public static final String NAME = "component.message.chat.expression";

    public static final String ID_EXPRESSION_COMPONENT = "DefaultExpressionComponent";

    private ExpressionModel expressionModel;

    private ExpressionPresenter expressionPresenter;

    private ExpressionView expressionView;

    private static final String TAG = "ExpressionComponent";

    /**
     * constructor
     * @param props props
     */
    public ExpressionComponent(BaseProps props) {
        super();
        expressionModel = new ExpressionModel(props.getIdentify(),props.getDataSource());
        // expressionView is still null at this point, so this presenter gets a null view. Because
        // the field is now set, the lazy branch in getPresenterImpl, which would pass
        // getViewImpl(), is not taken.
        expressionPresenter = new ExpressionPresenter(expressionModel,expressionView);
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        super.onReceive(event);
        // The base class handles the event first, and the presenter sees it after that.
        getPresenterImpl().onReceive(event);
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void componentWillMount(BaseProps props) {
        // The id is set before the base mount runs, so the component is mounted under
        // DefaultExpressionComponent.
        setId(ID_EXPRESSION_COMPONENT);
        super.componentWillMount(props);
    }

    @Nullable
    @Override
    protected ExpressionView getViewImpl() {
        // Created once and reused, so every delegating call reaches the same view.
        if (expressionView == null) {
            expressionView = new ExpressionView();
        }
        return expressionView;
    }

    @Nullable
    @Override
    protected AbExpressionPresenter getPresenterImpl() {
        if (expressionPresenter == null) {
            expressionPresenter = new ExpressionPresenter(getModelImpl(), getViewImpl());
        }
        return expressionPresenter;
    }

    @Nullable
    @Override
    protected ExpressionModel getModelImpl() {
        // Not lazy: this returns the model built in the constructor.
        return expressionModel;
    }

    @Override
    public void notifyUpdate() {
        getPresenterImpl().notifyUpdate();
    }

    @Override
    public void enableBar(boolean enable) {
        getViewImpl().enableBar(enable);
    }

    @Override
    public void setGifSearchBtnVisibility(boolean showGifSearchBtn) {
        getViewImpl().setGifSearchBtnVisibility(showGifSearchBtn);
    }

    @UiThread
    @Override
    public void setCurrentBarItem(int index) {
        // Declared for the UI thread; the index selects a tab in the view's bar.
        getViewImpl().setCurrentBarItem(index);
    }

    @Override
    public int getExpressioPackageVOSize() {
        return getModelImpl().getExpressioPackageVOSize();
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
