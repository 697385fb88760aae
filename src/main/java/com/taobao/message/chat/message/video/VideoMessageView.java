/*
 * Renders video messages in the message flow: a preview image, a mm:ss duration, upload progress
 * or a play button, and a goods badge. isSupportType claims any MessageVO whose content is a
 * Video. onCreateContentHolder inflates the item and keeps its child views in a VideoViewHolder.
 * onBindContentHolder tags the item, calls showVideo and attaches MessageViewHelper listeners.
 * showVideo picks the preview from a resource cache, then a local previewUrl, then a small
 * per-view cache of local paths keyed by message code, and falls back to loading previewUrl from
 * the network.
 */
package com.taobao.message.chat.message.video;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.cache.ResourceCacheHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.uikit.media.image.ImageInfo;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.ui.biz.mediapick.view.util.SizeFormatUtil;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.message.uikit.widget.SectorProgressWheel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Desc: VideoMessageView
 *
 */
@ExportComponent(name = VideoMessageView.NAME, preload = true, register = true)
public class VideoMessageView extends BizMessageView<Video, VideoMessageView.VideoViewHolder> {

    public static final String NAME = "component.message.flowItem.video";
    private static final String TAG = "VideoMessageView";
    private static final int VIEW_TYPE_LEFT = 0;
    private static final int VIEW_TYPE_RIGHT = 1;
    /**
     * Remembers the local preview path first found for a message code, so a later bind can still
     * show the local file when previewUrl no longer names an existing local file. Only the five
     * most recently used codes are kept.
     */
    private LruCache<MsgCode, String> imgPathCache = new LruCache<>(5);
    private VideoMessagePresenter videoMessagePresenter;
    private MessageViewHelper helper;
    /**
     * Created on the first showVideo call and reused for every later bind.
     */
    private SimpleDateFormat simpleDateFormat;

    public VideoMessageView() {
        setMarkReadAuto(false);
        // The presenter is created once per view instance with the model from getModelImpl(), and
        // later receives props in componentWillMount.
        videoMessagePresenter = new VideoMessagePresenter(this, getModelImpl());
        this.helper = new MessageViewHelper(this);
    }

    private void showVideo(VideoViewHolder holder, MessageVO<Video> data) {

        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
            // the length is a duration, not a time of day: no zone offset (a half-hour zone moved the minutes)
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        // The duration is in seconds and is turned into milliseconds. For example, 75 s becomes
        // 75000 ms and shows "01:15". Minutes wrap at an hour, so 3600 s shows "00:00".
        holder.durationTv.setText(simpleDateFormat.format(new Date(data.content.duration * 1000)));
        holder.previewIv.setSkipAutoSize(true);
        //左右图
        int holderRes = 2 == data.headType ? R.drawable.mp_chat_msg_right_video_holder
                : R.drawable.mp_chat_msg_left_video_holder;

        int errorRes = 2 == data.headType ? R.drawable.mp_chat_msg_right_video_error :
                R.drawable.mp_chat_msg_left_video_error;

        holder.previewIv.setErrorImageResId(errorRes);
        holder.previewIv.setPlaceHoldImageResId(holderRes);
        // 进度 和 play
        if (data.uploadStatus == 1 || data.getSendStatus() == 11) {
            holder.playButton.setVisibility(View.GONE);
            holder.sectorProgressWheel.setVisibility(View.VISIBLE);
            holder.sectorProgressWheel.setProgress(data.uploadProgress);
            if (data.uploadProgress == 100) {
                holder.sectorProgressWheel.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.VISIBLE);
            }
        } else {
            holder.sectorProgressWheel.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);
        }

        if (data.content.hasGoodsInfo) {
            holder.goodsIconImageView.setVisibility(View.VISIBLE);
        } else {
            holder.goodsIconImageView.setVisibility(View.GONE);
        }

        // originMessage must be a Message here, since its code keys imgPathCache.
        MsgCode mmsgCode = ((Message) data.originMessage).getCode();
        String filePath = data.content.previewUrl;
        String path = null;
        //1、 如果是本地路径，直接用
        path = ResourceCacheHelper.getInstance().get("common", "video", filePath);
        if (TextUtils.isEmpty(path)) {
            if (!TextUtils.isEmpty(filePath)) {
                //非网络图片
                if (!URLUtil.isNetUrl(filePath)) {
                    File imgFile = new File(filePath);
                    if (imgFile.exists()) {
                        if (imgPathCache.get(mmsgCode) == null) {
                            imgPathCache.put(mmsgCode, filePath);
                        }
                        path = filePath;
                    }
                }
            }
        }

        //2、防卫
        if (TextUtils.isEmpty(path)) {
            // Second source is the path remembered for this message code, used when neither the
            // resource cache nor previewUrl gave a local file.
            path = imgPathCache.get(mmsgCode);
            //2、如果是本地路径并且存在，直接用
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    path = imgPathCache.get(mmsgCode);
                }
            }
        }
        // Whatever path was chosen is used only if the file exists right now. Otherwise the
        // network branch loads previewUrl. For example, a resource-cache miss with an http
        // previewUrl and no cached code ends in the network branch.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            // 本地图
            if (Env.isDebug() && MessageLog.isDebug()) {
                MessageLog.d(TAG, "load local pic:" + path);
            }
            // Local images are sized from the video's width and height before the path is loaded.
            ImageTool.decideImageSize(holder.previewIv, data.content.width, data.content.height, null, null);
            UiUtils.setImageUrl(holder.previewIv, path);
        } else {
            // 网络图
            if (Env.isDebug() && MessageLog.isDebug()) {
                MessageLog.d(TAG, data.content.previewUrl + " load net pic:");
            }
            // Network images are sized through an ImageInfo carrying the original URL and
            // dimensions, and then loaded by that URL.
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.origPath = filePath;
            imageInfo.origWidth = data.content.width;
            imageInfo.origHeight = data.content.height;
            ImageTool.decideImageSize(holder.previewIv, imageInfo);
            UiUtils.setImageUrl(holder.previewIv, imageInfo.origPath);


        }

    }


    /**
     * 根据视频尺寸和文件大小决定是否显示视频大小
     *
     * @param textView
     * @param data
     */
    private void showVideoSize(TextView textView, Video data) {
        // Computes width/height × dip2px(150). For 1920×1080 this is about 1.78 × dip2px(150),
        // which is at least dip2px(75). The size label shows only when that holds and fileSize
        // exceeds 1 MiB (1048576 bytes). A zero width or height leaves the value 0, so the label
        // is hidden.
        float height = 0;
        if (data.width != 0 && data.height != 0) {
            height = (float) data.width / (float) data.height * DisplayUtil.dip2px(150);
        }
        if (data.fileSize > 1024 * 1024 && height >= DisplayUtil.dip2px(75)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(SizeFormatUtil.bytes2KOrM(data.fileSize));
        } else {
            textView.setVisibility(View.GONE);
        }

    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // No separate React view is supplied; only the presenter from getPresenterImpl is
        // provided.
        return null;
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return videoMessagePresenter;
    }

    @Override
    public boolean isSupportType(MessageVO data) {
        return data.content instanceof Video;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // The presenter gets fresh props and the runtime context on every mount.
        videoMessagePresenter.setProps(props, this.getRuntimeContext());
    }

    @Override
    public void onBindContentHolder(VideoViewHolder holder, final MessageVO<Video> data, final int position) {
        // The item view carries the bound MessageVO as its plain tag and the position under
        // message_vo_position_tag. Both are set before showVideo and before the helper attaches
        // listeners.
        holder.itemView.setTag(data);
        holder.itemView.setTag(R.id.message_vo_position_tag, position);
        showVideo(holder, data);
        helper.initEventListener(holder.itemView);
    }

    @Override
    public VideoViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_video, parent, false);
        VideoViewHolder holder = new VideoViewHolder(itemView);
        holder.previewIv.enableSizeInLayoutParams(true);
        return holder;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return this.messageFlow;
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
     * Finds the item's child views once per inflated layout so each bind only updates them.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        TUrlImageView goodsIconImageView;
        TUrlImageView previewIv;
        TextView durationTv;
        TextView sizeTv;
        SectorProgressWheel sectorProgressWheel;
        ImageView playButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
            previewIv = (TUrlImageView) itemView.findViewById(R.id.iv_video_img);
            durationTv = (TextView) itemView.findViewById(R.id.tv_video_time);
            sizeTv = (TextView) itemView.findViewById(R.id.tv_video_size);
            sectorProgressWheel = (SectorProgressWheel) itemView.findViewById(R.id.pb_video_upload);
            playButton = (ImageView) itemView.findViewById(R.id.iv_video_play);
            goodsIconImageView = (TUrlImageView) itemView.findViewById(R.id.iv_content_goods_icon);
        }
    }
}
