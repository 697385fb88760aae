/*
 * Fills each message's view map with its sender's DingTalk nickname under "displayName", looking
 * senders up through the DingTalk engine's UserService by numeric target id. A shared counter
 * joins the asynchronous lookups, and whichever step brings it to zero hands the list to the
 * callback, once. handle always returns true, so callers wait for the callback even when nothing
 * is looked up.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.UserService;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * View map of DingTalk messages: the sender's DingTalk nickname as "displayName", for the senders
 * the DingTalk engine knows.
 */
public class DTalkMessageViewMap implements IMessageViewMapOpenPoint {

    private final String mIdentifier;
    private final String mChannelType;

    public DTalkMessageViewMap(String identifier, String channelType) {
        this.mIdentifier = identifier;
        this.mChannelType = channelType;
    }

    @Override
    public boolean handle(final List<Message> messages, Map<String, Object> context, final DataCallback<List<Message>> callback) {
        UserService userService = IMEngine.getIMService(UserService.class);
        // Starts at 1 as a hold for the loop itself, so answers arriving mid-loop cannot reach
        // zero early; with two lookups it goes 1, 2, 3, then 1 after both answers, and 0 after the
        // loop.
        final AtomicInteger pending = new AtomicInteger(1);
        if (userService != null && messages != null) {
            for (final Message message : messages) {
                long openId;
                try {
                    // A missing sender or a target id that is not a number throws here; that
                    // message is skipped and gets no displayName.
                    openId = Long.parseLong(message.getSender().getTargetId());
                } catch (RuntimeException e) {
                    continue;
                }
                // Counted before the lookup starts, in case its callback runs at once.
                pending.incrementAndGet();
                userService.getLocalUser(new Callback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        Map<String, Object> viewMap = message.getViewMap();
                        if (viewMap == null) {
                            viewMap = new HashMap<>();
                            message.setViewMap(viewMap);
                        }
                        viewMap.put("displayName", user.getNickname());
                        if (pending.decrementAndGet() == 0) {
                            deliver(messages, callback);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // A failed lookup leaves the message as it is but still counts down, so
                        // delivery does not stall.
                        if (pending.decrementAndGet() == 0) {
                            deliver(messages, callback);
                        }
                    }

                    @Override
                    public void onProgress(User user, int progress) {
                    }
                }, openId);
            }
        }
        // Releases the loop's hold; with no service, no messages or no readable ids, this delivers
        // at once.
        if (pending.decrementAndGet() == 0) {
            deliver(messages, callback);
        }
        return true;
    }

    @Override
    public void onInitContext(UserContext context) {
    }

    private static void deliver(List<Message> messages, DataCallback<List<Message>> callback) {
        if (callback != null) {
            callback.onData(messages);
            callback.onComplete();
        }
    }
}
