/*
 * Shared presenter base that turns a click on the recent-image popup into an outgoing image
 * message. The view dispatches EVENT_RECENT_IMAGE_CLICK with the image path in strArg0.
 * handleEvent consumes it, and sendRencentImage checks the file, sends it through a MessageSender
 * built for this chat and hides the popup. Subclasses supply the scanning step in
 * checkRecentImage.
 */
package com.taobao.message.chat.component.recentimage.presenter;

import android.text.TextUtils;

import com.taobao.message.chat.api.component.recentimage.RecentImageViewContract;
import com.taobao.message.chat.component.recentimage.base.AbRecentImageView;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.uikit.media.query.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbRecentImagePresenter extends BaseReactPresenter<RecentImageViewContract.State> {

    private AbRecentImageView mImageView;
    private MessageSender mMessageSender;

    public abstract void checkRecentImage();

    public AbRecentImagePresenter(AbRecentImageView mImageView,int bizType,String ccode,String identifier, String dataSource) {
        this.mImageView = mImageView;
        // One sender per presenter, bound to the conversation parameters given at construction.
        this.mMessageSender = new MessageSender(bizType,ccode,identifier, dataSource);
    }

    /**
     * The popup is hidden on every path, whether or not anything was sent. Only an existing,
     * non-empty file is sent, as a one-item list whose thumbnail and full image share the same
     * path.
     */
    private void sendRencentImage(BubbleEvent<?> event) {
        if (TextUtils.isEmpty(event.strArg0)) {
            mImageView.hidePopupPhotoWindow();
            return;
        }
        File file = new File(event.strArg0);
        if (file.exists() && file.length() != 0) {
            List<ImageItem> imageItemList = new ArrayList<>();
            ImageItem imageItem = new ImageItem();
            imageItem.setThumbnailPath(event.strArg0);
            imageItem.setImagePath(event.strArg0);
            imageItemList.add(imageItem);
            mMessageSender.sendImageAndVideo(imageItemList,true);
            mImageView.hidePopupPhotoWindow();
        } else {
            mImageView.hidePopupPhotoWindow();
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (TextUtils.equals(event.name, "EVENT_RECENT_IMAGE_CLICK")) {
            sendRencentImage(event);
            // Returning true marks the click event as handled here; every other event goes to the
            // base presenter.
            return true;
        }else {
            return super.handleEvent(event);
        }
    }

}
