/*
 * Assembles a quote-input component from a view, an empty model and a presenter built from the
 * incoming props. Its show and hide calls pass straight to the presenter.
 */
package com.taobao.message.uibiz.chat.quote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.extmodel.message.msgbody.Quote;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.uibiz.chat.quote.model.MPQuoteInputModel;
import com.taobao.message.uibiz.chat.quote.presenter.MPQuoteInputPresenter;
import com.taobao.message.uibiz.chat.quote.view.MPQuoteInputView;

public class MPQuoteInputComponent extends BaseComponent<MessageFlowViewContract.Props, MPQuoteInputState, MPQuoteInputView, MPQuoteInputPresenter, MPQuoteInputModel> {

    public static final String NAME = "MPQuoteInputComponent";
    public static final String TAG = "MPQuoteInputComponent";
    private MPQuoteInputModel mMPQuoteInputModel;
    private MPQuoteInputPresenter mMPQuoteInputPresenter;
    private MPQuoteInputView mMPQuoteInputView;

    /**
     * The view, model and presenter are created before super.componentWillMount is called, so any
     * call the base class makes to the three getters during mounting gets them instead of null.
     * Before this method runs, all three getters return null.
     */
    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        mMPQuoteInputView = new MPQuoteInputView();
        mMPQuoteInputModel = new MPQuoteInputModel();
        mMPQuoteInputPresenter = new MPQuoteInputPresenter(props);
        super.componentWillMount(props);
    }

    @Override
    @Nullable
    protected MPQuoteInputView getViewImpl() {
        return mMPQuoteInputView;
    }

    @Nullable
    @Override
    public MPQuoteInputPresenter getPresenterImpl() {
        return mMPQuoteInputPresenter;
    }

    @Nullable
    @Override
    protected MPQuoteInputModel getModelImpl() {
        return mMPQuoteInputModel;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    /**
     * Both show and hide go through getPresenterImpl, so calling either before componentWillMount
     * throws NullPointerException. Each returns the presenter's boolean unchanged.
     */
    public boolean hideQuoteInputComponent(){
        return getPresenterImpl().hideQuoteInputComponent();
    }
    public boolean showQuoteInputComponent(Quote quote, String showText){
        return getPresenterImpl().showQuoteInputComponent(quote,showText);
    }
}
