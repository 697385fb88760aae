/*
 * Collects the text, media, location and goods of a post, uploads its local files, and then hands
 * the post back as a JSON string. The Builder supplies the inputs. create validates the required
 * parts and turns the video, the cover or each image into an upload Single, or into a ready result
 * from the address cache. It then zips them, adds the uploaded addresses to elements, and calls
 * ResultListener.onResult, or onError when an upload fails. Failures are reported by toast and by
 * a tracking event, and destroy cancels an upload still running from the latest create.
 */
package com.taobao.taopai.business.unipublish;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.media.AliMediaTrackUtils;
import com.taobao.taopai.business.module.upload.UploadBizResult;
import com.taobao.taopai.business.module.upload.UploaderTaskException;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.location.LocationInfo;
import com.taobao.taopai.business.unipublish.goodselect.OnionSelectGood;
import com.taobao.taopai.business.unipublish.util.OnionUtil;
import com.taobao.taopai.business.util.PublishTipUtil;
import com.taobao.taopai.logging.Log;
import com.brinoro.export.ITaskResult;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统一发布的 Json
 */
public class UniPublishFeedJson implements Serializable {
    public String title;
    public String desc;
    /**
     * JSON object text of the Builder's params map, fixed once in the constructor.
     */
    public String urlParams;
    /**
     * Set after a video upload from the parsed mediaCloudFileId; it is empty when that parse
     * yields null.
     */
    public String fileId;
    /**
     * Transient fields are runtime inputs kept out of Java serialization and, by fastjson's
     * default, out of the JSON produced by returnBack.
     */
    public transient TaopaiParams taopaiParams;
    public transient ArrayList<Image> images;
    public transient boolean anonymous;
    public transient String videoFilePath;
    public transient String videoCoverUrl;
    public transient Intent intent;
    public transient LocationInfo locationInfo;
    public transient DataService dataService;
    /**
     * Serialized list that create extends with location, goods and either the uploaded images or a
     * VideoElement; the Builder has no setter for it, so create replaces null with a new list.
     */
    public ArrayList<Serializable> elements = new ArrayList<>(8);
    public transient List<OnionSelectGood> goods;
    public transient Context context;
    /**
     * When set, create refuses to start unless the matching part is present: a video path, at
     * least one image, or description text.
     */
    public transient boolean forceNeedVideo;
    public transient boolean forceNeedPhoto;
    public transient boolean forceNeedText;
    /**
     * Reported as bizcode in failure events and passed to the video upload; it stays empty unless
     * Builder.bizCode is called.
     */
    private transient String BIZ_CODE = "";
    private transient String bizScene = "";
    private transient String ugcScene = "";

    private final static String FILE_ID_KEY = "x-arup-file-id";
    private final static String BLANK_JSON_STR = "{}";

    /**
     * Maps a local file path to what its upload returned, so a repeated create on the same paths
     * reuses results instead of uploading again.
     */
    private LruCache<String, String> uploadLruCache;
    /**
     * Subscription of the latest create; each call overwrites it, so destroy cancels only the most
     * recent upload.
     */
    private Disposable currentDisposable;

    /**
     * Returns a Single that at once emits a FixedUrlTaskResult, or null when the caller must
     * upload. A value beginning with http counts as already uploaded, and anything else is looked
     * up in uploadLruCache; empty input, a cache miss, or an empty cached value gives null.
     */
    private Single<ITaskResult> checkCache(String input) {
        if (!TextUtils.isEmpty(input)) {
            String real = input;
            if (!input.startsWith("http")) {
                real = uploadLruCache.get(input);
            }
            if (!TextUtils.isEmpty(real)) {
                final String finalReal = real;
                return Single.create(new SingleOnSubscribe<ITaskResult>() {
                    @Override
                    public void subscribe(SingleEmitter<ITaskResult> emitter) throws Exception {
                        emitter.onSuccess(new FixedUrlTaskResult(finalReal));
                    }
                });
            }
        }
        return null;
    }

    /**
     * Sends a PublishFail tracking event whose arguments are key=value strings: first the scene
     * and biz code context, then the error details of an UploaderTaskException if it has any, then
     * attachMsg in the order given.
     */
    private void commitEventWhenFailed(Throwable e, String... attachMsg) {
        List<String> msgList = new ArrayList<>();
        String bizSceneMsg = (String) OnionUtil.getOrDefault(bizScene, "");
        String bizCodeMsg = (String) OnionUtil.getOrDefault(BIZ_CODE, "");
        String ugcSceneMsg = (String) OnionUtil.getOrDefault(ugcScene, "");
        msgList.add("biz_scene=" + bizSceneMsg);
        msgList.add("bizcode=" + bizCodeMsg);
        msgList.add("ugc_scene=" + ugcSceneMsg);
        if (e != null && e instanceof UploaderTaskException) {
            UploaderTaskException exception = (UploaderTaskException) e;
            if (exception.error != null) {
                msgList.add("error_msg=" + exception.error.c);
                msgList.add("error_code=" + exception.error.a);
                msgList.add("error_subcode=" + exception.error.b);
            }
        }
        if (attachMsg != null) {
            msgList.addAll(Arrays.asList(attachMsg));
        }
        AliMediaTrackUtils.commitEvent(
            "Page_ugcPublisher",
            19999,
            "PublishFail",
            null,
            null,
            msgList.toArray(new String[0])
        );
    }

    private void returnBack(ResultListener resultListener) {
        // Serializes this object itself, so the output holds the post fields such as title, desc,
        // urlParams, fileId and elements, and the transient inputs are skipped.
        String contentJson = JSON.toJSONString(this);

        if (resultListener != null) {
            resultListener.onResult(contentJson);
        }

    }

    /**
     * Returns false when a check fails before any upload starts, and true once the uploads are
     * subscribed; the outcome then arrives on resultListener asynchronously. Without a dataService
     * the call returns false with no toast or event.
     */
    public boolean create(final ResultListener resultListener) {
        if (dataService == null) {
            return false;
        }

        // The Builder leaves elements null, so the first call creates the list here.
        if (elements == null) {
            elements = new ArrayList<>(8);
        }

        ArrayList<Single<ITaskResult>> resultList = new ArrayList<>(8);

        // Required parts are checked in the order text, video, photo, and the first missing one
        // stops the call; the toast and the event are produced only when there is a context.
        if (forceNeedText && TextUtils.isEmpty(desc)) {
            if (context != null) {
                Toast.makeText(
                    context,
                    PublishTipUtil.getTipMessage("TIP_KEY_NEED_TEXT", "缺少文字部分"),
                    Toast.LENGTH_LONG).show();
                commitEventWhenFailed(null, "error_code=INVALID_CONTENT", "error_msg=缺少文字", "stage=pre_upload");
            }
            return false;
        }
        if (forceNeedVideo && TextUtils.isEmpty(videoFilePath)) {
            if (context != null) {
                Toast.makeText(
                    context,
                    PublishTipUtil.getTipMessage("TIP_KEY_NEED_IMAGE_OR_VIDEO", "缺少视频"),
                    Toast.LENGTH_LONG).show();
                commitEventWhenFailed(null, "error_code=INVALID_CONTENT", "error_msg=缺少视频", "stage=pre_upload");
            }
            return false;
        }

        if (forceNeedPhoto && (images == null || images.size() == 0)) {
            if (context != null) {
                Toast.makeText(
                    context,
                    PublishTipUtil.getTipMessage("TIP_KEY_NEED_IMAGE_OR_VIDEO", "缺少图片"),
                    Toast.LENGTH_LONG).show();
                commitEventWhenFailed(null, "error_code=INVALID_CONTENT", "error_msg=缺少图片", "stage=pre_upload");
            }
            return false;
        }


        // A video path takes precedence and images are then ignored; the video entry is always
        // followed by exactly one cover entry, so results come in the order video, cover.
        if (!TextUtils.isEmpty(videoFilePath)) {
            File file = new File(videoFilePath);
            // A cached address skips both the file check and the upload.
            Single<ITaskResult> resultSingle = checkCache(videoFilePath);
            if (resultSingle == null) {
                if (file.exists() && file.canRead()) {
                    resultList.add(dataService.sendVideo(videoFilePath, BIZ_CODE, null));
                } else {
                    if (context != null) {
                        Toast.makeText(context, R.string.onion_publish_fail_video_missing, Toast.LENGTH_LONG).show();
                    }
                    commitEventWhenFailed(null, "error_code=FILE_NOT_EXIST", "error_msg=文件不存在", "stage=upload_video");
                    return false;
                }
            } else {
                resultList.add(resultSingle);
            }

            // A video needs a cover; an empty cover path fails even when the video was cached.
            if (TextUtils.isEmpty(videoCoverUrl)) {
                if (context != null) {
                    Toast.makeText(context, R.string.onion_publish_fail_cover_missing, Toast.LENGTH_LONG).show();
                }
                commitEventWhenFailed(null, "error_code=PATH_EMPTY", "error_msg=路径为空", "stage=upload_cover");
                return false;
            }
            Single<ITaskResult> coverSingle = checkCache(videoCoverUrl);
            if (coverSingle == null) {
                File coverFile = new File(videoCoverUrl);
                if (coverFile.exists() && coverFile.canRead()) {
                    resultList.add(dataService.sendImage(videoCoverUrl, null));
                } else {
                    if (context != null) {
                        Toast.makeText(context, R.string.onion_publish_fail_cover_missing, Toast.LENGTH_LONG).show();
                    }
                    commitEventWhenFailed(null, "error_code=FILE_NOT_EXIST", "error_msg=文件不存在", "stage=upload_cover");
                    return false;
                }
            } else {
                resultList.add(coverSingle);
            }
        } else if (images != null) {
            // Each image adds one entry in list order, so result i later matches images.get(i).
            for (int i = 0; i < images.size(); i++) {
                String filePath = images.get(i).getPath();
                Single<ITaskResult> resultSingle = checkCache(filePath);
                File file = new File(filePath);
                if (resultSingle == null) {
                    if (file.exists() && file.canRead()) {
                        resultList.add(dataService.sendImage(filePath, null));
                    } else {
                        if (context != null) {
                            Toast.makeText(context, R.string.onion_publish_fail_image_missing, Toast.LENGTH_LONG).show();
                        }
                        commitEventWhenFailed(null, "error_code=FILE_NOT_EXIST", "error_msg=文件不存在", "stage=upload_image");
                        return false;
                    }
                } else {
                    resultList.add(resultSingle);
                }
            }
        }
        if (resultList.size() == 0) {
            if (context != null) {
                Toast.makeText(
                    context,
                    PublishTipUtil.getTipMessage("TIP_KEY_NEED_IMAGE_OR_VIDEO", "缺少任何可上传的图片或视频"),
                    Toast.LENGTH_LONG).show();
                commitEventWhenFailed(null, "error_code=INVALID_CONTENT", "error_msg=缺少任何可上传的图片或视频", "stage=pre_upload");
                return false;
            }
        }

        // The contains checks keep the location, and a goods list already fully present, from
        // being added again when create runs more than once on the same object.
        if (locationInfo != null && !elements.contains(locationInfo)) {
            elements.add(locationInfo);
        }

        if (goods != null && goods.size() > 0 && !elements.containsAll(goods)) {
            elements.addAll(goods);
        }


        // zip waits for every Single and emits their results in the order of resultList; the first
        // failure goes to the error consumer instead.
        currentDisposable = Single.zip(resultList, new Function<Object[], ITaskResult[]>() {
            @Override
            public ITaskResult[] apply(Object[] objects) throws Exception {
                int size = objects.length;
                ITaskResult[] results = new ITaskResult[size];
                for (int i = 0; i < objects.length; i++) {
                    results[i] = (ITaskResult) objects[i];
                }
                return results;
            }
        }).subscribe(new Consumer<ITaskResult[]>() {
            @Override
            public void accept(ITaskResult[] iTaskResults) throws Exception {
                // Without a video the results are images: each non-empty returned URL is cached
                // under the image's original path and replaces that path before all images are
                // appended. clone copies only the list, so setPath also changes the Image objects
                // held in images.
                if (TextUtils.isEmpty(videoFilePath)) {
                    ArrayList<Image> shadowImages = (ArrayList<Image>) images.clone();
                    for (int i = 0; i < iTaskResults.length; i++) {
                        String signUrl = iTaskResults[i].getFileUrl();
                        if (!TextUtils.isEmpty(signUrl)) {
                            uploadLruCache.put(shadowImages.get(i).getPath(), signUrl);
                            shadowImages.get(i).setPath(signUrl);//每次都用外网地址
                        }
                    }
                    elements.addAll(shadowImages);
                } else {
                    try {
                        // Index 0 is the video and index 1 the cover, as built above; with fewer
                        // than two results nothing is added.
                        if (iTaskResults.length >= 2) {
                            UploadBizResult videoResult = JSON.parseObject(
                                    iTaskResults[0].getBizResult(),
                                    UploadBizResult.class);
                            // A null parse gives an empty fileId, which is still cached under the
                            // video path; a later checkCache on that path then misses and the
                            // video is uploaded again.
                            String fileId = (videoResult != null ? videoResult.mediaCloudFileId : "");
                            UniPublishFeedJson.this.fileId = fileId;

                            VideoElement videoElement = new VideoElement();
                            // The cache stores the file id, not a URL, for the video path, and
                            // checkCache later returns it as the file URL of a FixedUrlTaskResult.
                            uploadLruCache.put(videoFilePath, fileId);
                            // The video element carries the cover's uploaded URL.
                            videoElement.path = iTaskResults[1].getFileUrl();
                            elements.add(videoElement);
                        }
                    } catch (Throwable t) {
                        Log.error("UniPublish", t.toString());
                    }

                }
                returnBack(resultListener);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // An upload failure shows a tip if one exists for the throwable, is tracked at
                // stage upload, and is forwarded to onError.
                if (context != null) {
                    String errString = PublishTipUtil.getUploadErrorTip(throwable);
                    if (!TextUtils.isEmpty(errString)) {
                        Toast.makeText(context, errString, Toast.LENGTH_LONG).show();
                    }
                }
                commitEventWhenFailed(throwable, "stage=upload");
                if (resultListener != null) {
                    resultListener.onError(throwable);
                }
            }
        });
        return true;
    }

    /**
     * Cancels the pending upload so its consumers are no longer called; once the subscription is
     * disposed, further calls do nothing.
     */
    public void destroy() {
        if (currentDisposable != null && !currentDisposable.isDisposed()) {
            currentDisposable.dispose();
        }
    }


    /**
     * Collects the inputs for a UniPublishFeedJson; each setter returns the builder for chaining,
     * and fields not set stay null, false or empty.
     */
    public static final class Builder {
        private String title;
        private String desc;
        private Map<String, String> params = new HashMap<>();
        private ArrayList<Image> images;
        private boolean anonymous;
        private String videoFilePath;
        private String videoCoverUrl;
        private Intent intent;
        private LocationInfo locationInfo;
        private DataService dataService;
        private ArrayList<Serializable> elements;
        private List<OnionSelectGood> goods;
        private Context context;
        /**
         * Created per Builder, so objects built from the same Builder share one cache of at most
         * 64 entries, and the least recently used entries are evicted first.
         */
        private LruCache<String, String> uploadLruCache = new LruCache<>(64);

        private String bizCode = "";
        private String bizScene = "";
        private String ugcScene = "";

        private boolean forceNeedVideo;
        private boolean forceNeedPhoto;
        private boolean forceNeedText;

        public Builder bizCode(String bizCode) {
            this.bizCode = bizCode;
            return this;
        }

        public Builder forceNeedPhoto(boolean forceNeedPhoto) {
            this.forceNeedPhoto = forceNeedPhoto;
            return this;
        }

        public Builder forceNeedText(boolean forceNeedText) {
            this.forceNeedText = forceNeedText;
            return this;
        }

        public Builder forceNeedVideo(boolean forceNeedVideo) {
            this.forceNeedVideo = forceNeedVideo;
            return this;
        }

        public Builder videoFilePath(String videoFilePath) {
            this.videoFilePath = videoFilePath;
            return this;
        }

        /**
         * Merges into the existing map, so later keys overwrite earlier ones; param adds single
         * entries to the same map.
         */
        public Builder params(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder videoCoverUrl(String videoCoverUrl) {
            this.videoCoverUrl = videoCoverUrl;
            return this;
        }

        public Builder param(String key, String value) {
            this.params.put(key, value);
            return this;
        }

        public Builder images(ArrayList<Image> images) {
            this.images = images;
            return this;
        }

        public Builder anonymous(boolean anonymous) {
            this.anonymous = anonymous;
            return this;
        }

        public Builder intent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public Builder locationInfo(LocationInfo locationInfo) {
            this.locationInfo = locationInfo;
            return this;
        }

        public Builder dataService(DataService dataService) {
            this.dataService = dataService;
            return this;
        }

        public Builder goods(List<OnionSelectGood> goods) {
            this.goods = goods;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Each call makes a new object from the current builder state.
         */
        public UniPublishFeedJson build() {
            return new UniPublishFeedJson(this);
        }
    }

    private UniPublishFeedJson(Builder builder) {
        title = builder.title;

        // The params are turned into a JSON string here, so later changes to the Builder do not
        // affect this object.
        this.urlParams = JSON.toJSONString(builder.params);

        images = builder.images;
        anonymous = builder.anonymous;
        desc = builder.desc;
        videoFilePath = builder.videoFilePath;
        videoCoverUrl = builder.videoCoverUrl;
        intent = builder.intent;
        locationInfo = builder.locationInfo;
        dataService = builder.dataService;
        elements = builder.elements;
        goods = builder.goods;
        context = builder.context;
        uploadLruCache = builder.uploadLruCache;
        forceNeedVideo = builder.forceNeedVideo;
        forceNeedPhoto = builder.forceNeedPhoto;
        forceNeedText = builder.forceNeedText;
        BIZ_CODE = builder.bizCode;
        bizScene = builder.bizScene;
        ugcScene = builder.ugcScene;
    }

    /**
     * Added to elements after a video upload; its type is fixed to video and its path holds the
     * cover's uploaded URL.
     */
    public class VideoElement implements Serializable {
        public String type = "video";
        public String path;
    }

    /**
     * Receives the outcome of create: the post as JSON on success, or the upload error.
     */
    public interface ResultListener {
        void onResult(String content);

        void onError(Throwable error);
    }
}
