/*
 * Routes each hint event to the registered hints of the same type, and each hint's display form
 * picks the handler that shows it. It also holds a mute switch that can expire. HintProxy.post
 * calls dispatch on the main thread. registerHint replays the sticky events that HintProxy keeps,
 * so a hint registered late still gets the last event of its type. The hints list is
 * copy-on-write, so a register or remove during a dispatch does not affect the loop already
 * running.
 */
package com.taobao.daldafen.hint;

import android.os.SystemClock;

import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.core.hint.HintEvent;
import com.daldafen.lite.core.hint.HintType;
import com.daldafen.lite.core.hint.IHint;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.daldafen.hint.handlers.BubbleHintHandler;
import com.taobao.daldafen.hint.handlers.FloatBallHintHandler;
import com.taobao.daldafen.hint.handlers.NonUIHintHandler;
import com.taobao.daldafen.hint.handlers.NotificationHintHandler;
import com.taobao.daldafen.hint.handlers.TabHintHandler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 已登记的提醒：事件按类型交给同类型的提醒，由各形态（通知、气泡、tab、浮球、无界面）的处理器处理；
 * 登记时补发该类型的粘性事件。另管静音开关
 */
public class HintManager {
    private static final HintManager INSTANCE = new HintManager();

    private final CopyOnWriteArrayList<IHint> hints = new CopyOnWriteArrayList<>();
    private volatile boolean soundDisabled;
    /**
     * Deadline on the SystemClock.elapsedRealtime clock, in milliseconds; 0 means the mute has no
     * expiry.
     */
    private volatile long soundDisabledUntil;

    public static HintManager getInstance() {
        return INSTANCE;
    }

    public void registerHint(IHint hint) {
        // A null hint is ignored. addIfAbsent returns false for a hint that is already registered,
        // so a duplicate neither appears twice in the list nor receives the sticky events a second
        // time.
        if (hint == null || !hints.addIfAbsent(hint)) {
            return;
        }
        for (HintEvent event : HintProxy.stickyEvents()) {
            // Matching compares getHintType with the event type, while handle switches on getType,
            // which selects the display form; these are two different getters.
            if (event.getType() == hint.getHintType()) {
                handle(hint, event);
            }
        }
    }

    public void unRegisterHint(IHint hint) {
        hints.remove(hint);
    }

    /**
     * Package-private entry point for HintProxy. Every hint whose type matches is handled, in
     * registration order.
     */
    void dispatch(HintEvent event) {
        for (IHint hint : hints) {
            if (hint.getHintType() == event.getType()) {
                handle(hint, event);
            }
        }
    }

    private void handle(IHint hint, HintEvent event) {
        // A form outside the five known ones falls through to default and the event is dropped for
        // that hint.
        switch (hint.getType()) {
            case HintType.NOTIFICATION:
                NotificationHintHandler.getInstance().handleHint(hint, event);
                break;
            case HintType.BUBBLE:
                BubbleHintHandler.getInstance().handleHint(hint, event);
                break;
            case HintType.TAB:
                TabHintHandler.getInstance().handleHint(hint, event);
                break;
            case HintType.FLOAT_BALL:
                FloatBallHintHandler.getInstance().handleHint(hint, event);
                break;
            case HintType.NON_UI:
                NonUIHintHandler.getInstance().handleHint(hint, event);
                break;
            default:
                break;
        }
    }

    /**
     * 静音：duration大于0时到期自动恢复
     */
    public void setDisableSound(boolean disableSound, long duration) {
        this.soundDisabled = disableSound;
        // Example: muting with duration 5000 when elapsedRealtime is 100000 sets the deadline to
        // 105000. A duration of 0 or less, or turning sound back on, stores 0, meaning no
        // automatic restore.
        this.soundDisabledUntil = disableSound && duration > 0 ? SystemClock.elapsedRealtime() + duration : 0;
    }

    public boolean isSoundDisabled() {
        if (!soundDisabled) {
            return false;
        }
        // Expiry is checked lazily: the first call at or after the deadline clears the flag and
        // reports sound as enabled.
        if (soundDisabledUntil > 0 && SystemClock.elapsedRealtime() >= soundDisabledUntil) {
            soundDisabled = false;
            return false;
        }
        return true;
    }

    /**
     * 应用在前台时声音由应用自己播放，在后台时交给通知
     */
    public boolean isPlaySoundInApp() {
        // Requires ICoreBaseService to be registered with ServiceManager; the answer is read fresh
        // on each call.
        return !ServiceManager.getService(ICoreBaseService.class).isInBackground();
    }
}
