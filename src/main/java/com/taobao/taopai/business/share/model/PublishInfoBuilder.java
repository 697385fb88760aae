/*
 * Accumulates publish metadata into one ShareVideoInfo created in the constructor with an empty
 * tag list and a random session id. Callers chain the apply and set methods, each writing fields
 * and returning the builder, then read the result with getShareInfo. Later calls overwrite fields
 * set by earlier ones: applySessionClient replaces the random session with the client's id, and
 * applyPublishModel replaces item ids taken from TaopaiParams whenever the model supplies goods
 * ids.
 */
package com.taobao.taopai.business.share.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.share.PublishModel;
import com.taobao.taopai.business.util.MediaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class PublishInfoBuilder {

    /**
     * Single mutable result object; getShareInfo returns this same instance, so builder calls made
     * after reading it still change what the caller holds.
     */
    private final ShareVideoInfo shareInfo;

    public PublishInfoBuilder() {
        shareInfo = new ShareVideoInfo();
        shareInfo.mTags = new ArrayList<>();
        shareInfo.session = UUID.randomUUID().toString();
    }

    public PublishInfoBuilder applyTaopaiParams(TaopaiParams taopaiParams) {
        shareInfo.srcScene = taopaiParams.srcScene;
        shareInfo.bizScene = taopaiParams.bizScene;
        shareInfo.templateId = taopaiParams.templateId;
        shareInfo.mUploadVideoBizCode = taopaiParams.bizCode;
        shareInfo.mBizType = taopaiParams.bizType;
        shareInfo.mLocalVideoPath = taopaiParams.videoPath;
        shareInfo.mLocalVideoCoverPath = taopaiParams.coverImagePath;
        // duration in seconds
        shareInfo.mDuration = (int)(MediaUtil.getDuration(taopaiParams.videoPath) * 1.0 / 1000);

        shareInfo.topicBizId = taopaiParams.topicBizId;
        shareInfo.topicBizType = taopaiParams.topicBizType;

        shareInfo.topicId = taopaiParams.topicId;

        shareInfo.activityId = taopaiParams.activityId;

        shareInfo.urlParams = taopaiParams.getParameters();

        if (taopaiParams != null && taopaiParams.topicGoodsID != null) {
            // Goods ids are stored as one comma-separated string, e.g. {"11","22"} becomes
            // "11,22".
            shareInfo.itemIds = TextUtils.join(",", taopaiParams.topicGoodsID);
        }

        return this;
    }

    public PublishInfoBuilder applySessionClient(SessionClient sessionClient) {
        shareInfo.audioTrack = ProjectCompat.getRecorderAudioTrack(sessionClient.getProject());
        shareInfo.session = sessionClient.getId();

        Project project = sessionClient.getProject();
        shareInfo.width = project.getWidth();
        shareInfo.height = project.getHeight();
        // Runs after the project's width and height are stored, so a recognized aspect code
        // overwrites them with a fixed ratio, while an unrecognized code leaves the project
        // dimensions in place.
        shareInfo.setAspectRatio(ProjectCompat.getRation(project));

        shareInfo.recordTagInfo = ProjectCompat.getRecordTagInfo(project);
        return this;
    }

    @Deprecated
    public PublishInfoBuilder applyParamsTitle(TaopaiParams params, CharSequence contentText) {
        // Question-and-answer topics take the topic title; otherwise contentText is converted with
        // toString, so it must be non-null on that path.
        if(params.isQnaTopic()) { // qna topic
            shareInfo.mTitle = params.topicTitle;
        } else {
            shareInfo.mTitle = contentText.toString();
        }
        return this;
    }

    public PublishInfoBuilder setTitle(@Nullable String title) {
        shareInfo.mTitle = title;
        return this;
    }

    public PublishInfoBuilder setContent(@Nullable CharSequence contentText) {
        shareInfo.mContent = (contentText != null ? contentText.toString() : null);
        return this;
    }


    public PublishInfoBuilder setArriveAddress(@Nullable DeliverAddressProvider.ArriveAddressInfo arriveAddressInfo){//发视频选中的位置信息
        if(arriveAddressInfo != null){
            // A fresh map replaces the one ShareVideoInfo starts with, dropping any extend params
            // set earlier; a null address leaves the existing map untouched.
            shareInfo.extendParams = new HashMap<>();
            shareInfo.extendParams.put("posName", arriveAddressInfo.name);
            shareInfo.extendParams.put("posAddress", arriveAddressInfo.address);
            shareInfo.extendParams.put("longitude", arriveAddressInfo.lon);
            shareInfo.extendParams.put("latitude", arriveAddressInfo.lat);
            shareInfo.extendParams.put("areaCode", arriveAddressInfo.cityCode);
        }
        return this;
    }
    //根据页面提交的选项得到的参数配置
    public PublishInfoBuilder applyPublishModel(PublishModel model){
        setContent(model.getVideoDesc());
        setTitle(model.getVideoTitle());
        shareInfo.publishWeitao = model.shouldPushToWeitao();

        //添加商品
        String[] goodsIds = model.getGoodsIds();
        // Ids from the page's model overwrite any taken from TaopaiParams; a null array keeps the
        // earlier value.
        if(goodsIds != null){
            shareInfo.itemIds = TextUtils.join(",", goodsIds);
        }
        //是否开启智能推荐
        shareInfo.aiRecommend = false;

        return this;
    }


    public ShareVideoInfo getShareInfo() {
        return shareInfo;
    }
}
