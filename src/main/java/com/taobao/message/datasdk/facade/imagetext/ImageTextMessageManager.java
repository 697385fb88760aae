package com.taobao.message.datasdk.facade.imagetext;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Image-text (album, type 504) messages of one account and channel. No file shows how such a
 * message holds its text and image parts, so it splits into no parts here.
 */
public class ImageTextMessageManager {

    private static final Map<String, ImageTextMessageManager> sInstances = new ConcurrentHashMap<>();

    public static ImageTextMessageManager getInstance(String identifier, String type) {
        String key = identifier + "#" + type;
        ImageTextMessageManager manager = sInstances.get(key);
        if (manager == null) {
            synchronized (sInstances) {
                manager = sInstances.get(key);
                if (manager == null) {
                    manager = new ImageTextMessageManager();
                    sInstances.put(key, manager);
                }
            }
        }
        return manager;
    }

    /**
     * The text and image messages the image-text messages are made of, in order.
     */
    public List<Message> splitImageTextMessages(List<Message> messages) {
        return new ArrayList<>();
    }
}
