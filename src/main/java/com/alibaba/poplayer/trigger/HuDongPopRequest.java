/*
 * Pop request tied to a config item and the event that triggered it, with a record for this pop's
 * tracking data.
 */
package com.alibaba.poplayer.trigger;

import android.app.Activity;

import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.track.module.OnePopModule;

/**
 * 一次由配置项和事件发起的弹出。
 */
public class HuDongPopRequest extends PopRequest {
    private final BaseConfigItem mConfigItem;
    private final Event mEvent;
    private final OnePopModule mOnePopModule = new OnePopModule();

    public HuDongPopRequest(Activity activity, BaseConfigItem configItem, Event event) {
        super(activity);
        this.mConfigItem = configItem;
        this.mEvent = event;
        // A null config gives the record an empty uuid instead of throwing.
        this.mOnePopModule.uuid = configItem != null ? configItem.uuid : "";
    }

    public BaseConfigItem getConfigItem() {
        return mConfigItem;
    }

    public Event getEvent() {
        return mEvent;
    }

    public OnePopModule getOnePopModule() {
        return mOnePopModule;
    }

    /**
     * 请求所属配置项的 uuid，不是 HuDongPopRequest 或没有配置时为空串。
     */
    public static String getUUID(PopRequest request) {
        // Null, a plain PopRequest, or one without a config yields an empty string; a config whose
        // uuid is null still returns null.
        if (request instanceof HuDongPopRequest && ((HuDongPopRequest) request).mConfigItem != null) {
            return ((HuDongPopRequest) request).mConfigItem.uuid;
        }
        return "";
    }
}
