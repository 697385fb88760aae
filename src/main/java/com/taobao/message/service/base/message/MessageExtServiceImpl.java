/*
 * Wraps a MessageService: listener registration, event posting and the identity getters are
 * forwarded to it. monitorMessageCount reports the message count to monitoring at most once per
 * configured interval for each identifier and type pair. The throttle keeps the time of the last
 * successful report in shared preferences under a key built from that pair. The message count
 * query uses the MessageDataSource that GlobalContainer holds for the same pair.
 */
package com.taobao.message.service.base.message;

import com.taobao.message.datasdk.ripple.datasource.MessageDataSource;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.service.inter.message.MessageExtService;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

/**
 * Base class of {@link MessageExtService}.
 *
 * @see IMMessageExtServiceImpl for IM
 * @see ImbaMessageExtServiceImpl for IMBA
 */
public abstract class MessageExtServiceImpl implements MessageExtService {

    private static final String TAG = "MessageExtServiceImpl";
    private String identifier;
    private String type;
    private MessageService messageService;
    private static final boolean DEFAULT_MESSAGE_COUNT_ENABLE = true;
    /**
     * Two days in milliseconds: 86400000 per day times 2 is 172800000, which fits in int before it
     * is widened to long.
     */
    private static final long DEFAULT_MESSAGE_COUNT_INTERVAL = 86400000 * 2;

    public MessageExtServiceImpl(String identifier, String type, MessageService messageService){
        this.identifier = identifier;
        this.type = type;
        this.messageService = messageService;
    }

    /**
     * Example: identifier "u1" and type "im" give "count_time_key_u1_im", so each pair keeps its
     * own throttle time.
     */
    private String getCountTimeKey() {
        return "count_time_key_" + identifier + "_" + type;
    }

    @Override
    public void monitorMessageCount() {

        MessageLog.i(TAG, "begin monitorMessageCount(" + identifier + ", " + type);
        // Config switch read on every call, defaulting to enabled.
        Boolean monitorMessageEnable = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "message_count_enable", DEFAULT_MESSAGE_COUNT_ENABLE);
        if (!monitorMessageEnable) {
            MessageLog.e(TAG, "monitorMessageEnable = false");
            return;
        }
        Long monitorInterval = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "message_count_interval", DEFAULT_MESSAGE_COUNT_INTERVAL);
        long lastUpdateTime = SharedPreferencesUtil.getLongSharedPreference(getCountTimeKey());
        final long currentTime = TimeStamp.getCurrentTimeStamp();
        MessageLog.i(TAG, "monitorInterval:" + currentTime + "," + lastUpdateTime + "," + monitorInterval);
        // Example with a two-day interval of 172800000: last report at 1000 and now 172800999
        // gives 172799999, which is too soon, so nothing happens. At 172801000 the difference
        // equals the interval and the count runs.
        if ((currentTime - lastUpdateTime) < monitorInterval) {
            MessageLog.e(TAG, "monitorInterval not match");
            return;
        }
        // A null condition is passed to count messages without a filter. The throttle time is
        // written only in onData, so an error leaves it unchanged and the next call tries again.
        GlobalContainer.getInstance().get(MessageDataSource.class, identifier, type).countMessageByCondition(null, new DataCallback<Long>() {
            @Override
            public void onData(Long data) {
                MsgMonitor.commitCount("DataSDK", "message_count", type, data);
                // Stores the time captured before the query started, not the time the count
                // arrived.
                SharedPreferencesUtil.addLongSharedPreference(getCountTimeKey(), currentTime);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {

            }
        });
    }

    @Override
    public void addEventListener(EventListener listener) {
        this.messageService.addEventListener(listener);
    }

    @Override
    public void removeEventListener(EventListener listener) {
        this.messageService.removeEventListener(listener);
    }

    @Override
    public void postEvent(Event event) {
        this.messageService.postEvent(event);
    }

    /**
     * Identity comes from the wrapped MessageService, while the constructor's own identifier and
     * type are used only for the throttle key and the data-source lookup.
     */
    @Override
    public String getIdentifier() {
        return this.messageService.getIdentifier();
    }

    @Override
    public String getType() {
        return this.messageService.getType();
    }
}
