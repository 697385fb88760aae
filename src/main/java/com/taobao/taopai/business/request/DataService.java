/*
 * Gathers the app's remote calls behind one object, in two styles. Older methods build a params
 * object and pass it, with the caller's MtopRequestListener, to a freshly created request client.
 * Newer methods configure a RequestBuilder with params, a Response subclass, an API name and
 * version, and optionally the HTTP method and ecode/session flags, then return its toSingle()
 * result, often mapped down to the payload. Several methods are thin layers over others, such as
 * the sticker and filter lists over getMaterialByTypeId and getVideoMaterialList, the tag fetchers
 * over getVideoTag, and sendImage/sendVideo over upload. An instance installed through setInstance
 * takes the place of the one newInstance would otherwise create.
 */
package com.taobao.taopai.business.request;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.taopai.business.bean.share.TagResultModel;
import com.taobao.taopai.business.module.upload.UploaderTask;
import com.taobao.taopai.business.module.upload.UploaderTaskAdapter;
import com.taobao.taopai.business.music.helper.FileFetcher;
import com.taobao.taopai.business.music2.request.category.MusicCategoryModel;
import com.taobao.taopai.business.music2.request.category.MusicCategoryParams;
import com.taobao.taopai.business.music2.request.like.MusicLikeBusiness;
import com.taobao.taopai.business.music2.request.like.MusicLikeModel;
import com.taobao.taopai.business.music2.request.like.MusicLikeParams;
import com.taobao.taopai.business.music2.request.like.MusicUnlikeBusiness;
import com.taobao.taopai.business.music2.request.list.MusicListLikeBusiness;
import com.taobao.taopai.business.music2.request.list.MusicListLikeModel;
import com.taobao.taopai.business.music2.request.list.MusicListLikeParams;
import com.taobao.taopai.business.music2.request.list.MusicListTagModel;
import com.taobao.taopai.business.music2.request.list.MusicListTagParams;
import com.taobao.taopai.business.music2.request.url.MusicUrlModel;
import com.taobao.taopai.business.music2.request.url.TPMusicUrlParams;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.daldafen.request.AddVideoParams;
import com.taobao.taopai.business.daldafen.request.AddVideoResultModel;
import com.taobao.taopai.business.daldafen.request.BindGoodsVideoParams;
import com.taobao.taopai.business.daldafen.request.BindGoodsVideoRequestParams;
import com.taobao.taopai.business.daldafen.request.BindGoodsVideoResultModel;
import com.taobao.taopai.business.daldafen.upload.UploadParams;
import com.taobao.taopai.business.request.areffects.ArContentModel;
import com.taobao.taopai.business.request.areffects.ArContentRequestParams;
import com.taobao.taopai.business.request.areffects.ArTemplateListModel;
import com.taobao.taopai.business.request.areffects.ArTemplateListRequestParams;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.challenge.HotTopicListBusiness;
import com.taobao.taopai.business.request.challenge.HotTopicListModel;
import com.taobao.taopai.business.request.challenge.HotTopicListParams;
import com.taobao.taopai.business.request.challenge.TopicSearchBusiness;
import com.taobao.taopai.business.request.challenge.TopicSearchModel;
import com.taobao.taopai.business.request.challenge.TopicSearchParams;
import com.taobao.taopai.business.request.faceswap.AlgorithmInvocation;
import com.taobao.taopai.business.request.faceswap.AlgorithmInvocationStatus;
import com.taobao.taopai.business.request.faceswap.AlgorithmRequest;
import com.taobao.taopai.business.request.faceswap.FaceSwapRequest;
import com.taobao.taopai.business.request.faceswap.InvocationStatusQuery;
import com.taobao.taopai.business.request.faceswap.RemotePath;
import com.taobao.taopai.business.request.faceswap.TopicResourceQuery;
import com.taobao.taopai.business.request.faceswap.TopicVideoResourceList;
import com.taobao.taopai.business.request.inputRecommendTag.InputRecommendTagModel;
import com.taobao.taopai.business.request.inputRecommendTag.InputRecommendTagRequestParams;
import com.taobao.taopai.business.request.kfc.KfcModel;
import com.taobao.taopai.business.request.kfc.KfcRequestParams;
import com.taobao.taopai.business.request.location.LocationListBusiness;
import com.taobao.taopai.business.request.location.LocationListModel;
import com.taobao.taopai.business.request.location.LocationListParams;
import com.taobao.taopai.business.request.mediatype.MaterialStyleRequestParams;
import com.taobao.taopai.business.request.mediatype.MaterialStyleResultModel;
import com.taobao.taopai.business.request.onionpublish.OnionPublishRequestParams;
import com.taobao.taopai.business.request.onionpublish.OnionPublishResult;
import com.taobao.taopai.business.request.paster.MaterialContent;
import com.taobao.taopai.business.request.paster.PasterData;
import com.taobao.taopai.business.request.paster.PasterType;
import com.taobao.taopai.business.request.posetemplate.TemplateModel;
import com.taobao.taopai.business.request.posetemplate.TemplateRequestParams;
import com.taobao.taopai.business.request.recordtag.TagListBusiness;
import com.taobao.taopai.business.request.recordtag.TagListModel;
import com.taobao.taopai.business.request.recordtag.TagListParams;
import com.taobao.taopai.business.request.share.FetchTagsRequestParams;
import com.taobao.taopai.business.request.share.GoHiPublishData;
import com.taobao.taopai.business.request.share.GoHiPublishParams;
import com.taobao.taopai.business.request.share.GoodsDetailQueryParams;
import com.taobao.taopai.business.request.share.GoodsDetailQueryResult;
import com.taobao.taopai.business.request.share.MaterialSaveParams;
import com.taobao.taopai.business.request.share.MaterialSaveResult;
import com.taobao.taopai.business.request.share.SubmitRelationshipParams;
import com.taobao.taopai.business.request.share.VideoRelationshipModel;
import com.taobao.taopai.business.request.share.VideoSaveResult;
import com.taobao.taopai.business.request.tag.TagModel;
import com.taobao.taopai.business.request.tag.TagRequestParams;
import com.taobao.taopai.business.request.template.TempDetailBuz;
import com.taobao.taopai.business.request.template.TempDetailModel;
import com.taobao.taopai.business.request.template.TempDetailParams;
import com.taobao.taopai.business.request.template.TemplateListBusiness;
import com.taobao.taopai.business.request.template.TemplateListModel;
import com.taobao.taopai.business.request.template.TemplateListParam;
import com.taobao.taopai.business.request.topic.GoodsDetailBusiness;
import com.taobao.taopai.business.request.topic.GoodsDetailModel;
import com.taobao.taopai.business.request.topic.GoodsDetailRequestParams;
import com.taobao.taopai.business.request.topic.TopicModel;
import com.taobao.taopai.business.request.topic.TopicRequestParams;
import com.taobao.taopai.business.request.watermark.WatermarkRequest;
import com.taobao.taopai.business.request.weitao.WeitaoRemainBusiness;
import com.taobao.taopai.business.request.weitao.WeitaoRemainModel;
import com.taobao.taopai.business.request.weitao.WeitaoRemainParams;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderManager;
import com.brinoro.export.UploaderCreator;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;

/**
 * Keeps no per-request state; the only field is the optional Context, and only
 * getPasterTemplateData reads it. Each call builds its own params, client or builder, so one
 * instance can serve overlapping calls.
 */
@SuppressWarnings({
  "Convert2MethodRef",
  "Convert2Lambda",
  "Anonymous2MethodRef",
  "CodeBlock2Expr",
  "unused"
})
public class DataService {
  // The context may be null as long as getPasterTemplateData is never called, since that method
  // hands it to FileFetcher.
  public DataService(@Nullable Context context) {
    this.context = context;
  }

  // When an instance has been installed, it is returned and the context argument is ignored.
  // Otherwise a new instance is built on every call and is not stored, so two calls without
  // setInstance return different objects.
  public static DataService newInstance(Context context) {
    if (sInstance != null) {
      return sInstance;
    } else {
      return new DataService(context);
    }
  }

  // Passing null restores the default, in which newInstance creates a fresh instance each time.
  public static void setInstance(DataService service) {
    sInstance = service;
  }

  protected Context context;
  private static DataService sInstance;

  // A new TempDetailBuz is made per call, so concurrent detail requests never share a client; the
  // result or error reaches only the given callback.
  public void getVideoTemplateDetail(
      String id, MtopRequestListener<TempDetailModel> callback) {
    TempDetailBuz tempDetailBuz = new TempDetailBuz();
    TempDetailParams params = new TempDetailParams(id);
    tempDetailBuz.execute(params, callback);
  }

  public void getVideoTemplateList(
      int appId, int channelId, MtopRequestListener<TemplateListModel> listener) {
    TemplateListBusiness templateListBusiness = new TemplateListBusiness();
    TemplateListParam templateListParam = new TemplateListParam(appId, channelId);
    templateListBusiness.execute(templateListParam, listener);
  }

  public void getWeitaoRemain(String itemId, String sellerId, MtopRequestListener<WeitaoRemainModel> listener) {
    WeitaoRemainParams params = new WeitaoRemainParams(itemId, sellerId);
    WeitaoRemainBusiness business = new WeitaoRemainBusiness();
    business.execute(params, listener);
  }

  // Like and unlike send the same MusicLikeParams shape and differ only in the client class,
  // MusicLikeBusiness here and MusicUnlikeBusiness below.
  public void doMusicLike(MtopRequestListener<MusicLikeModel> listener, String likeActionId, int likeType) {
    AbsMtopRequestClient<MusicLikeParams, MusicLikeModel> client = new MusicLikeBusiness();
    client.setListener(listener);
    client.execute(new MusicLikeParams(likeActionId, likeType), listener);
  }

  public void doMusicUnlike(MtopRequestListener<MusicLikeModel> listener, String likeActionId, int likeType) {
    AbsMtopRequestClient<MusicLikeParams, MusicLikeModel> client = new MusicUnlikeBusiness();
    client.setListener(listener);
    client.execute(new MusicLikeParams(likeActionId, likeType), listener);
  }

  // Requests the file with a ".zip" suffix through the template FileFetcher bound to this
  // instance's context; the listener, the true flag and cacheVersion are passed through unchanged.
  public void getPasterTemplateData(String url, FileFetcher.FetchListener cb, int cacheVersion) {
    FileFetcher.getTemplateInstance(context)
      .fetchFileByUrl(url, cb, true, ".zip", cacheVersion);
  }

  public void getLocationList(MtopRequestListener<LocationListModel> listener, String keyword, double latitude, double longitude, String city, int page, int size) {
    LocationListParams params = new LocationListParams(keyword, latitude, longitude, city, page, size);
    AbsMtopRequestClient<LocationListParams, LocationListModel> client = new LocationListBusiness();
    client.execute(params, listener);
  }

  public void getTopicSearchList(MtopRequestListener<TopicSearchModel> listener, String key, int page) {
    // The third constructor argument is always the fixed value 6, whatever page the caller asks
    // for; only key and page come from the caller.
    TopicSearchParams params = new TopicSearchParams(key, page, 6);
    AbsMtopRequestClient<TopicSearchParams, TopicSearchModel> client = new TopicSearchBusiness();
    client.execute(params, listener);
  }

  public void getGoodsDetail(String itemId, MtopRequestListener<GoodsDetailModel> listener) {
    GoodsDetailBusiness client = new GoodsDetailBusiness();
    client.execute(new GoodsDetailRequestParams(itemId), listener);
  }

  public void getHotTopicList(MtopRequestListener<HotTopicListModel> listener) {
    HotTopicListBusiness client = new HotTopicListBusiness();
    client.execute(new HotTopicListParams(), listener);
  }

  public void getRecordMaterialTagList(MtopRequestListener<TagListModel> listener) {
    TagListBusiness business = new TagListBusiness();
    business.setListener(listener);
    business.execute(new TagListParams(), listener);
  }

  // These params are filled through public fields rather than a constructor, so any field not set
  // here keeps the default from MusicListLikeParams.
  public void getMusicLikeItemList(MtopRequestListener<MusicListLikeModel> listener, int pageNo, int channelCode) {
    MusicListLikeParams params = new MusicListLikeParams();
    params.channelCode = channelCode;
    params.pageNo = pageNo;
    MusicListLikeBusiness business = new MusicListLikeBusiness();
    business.execute(params, listener);
  }

  /**
   * 获取贴纸素材类目
   * @return PasterType 素材类型
   */
  public Single<List<PasterType>> getMaterialTypes(String styleType, int styleId, int tab) {
    // The constructor takes styleId before styleType, the reverse of this method's parameter
    // order, so the two must not be swapped when this line is edited.
    MaterialStyleRequestParams params = new MaterialStyleRequestParams(styleId, styleType, tab);
    RequestBuilder<MaterialStyleRequestParams, MaterialStyleResultModel> requestBuilder = new RequestBuilder<>(
      params,
      MaterialStyleResponse.class
    );
    requestBuilder.setApi("mtop.alibaba.tspeditor.videomaterial.style.list", "1.0");
    requestBuilder.disableEcode();
    requestBuilder.disableSession();
    // Only response.data.result reaches the subscriber. If data is null, the lambda throws and
    // RxJava turns that into an error on the returned Single.
    return requestBuilder.toSingle().map(response -> response.data.result);
  }

  // A Class literal cannot spell Response<MaterialStyleResultModel>, so this empty subclass gives
  // RequestBuilder a concrete class whose generic supertype fixes the payload type; the other
  // empty Response subclasses in this class exist for the same reason.
  public static class MaterialStyleResponse extends Response<MaterialStyleResultModel>{}

  /**
   * 获取贴纸素材列表
   * @param pasterType 素材类型
   * @return PasterData 素材数据类
   */
  public Single<PasterData> getMaterialByTypeId(int size, int styleId, int index, String typeId, PasterType pasterType) {
    // pasterType is read here, before the request is built, so a null pasterType throws at call
    // time rather than through the Single. Its videoMaterialCode becomes the material code, and
    // the response module is then paired with the same pasterType in PasterData.
    return getVideoMaterialList(size, styleId, index, typeId, pasterType.videoMaterialCode)
      .map(response -> {
        return PasterData.newInstance(pasterType, response.data.module);
      });
  }

  /**
   * @param pasterType 素材类型
   * @return PasterData 素材数据类
   */
  public Single<PasterData> getStickerList(int size, int styleId, int index, PasterType pasterType) {
    // Same as getMaterialByTypeId with a fixed type id string; getFilterList differs from this
    // only in that string.
    return getMaterialByTypeId(size, styleId, index, "9", pasterType);
  }

  /**
   * 获取滤镜列表
   * @param pasterType 素材类型
   * @return PasterData 素材数据类
   */
  public Single<PasterData> getFilterList(int size, int styleId, int index, PasterType pasterType) {
    return getMaterialByTypeId(size, styleId, index, "14", pasterType);
  }

  /**
   * 获取贴纸素材列表
   * @param materialCode 可以传null
   */
  public Single<Response<ArTemplateListModel>> getVideoMaterialList(int size, int styleId, int index, String typeId, @Nullable String materialCode) {
    // materialCode may be null. The whole Response is returned unmapped, so callers can read the
    // envelope as well as data.
    ArTemplateListRequestParams params = new ArTemplateListRequestParams(size, styleId, index, typeId, materialCode);
    RequestBuilder<ArTemplateListRequestParams, ArTemplateListModel> requestBuilder = new RequestBuilder<>(
      params,
      VideoMaterialListResponse.class
    );
    requestBuilder.setApi("mtop.alibaba.tspeditor.videomaterial.list", "1.0");
    requestBuilder.disableEcode();
    requestBuilder.disableSession();
    return requestBuilder.toSingle();
  }

  public Single<Response<ArContentModel>> getVideoMaterialContent(String id) {
    ArContentRequestParams params = new ArContentRequestParams(id);
    RequestBuilder<ArContentRequestParams, ArContentModel> requestBuilder = new RequestBuilder<>(
      params,
      VideoMaterialContentResponse.class
    );
    requestBuilder.setApi("mtop.alibaba.tspeditor.videomaterial.content", "1.0");
    requestBuilder.disableEcode();
    requestBuilder.disableSession();
    return requestBuilder.toSingle();
  }

  // The content field arrives as a JSON string and is parsed into MaterialContent. A parse failure
  // or a missing data object errors the Single instead of emitting.
  public Single<MaterialContent> getVideoMaterialContentParsed(String id) {
    return getVideoMaterialContent(id).map(
      response -> {
        return JSON.parseObject(response.data.content, MaterialContent.class);
      }
    );
  }

  // The image and video variants call requestFaceSwap with the same arguments and differ only in
  // the service id string they pass.
  public final Single<Response<AlgorithmInvocation>> requestFaceSwapImage(
    String srcImageUrl,
    String templateImageUrl,
    String workDir
  ) {
    return requestFaceSwap(
      srcImageUrl,
      templateImageUrl,
      workDir,
      "2"
    );
  }

  public final Single<Response<AlgorithmInvocation>> requestFaceSwapVideo(
    String srcImageUrl,
    String templateImageUrl,
    String workDir
  ) {
    return requestFaceSwap(
      srcImageUrl,
      templateImageUrl,
      workDir,
      "1"
    );
  }

  // The payload is nested: FaceSwapRequest is serialized to a JSON string and stored as text in
  // AlgorithmRequest.params. srcImageUrl goes into the videoId field and dstImageUrl into
  // image.remotePath, while workDir becomes src. The request is sent as a POST with both session
  // and ecode turned on.
  protected Single<Response<AlgorithmInvocation>> requestFaceSwap(
   String srcImageUrl,
   String dstImageUrl,
   String workDir,
   String algorithmServiceId) {
    FaceSwapRequest requestData = new FaceSwapRequest();
    requestData.videoId = srcImageUrl;
    requestData.image = new RemotePath();
    requestData.image.remotePath = dstImageUrl;

    AlgorithmRequest request = new AlgorithmRequest();
    request.serviceId = algorithmServiceId;
    request.params = JSON.toJSONString(requestData);
    request.src = workDir;

    RequestBuilder<AlgorithmRequest, AlgorithmInvocation> requestBuilder = new RequestBuilder<>(
      request,
      AlgorithmInvocationResponse.class
    );
    requestBuilder.setApi(
      "mtop.taobao.tmap.gateway.TmapService.asyncCallAlgorithm", "1.0");
    requestBuilder.setMethod(MethodEnum.POST);
    requestBuilder.enableSession();
    requestBuilder.enableEcode();
    return requestBuilder.toSingle();
  }

  // Returns algoData as a raw string. The generic overload below parses that string into a
  // caller-chosen type, so callers wanting typed data should use that overload.
  protected Single<Response<AlgorithmInvocationStatus<String>>> getAlgorithmInvocationStatus(
    String requestId,
    String workDir
  ) {
    InvocationStatusQuery request = new InvocationStatusQuery();
    request.requestId = requestId;
    request.src = workDir;

    RequestBuilder<InvocationStatusQuery, AlgorithmInvocationStatus<String>> requestBuilder = new RequestBuilder<>(
      request,
      AlgorithmInvocationStatusResponse.class
    );
    requestBuilder.setApi("mtop.taobao.tmap.gateway.TmapService.getDataByRequestId", "1.0");
    requestBuilder.enableSession();
    requestBuilder.enableEcode();
    requestBuilder.setMethod(MethodEnum.POST);
    return requestBuilder.toSingle();
  }

  // Rebuilds the response level by level and stops at the first null level, leaving the deeper
  // fields unset. For example, when response.data is present but data.data is null, the result has
  // data with only errCode copied. algoData is parsed with the TypeReference only when every level
  // above it exists.
  public final <T>
  Single<Response<AlgorithmInvocationStatus<T>>> getAlgorithmInvocationStatus(
    String algorithmRequestId,
    String templateId,
    TypeReference<T> type
  ) {
    // The second argument is passed on as the query's src value.
    return getAlgorithmInvocationStatus(algorithmRequestId, templateId).map(
      response -> {
        Response<AlgorithmInvocationStatus<T>> result = new Response<>();
        // Copies the envelope fields from the raw response first, so the result keeps them even
        // when the method returns early because data is null.
        result.from(response);
        if (null == response.data)
          return result;

        result.data = new AlgorithmInvocationStatus<>();
        result.data.errCode = response.data.errCode;

        if (null == response.data.data)
          return result;

        result.data.data = new AlgorithmInvocationStatus.Data<>();
        result.data.data.algoErrCode = response.data.data.algoErrCode;
        result.data.data.algoErrMsg = response.data.data.algoErrMsg;

        if (null == response.data.data.algoData)
          return result;

        result.data.data.algoData = JSON.parseObject(
          response.data.data.algoData, type
        );
        return result;
      }
    );
  }

  public static final class AlgorithmInvocationStatusResponse
    extends Response<AlgorithmInvocationStatus<String>> {
  }

  public static class AlgorithmInvocationResponse
    extends Response<AlgorithmInvocation> {
  }

  // The WatermarkRequest is sent with no fields set by this method. The reply's payload is typed
  // as a plain String, and the whole Response is returned.
  public final Single<Response<String>> requestWatermark() {
    WatermarkRequest request = new WatermarkRequest();
    RequestBuilder<WatermarkRequest, String> builder =
      new RequestBuilder<>(request, WatermarkResponse.class);
    builder.setApi(
      "mtop.taobao.abox.tac.execute", "1.0"
    );
    builder.setMethod(MethodEnum.POST);
    builder.enableSession();
    builder.enableEcode();
    return builder.toSingle();
  }

  public static class
  WatermarkResponse extends Response<String> {
  }

  // Turns a ShareVideoInfo into GoHiPublishParams. Fields that need parsing, such as topicId and
  // the location values, are converted here, so bad input throws from this method itself before
  // any Single is returned.
  public Single<Response<GoHiPublishData>> saveGoHiVideo(ShareVideoInfo shareVideoInfo) {
    GoHiPublishParams params = new GoHiPublishParams(shareVideoInfo.fileId, shareVideoInfo.coverUrl);
    if (!TextUtils.isEmpty(shareVideoInfo.topicId)) {
      // A null or empty topicId leaves the params' default in place. A non-numeric value throws
      // NumberFormatException from Long.parseLong.
      params.topicId = Long.parseLong(shareVideoInfo.topicId);
    }
    params.taoPaiMusicId = ProjectCompat.getTid(shareVideoInfo.audioTrack);
    params.taoPaiMusicType = ProjectCompat.getAudioTypeId(shareVideoInfo.audioTrack);
    // The music end is derived from the video length. For example, mDuration 15 gives
    // videoDuration 15000, and a music start of 2000 from the audio track then gives
    // taoPaiMusicTimeEnd 17000.
    params.videoDuration = shareVideoInfo.mDuration * 1000;
    params.taoPaiMusicTimeStart = ProjectCompat.getTimeRangeStartMillis(shareVideoInfo.audioTrack);
    params.taoPaiMusicTimeEnd = params.taoPaiMusicTimeStart + params.videoDuration;

    params.videoDescription = shareVideoInfo.mContent;
    params.videoTitle = shareVideoInfo.mTitle;
    params.itemIds = shareVideoInfo.itemIds;
    // The boolean is sent as an int: 1 when publishWeitao is true, 0 otherwise.
    params.synWeiTao = shareVideoInfo.publishWeitao ? 1 : 0;

    // The location fields are sent only when locationInfo exists; without it they keep the params'
    // defaults.
    if (shareVideoInfo.locationInfo != null) {
      params.locationId = shareVideoInfo.locationInfo.id;
      params.locationName = shareVideoInfo.locationInfo.name;
      params.locationAddress = shareVideoInfo.locationInfo.address;
      params.locationCityName = shareVideoInfo.locationInfo.cityName;
      params.locationCityCode = Integer.valueOf(shareVideoInfo.locationInfo.cityCode);
      params.locationSelectLatitude = Double.valueOf(shareVideoInfo.locationInfo.latitude);
      params.locationSelectLongitude = Double.valueOf(shareVideoInfo.locationInfo.longitude);
    }

    RequestBuilder<GoHiPublishParams, GoHiPublishData> builder = new RequestBuilder<>(params, GoHiPublishResponse.class);
    builder.setApi("mtop.gohigh.video.publish", "1.0");
    builder.enableEcode();
    builder.enableSession();
    return builder.toSingle();
  }

  public static class GoHiPublishResponse extends Response<GoHiPublishData> {
  }

  // 素材库视频保存
  public Single<Response<MaterialSaveResult>> saveMaterialVideo(ShareVideoInfo info) {
    // When there is no recordTagInfo, an empty string is sent as the tag rather than null.
    MaterialSaveParams params = new MaterialSaveParams(
        info.recordTagInfo != null ? info.recordTagInfo.tag : "",
        info.coverUrl,
        info.fileId,
        info.fileUrl
    );
    RequestBuilder<MaterialSaveParams, MaterialSaveResult> builder = new RequestBuilder<>(params, MaterialSaveResponse.class);
    builder.setApi("mtop.alibaba.tspeditor.videomaterial.taopai.save", "1.0");
    builder.enableSession();
    builder.enableEcode();
    return builder.toSingle();
  }

  public static class MaterialSaveResponse extends Response<MaterialSaveResult> {
  }

  // 视频保存
  public Single<VideoSaveResult> saveVideo(ShareVideoInfo shareVideoInfo) {
    // Copies the share info into a VideoRelationshipModel, which is later sent to the server as a
    // single JSON string rather than as separate request fields.
    final VideoRelationshipModel.Builder builder = new VideoRelationshipModel.Builder();
    builder.setFileId2(shareVideoInfo.fileId);
    builder.setVideoUrl2(shareVideoInfo.fileUrl);
    builder.setDuration2(shareVideoInfo.mDuration);
    builder.setCover(shareVideoInfo.coverUrl);
    builder.setTitle2(shareVideoInfo.mTitle);
    builder.setContent2(shareVideoInfo.mContent);
    builder.setTags2(shareVideoInfo.mTags);
    builder.setItemIds2(shareVideoInfo.itemIds);
    builder.setAspect2(shareVideoInfo.getAspect());
    builder.setPosition(shareVideoInfo.extendParams);
    builder.setTopicParam(new VideoRelationshipModel.TopicParam(shareVideoInfo.topicBizId, shareVideoInfo.topicBizType));
    builder.setBizScene(shareVideoInfo.bizScene);
    builder.setRippleType2(shareVideoInfo.rippleType);
    builder.setTagName(shareVideoInfo.tagName);
    // The flag is the inverse of publishWeitao: publishing there sets noWeitao to false.
    builder.setNoWeitao(shareVideoInfo.publishWeitao ? false : true);
    builder.setRecommondIds(shareVideoInfo.recommondIds);
    builder.setCpcItemIds(shareVideoInfo.cpcItemIds);
    builder.setAiRecommend(shareVideoInfo.aiRecommend);
    builder.setUnused(shareVideoInfo.templateId);
    builder.setTopicId(shareVideoInfo.topicId);
    VideoRelationshipModel model = builder.build();
    // These three fields are assigned on the built model instead of through the builder. They must
    // be set before JSON.toJSONString below, or they would be left out of the submitted JSON.
    model.activityId = shareVideoInfo.activityId;
    model.srcScene = shareVideoInfo.srcScene;
    model.urlParams = shareVideoInfo.urlParams;
    SubmitRelationshipParams params = new SubmitRelationshipParams(
        shareVideoInfo.mBizType,
        shareVideoInfo.fileId,
        JSON.toJSONString(model));
    RequestBuilder<SubmitRelationshipParams, VideoSaveResult> requestBuilder = new RequestBuilder<>(params, VideoSaveResponse.class);
    requestBuilder.setApi("mtop.media.item.video.save", "1.0");
    requestBuilder.setMethod(MethodEnum.POST);
    requestBuilder.enableEcode();
    requestBuilder.enableSession();
    // Only the data payload is emitted, and a response without data errors the Single.
    return requestBuilder.toSingle().map(response -> response.data);
  }

  // Sets the method to GET but makes no ecode or session calls, so RequestBuilder's defaults apply
  // for those.
  public Single<TopicModel> getTopicMedia(String topicId) {
    TopicRequestParams params = new TopicRequestParams(topicId);
    RequestBuilder<TopicRequestParams, TopicModel> builder = new RequestBuilder<>(params, TopicResponse.class);
    builder.setApi("mtop.alibaba.tspeditor.videomaterial.getById", "1.0");
    builder.setMethod(MethodEnum.GET);
    return builder.toSingle().map(response -> response.data);
  }

  public static class TopicResponse extends Response<TopicModel> {
  }

  public Single<MusicCategoryModel> getMusic2CategoryList(int channelCode) {
    MusicCategoryParams params = new MusicCategoryParams();
    params.channelCode = channelCode;
    RequestBuilder<MusicCategoryParams, MusicCategoryModel> builder = new RequestBuilder<>(
      params, MusicCategoryResponse.class);
    builder.setApi("mtop.alibaba.tspeditor.videomaterial.music.type.list", "1.0");
    builder.setMethod(MethodEnum.GET);
    return builder.toSingle().map(response -> response.data);
  }

  public static class MusicCategoryResponse extends Response<MusicCategoryModel> {
  }

  // Unlike the category list, this call turns on both ecode and session in addition to GET.
  public Single<MusicListTagModel> getMusic2ItemList(int type, int page, int channelCode) {
    MusicListTagParams params = new MusicListTagParams();
    params.type = type;
    params.pageNo = page;
    params.channelCode = channelCode;
    RequestBuilder<MusicListTagParams, MusicListTagModel> builder = new RequestBuilder<>(params, MusicListTagResponse.class);
    builder.setApi("mtop.gohigh.media.listMusic", "1.0");
    builder.setMethod(MethodEnum.GET);
    builder.enableEcode();
    builder.enableSession();
    return builder.toSingle().map(response -> response.data);
  }

  public static class MusicListTagResponse extends Response<MusicListTagModel> {
  }

  public Single<MusicUrlModel> getMusicUrl(String itemId, int type) {
    TPMusicUrlParams params = new TPMusicUrlParams(itemId, type);
    RequestBuilder<TPMusicUrlParams, MusicUrlModel> builder = new RequestBuilder<>(params, MusicUrlResponse.class);
    builder.setApi("mtop.alibaba.tspeditor.videomaterial.music.getByIdAndType", "1.0");
    // No method, ecode or session call is made here, so every one of those settings is left to
    // RequestBuilder's defaults.
    return builder.toSingle().map(response -> response.data);
  }

  public static class MusicUrlResponse extends Response<MusicUrlModel> {
  }

  public Single<Response<TemplateModel>> getPoseList(String bizType, String sceneId) {
    // The three keys are packed into a JSON string and sent as the data argument of
    // TemplateRequestParams; configType is always the fixed string "5".
    Map<String, Object> param = new HashMap<>();
    param.put("bizType", bizType);
    param.put("configType", "5");
    param.put("sceneId", sceneId);
    String data = JSON.toJSONString(param);
    TemplateRequestParams params = new TemplateRequestParams(1, 0, data);
    RequestBuilder<TemplateRequestParams, TemplateModel> builder = new RequestBuilder<>(params, TempleteResponse.class);
    builder.setApi("mtop.fortress.csp.aggregate", "1.0");
    builder.disableEcode();
    builder.disableSession();
    return builder.toSingle();
  }

  public static class TempleteResponse extends Response<TemplateModel> {
  }

  // The colors list is handed to KfcRequestParams as given. The request is a POST with session on
  // and ecode off.
  public Single<KfcModel> getKfc(String fileId, ArrayList<String> colors) {
    KfcRequestParams params = new KfcRequestParams(fileId, colors);
    RequestBuilder<KfcRequestParams, KfcModel> builder = new RequestBuilder<>(params, KfcResponse.class);
    builder.setApi("mtop.media.video.subtitle.validate", "1.0");
    builder.disableEcode();
    builder.enableSession();
    builder.setMethod(MethodEnum.POST);
    return builder.toSingle().map(response -> response.data);
  }

  public static final class KfcResponse extends Response<KfcModel> {
  }

  // Both arguments are strings that go into OnionPublishRequestParams unchanged. The request is a
  // POST with ecode and session turned off.
  public Single<OnionPublishResult> uniPublish(String source, String model) {
    OnionPublishRequestParams params = new OnionPublishRequestParams(source, model);
    RequestBuilder<OnionPublishRequestParams, OnionPublishResult> builder = new RequestBuilder<>(params, UniPublishResponse.class);
    builder.setApi("mtop.taobao.onion.feed.publish", "1.0");
    builder.disableEcode();
    builder.disableSession();
    builder.setMethod(MethodEnum.POST);
    return builder.toSingle().map(response -> response.data);
  }

  public static final class UniPublishResponse extends Response<OnionPublishResult> {
  }

  public Single<InputRecommendTagModel> getRecommendTags(String param) {
    InputRecommendTagRequestParams requestParams = new InputRecommendTagRequestParams(param);
    RequestBuilder<InputRecommendTagRequestParams, InputRecommendTagModel> builder = new RequestBuilder<>(requestParams, InputRecommendTagResponse.class);
    builder.setApi("mtop.taobao.wlpublish.plugin.tag.recommend", "1.0");
    builder.disableEcode();
    builder.disableSession();
    return builder.toSingle().map(response -> response.data);
  }

  public static final class InputRecommendTagResponse extends Response<InputRecommendTagModel> {
  }

  public Single<TagModel> getTags(String input, String scene) {
    TagRequestParams params = new TagRequestParams(input, scene);
    RequestBuilder<TagRequestParams, TagModel> builder = new RequestBuilder<>(params, TagResponse.class);
    builder.setApi("mtop.taobao.onion.tag.get", "1.0");
    builder.disableEcode();
    builder.disableSession();
    return builder.toSingle().map(response -> response.data);
  }

  public static final class TagResponse extends Response<TagModel> {
  }

  public static final class VideoMaterialListResponse extends Response<ArTemplateListModel> {
  }

  public static final class VideoMaterialContentResponse extends Response<ArContentModel> {
  }

  public static final class TopicVideoResourceListResponse extends Response<TopicVideoResourceList> {
  }

  // Returns the full Response, so callers can inspect the envelope as well as the resource list.
  protected Single<Response<TopicVideoResourceList>> getTopicResourceList(
    String bizType,
    String subType
  ) {
    TopicResourceQuery request = new TopicResourceQuery();
    request.bizType = bizType;
    request.subType = subType;

    RequestBuilder<TopicResourceQuery, TopicVideoResourceList> builder
      = new RequestBuilder<>(request, TopicVideoResourceListResponse.class);
    builder.setApi("mtop.taobao.media.topic.taopai.resource", "1.0");
    builder.disableEcode();
    builder.disableSession();
    return builder.toSingle();
  }

  // A fixed pair of bizType and subType strings picks which topic resources getTopicResourceList
  // returns.
  public final Single<Response<TopicVideoResourceList>> getVideoResourceFor520() {
    String bizType = "yxtb";
    String subType = "520";
    return getTopicResourceList(bizType, subType);
  }

  // ids is a varargs array, so calling with no arguments passes an empty array to setItemIdList.
  // The anonymous Function below unwraps data exactly as the lambdas elsewhere do.
  public Single<GoodsDetailQueryResult> getGoodsDetailList(String... ids) {
    GoodsDetailQueryParams params = new GoodsDetailQueryParams();
    params.setItemIdList(ids);
    RequestBuilder<GoodsDetailQueryParams, GoodsDetailQueryResult> requestBuilder = new RequestBuilder<>(
        params,
        GoodsDetailQueryResponse.class
    );
    requestBuilder.setApi("mtop.taobao.media.taopai.item.query", "1.0");
    requestBuilder.disableEcode();
    requestBuilder.disableSession();
    return requestBuilder.toSingle().map(
        new Function<Response<GoodsDetailQueryResult>, GoodsDetailQueryResult>() {
          @Override
          public GoodsDetailQueryResult apply(Response<GoodsDetailQueryResult> goodsDetailQueryResultResponse) {
            return goodsDetailQueryResultResponse.data;
          }
        }
    );
  }

  public static class GoodsDetailQueryResponse extends Response<GoodsDetailQueryResult> {
  }

  // The caller builds the params, and they are sent as they are with GET, ecode and session turned
  // on.
  public Single<AddVideoResultModel> addVideo(AddVideoParams params) {
    RequestBuilder<AddVideoParams, AddVideoResultModel> builder = new RequestBuilder<>(params, AddVideoResponse.class);
    builder.setApi("mtop.taobao.media.video.wireless.create", "1.0");
    builder.setMethod(MethodEnum.GET);
    builder.enableEcode();
    builder.enableSession();
    return builder.toSingle().map(response -> response.data);
  }

  public static class AddVideoResponse extends Response<AddVideoResultModel> {
  }

  /**
   * 绑定商品
   */
  public Single<BindGoodsVideoResultModel> bindGoods(String fileId, UploadParams uploadParams, List<VideoTagInfo> addTags, String sellerId) {
    // Builds BindGoodsVideoParams from the upload details and the seller id; the tag anchors are
    // added only when there are tags.
    BindGoodsVideoParams goodsVideoParams = new BindGoodsVideoParams();
    goodsVideoParams.fileId = fileId;
    goodsVideoParams.itemId = uploadParams.mItemId;
    goodsVideoParams.sellerId = sellerId;
    goodsVideoParams.cover = uploadParams.mCoverUrl;
    goodsVideoParams.title = uploadParams.mTitle;
    // A null or empty addTags leaves anchorInfo unset. Otherwise each tag becomes an anchor with
    // its start time as text: tags at 0 and 3500 give anchors with "0" and "3500". The item id and
    // the mainCateId are taken from the first tag only.
    if (addTags != null && addTags.size() != 0) {
      List<BindGoodsVideoParams.Anchor> anchorList = new ArrayList<>();
      for (VideoTagInfo tag : addTags) {
        anchorList.add(new BindGoodsVideoParams.Anchor(tag.tag, tag.startTime + ""));
      }
      goodsVideoParams.anchorInfo = new BindGoodsVideoParams.AnchorInfoParam(goodsVideoParams.itemId, addTags.get(0).mainCateId, anchorList);
    }
    // The whole params object is serialized into one JSON string. The API name is the same one
    // saveVideo uses, but the payload shape is different.
    BindGoodsVideoRequestParams requestParams = new BindGoodsVideoRequestParams(JSON.toJSONString(goodsVideoParams));
    RequestBuilder<BindGoodsVideoRequestParams, BindGoodsVideoResultModel> builder = new RequestBuilder<>(requestParams, BindGoodsVideoResponse.class);
    builder.setApi("mtop.media.item.video.save", "1.0");
    builder.setMethod(MethodEnum.POST);
    builder.enableEcode();
    builder.enableSession();
    return builder.toSingle().map(response -> response.data);
  }

  public static class BindGoodsVideoResponse extends Response<BindGoodsVideoResultModel> {
  }

  // The qn_seller fetchers differ only in which argument they fill: the tag type string goes in as
  // mainAlbum, the item id as tagTypeRelationId, and the shop fetcher passes neither.
  public Single<TagResultModel> fetchQnDetailRecordTag(String tagType) {
    return getVideoTag("qn_seller", "categoryTag", null, tagType, null);
  }

  public Single<TagResultModel> fetchQnItemTemplateTag(String itemId) {
    return getVideoTag("qn_seller", "headAnchor", itemId, null, null);
  }

  public Single<TagResultModel> fetchShopTag() {
    return getVideoTag("qn_seller", "shopAlbum", null, null, null);
  }
  // Only the caller's params map is sent, with the "weitao" source, so getVideoTag builds a
  // TagJson with a null relation id.
  public Single<TagResultModel> fetchWeitaoTag(Map<String,String> params) {
    return getVideoTag("weitao", null, null, null, params);
  }


  /**
   * 获取视频标签
   *
   * @param source    来源标识
   */
  public Single<TagResultModel> getVideoTag(String source, @Nullable String tagType, @Nullable String tagTypeRelationId, @Nullable String mainAlbum, @Nullable Map<String, String> params) {
    // A TagJson is built only when a relation id or url params exist; otherwise null is sent in
    // its place.
    FetchTagsRequestParams.TagJson json = null;
    if (tagTypeRelationId != null || params != null) {
      json = new FetchTagsRequestParams.TagJson(tagTypeRelationId);
      json.urlParams = params;
    }
    FetchTagsRequestParams typeParams = new FetchTagsRequestParams(source, tagType, json, mainAlbum);
    RequestBuilder<FetchTagsRequestParams, TagResultModel> builder = new RequestBuilder<>(typeParams, GetVideoTagResponse.class);
    // This is the only call in this class that uses API version "2.0".
    builder.setApi("mtop.media.video.tag.get", "2.0");
    builder.setMethod(MethodEnum.POST);
    builder.enableEcode();
    builder.enableSession();
    return builder.toSingle().map(response -> response.data);
  }

  public static class GetVideoTagResponse extends Response<TagResultModel> {
  }

  // Uploads with a fixed default bizType string; the three-argument overload below lets callers
  // choose their own.
  public Single<ITaskResult> sendImage(String filePath, Observer<Integer> observer) {
    return sendImage(filePath, "m_tb_svideo_preimg", observer);
  }

  // Type 0 is passed to upload for videos, and sendImage passes 1.
  public Single<ITaskResult> sendVideo(String filePath, String bizType, Observer<Integer> observer) {
    UploaderTask.Builder builder = UploaderTask.newVideoBuilder();
    builder.setFilePath(filePath);
    builder.setBizType(bizType);
    return upload(builder.build(), observer, 0);
  }

  // type is 0 for videos and 1 for images
  public Single<ITaskResult> upload(UploaderTask task, Observer<Integer> observer, int type) {
    // The uploader manager is fetched when upload is called, not when the Single is subscribed.
    IUploaderManager manager = UploaderCreator.a();
    // Nothing is uploaded until the Single is subscribed. Each new subscription calls uploadAsync
    // again and so starts a separate upload of the same task.
    return Single.create((SingleOnSubscribe<ITaskResult>) emitter -> {
      // The Handler is created on the subscribing thread and bound to that thread's Looper.
      // Subscribing from a thread without a Looper makes this constructor throw, and Single.create
      // reports that as an error on the Single.
      manager.uploadAsync(task, new UploaderTaskAdapter(manager, task, emitter, observer, type), new Handler());
    });
  }

  // Builds an image task from the path and bizType and routes it through the same upload path as
  // videos, with type 1.
  public Single<ITaskResult> sendImage(String filePath, String bizType, Observer<Integer> observer) {
    UploaderTask.Builder builder = UploaderTask.newImageBuilder();
    builder.setFilePath(filePath);
    builder.setBizType(bizType);
    return upload(builder.build(), observer, 1);
  }
}
