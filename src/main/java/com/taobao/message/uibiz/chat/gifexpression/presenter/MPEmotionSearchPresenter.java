/*
 * Sits between the search view and the model. It registers itself with the model, sends keyword
 * and trending requests down to it, and turns the model's callbacks into MPEmotionSearchState
 * objects pushed through setState. Those objects carry state "success" with a list, or state
 * "failed". It also remembers the last keywords, so an unchanged value sends no new request.
 */
package com.taobao.message.uibiz.chat.gifexpression.presenter;

import android.text.TextUtils;

import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.uibiz.chat.gifexpression.MPEmotionSearchState;
import com.taobao.message.uibiz.chat.gifexpression.model.IMPEmotionSearchModel;
import com.taobao.message.uibiz.chat.gifexpression.model.MPGifEmotion;

import java.util.List;

public class MPEmotionSearchPresenter extends BaseReactPresenter<MPEmotionSearchState> implements IMPEmotionSearchPresenter {

    private IMPEmotionSearchModel gifExpressionModel;
    private String keywords;


    /**
     * The model must not be null. Registering here lets the model's callbacks reach this presenter
     * from the very first request.
     */
    public MPEmotionSearchPresenter(IMPEmotionSearchModel model) {
        this.gifExpressionModel = model;
        this.gifExpressionModel.setPresenter(this);
    }

    /**
     * Returns at once when the keywords equal the previous ones, including when both are null.
     * Going from non-empty to empty first pushes a success state with a null list, which the view
     * treats as nothing to show. The empty string then reaches requestGifWithKeyWords, which sends
     * no request.
     */
    @Override
    public void notifyKeywordsChanged(String keywords) {
        if (TextUtils.equals(this.keywords, keywords)) {
            return;
        } else if (TextUtils.isEmpty(keywords) && !TextUtils.isEmpty(this.keywords)) {
            MPEmotionSearchState state = new MPEmotionSearchState();
            state.state = "success";
            state.mpGifEmotions = null;
            setState(state);
        }
        this.keywords = keywords;
        if (this.keywords.length() > 10) {
            this.keywords = this.keywords.substring(0, 10);
        }

        requestGifWithKeyWords(keywords);
    }

    @Override
    public void requestFailed() {
        MPEmotionSearchState state = new MPEmotionSearchState();
        state.state = "failed";
        setState(state);
    }

    /**
     * Records the keywords and queries the model only when they are non-empty. The result arrives
     * later, through requestSuccess or requestFailed.
     */
    @Override
    public void requestGifWithKeyWords(String keywords) {
        this.keywords = keywords;
        if (!TextUtils.isEmpty(keywords)) {
            gifExpressionModel.requestGifWithKeywords(keywords);
        }
    }

    /**
     * The list may be null or empty. The view then hides itself instead of showing an empty strip.
     */
    @Override
    public void requestSuccess(List<MPGifEmotion> emotions) {
        MPEmotionSearchState state = new MPEmotionSearchState();
        state.state = "success";
        state.mpGifEmotions = emotions;
        setState(state);
    }

    @Override
    public void requestTrendingGifs() {
        gifExpressionModel.requestTrendingGifs();
    }

    /**
     * This must run before any request, because the model reads both values when it resolves its
     * service at request time.
     */
    public void setProps(String identifier, String identifierType) {
        gifExpressionModel.setIdentifierType(identifierType);
        gifExpressionModel.setIdentifier(identifier);
    }

    @Override
    public void start() {

    }

}
