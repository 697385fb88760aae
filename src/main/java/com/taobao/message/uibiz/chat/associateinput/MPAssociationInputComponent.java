/*
 * Chat component for association input that builds its view, model and presenter lazily and passes
 * the runtime context to the presenter while mounting. Callers hide it with hide(), which sets the
 * UI view to GONE. They send typed text through notifyKeywordsChanged, which only forwards to the
 * presenter. Each getter creates its object on first call and returns that same instance
 * afterwards. Because the presenter is built from the getters, it is always tied to the same view
 * and model the component returns.
 */
package com.taobao.message.uibiz.chat.associateinput;

import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputModel;
import com.taobao.message.uibiz.chat.associateinput.presenter.MPAssociationInputPresenter;
import com.taobao.message.uibiz.chat.associateinput.view.MPAssociationInputView;

/**
 * 联想输入Component
 */
public class MPAssociationInputComponent extends BaseComponent<Object, MPAssociationInputState, MPAssociationInputView, MPAssociationInputPresenter, MPAssociationInputModel> {

    public static final String NAME = "MPAssociationInputComponent";

    public static final String TAG = "MPAssociationInputComponent";

    /**
     * Null until the matching getter is first called; the fields are reached only through the
     * getters.
     */
    private MPAssociationInputView mpAssociationInputView;
    private MPAssociationInputModel mpAssociationInputModel;
    private MPAssociationInputPresenter mpAssociationInputPresenter;

    @Override
    public void componentWillMount(Object o) {
        super.componentWillMount(o);
        // This may be the first getPresenterImpl call, which also creates the view and the model.
        getPresenterImpl().setProps(getRuntimeContext());
    }

    public void hide() {
        // GONE removes the view from layout as well as hiding it; nothing here makes it visible
        // again.
        getUIView().setVisibility(View.GONE);
    }

    public void notifyKeywordsChanged(String keywords) {
        getPresenterImpl().notifyKeywordsChanged(keywords);
    }

    @Override
    protected MPAssociationInputModel getModelImpl() {
        if (mpAssociationInputModel == null) {
            mpAssociationInputModel = new MPAssociationInputModel();
        }
        return mpAssociationInputModel;
    }

    @Override
    public MPAssociationInputPresenter getPresenterImpl() {
        if (mpAssociationInputPresenter == null) {
            // Built from the getters, not the fields, so the view and model exist before the
            // presenter receives them.
            mpAssociationInputPresenter = new MPAssociationInputPresenter(getViewImpl(), getModelImpl());
        }
        return mpAssociationInputPresenter;
    }

    @Override
    protected MPAssociationInputView getViewImpl() {
        if (mpAssociationInputView == null) {
            mpAssociationInputView = new MPAssociationInputView();
        }
        return mpAssociationInputView;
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
