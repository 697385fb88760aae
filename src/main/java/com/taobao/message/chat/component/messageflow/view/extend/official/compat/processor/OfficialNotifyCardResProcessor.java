/*
 * Prefetches the image of each type-21012 notify card message in a batch before it is shown, then
 * reports back through the callback. dealMessageRes filters the batch to that type and parses each
 * message body, offering the logo and the main picture to the inherited URL check. For each usable
 * URL it collects a square image entry, sized with a value read once from resources. When there is
 * no conversation, no message or no usable URL, the callback runs at once. Otherwise the callback
 * goes to shared success and failure listeners.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat.processor;

import android.content.res.Resources;
import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack;
import com.taobao.message.chat.component.messageflow.preload.IMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.AbMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.AbsMessageImageResProcessor;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialCompatBody;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class OfficialNotifyCardResProcessor extends AbsMessageImageResProcessor implements IMessageResProcessor {
    /**
     * Cached pixel size of the image; zero means it has not been read yet.
     */
    private int size = 0;

    private ImageInfo getImageInfo(Message msg) {
        // A message without original data yields no image.
        if ( msg == null || msg.getOriginalData() == null ) {
            return null;
        }

        OfficialCompatBody body = new OfficialCompatBody(msg.getOriginalData());
        // Both the logo and the main picture are given to getValidUrl, and its result is the URL
        // fetched; an empty result skips the message.
        String picUrl = getValidUrl(body.getLogo(), body.getMainPic());

        if ( TextUtils.isEmpty(picUrl) ) {
            return null;
        }
        return new ImageInfo(picUrl, getSize(), getSize());
    }

    private int getSize() {
        // Read lazily from the application resources on first use. A dimension that resolved to
        // zero would be read again on every call.
        if ( size == 0 ) {
            Resources resource = Env.getApplication().getResources();
            int retSize = resource.getDimensionPixelSize(R.dimen.official_main_pic_size);
            size = retSize;
        }
        return size;
    }

    @Override
    public void dealMessageRes(Map<String, Object> extra, Conversation conversation, List<Message> filterList, IMessageResCallBack callBack) {
        // Without a conversation nothing is prefetched, and the callback gets the inputs
        // unchanged.
        if (conversation == null) {
            if ( callBack != null ) {
                callBack.onMessageResResult(extra, conversation, filterList);
            }
            return;
        }
        if (filterList != null && !filterList.isEmpty()) {

            Set<ImageInfo> waitFetchImage = new HashSet<ImageInfo>();
            for(int i=0;i<filterList.size();++i) {
                Message obj = filterList.get(i);
                if ( obj == null ) {
                    continue;
                }
                // Only type 21012 messages are considered; null entries and other types are
                // skipped.
                if ( obj.getMsgType() != 21012 ) {
                    continue;
                }
                ImageInfo imageInfo = getImageInfo(obj);
                if ( imageInfo != null ) {
                    waitFetchImage.add(imageInfo);
                }
            }
            if ( waitFetchImage.isEmpty() ) {
                if ( callBack != null ) {
                    callBack.onMessageResResult(extra, conversation, filterList);
                }
                return;
            }
            // The counter starts at the number of collected entries. Both listeners share it along
            // with the callback arguments; for example, two collected images start it at two.
            AtomicInteger count = new AtomicInteger(waitFetchImage.size());
            AbMessageResProcessor.SuccessPhenixListener successPhenixListener = new AbMessageResProcessor.SuccessPhenixListener(count, callBack, extra, conversation, filterList);
            AbMessageResProcessor.FailPhenixListener failPhenixListener = new AbMessageResProcessor.FailPhenixListener(count, callBack, extra, conversation, filterList);
            for(ImageInfo info : waitFetchImage) {
                preFetchImage(info, successPhenixListener, failPhenixListener);
            }
        } else {
            if ( callBack != null ) {
                callBack.onMessageResResult(extra, conversation, filterList);
            }
        }

    }
}
