/*
 * Looks up an emotion search service in the global container, keyed by the identifier and
 * identifierType set on this model. It forwards keyword searches and trending requests to that
 * service and passes the results back to the presenter. Success reaches the presenter's
 * requestSuccess with the list unchanged. Any error becomes requestFailed. The identifier pair and
 * the presenter must be set before a request's callback runs.
 */
package com.taobao.message.uibiz.chat.gifexpression.model;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.uibiz.chat.MPChatBizComponentService;
import com.taobao.message.uibiz.chat.gifexpression.MPEmotionSearchService;
import com.taobao.message.uibiz.chat.gifexpression.presenter.IMPEmotionSearchPresenter;
import com.taobao.message.uikit.callback.DataCallback;

import java.util.List;

public class MPEmotionSearchModel implements IMPEmotionSearchModel {

    private String identifier;
    private String identifierType;
    private IMPEmotionSearchPresenter presenter;

    /**
     * The service is looked up again on every request from the current identifier and
     * identifierType. When no component is registered for that pair it returns null, so the
     * request methods do nothing and the presenter hears nothing back.
     */
    private MPEmotionSearchService emotionSearchService() {
        MPChatBizComponentService component = GlobalContainer.getInstance().get(MPChatBizComponentService.class,
                identifier, identifierType);
        return component != null ? component.getEmotionSearchService() : null;
    }

    @Override
    public void requestGifWithKeywords(String keywords) {
        MPEmotionSearchService service = emotionSearchService();
        if (service != null) {
            // The second argument is passed as null. The error code, message and postData are
            // dropped, and onComplete has nothing to do because onData and onError already notify
            // the presenter.
            service.requestEmotionWithKeywords(keywords, null, new DataCallback<List<MPGifEmotion>>() {
                @Override
                public void onData(List<MPGifEmotion> data) {
                    presenter.requestSuccess(data);
                }

                @Override
                public void onError(String errorCode, String errorMessage, Object postData) {
                    presenter.requestFailed();
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public void requestTrendingGifs() {
        MPEmotionSearchService service = emotionSearchService();
        if (service != null) {
            // Works like the keyword search: the same callback shape, and the same reduction of
            // any error to requestFailed.
            service.requestTrendingEmotion(null, new DataCallback<List<MPGifEmotion>>() {
                @Override
                public void onData(List<MPGifEmotion> data) {
                    presenter.requestSuccess(data);
                }

                @Override
                public void onError(String errorCode, String errorMessage, Object postData) {
                    presenter.requestFailed();
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void setIdentifierType(String identifierType) {
        this.identifierType = identifierType;
    }

    @Override
    public void setPresenter(IMPEmotionSearchPresenter presenter) {
        this.presenter = presenter;
    }

}
