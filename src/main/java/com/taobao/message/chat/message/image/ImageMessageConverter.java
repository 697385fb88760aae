/*
 * Builds the Image content for a picture message and marks the row as drawn without a bubble. A
 * message without original data is refused by returning false. The body's original flag decides
 * whether its url fills the big or the original slot. Each empty slot in use is then filled from
 * the matching local file, and the finished image is handed to the helper to adjust its size.
 */
package com.taobao.message.chat.message.image;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.kit.util.ImageUrlUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Turns type 102 messages into the Image that ImageMessageView draws: the same urls and local
 * fallbacks ImageAndVideoMessageResProcessor prefetches, sized by ImageConvertHelper.
 */
public class ImageMessageConverter implements ITypeMessageConverter {

    /**
     * One helper per converter, reused for every message it converts.
     */
    private final ImageConvertHelper helper = new ImageConvertHelper();

    @Override
    public boolean convert(Message message, ConvertContext convertContext, MessageVO messageVO) {
        if (message.getOriginalData() == null) {
            return false;
        }
        NewImageMsgBody body = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt());
        // For an original picture the url goes to originalUrl and bigUrl stays ""; otherwise the
        // reverse. The preview is always the thumbnail path of the remote url.
        Image image = new Image(ImageUrlUtil.getThumbnailPath(body.getUrl()),
                body.isOriginal() ? "" : body.getUrl(),
                body.isOriginal() ? body.getUrl() : "",
                body.getWidth(), body.getHeight());
        // before the upload the local files stand in for the urls
        if (TextUtils.isEmpty(image.previewUrl)) {
            // A missing remote thumbnail falls back to the local thumbnail file.
            image.previewUrl = body.getLocalThumbnailPath();
        }
        // The local file fills only the slot the original flag chose, so the other slot stays
        // empty.
        if (TextUtils.isEmpty(image.bigUrl) && !body.isOriginal()) {
            image.bigUrl = body.getLocalUrl();
        }
        if (TextUtils.isEmpty(image.originalUrl) && body.isOriginal()) {
            image.originalUrl = body.getLocalUrl();
        }
        // Sizing runs after the urls are settled, on the finished image.
        helper.adjustImageSize(image);
        messageVO.content = image;
        messageVO.needBubble = false;
        return true;
    }

    @Override
    public boolean isSupport(int messageType) {
        return messageType == 102;
    }
}
