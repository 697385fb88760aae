/*
 * Wires a quote preview into a component. On mount it creates its own view, presenter and model,
 * and the getters hand those same instances to the base component. Callers show or hide the
 * preview through this class, which forwards to the presenter. Showing also passes the Android
 * context from the runtime context so the presenter can render the quoted text.
 */
package com.taobao.message.groupchat.component.quoteinput;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;
import com.taobao.message.uibiz.chat.quote.model.MPQuoteInputModel;

public class QuoteInputComponent extends BaseComponent<Object, QuoteInputState, QuoteInputView, QuoteInputPresenter, MPQuoteInputModel> {
    public static final String TAG = "QuoteInputComponent";
    public static final String NAME = "QuoteInputComponent";

    private QuoteInputView mMPQuoteInputView;
    private QuoteInputPresenter mMPQuoteInputPresenter;
    private MPQuoteInputModel mQuoteInputModel;

    public QuoteInputComponent() {
    }

    @Override
    public void componentWillMount(Object props) {
        // All three parts are created before the base mount is called, so they are non-null by the
        // time it runs.
        mMPQuoteInputView = new QuoteInputView();
        mQuoteInputModel = new MPQuoteInputModel();
        mMPQuoteInputPresenter = new QuoteInputPresenter();
        super.componentWillMount(props);
    }

    public boolean hideQuoteInputComponent(){
        return getPresenterImpl().hideQuoteInputComponent();
    }

    public boolean showQuoteInputComponent(Quote quote, String sendName){
        // Returns false when the presenter rejects the quote (null, or a type other than 101), and
        // true once the preview state is set.
        return getPresenterImpl().showQuoteInputComponent(quote, sendName, getRuntimeContext().getContext());
    }

    @Nullable
    @Override
    protected MPQuoteInputModel getModelImpl() {
        return mQuoteInputModel;
    }

    @Nullable
    @Override
    public  QuoteInputPresenter getPresenterImpl() {
        return mMPQuoteInputPresenter;
    }

    @Nullable
    @Override
    protected QuoteInputView getViewImpl() {
        return mMPQuoteInputView;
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
}
