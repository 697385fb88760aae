/*
 * Prefetches the icon images of type-20 ad card messages before a batch is shown, then reports
 * back through the callback. dealMessageRes filters the batch to that type and parses each message
 * body to get an icon URL. For each usable URL it collects an image entry, sized with a value read
 * once from resources. When there is no conversation, no message or no usable URL, the callback
 * runs at once. Otherwise the callback is handed to shared success and failure listeners and is
 * not called here.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat.processor;

import android.content.res.Resources;
import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack;
import com.taobao.message.chat.component.messageflow.preload.IMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.AbMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.AbsMessageImageResProcessor;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialADCardBody;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class OfficialADCardMessageResProcessor extends AbsMessageImageResProcessor implements IMessageResProcessor {
    /**
     * Cached pixel size of the icon; zero means it has not been read yet.
     */
    private int size = 0;

    private ImageInfo getImageInfo(Message msg) {
        // A message without original data yields no image.
        if ( msg == null || msg.getOriginalData() == null ) {
            return null;
        }

        OfficialADCardBody body = new OfficialADCardBody(msg.getOriginalData());
        // The icon URL is passed through the inherited getValidUrl, and an empty result skips the
        // message.
        String picUrl = getValidUrl(body.getIconUrl());

        if ( TextUtils.isEmpty(picUrl) ) {
            return null;
        }
        // Width and height use the same value, so the requested image is square.
        return new ImageInfo(picUrl, getSize(), getSize());
    }

    private int getSize() {
        // Read lazily from the application resources on first use. If the dimension itself
        // resolved to zero, it would be read again on every call.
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
                // Only type 20 messages are considered; null entries and other types are skipped.
                if ( obj.getMsgType() != 20 ) {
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
            // The counter starts at the number of collected entries. It is shared, together with
            // the callback arguments, by both listeners across every prefetch; for example, three
            // collected icons start it at three.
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
