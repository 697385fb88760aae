package com.alibaba.poplayer.trigger;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.info.popcount.PopCountManager;
import com.alibaba.poplayer.layermanager.LayerManager;
import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.norm.IUserCheckRequestListener;
import com.alibaba.poplayer.trigger.page.PageTriggerService;
import com.alibaba.poplayer.utils.PopLayerLog;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 把页面进入和广播事件变成弹出请求：找配置项、做生效时间/次数/页面/配置校验，再交给 LayerManager。
 */
public class InternalTriggerController {
    private static final String SCHEME = "poplayer://";

    /**
     * 页面的绑定 key：类名加实例标识，同一类的两个页面不会混在一起。
     */
    public static String getActivityKeyCode(Activity activity) {
        if (activity == null) {
            return "";
        }
        // The class name plus the hex identity hash, for example "MainActivity@1b6d3586" with its
        // package, so two instances of one class get different keys.
        return activity.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(activity));
    }

    public static void onPageResumed(Activity activity) {
        if (activity == null) {
            return;
        }
        // The class name is the uri, so a config item's uri must equal the fully qualified class
        // name to match.
        String uri = activity.getClass().getName();
        Event event = new Event(uri, null, Event.SOURCE_PAGE, getActivityKeyCode(activity));
        // Items arrive in ascending priority and each one is tried; if several pass, LayerManager
        // shows the first and queues or drops the rest.
        for (BaseConfigItem item : PageTriggerService.instance().getConfigManager().findConfigs(uri)) {
            tryPop(activity, item, event);
        }
    }

    /**
     * 广播事件：poplayer://uuid?openType=directly&... 直接按参数弹出，其他按 uri 找配置项。
     */
    public static void onEvent(Activity activity, String eventUri, String param) {
        if (activity == null || TextUtils.isEmpty(eventUri)) {
            return;
        }
        Event event = new Event(eventUri, param, Event.SOURCE_BROADCAST, getActivityKeyCode(activity));
        if (eventUri.startsWith(SCHEME)) {
            Uri uri = Uri.parse(eventUri);
            if ("directly".equals(uri.getQueryParameter("openType"))) {
                BaseConfigItem item = new BaseConfigItem();
                item.uuid = uri.getQueryParameter("uuid");
                if (TextUtils.isEmpty(item.uuid)) {
                    item.uuid = uri.getHost();
                }
                item.uri = eventUri;
                item.type = uri.getQueryParameter("type");
                item.params = uri.getQueryParameter("params");
                // embed and enqueue are on only for the literal "true"; showCloseBtn is on unless
                // it is the literal "false", so a missing value shows the button.
                item.embed = "true".equals(uri.getQueryParameter("embed"));
                item.enqueue = "true".equals(uri.getQueryParameter("enqueue"));
                item.showCloseBtn = !"false".equals(uri.getQueryParameter("showCloseBtn"));
                tryPop(activity, item, event);
                return;
            }
        }
        for (BaseConfigItem item : PageTriggerService.instance().getConfigManager().findConfigs(eventUri)) {
            tryPop(activity, item, event);
        }
    }

    /**
     * Each check returns early and logs its reason, except isValidConfig, which returns without
     * logging here.
     */
    static void tryPop(Activity activity, BaseConfigItem item, Event event) {
        final PopLayer popLayer = PopLayer.getInstance();
        if (!popLayer.isValidActivity(activity)) {
            PopLayerLog.log("triggerEvent", item.uuid, "activity %s is not valid", activity.getClass().getName());
            return;
        }
        if (!isInTime(popLayer, activity, item)) {
            PopLayerLog.log("triggerEvent", item.uuid, "not in time");
            return;
        }
        // A times of 0 or less means no limit; with times 3 and a stored count of 3, the request
        // stops here. The count only rises when LayerManager.show runs.
        if (item.times > 0 && PopCountManager.instance().getPopCountsFor(item.uuid, 0) >= item.times) {
            PopLayerLog.log("triggerEvent", item.uuid, "times used up");
            return;
        }
        if (!popLayer.isValidConfig(item).first) {
            return;
        }
        // Matched against the event's uri, which for page events is the class name.
        if (popLayer.isHitBlackList(Uri.parse(event.uri), item)) {
            PopLayerLog.log("triggerEvent", item.uuid, "hit black list");
            return;
        }
        final HuDongPopRequest request = new HuDongPopRequest(activity, item, event);
        // With popPreCheck and a host adapter, the host decides. If it reports the check started,
        // the listener opens the request only when shouldPop is true, and tryOpen moves that call
        // to the main thread if needed.
        if (item.popPreCheck && popLayer.getFaceAdapter() != null) {
            popLayer.getFaceAdapter().preparePopCheckRequest(request);
            boolean started = popLayer.getFaceAdapter().startPopCheckRequest(request, new IUserCheckRequestListener() {
                @Override
                public void onFinished(boolean shouldPop, String reason, PopRequest popRequest) {
                    PopLayerLog.log("triggerEvent", HuDongPopRequest.getUUID(popRequest), "pop check shouldPop=%s reason=%s",
                            shouldPop, reason);
                    if (shouldPop) {
                        LayerManager.instance().tryOpen(request);
                    }
                }
            });
            // A false return means no check is needed, so control falls through and opens the
            // request at once.
            if (started) {
                return;
            }
        }
        LayerManager.instance().tryOpen(request);
    }

    private static boolean isInTime(PopLayer popLayer, Activity activity, BaseConfigItem item) {
        // The host's clock is used when an adapter is set; both sources are epoch milliseconds.
        long now = popLayer.getFaceAdapter() != null ? popLayer.getFaceAdapter().getCurrentTimeStamp(activity)
                : System.currentTimeMillis();
        // SimpleDateFormat is not thread-safe, so each call makes its own; times are read in the
        // device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            // An empty bound is open; the ends count as inside, since only a strictly earlier or
            // later time fails.
            if (!TextUtils.isEmpty(item.startTime) && now < format.parse(item.startTime).getTime()) {
                return false;
            }
            if (!TextUtils.isEmpty(item.endTime) && now > format.parse(item.endTime).getTime()) {
                return false;
            }
        } catch (Throwable e) {
            PopLayerLog.log("InternalTriggerController.isInTime.parse.error.", e);
            // An unparsable time blocks the pop instead of ignoring that bound.
            return false;
        }
        return true;
    }
}
