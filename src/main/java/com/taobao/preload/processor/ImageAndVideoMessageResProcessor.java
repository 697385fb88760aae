/*
 * Preloads one image per message for messages of five body types, so the image is cached before
 * the message renders. Each message of type 102, 103, 105, 65 or 64 is turned into an ImageInfo by
 * getImageInfo, which routes to one reader per body class. Each reader returns null rather than an
 * ImageInfo with an empty url. The collected infos share one pair of counting listeners and are
 * loaded through loadImage. The callback is called directly when the conversation id is null, the
 * list is null or empty, or nothing is left to load.
 */
package com.taobao.preload.processor;

import android.text.TextUtils;

import com.taobao.message.extmodel.message.msgbody.Attachment;
import com.taobao.message.extmodel.message.msgbody.ImageExMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageMsgBody;
import com.taobao.message.extmodel.message.msgbody.VideoMsgBody;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialImageCardBody;
import com.taobao.message.extmodel.message.msgbody.imba.OfficialVideoBody;
import com.taobao.message.kit.util.Env;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.messageflow.view.extend.image.Image;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.preload.IMessageResCallBack;
import com.taobao.preload.IMessageResProcessor;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageAndVideoMessageResProcessor extends AbsMessageImageResProcessor implements IMessageResProcessor {

    /**
     * 150 dp converted to pixels for the current display when the processor is constructed, so the
     * application from Env must be available by then; resizeImage caps the longer side at this
     * value.
     */
    private final int maxSizePx = DisplayUtil.dip2px(Env.getApplication(), 150.0F);

    @Override
    public void dealMessageRes(Map<String, Object> extra, ConversationIdentifier conversationId, List<Message> ms, IMessageResCallBack callback) {
        if (conversationId == null) {
            if (callback != null) {
                callback.onMessageResResult(extra, conversationId, ms);
            }
            return;
        }
        if (ms == null ||ms.isEmpty()) {
            if (callback != null) {
                callback.onMessageResResult(extra, conversationId, ms);
            }
            return;
        }

        // Every ImageInfo added here has a non-empty url. This matters because loadImage fires no
        // event for an empty url, and the counter would then never reach zero.
        Set<ImageInfo> preloadImageInfos = new HashSet<>();
        for (int i = 0; i < ms.size(); i++) {
            Message m = ms.get(i);
            if(m == null) {
                continue;
            }
            // Only these five types are read; each matches one branch of getImageInfo, and all
            // other messages are ignored.
            if (m.getMsgType() == 102 || m.getMsgType() == 103 || m.getMsgType() == 65 || m.getMsgType() == 105 || m.getMsgType() == 64) {
                ImageInfo imageInfo = getImageInfo(m);
                if (imageInfo != null) {
                    preloadImageInfos.add(imageInfo);
                }

            }
        }

        if (preloadImageInfos.isEmpty()) {
            if (callback != null) {
                callback.onMessageResResult(extra, conversationId, ms);
            }
            return;
        }

        // Sized from the set, so it matches the loadImage calls below one for one.
        AtomicInteger pendingCount = new AtomicInteger(preloadImageInfos.size());
        IPhenixListener<SuccPhenixEvent> successListener = new SuccessPhenixListener(pendingCount, callback, extra, conversationId, ms);
        IPhenixListener<FailPhenixEvent> failureListener = new FailPhenixListener(pendingCount, callback, extra, conversationId, ms);

        for (ImageInfo info : preloadImageInfos) {
            loadImage(info, successListener, failureListener);
        }

    }

    /**
     * Dispatches by message type. A type outside the five returns null, a case dealMessageRes
     * never reaches because of its own filter.
     */
    private ImageInfo getImageInfo(Message message) {
        if (message.getMsgType() == 102) {
            return getImageMsgInfo(message);
        } else if (message.getMsgType() == 103) {
            return getImageExInfo(message);
        } else if (message.getMsgType() == 105) {
            return getVideoInfo(message);
        } else if (message.getMsgType() == 65) {
            return getOfficialImageInfo(message);
        } else if (message.getMsgType() == 64) {
            return getOfficialVideoInfo(message);
        }
        return null;
    }

    // Scales the longer side by 1.5 (capped at maxSizePx) and keeps the aspect ratio.
    private void resizeImage(Image image) {
        // A zero side leaves the image untouched, which also avoids dividing by zero when
        // computing the ratio.
        if (image.width == 0 || image.height == 0) {
            return;
        }
        // radio is the shorter side divided by the longer side, used to rebuild the shorter side
        // after scaling.
        float radio;
        if (image.width > image.height) {
            radio = image.height / (float) image.width;
        } else {
            radio = image.width / (float) image.height;
        }
        // With maxSizePx of 450, a 200×100 image has radio 0.5; 200×1.5 = 300 fits, so it becomes
        // 300×150. A 400×100 image hits the cap and becomes 450×112. Square images take the else
        // branch, which gives the same result.
        if (image.width > image.height) {
            int maxWidth = 0;
            if (image.width * 1.5 > maxSizePx) {
                maxWidth = maxSizePx;
            } else {
                maxWidth = (int) (image.width * 1.5);
            }
            image.width = maxWidth;
            image.height = (int) (image.width * radio);
        } else {
            int maxHeight = 0;
            if (image.height * 1.5 > maxSizePx) {
                maxHeight = maxSizePx;
            } else {
                maxHeight = (int) (image.height * 1.5);
            }
            image.height = maxHeight;
            image.width = (int) (image.height * radio);
        }
    }

    private ImageInfo getImageMsgInfo(Message message) {
        ImageMsgBody imageMessageBody = (ImageMsgBody) message.getMsgContent();
        if (imageMessageBody == null) {
            return null;
        }
        // Attachments 1, 2 and 3 feed the preview, big and original slots of Image, in that order.
        Attachment smallIa = imageMessageBody.getAttachment(1);
        Attachment bigIa = imageMessageBody.getAttachment(2);
        Attachment srcIa = imageMessageBody.getAttachment(3);



        // Height comes from the first attachment present. It then falls back to attachment 2 and
        // then 3 whenever the value so far is 0.
        int height;
        if (smallIa != null) {
            height = imageMessageBody.getHeight(1);
        } else if (bigIa != null) {
            height = imageMessageBody.getHeight(2);
        } else {
            height = imageMessageBody.getHeight(3);
        }
        if (height == 0) {
            height = (bigIa != null ? imageMessageBody.getHeight(2) : 0);
        }
        if (height == 0) {
            height = (srcIa != null ? imageMessageBody.getHeight(3) : 0);
        }

        // Width follows the same fallback. Unlike height, it starts at 0 when attachment 1 is
        // missing instead of reading the next present attachment directly.
        int width;
        if (smallIa != null) {
            width = imageMessageBody.getWidth(1);
        } else {
            width = 0;
        }
        if (width == 0) {
            width = (bigIa != null ? imageMessageBody.getWidth(2) : 0);
        }
        if (width == 0) {
            width = (srcIa != null ? imageMessageBody.getWidth(3) : 0);
        }

        // Remote urls are preferred; any slot left empty is filled below from the matching
        // attachment's local path.
        Image image = new Image(smallIa == null ? "" : smallIa.getRemoteUrl(),
                bigIa == null ? "" : bigIa.getRemoteUrl(),
                srcIa == null ? "" : srcIa.getRemoteUrl(),
                width, height);

        if (TextUtils.isEmpty(image.previewUrl)) {
            image.previewUrl = smallIa == null ? "" : smallIa.getLocalPath();
        }

        if (TextUtils.isEmpty(image.bigUrl)) {
            image.bigUrl = bigIa == null ? "" : bigIa.getLocalPath();
        }

        if (TextUtils.isEmpty(image.originalUrl)) {
            image.originalUrl = srcIa == null ? "" : srcIa.getLocalPath();
        }

        String mimeType = "";
        if (srcIa != null) {
            mimeType = srcIa.getMimeType();
        }

        // Only messages whose bubble is hidden get scaled; otherwise the declared size goes to
        // loadImage unchanged.
        if (imageMessageBody.isHideMessageBubble()) {
            resizeImage(image);
        }


        // For a "gif" mime type only the original slot is tried. Otherwise preview, big and
        // original are tried in that order, so an empty preview and a big url "b" give "b".
        final String url = firstNonEmpty(TextUtils.equals("gif", mimeType) ? new String[]{image.originalUrl} : new String[]{image.previewUrl, image.bigUrl, image.originalUrl});
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new ImageInfo(url, image.width, image.height);
    }


    private ImageInfo getImageExInfo(Message message) {
        ImageExMsgBody imageMessageBody = (ImageExMsgBody) message.getMsgContent();
        if (imageMessageBody == null) {
            return null;
        }
         int height = imageMessageBody.getHeight();
         int width = imageMessageBody.getWidth();

        // The same gif url fills all three slots and is the only candidate checked below.
        Image image = new Image(imageMessageBody.getGifUrl(),
                imageMessageBody.getGifUrl(),
                imageMessageBody.getGifUrl(),
                width, height);
        image.type= imageMessageBody.getMimeType();

        // Unlike getImageMsgInfo, this body type is always resized.
        resizeImage(image);

        final String url = firstNonEmpty(image.originalUrl);
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        return new ImageInfo(url, image.width, image.height);
    }

    private ImageInfo getVideoInfo(Message message) {
        VideoMsgBody videoMessageBody = (VideoMsgBody) message.getMsgContent();
        if(videoMessageBody == null) {
            return null;
        }
        // Uses attachment 1's remote url, falling back to its local path, with the width and
        // height declared on the body.
        final String url = firstNonEmpty(videoMessageBody.getAttachment(1).getRemoteUrl(),
                videoMessageBody.getAttachment(1).getLocalPath());
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new ImageInfo(url, videoMessageBody.getWidth(), videoMessageBody.getHeight());
    }

    private ImageInfo getOfficialImageInfo(Message message) {
        OfficialImageCardBody officialImageCardBody = (OfficialImageCardBody) message.getMsgContent();
        if (officialImageCardBody == null) {
            return null;
        }
        if (TextUtils.isEmpty(officialImageCardBody.url)) {
            return null;
        }
        // Width and height are strings here; a missing or non-numeric value throws
        // NumberFormatException, and such a message is skipped.
        try {
            return new ImageInfo(officialImageCardBody.url, Integer.parseInt(officialImageCardBody.width), Integer.parseInt(officialImageCardBody.height));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private ImageInfo getOfficialVideoInfo(Message message) {
        OfficialVideoBody body = (OfficialVideoBody)message.getMsgContent();
        if (body == null) {
            return null;
        }
        if (TextUtils.isEmpty(body.pic)) {
            return null;
        }
        // Uses the body's pic with its declared picW and picH, without resizing.
        return new ImageInfo(body.pic, body.picW, body.picH);
    }
}
