/*
 * Holds the publish screen's state for data binding by combining TaopaiParams, the user's picked
 * good cards or goods list items, the Weitao quota and the fetched goods details. Goods counts and
 * ids come from one of three sources, in this order: sanitized goods from params, then goods list
 * items in link item mode, then good cards. User choices live in publishOptions, which the
 * constructor seeds from params. Network work needs initDisposables before fetchGoodsDetails, and
 * release or disposeDisposables ends it.
 */
package com.taobao.taopai.business.share;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.tao.msgcenter.GoodCard;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.project.json.PublishOptions1;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.share.GoodsDetail;
import com.taobao.taopai.business.request.share.GoodsDetailQueryResult;
import com.taobao.taopai.business.request.weitao.WeitaoRemainModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishModel extends BaseObservable {
    private final DataService dataService;

    /**
     * Collects the user's choices: DCIM saving, topic, Weitao push, title and description; it is
     * never null.
     */
    @NonNull
    private PublishOptions1 publishOptions = new PublishOptions1();

    private TaopaiParams params;
    private List<GoodCard> goodCards;
    private ArrayList<GoodsListItemModel> goodsListItems;

    /**
     * Null until a fetchGoodsDetails response arrives, and hasGoodsDetails reports exactly that.
     */
    private GoodsDetail[] goodsDetails;

    /**
     * Stays empty until applyWeitaoRemain runs; hasNoWeitaoQuota treats empty as quota not yet
     * known.
     */
    private String identity = "";
    private int weitaoCount = 0;

    private String sourceId;


    /**
     * Null before initDisposables and after disposal; fetchGoodsDetails does nothing while it is
     * null.
     */
    private CompositeDisposable disposables;

    public PublishModel(Context context, TaopaiParams params, DataService dataService) {
        this.params = params;
        this.dataService = dataService;

        this.publishOptions.saveToDCIM = params.isShareSave();
        this.publishOptions.topicId = params.topicId;
        this.publishOptions.topicName = params.topicTitle;
    }

    /**
     * Keeps the non-empty ids of non-null cards in list order and returns null rather than an
     * empty array when none qualify.
     */
    private String[] getGoodCardIds() {
        if (goodCards != null) {
            ArrayList<String> productIds1 = new ArrayList<>();
            for (GoodCard card : goodCards) {
                if (card != null && !TextUtils.isEmpty(card.getId())) {
                    productIds1.add(card.getId());
                }
            }
            if (!productIds1.isEmpty()) {
                return productIds1.toArray(new String[0]);
            }
        }
        return null;
    }

    /**
     * Same filtering as getGoodCardIds, applied to itemId; returns null when the list is empty or
     * no entry has an id.
     */
    private String[] getGoodsItemIds() {
        if (getGoodsItemCount() == 0) {
            return null;
        }


        ArrayList<String> productIds = new ArrayList<>();
        for (GoodsListItemModel dto : goodsListItems) {
            if (dto != null && !TextUtils.isEmpty(dto.itemId)) {
                productIds.add(dto.itemId);
            }
        }

        if (productIds.isEmpty()) {
            return null;
        }

        return productIds.toArray(new String[0]);
    }

    public boolean hasGoodsDetails() {
        return goodsDetails != null;
    }

    public boolean hasCoverImage() {
        return !TextUtils.isEmpty(params.coverImagePath);
    }


    public boolean isPushToWeitao() {
        return publishOptions.pushToWeitao;
    }

    public boolean isPublishWeitaoMutable() {
        return params.isPublishWeitaoMutable(this.identity);
    }

    public boolean isSaveToDCIM() {
        return publishOptions.saveToDCIM;
    }

    public boolean isGoodsListEmpty() {
        return this.goodsListItems == null || this.goodsListItems.isEmpty();
    }

    public boolean hasPublishVideoTags() {
        return params.hasPublishVideoTags(this.identity);
    }

    /**
     * Example: identity "seller" with count 0 gives true; an empty identity gives false whatever
     * the count.
     */
    public boolean hasNoWeitaoQuota() {
        return weitaoCount <= 0 && !"".equals(identity);
    }

    public void disposeDisposables() {
        disposables.dispose();
        disposables = null;
    }

    public void initDisposables() {
        disposables = new CompositeDisposable();
    }

    /**
     * Ends any request still running; safe after disposeDisposables.
     */
    public void release() {
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    /**
     * Sanitized goods from params always win, so link item mode is only considered when there are
     * none; it then applies in that scene or for a seller identity.
     */
    public boolean isLinkItemMode() {
        if (hasSanitizedGoods()) {
            return false;
        }
        return params.isDaldafenLinkItemScene() || TaopaiParams.isSeller(identity);
    }

    public boolean hasSanitizedGoods() {
        return getSanitizedGoodsCount() > 0;
    }

    /**
     * Both the user's toggle and a known positive quota are needed; with an empty identity the
     * quota check passes.
     */
    public boolean shouldPushToWeitao() {
        return publishOptions.pushToWeitao && !hasNoWeitaoQuota();
    }

    public void setSaveToDCIM(boolean saveToDCIM) {
        publishOptions.saveToDCIM = saveToDCIM;
    }


    /**
     * Example: 2 sanitized goods give 2; with 0 sanitized, link item mode and 3 list items give 3;
     * otherwise the good card count is used.
     */
    @Bindable
    public int getGoodsCount() {
        int count = getSanitizedGoodsCount();
        if (count > 0) {
            return count;
        }
        if (isLinkItemMode()) {
            return getGoodsItemCount();
        } else {
            return getGoodCardCount();
        }
    }

    /**
     * Chooses its source in the same order as getGoodsCount, but entries without ids are dropped,
     * so the array can be shorter than the count.
     */
    public String[] getGoodsIds() {
        if (getSanitizedGoodsCount() > 0) {
            return params.getSanitizedGoodsList();
        } else if (isLinkItemMode()) {
            return getGoodsItemIds();
        } else {
            return getGoodCardIds();
        }
    }

    public int getGoodCardCount() {
        return goodCards != null ? goodCards.size() : 0;
    }

    public int getGoodsItemCount() {
        return goodsListItems != null ? goodsListItems.size() : 0;
    }

    public ArrayList<GoodsListItemModel> getGoodsListItems() {
        return goodsListItems;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getSanitizedGoodsCount() {
        return params.getSanitizedGoodsCount();
    }

    public int getMaxGoodsCount() {
        return 6;
    }

    @Nullable
    public String getVideoDesc() {
        return publishOptions.videoDesc;
    }

    public boolean isNonQnaNormalUser() {
        return params.isUserTypeNormal() && !params.isQnaTopic();
    }

    public int getGoodsDetailCount() {
        return goodsDetails != null ? goodsDetails.length : 0;
    }

    @Deprecated
    public void setParams(@NonNull TaopaiParams params) {
        this.params = params;
    }

    public void setPushToWeitao(boolean isSelected) {
        publishOptions.pushToWeitao = isSelected;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Normal users outside a Q&A topic get their typed title; Q&A topics use the topic title;
     * every other case falls back to the description.
     */
    public String getVideoTitle() {
        if (isNonQnaNormalUser()) {
            return publishOptions.videoTitle;
        } else {
            if (params.isQnaTopic()) {
                return params.topicTitle;
            } else {
                return getVideoDesc();
            }
        }
    }


    /**
     * Call this once the quota response arrives: it resets pushToWeitao to the default for the new
     * identity, replacing any earlier setPushToWeitao choice.
     */
    public void applyWeitaoRemain(WeitaoRemainModel weitaoRemainModel) {
        this.identity = weitaoRemainModel.identity;
        this.weitaoCount = weitaoRemainModel.getWeitaoCount();

        publishOptions.pushToWeitao = params.isDefaultPublishWeitao(this.identity);
    }

    /**
     * Returns null for any position at or past the count, which includes every position before
     * details have loaded.
     */
    public GoodsDetail getGoodsDetail(int position) {
        if (position >= getGoodsDetailCount()) {
            return null;
        }
        return goodsDetails[position];
    }

    /**
     * 获取详情
     *
     * @param errConsumer : nullable, 请求结束时的消费函数, throwable为null则表示成功
     */
    public void fetchGoodsDetails(Consumer<Throwable> errConsumer) {

        // Requests nothing when params hold no goods list or when initDisposables has not run.
        if (!this.params.hasGoodsList()) {
            return;
        }

        if (disposables == null) {
            return;
        }
        String goodsList[] = this.params.getSanitizedGoodsList();
        Disposable disposable = dataService.getGoodsDetailList(goodsList).subscribe(new BiConsumer<GoodsDetailQueryResult, Throwable>() {
            @Override
            public void accept(GoodsDetailQueryResult goodsDetailQueryResult, Throwable throwable) throws Exception {
                // A null result, as on error, keeps any earlier details. errConsumer receives the
                // throwable, which is null on success, and is skipped once disposables has been
                // cleared.
                if (goodsDetailQueryResult != null) {
                    PublishModel.this.goodsDetails = goodsDetailQueryResult.result;
                }
                if (errConsumer != null && disposables != null) {
                    errConsumer.accept(throwable);
                }
            }
        });
        // Registering the subscription lets release or disposeDisposables cancel an outstanding
        // request.
        disposables.add(disposable);
    }

    public void setGoodCards(List<GoodCard> goodCards) {
        this.goodCards = goodCards;
    }

    public void setGoodsListItems(ArrayList<GoodsListItemModel> goodsListItems) {
        this.goodsListItems = goodsListItems;
    }

    /**
     * An empty path is ignored. When a different path is already stored, the old file is deleted
     * first and any error from that is swallowed. The new path is stored in params either way, and
     * re-setting the same path keeps its file.
     */
    public void setCoverImagePath(String coverImagePath) {
        if (TextUtils.isEmpty(coverImagePath)) {
            return;
        }

        if (!TextUtils.isEmpty(params.coverImagePath) && !params.coverImagePath.equals(coverImagePath)) {

            // delete old cover image file
            File file = new File(params.coverImagePath);

            try {
                if (file.exists()) {
                    file.delete();
                }
            } catch (Throwable e) {
                e.toString();
            }
        }

        params.coverImagePath = coverImagePath;
    }

}
