/*
 * Opens the media picker when the "album" bubble event arrives. The picker service is fetched from
 * the delayed-init container on mount. A click builds a request for this identity and data source
 * that allows video and image editing and up to nine items, and turns originals off.
 */
package com.taobao.message.chatbiz.feature.dtalk;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.uibiz.bc.R;
import com.taobao.message.uibiz.service.mediapick.IMediaPickService;

@ExportExtension
public class AlbumFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.album";
    private IMediaPickService mediaPickService;
    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(@NonNull ChatLayer layer) {
        super.componentWillMount(layer);
        // When this yields null, album clicks are still consumed by handleEvent but open nothing.
        mediaPickService = DelayInitContainer.getInstance().get(IMediaPickService.class);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (equalsEvent(event, "album")){
            handleAlbumClick();
            return true;
        }
        return super.handleEvent(event);
    }


    private void handleAlbumClick(){
        if(mediaPickService !=null){
            Intent intent = new IMediaPickService.RequestBuilder(mContext, mIdentity, mDataSource)
                    .setEnableVideo(true)
                    .setMaxCount(9)
                    .setEnableEditImage(true)
                    .setEnableOriginal(false)
                    .setDefaultImageResId(R.drawable.aliwx_default_image)
                    .build();
            // The picker activity is started with request code 101, so whatever receives the
            // picker result has to match that value.
            mediaPickService.startMediaPickActivity(mContext, 101, intent);
        }
    }
}
