/*
 * Adds short-video recording to the chat input component. componentWillMount must run first: it
 * stores the activity, identifier and data-source type from the biz-type mapping, and builds a
 * MessageSender. A bubbled "shortvideo" event opens the recorder. The activity-result notification
 * with intArg0 18 is turned into a list of image items that the sender sends as images and videos.
 */
package com.taobao.message.chat.message.video;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.component.chatinput.InputComponent;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.chat.message.video.util.ShortVideoKitProcesser;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.media.query.bean.ImageItem;

import java.util.List;

/**
 * Desc: VideoSendFeature
 *
 */
@ExportExtension
public class VideoSendFeature extends ComponentExtension<InputComponent> {

    private static final String TAG = "VideoSendFeature";
    public static final String NAME = "feature.message.chat.sendvideo";

    private Activity mActivity;
    private String mIdentifier;
    private String mDataSource;
    private MessageSender mMessageSender;

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Only the "shortvideo" event is consumed by returning true. Every other event goes to the
        // superclass.
        if(TextUtils.equals(event.name, "shortvideo")) {
            ShortVideoKitProcesser.showRecordShortVideo(mActivity,
                    mComponent.getRuntimeContext().getIdentifier(), mDataSource);
            return true;
        }
        return super.handleEvent(event);
    }

    @Override
    public void onReceive(NotifyEvent event) {
        if (event == null) { return; }
        // Only activity-result notifications are handled; a null event or any other name returns
        // at once.
        if (!event.name.equals("event.base.container.onActivityResult")) { return; }

        // 短视频录制返回
        if (event.intArg0 == 18) {
            // The result intent is read from event data under "data". Only onData sends anything,
            // since onComplete and onError are empty, so a failed result sends no message.
            ShortVideoKitProcesser.dealWithShortVideoRecordResult((Intent) event.data.get("data"), mActivity, new DataCallback<List<ImageItem>>() {
                @Override
                public void onData(List<ImageItem> imageItemList) {
                    mMessageSender.sendImageAndVideo(imageItemList, false);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode,  String errorInfo, Object postData) {

                }
            });
        }
    }

    @Override
    public void componentWillMount(@NonNull InputComponent component) {
        super.componentWillMount(component);
        mActivity = component.getRuntimeContext().getContext();
        // The numeric biz type is converted to a string to look up its types, allowing
        // degradation. Only dataSourceType is kept from the result.
        ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().
                getTypesFromBizTypeAllowDegrade(String.valueOf(component.getProps().getBizType()));
        mIdentifier = component.getRuntimeContext().getIdentifier();
        mDataSource = types.dataSourceType;
        // One MessageSender per mount, built from the props' biz type and ccode plus the stored
        // identifier and data source, and used by every later recording result.
        mMessageSender = new MessageSender(component.getProps().getBizType(), component.getProps().getCcode(),
                mIdentifier, mDataSource);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
