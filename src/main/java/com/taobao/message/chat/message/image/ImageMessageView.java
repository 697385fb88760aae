/*
 * Renders image chat messages in the message flow and picks, for each bind, the quickest source it
 * can find for the picture. showImage first tries a copy of a bitmap held by the media picker's
 * cache, then a local file path remembered per message code in a shared LRU, and only then a
 * network URL sized through ImageTool. When the picker still holds a live bitmap for the path
 * mapped in MessageBuildHelper, hackPhenixCache shows that bitmap as a placeholder and loads the
 * path through Phenix, and the picker entry is dropped once that load succeeds. Unmounting clears
 * the picker cache and the shared path map.
 */
package com.taobao.message.chat.message.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.BizMessageViewModel;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.datasdk.ext.wx.utils.HttpUtil;
import com.taobao.message.datasdk.facade.message.util.MessageBuildHelper;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IStableProbeProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.uikit.media.MediaPicker;
import com.taobao.message.uikit.media.image.ImageInfo;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.message.uikit.view.RoundRectRelativeLayout;
import com.taobao.message.uikit.widget.DigitalProgressWheel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.phenix.cache.memory.PassableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;

@ExportComponent(name = ImageMessageView.NAME, preload = true, register = true)
public class ImageMessageView extends BizMessageView<Image, ImageMessageView.ImageViewHolder> implements IMessageView {
    public static final String NAME = "component.message.flowItem.image";
    private static final String TAG = "ImageMessageView";
    private BizMessageViewModel imageMessageModel;
    private MessageViewHelper helper;
    /**
     * Static, so it is shared by every instance: maps a message code to a local file path, keeping
     * at most 50 entries. Both writers in showImage put only when the code is absent, so the first
     * path recorded for a code stays until the LRU evicts it.
     */
    private static LruCache<MsgCode, String> imgPathCache = new LruCache<>(50);
    private ImageMessagePresenter messagePresenter;
    private static final int VIEW_TYPE_LEFT = 0;
    private static final int VIEW_TYPE_RIGHT = 1;
    /**
     * Fetched when the field is initialised and may be null, which is why showImage checks it
     * before tagging the view.
     */
    private IStableProbeProvider spProvider = GlobalContainer.getInstance().get(IStableProbeProvider.class);

    private MediaPicker mediaPickService;
    private LruCache<String,PassableBitmapDrawable> localDrawableCache = new LruCache(20);


    /**
     * The presenter gets the model from getModelImpl here but receives its props only later, in
     * componentWillMount. The picker service is taken from DelayInitContainer once and reused by
     * every bind.
     */
    public ImageMessageView(){
        super();
        imageMessageModel = getModelImpl();
        if(messagePresenter == null){
            messagePresenter = new ImageMessagePresenter(this,imageMessageModel);
        }
        if(helper == null){
            helper = new MessageViewHelper(this);
        }
        mediaPickService = DelayInitContainer.getInstance().get(MediaPicker.class);
    }

    //检查MediaPick中是否有缓存，有的话显示
    private BitmapDrawable getCachedDrawable(MessageVO<Image> messageVO){
        // Looks up previewUrl first, then bigUrl, then originalUrl, and stops at the first hit; an
        // empty bigUrl or originalUrl is skipped rather than looked up.
        BitmapDrawable bitmapDrawable = mediaPickService.checkCacheFromMediaPick(messageVO.content.previewUrl);
        if (bitmapDrawable == null && !TextUtils.isEmpty(messageVO.content.bigUrl)) {
            bitmapDrawable = mediaPickService.checkCacheFromMediaPick(messageVO.content.bigUrl);
        }
        if(bitmapDrawable == null && !TextUtils.isEmpty(messageVO.content.originalUrl)) {
            bitmapDrawable = mediaPickService.checkCacheFromMediaPick(messageVO.content.originalUrl);
        }
        try {
            if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled()) {
                // Hands the view a copy with the same config and mutability, so the returned
                // drawable does not share its bitmap with the picker cache entry that
                // makeImageCacheHot or componentWillUnmount later remove. If copying throws, null
                // is returned and showImage falls back to the placeholder resources.
                Bitmap copyBit = bitmapDrawable.getBitmap().copy(bitmapDrawable.getBitmap().getConfig(), bitmapDrawable.getBitmap().isMutable());
                return new BitmapDrawable(copyBit);
            }
        }catch (Throwable e){

        }
        return null;
    }

    /**
     * Returns true only when the path maps to a local path and the picker holds a non-recycled
     * bitmap for it; on true, showImage returns at once and none of its URL loading runs.
     */
    private boolean hackPhenixCache(TUrlImageView imageView, final String bigPath, ImageInfo imageInfo, MessageVO<Image> vo){
        if (mediaPickService == null || TextUtils.isEmpty(bigPath)) {
            MessageLog.e(TAG, "bigPath is null");
            return false;
        }
        String localPath = MessageBuildHelper.bigPath2LocalPathCache.get(bigPath);
        if(TextUtils.isEmpty(localPath)) {
            MessageLog.e(TAG, "localPath is null,bigPath=" + bigPath);
            return false;
        }
        BitmapDrawable bitmapDrawable = mediaPickService.checkCacheFromMediaPick(localPath);
        if (bitmapDrawable == null || bitmapDrawable.getBitmap() == null || bitmapDrawable.getBitmap().isRecycled()) {
            MessageLog.e(TAG, "bitmapDrawable is null,bigPath=" + bigPath);
            return false;
        }
        // Sizing uses the message's preview URL and its declared width and height, not the
        // dimensions of the cached bitmap.
        imageInfo.origPath = vo.content.previewUrl;
        imageInfo.origWidth = vo.content.width;
        imageInfo.origHeight = vo.content.height;
        ImageTool.decideImageSize(imageView, imageInfo);
        imageView.setPlaceHoldForeground(bitmapDrawable);
        imageView.setImageUrl("");
        // Phenix is asked for the original path, not the local one, while the picker bitmap stays
        // visible as the foreground placeholder.
        makeImageCacheHot(bigPath,localPath,imageView);
        MessageLog.e(TAG, "命中缓存 bigPath=" + bigPath);
        return true;
    }

    private boolean isGif(MessageVO<Image> vo){
        // A plain substring test on the content type, so any type containing "gif" counts, and a
        // null type is never a gif.
        return vo.content.type != null && vo.content.type.contains("gif");
    }

    //将MediaPick中的Bitmap放入Phenix内存缓存
    private void makeImageCacheHot(final String bigPath,final String localPath, ImageView imageView){
        // The success listener removes the local path from the picker cache, so the picker's copy
        // is dropped only after Phenix has loaded the image; the failure listener leaves the
        // picker entry in place.
        PhenixCreator creator = Phenix.n().b(bigPath);
        creator.a((View) imageView);
        creator.d(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                if(Env.isDebug()){
                    MessageLog.e(TAG,"预热成功！url="+succPhenixEvent.b()
                            +", 是否从内存缓存加载="+succPhenixEvent.e()+", 宽="+succPhenixEvent.c().getBitmap().getWidth()
                    +", 高="+succPhenixEvent.c().getBitmap().getHeight());
                }
                if(mediaPickService != null){
                    mediaPickService.removeCacheFromMediaPick(localPath);
                }
                return false;
            }
        });
        creator.b(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                return false;
            }
        });
        creator.a();
    }

    /**
     * Steps run in a fixed order: placeholders and progress first, then path selection, then one
     * of three loads (picker warm-up, local file, or network URL). The progress and goods-icon
     * visibility are set before any early return, so a recycled holder never keeps stale state.
     */
    private void showImage(ImageViewHolder holder, MessageVO<Image> vo, int position) {
        ImageInfo imageInfo = new ImageInfo();
        // Gif preview URLs turn off automatic sizing on the image view.
        if (HttpUtil.isGifUrl(vo.content.previewUrl)) {
            holder.imageView.setSkipAutoSize(true);
        }
        if (spProvider != null) {
            holder.imageView.setTag(spProvider.getMonitorUrlTag(), vo.content.previewUrl);
        }
        // 加载中与加载失败使用同一个占位图
        int loading = R.drawable.alimp_chatfrom_pic_bubble;
        BitmapDrawable mediaPickDrawable = getCachedDrawable(vo);
        // A picker bitmap is used both as the image and as the placeholder foreground; only when
        // none is found are the placeholder resource ids set.
        if(mediaPickDrawable != null && mediaPickDrawable.getBitmap() != null && !mediaPickDrawable.getBitmap().isRecycled()){
            holder.imageView.setImageDrawable(mediaPickDrawable);
            holder.imageView.setPlaceHoldForeground(mediaPickDrawable);
        }else{
            holder.imageView.setErrorImageResId(loading);
            holder.imageView.setPlaceHoldImageResId(loading);
        }
        // The wheel shows while uploadStatus is 1 or the send status is 11, and hides once
        // progress reaches 100; for example, progress 40 shows 40, and progress 100 hides it.
        if (vo.uploadStatus == 1 || vo.getSendStatus() == 11) {
            holder.digitalProgressWheel.setVisibility(View.VISIBLE);
            holder.digitalProgressWheel.setProgress(vo.uploadProgress);
            if (vo.uploadProgress == 100) {
                holder.digitalProgressWheel.setVisibility(View.GONE);
            }
        } else {
            holder.digitalProgressWheel.setVisibility(View.GONE);
        }
        // originMessage must be a Message, otherwise this cast throws.
        MsgCode code = ((Message) vo.originMessage).getCode();
        //使用缓存中的图片显示
        String localPath = imgPathCache.get(code) == null ? "" : imgPathCache.get(code);
        String bigPath = "";
        // Gifs prefer originalUrl and fall back to bigUrl when it is empty; every other image uses
        // previewUrl.
        if(isGif(vo)){
            if(TextUtils.isEmpty(vo.content.originalUrl)){
                bigPath = vo.content.bigUrl;
            }else{
                bigPath = vo.content.originalUrl;
            }
        }else{
            bigPath = vo.content.previewUrl;
        }
        // A big path that is an existing file on disk rather than a network URL becomes the local
        // path and is remembered for the code, e.g. an image whose previewUrl is still a file path
        // on the device.
        if (TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(bigPath)
                && (!URLUtil.isNetUrl(bigPath)) && new File(bigPath).exists()) {
            if (imgPathCache.get(code) == null) {
                imgPathCache.put(code, bigPath);
            }
            localPath = bigPath;
        }
        if (vo.content.hasGoods) {
            holder.goodsIconImageView.setVisibility(View.VISIBLE);
        } else {
            holder.goodsIconImageView.setVisibility(View.GONE);
        }

        if(hackPhenixCache(holder.imageView,localPath,imageInfo,vo)){
            return;
        }

        // An empty local path or one whose file has since been deleted falls through to the
        // network branch.
        if (TextUtils.isEmpty(localPath) || !new File(localPath).exists()) {
            if (URLUtil.isNetUrl(bigPath)) {
                imageInfo.origPath = bigPath;
                imageInfo.origWidth = vo.content.width;
                imageInfo.origHeight = vo.content.height;
                ImageTool.decideImageSize(holder.imageView, imageInfo);

                // Starts from the path decideImageSize left in imageInfo; if that lost the gif
                // form of a gif URL, the raw big path is used instead so a gif URL is still loaded
                // as a gif.
                String localCacheUrl = imageInfo.origPath;
                if (HttpUtil.isGifUrl(bigPath)
                        && !HttpUtil.isGifUrl(localCacheUrl)) {
                    localCacheUrl = bigPath;
                }
                // A remembered local file for this code that still exists takes precedence over
                // the network URL.
                String cachePath = imgPathCache.get(code);
                if (cachePath != null && new File(cachePath).exists()) {
                    localCacheUrl = cachePath;
                }

                if (Env.isDebug()) {
                    MessageLog.d(TAG, "position:" + position + " load net pic:" + localCacheUrl);
                }

                UiUtils.setImageUrl(holder.imageView, localCacheUrl);

            } else {
                // Without a local file or a network URL, the view is sized from the declared width
                // and height alone and its URL is cleared.
                ImageTool.decideImageSize(holder.imageView, vo.content.width, vo.content.height, null, null);
                UiUtils.setImageUrl(holder.imageView, null);
            }
        } else {
            // Records the local path so later binds of the same message read it straight from the
            // shared cache.
            if (imgPathCache.get(code) == null) {
                imgPathCache.put(code, localPath);
            }
            imageInfo.origPath = vo.content.previewUrl;
            imageInfo.origWidth = vo.content.width;
            imageInfo.origHeight = vo.content.height;
            ImageTool.decideImageSize(holder.imageView, imageInfo);

            if (Env.isDebug()) {
                MessageLog.d(TAG, "position:" + position + "--load local pic:" + localPath + ", netUrl:" + vo.content.bigUrl);
            }
            UiUtils.setImageUrl(holder.imageView, localPath);
        }
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        messagePresenter.setProps(props,getRuntimeContext());
    }

    @Override
    @Nullable
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Override
    @Nullable
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return messagePresenter;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        return messageFlow;
    }

    @Override
    public boolean isSupportType(MessageVO messageVO) {
        return messageVO.content instanceof Image;
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void onBindContentHolder(ImageViewHolder holder, MessageVO<Image> data, final int position) {
        // Stores the VO and its position as tags on the root view, the same view that
        // helper.initEventListener then attaches to.
        holder.itemView.setTag(data);
        holder.itemView.setTag(R.id.message_vo_position_tag, position);
        // Radius is reset on every bind because holders are recycled between messages that differ
        // in showRadius.
        if (!data.showRadius) {
            holder.itemView.setRadius(0);
        } else {
            holder.itemView.recoverRadius();
        }
        showImage(holder, data, position);
        helper.initEventListener(holder.itemView);
    }


    @Override
    public void componentWillUnmount(){
        super.componentWillUnmount();
        // bigPath2LocalPathCache is a static field of MessageBuildHelper, so evicting it here
        // drops the mappings for every user of that map, and later hackPhenixCache calls return
        // false until it is refilled; imgPathCache is not cleared here.
        localDrawableCache.evictAll();
        MessageBuildHelper.bigPath2LocalPathCache.evictAll();
        if(mediaPickService != null){
            mediaPickService.cleanCacheFromMediaPick();
        }
    }

    @Override
    public ImageViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        // The layout's root must be a RoundRectRelativeLayout, because both this cast and the
        // holder's radius calls depend on it.
        RoundRectRelativeLayout rootView = (RoundRectRelativeLayout) LayoutInflater.from(parent.getContext()).inflate(
                R.layout.mp_chat_item_msg_image, parent, false);
        ImageViewHolder holder = new ImageViewHolder(rootView);
        holder.imageView.enableSizeInLayoutParams(true);
        return holder;
    }

    /**
     * Looks up the image, goods icon and upload progress wheel by id once per holder, so binds
     * reuse them without further searches.
     */
    final static class ImageViewHolder extends RecyclerView.ViewHolder {
        RoundRectRelativeLayout itemView;
        TUrlImageView imageView;
        TUrlImageView goodsIconImageView;
        DigitalProgressWheel digitalProgressWheel;

        ImageViewHolder(RoundRectRelativeLayout itemView) {
            super(itemView);
            this.itemView = itemView;
            this.imageView = itemView.findViewById(R.id.iv_content_image);
            goodsIconImageView = itemView.findViewById(R.id.iv_content_goods_icon);
            digitalProgressWheel = itemView.findViewById(R.id.pb_image_upload);
        }
    }
}
