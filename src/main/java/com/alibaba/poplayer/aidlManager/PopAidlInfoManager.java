/*
 * Gives the rest of the code one entry point to a bound PopAidlService. Each forwarding method
 * first asks isServiceUnbound whether the remote interface is held, then passes its arguments to
 * the matching IPopAidlInterface call; with no interface, or on any Throwable, it returns a fixed
 * default instead. When the interface is missing, isServiceUnbound calls ensureServiceBound, which
 * schedules a bind and waits for serviceConnection to store or clear aidlService. The attempt
 * counter, the binding flag and the latch are the shared state that keep bind work to one task at
 * a time and stop it after a few tries. Callers never see an exception, only defaults such as
 * empty collections, false, true, 0, -1, an empty string or null.
 */
package com.alibaba.poplayer.aidlManager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alibaba.poplayer.IPopAidlInterface;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.info.frequency.FrequencyManager;
import com.alibaba.poplayer.layermanager.config.BizConfig;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.Event;
import com.alibaba.poplayer.trigger.FutureEvent;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PopAidlInfoManager {
    /**
     * Written only by the two connection callbacks. Every forwarder reads it twice, once inside
     * isServiceUnbound and once to make the call, so it can be cleared between the two reads; the
     * Throwable catch then turns the resulting failure into that method's default.
     */
    private IPopAidlInterface aidlService;

    /**
     * Raised once for each scheduled bind task and never lowered in this class. Once it passes 2,
     * ensureServiceBound schedules no more binds for the life of the singleton.
     */
    private volatile AtomicInteger bindAttempts = new AtomicInteger(0); //绑定尝试次数
    /**
     * True from the moment a caller claims a bind until a connection callback fires or the bind
     * task's wait ends, whichever comes first; only one bind task can be in flight while it is
     * true.
     */
    private volatile AtomicBoolean binding = new AtomicBoolean(false); //是否正在绑定
    /**
     * Null until the first bind task runs. Each task then puts a fresh one-count latch here before
     * calling bindService, so the callbacks from that bind release the latch the task is waiting
     * on.
     */
    private volatile CountDownLatch bindLatch;

    private static class SingletonHolder {
        private static PopAidlInfoManager instance = new PopAidlInfoManager();
    }

    public static PopAidlInfoManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Receives the outcome of the bindService call made in ensureServiceBound. Both callbacks
     * release the waiting bind task and the binding flag; they differ only in whether aidlService
     * is filled or cleared.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PopLayerLog.a("PopAidlInfoManager.onServiceConnected.");
            // asInterface returns the local object when the binder lives in this process and a
            // proxy otherwise, so the forwarders work the same way in both cases.
            aidlService = IPopAidlInterface.Stub.asInterface(service);
            // Counting down a latch that is already at zero has no effect, so a callback that
            // arrives after its task stopped waiting does no harm.
            if (bindLatch != null) {
                bindLatch.countDown();
            }
            binding.set(false);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            PopLayerLog.a("PopAidlInfoManager.onServiceDisconnected.");
            // Clearing the reference sends the next forwarder call through ensureServiceBound
            // again, within whatever attempt budget is left.
            aidlService = null;
            if (bindLatch != null) {
                bindLatch.countDown();
            }
            binding.set(false);
        }
    };

    /**
     * Shared shape of every forwarding method in this class: ask isServiceUnbound, return the
     * default if no interface is held, otherwise return the remote result; any Throwable,
     * including a remote failure, is printed and answered with the same default. Here the default
     * is a new empty list.
     */
    public List<BaseConfigItem> getPageIncrementConfigItems() {
        try {
            if (isServiceUnbound()) return new ArrayList<>();
            return aidlService.getPageIncrementCurrentConfigItems();
        } catch (Throwable throwable) {
            // A failed remote call leaves aidlService as it is; only onServiceDisconnected clears
            // it, so the next call tries the same interface again.
            throwable.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<BaseConfigItem> getPageObserveConfigItems() {
        try {
            if (isServiceUnbound()) return new ArrayList<>();
            return aidlService.getPageObserveCurrentConfigItems();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * The empty default map returns null from get for any key, so callers cannot tell a missing
     * entry from the no-service case.
     */
    public Map<String,Boolean> getPercentEnableInfo() {
        try {
            if (isServiceUnbound()) return new HashMap<>();
            return aidlService.getPercentEnableInfo();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return new HashMap<>();
    }

    /**
     * Returns 0 when unbound or on failure, which a caller cannot tell apart from a stored 0;
     * getTimeTravelSec below does the same.
     */
    public long getPersistentTimeTravelSec() {
        try {
            if (isServiceUnbound()) return 0;
            return aidlService.getPersistentTimeTravelSec();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return 0;
    }

    public long getTimeTravelSec() {
        try {
            if (isServiceUnbound()) return 0;
            return aidlService.getTimeTravelSec();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return 0;
    }

    /**
     * Event lists come back empty when no service is held; the returned list is whatever the
     * remote call produced.
     */
    public List<Event> getPageTriggerCurrentEvents() {
        try {
            if (isServiceUnbound()) return new ArrayList<>();
            return aidlService.getPageTriggerCurrentEvents();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<FutureEvent> getPageTriggerFutureEvents() {
        try {
            if (isServiceUnbound()) return new ArrayList<>();
            return aidlService.getPageTriggerFutureEvents();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * The constraint-mocking checks, and the other mock and dirty flags below, all fall back to
     * false when no interface is held or the call fails.
     */
    public boolean isConstraintMocking() {
        try {
            if (isServiceUnbound()) return false;
            return aidlService.isConstraintMocking();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public boolean isConstraintMockingDone() {
        try {
            if (isServiceUnbound()) return false;
            return aidlService.isConstraintMockingDone();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public boolean isConstraintMockingForceCheck() {
        try {
            if (isServiceUnbound()) return false;
            return aidlService.isConstraintMockingForceCheck();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * One of the few checks whose default is true: without a service the current activity is
     * reported as in the main process.
     */
    public boolean isCurActivityMainProcess() {
        try {
            if (isServiceUnbound()) return true;
            return aidlService.isCurActivityMainProcess();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return true;
    }

    public boolean isIncrementDirty() {
        try {
            if (isServiceUnbound()) return false;
            return aidlService.isIncrementDirty();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * Defaults to true, as isIncrementInitedConfig below does, so without a service both read as
     * enabled and initialized instead of false.
     */
    public boolean isIncrementEnable() {
        try {
            if (isServiceUnbound()) return true;
            return aidlService.isIncrementEnable();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return true;
    }

    public boolean isIncrementInitedConfig() {
        try {
            if (isServiceUnbound()) return true;
            return aidlService.isIncrementInitedConfig();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return true;
    }

    /**
     * False default, like the other updating flags, so an unbound read reports no update in
     * progress.
     */
    public boolean isIncrementUpdatingConfig() {
        try {
            if (isServiceUnbound()) return false;
            return aidlService.isIncrementUpdatingConfig();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public boolean isLMConfigUpdating() {
        try {
            if (isServiceUnbound()) return false;
            return aidlService.isLMConfigUpdating();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public boolean isMocking() {
        try {
            if (isServiceUnbound()) return false;
            return aidlService.isMocking();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public boolean isObserveDirty() {
        try {
            if (isServiceUnbound()) return false;
            return aidlService.isObserveDirty();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public boolean isObserveUpdatingConfig() {
        try {
            if (isServiceUnbound()) return false;
            return aidlService.isObserveUpdatingConfig();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public boolean isPersistentMocking() {
        try {
            if (isServiceUnbound()) return false;
            return aidlService.isPersistentMocking();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public boolean isPreActivityFinishing() {
        try {
            if (isServiceUnbound()) return false;
            return aidlService.isPreActivityFinishing();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * Void forwarders drop the request when no interface is held; nothing is queued for a later
     * connection, so the call is simply lost.
     */
    public void clearKeyCodeMap(String param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.clearKeyCodeMap(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void finishPop(String param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.finishPop(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The flag is sent to the service only; nothing is kept locally, so an unbound call leaves the
     * service's value unchanged.
     */
    public void updateIsCurActivityMainProcess(boolean param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.updateIsCurActivityMainProcess(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Empty string default; a caller cannot tell it from an empty name returned by the service.
     */
    public String getPreFragmentName(String param) {
        try {
            if (isServiceUnbound()) return "";
            return aidlService.getPreFragmentName(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    /**
     * -1 is the default when unbound or on failure; a caller can use it to detect those cases only
     * as far as the service itself never returns -1.
     */
    public int increasePopCounts(String uuid) {
        try {
            if (isServiceUnbound()) return -1;
            return aidlService.increasePopCounts(uuid);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return -1;
    }

    /**
     * Raw Map type: the key and value types are whatever the remote call returns; the default is
     * an empty HashMap.
     */
    public Map getAllCurrentConfigMap() {
        try {
            if (isServiceUnbound()) return new HashMap<>();
            return aidlService.getAllCurrentConfigMap();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return new HashMap<>();
    }

    public Map getAllMockData() {
        try {
            if (isServiceUnbound()) return new HashMap<>();
            return aidlService.getAllMockData();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return new HashMap<>();
    }

    /**
     * The mock data string goes to the service unchanged; no parsing or check happens here.
     */
    public void putConfigMockData(String param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.putConfigMockData(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public String getPersistentMockData() {
        try {
            if (isServiceUnbound()) return "";
            return aidlService.getPersistentMockData();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    /**
     * The current-activity and current-page getters below all answer an empty string when unbound
     * or on failure.
     */
    public String getCurActivityInfo() {
        try {
            if (isServiceUnbound()) return "";
            return aidlService.getCurActivityInfo();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    public String getCurActivityKeyCode() {
        try {
            if (isServiceUnbound()) return "";
            return aidlService.getCurActivityKeyCode();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    public String getCurFragmentName() {
        try {
            if (isServiceUnbound()) return "";
            return aidlService.getCurFragmentName();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    public String getCurKeyCode() {
        try {
            if (isServiceUnbound()) return "";
            return aidlService.getCurKeyCode();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    public String getCurUri() {
        try {
            if (isServiceUnbound()) return "";
            return aidlService.getCurUri();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    /**
     * Each list getter in this group returns a new empty list as its default, so callers can
     * iterate without a null check in the unbound case.
     */
    public List<String> getDirectlyBlackList() {
        try {
            if (isServiceUnbound()) return new ArrayList<>();
            return aidlService.getDirectlyBlackList();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<String> getIncrementCurrentConfigSet() {
        try {
            if (isServiceUnbound()) return new ArrayList<>();
            return aidlService.getIncrementCurrentConfigSet();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return new ArrayList<>();
    }

    public long getIncrementMaxEffectTime() {
        // default: 180 days in seconds
        try {
            // The same value is returned on failure below: 180 × 86400 seconds = 15552000.
            if (isServiceUnbound()) return 15552000L;
            return aidlService.getIncrementMaxEffectTime();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return 15552000L;
    }

    public List<String> getMockCheckedIndexIDs() {
        try {
            if (isServiceUnbound()) return new ArrayList<>();
            return aidlService.getMockCheckedIndexIDs();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return new ArrayList<>();
    }

    public String getMockConfig() {
        try {
            if (isServiceUnbound()) return "";
            return aidlService.getMockConfig();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    public String getMockConfigJson() {
        try {
            if (isServiceUnbound()) return "";
            return aidlService.getMockConfigJson();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    public String getMockParamData() {
        try {
            if (isServiceUnbound()) return "";
            return aidlService.getMockParamData();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    public String getObserveCurConfigVersion() {
        try {
            if (isServiceUnbound()) return "";
            return aidlService.getObserveCurConfigVersion();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    public List<String> getObserveCurrentBlackList() {
        try {
            if (isServiceUnbound()) return new ArrayList<>();
            return aidlService.getObserveCurrentBlackList();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<String> getObserveCurrentConfigSet() {
        try {
            if (isServiceUnbound()) return new ArrayList<>();
            return aidlService.getObserveCurrentConfigSet();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * -1 default when unbound or on failure, matching increasePopCounts.
     */
    public int checkConfigFrequencyInfo(BaseConfigItem param) {
        try {
            if (isServiceUnbound()) return -1;
            return aidlService.checkConfigFrequencyInfo(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return -1;
    }

    /**
     * Only acts when no service is held and the PopLayer check passes. bindAttempts rises only
     * when a bind task is actually scheduled.
     */
    public void ensureServiceBound() {
        // This check is not synchronized, so two threads may both pass it; the compareAndSet below
        // lets only one of them schedule a task. The PopLayer.q().l() result must be true for any
        // bind to happen.
        if (aidlService == null && PopLayer.q().l()) {
            // Bind work is scheduled only while the count is 0, 1 or 2.
            if (bindAttempts.get() <= 2) { // 限制绑定尝试次数
                // If another bind task is running, this call returns without spending an attempt.
                if (binding.compareAndSet(false, true)) {
                    // The count is raised before the task runs, so a bind that never connects
                    // still uses up an attempt.
                    bindAttempts.incrementAndGet();
                    Utils.a((Runnable) () -> {
                        PopLayerLog.a("PopAidlInfoManager.bind.");
                        // Made before bindService so that a callback from this bind always finds
                        // the latch this task awaits.
                        bindLatch = new CountDownLatch(1);
                        Intent aidlIntent = new Intent(PopLayer.q().a(), PopAidlService.class);
                        // BIND_AUTO_CREATE starts the service if it is not running; the connection
                        // result arrives through serviceConnection, not through the return value
                        // of bindService, which is not read here.
                        PopLayer.q().a().bindService(aidlIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                        try {
                            // Times out silently after 20 seconds.
                            bindLatch.await(20, TimeUnit.SECONDS);
                        }catch (Throwable e) {
                            PopLayerLog.a("PopAidlInfoManager.bind.await.error.", e);
                        }
                        // Releases the flag even when no callback came within the wait, so a later
                        // call can schedule the next attempt; if a callback already released it,
                        // setting false again changes nothing.
                        binding.set(false);
                    });
                }
            }
        }
    }

    /**
     * Returns false at once when an interface is held. Otherwise it asks for a bind and reads
     * aidlService again; that second read returns false only if a connection was stored during
     * ensureServiceBound, else the caller falls through to its default.
     */
    private boolean isServiceUnbound() {
        if (aidlService != null) {
            return false;
        }
        // try to bind when the service is not connected yet
        ensureServiceBound();
        return aidlService == null ? true : false;
    }



    /**
     * Like the other void forwarders, this does nothing when no interface is held.
     */
    public void clearMockCheckInfo() {
        try {
            if (isServiceUnbound()) return;
            aidlService.clearMockCheckInfo();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void removePageIncrementConfigItem(BaseConfigItem param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.removePageIncrementCurrentConfigItem(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * False when unbound or on failure, so a caller cannot tell a refused update from a missing
     * service.
     */
    public boolean updateConfigFrequencyInfo(BaseConfigItem item) {
        try {
            if (isServiceUnbound()) return false;
            return aidlService.updateConfigFrequencyInfo(item);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public void updateIsPreActivityFinishing(boolean param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.updateIsPreActivityFinishing(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void clearPageTriggerCurrentEvents() {
        try {
            if (isServiceUnbound()) return;
            aidlService.clearPageTriggerCurrentEvents();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Empty map default when unbound or on failure; the remote map is returned as received.
     */
    public Map getAllPopCountData() {
        try {
            if (isServiceUnbound()) return new HashMap<>();
            return aidlService.getAllPopCountData();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return new HashMap<>();
    }

    public void removePageIncrementConfigId(String param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.removePageIncrementCurrentConfigId(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void setMockParamData(String param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.setMockParamData(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The list and the create flag are passed through unchanged, with no local check for null or
     * empty input.
     */
    public void putFrequencyInfos(List<BaseConfigItem> param,boolean create) {
        try {
            if (isServiceUnbound()) return;
            aidlService.putFrequencyInfos(param, create);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void onJumpPagePause(String param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.onJumpPagePause(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void onJumpPageResume(String param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.onJumpPageResume(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * All six values are forwarded in the same order to the remote updateCurPageInfo.
     */
    public void updateCurPageInfo(String param,String param2,String param3,String param4,String param5,boolean param6) {
        try {
            if (isServiceUnbound()) return;
            aidlService.updateCurPageInfo(param,param2,param3,param4,param5, param6);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns null when unbound or on failure, as getLMBizConfig does, so callers must check the
     * result before use.
     */
    public FrequencyManager.FrequencyInfo getFrequencyInfo(BaseConfigItem param) {
        try {
            if (isServiceUnbound()) return null;
            return aidlService.getFrequencyInfo(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public void clearPageIncrementConfigIds() {
        try {
            if (isServiceUnbound()) return;
            aidlService.clearPageIncrementCurrentConfigIds();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void clearPageIncrementConfigItems() {
        try {
            if (isServiceUnbound()) return;
            aidlService.clearPageIncrementCurrentConfigItems();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void clearPopCounts() {
        try {
            if (isServiceUnbound()) return;
            aidlService.clearPopCounts();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 0 default, unlike increasePopCounts which uses -1, so an unbound read looks the same as a
     * count of zero.
     */
    public int getPopCountsFor(String param,int index) {
        try {
            if (isServiceUnbound()) return 0;
            return aidlService.getPopCountsFor(param, index);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return 0;
    }

    /**
     * The offset is stored only on the service side; when unbound it is dropped and
     * getPersistentTimeTravelSec keeps returning 0.
     */
    public void putPersistentTimeTravelSec(long param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.putPersistentTimeTravelSec(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Sends the boolean to the remote setter as given; resetIsPageIncrementInitConfigTaskUpdating
     * below uses the same remote call.
     */
    public void setIsPageIncrementInitConfigTaskUpdating(boolean param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.setIsPageIncrementInitConfigTaskUpdating(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void updateIncrementEnable(boolean param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.updateIncrementEnable(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Null default when unbound or on failure; callers must check before reading the config.
     */
    public BizConfig getLMBizConfig(String param) {
        try {
            if (isServiceUnbound()) return null;
            return aidlService.getLMBizConfig(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public void clearConfigPercentInfo() {
        try {
            if (isServiceUnbound()) return;
            aidlService.clearConfigPercentInfo();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Six values forwarded in order to the remote setMock; nothing is checked locally.
     */
    public void setMock(boolean param,String param2,boolean param3,boolean param4,long param5,String param6) {
        try {
            if (isServiceUnbound()) return;
            aidlService.setMock(param,param2,param3,param4,param5,param6);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void removePageTriggerFutureEvent(FutureEvent param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.removePageTriggerFutureEvent(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The remote call takes the offset before the mockCurTime flag, so the last two arguments go
     * out in the reverse of this method's order.
     */
    public void setMockTimeTravelSec(boolean param,boolean mockCurTime,long timeTravelSec) {
        try {
            if (isServiceUnbound()) return;
            aidlService.setMockTimeTravelSec(param, timeTravelSec, mockCurTime);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void putIncrementalConfigs(List<BaseConfigItem> param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.putIncrementalConfigs(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void addMockCheckedIndexId(String param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.addMockCheckedIndexID(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void addPageIncrementConfigId(String param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.addPageIncrementCurrentConfigId(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void startJump(BaseConfigItem baseConfigItem, Event event, String fragmentName, int mode) {
        try {
            if (isServiceUnbound()) return;
            aidlService.startJump(baseConfigItem, event, fragmentName, mode);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Same remote setter as setIsPageIncrementInitConfigTaskUpdating, so for the same argument
     * both methods send the same value.
     */
    public void resetIsPageIncrementInitConfigTaskUpdating(boolean param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.setIsPageIncrementInitConfigTaskUpdating(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void updateJumpInfo(String param,String param2,String param3) {
        try {
            if (isServiceUnbound()) return;
            aidlService.updateJumpInfo(param,param2,param3);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void setIncrementMaxEffectTime(long param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.setIncrementMaxEffectTime(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Empty map default; the list of config items is sent as given.
     */
    public Map getPopCountsInfo(List<BaseConfigItem> param) {
        try {
            if (isServiceUnbound()) return new HashMap<>();
            return aidlService.getPopCountsInfo(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return new HashMap<>();
    }

    /**
     * Maps to the remote updatePageFreq; the name differs, the arguments and their order do not.
     */
    public void updatePageFrequency(BaseConfigItem param,Event events) {
        try {
            if (isServiceUnbound()) return;
            aidlService.updatePageFreq(param, events);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void putConfigPercentEnableFor(List<BaseConfigItem> param,boolean percentEnable) {
        try {
            if (isServiceUnbound()) return;
            aidlService.putConfigPercentEnableFor(param, percentEnable);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Defaults to true when unbound or on failure, so without a service every config reads as
     * percent-enabled.
     */
    public boolean getConfigPercentEnableFor(String param,int index) {
        try {
            if (isServiceUnbound()) return true;
            return aidlService.getConfigPercentEnableFor(param,index);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return true;
    }

    /**
     * Adds a single event through the remote addPageTriggerCurrentEvents call.
     */
    public void addPageTriggerCurrentEvent(Event param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.addPageTriggerCurrentEvents(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void addPageTriggerFutureEvent(FutureEvent param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.addPageTriggerFutureEvent(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void addPageIncrementConfigItem(BaseConfigItem item) {
        try {
            if (isServiceUnbound()) return;
            aidlService.addPageIncrementCurrentConfigItem(item);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void setIsPageIncrementDirty(boolean param) {
        try {
            if (isServiceUnbound()) return;
            aidlService.setIsPageIncrementDirty(param);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Maps to the remote checkPageFreq and, like getConfigPercentEnableFor, returns true when no
     * answer can be had from the service.
     */
    public boolean checkPageFrequency(BaseConfigItem param,Event param2) {
        try {
            if (isServiceUnbound()) return true;
            return aidlService.checkPageFreq(param, param2);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return true;
    }
}
