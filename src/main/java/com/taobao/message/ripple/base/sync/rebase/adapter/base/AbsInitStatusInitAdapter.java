/*
 * Base for module init adapters that keeps an init status (initing, failed, success) for its
 * identifier, cached in memory and optionally persisted to SharedPreferences, and uses it to gate
 * calls into the subclass's initDataImpl. init and rebase both go through initData, which reports
 * lifecycle codes through initLifeCallback. It returns early for the no-login placeholder identity
 * and when the status is already success or initing. Otherwise it marks the status initing under
 * the instance monitor and runs initDataImpl under a separate lock. Subclasses supply the storage
 * keys, the callback and the loading work.
 */
package com.taobao.message.ripple.base.sync.rebase.adapter.base;

import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;
import com.taobao.message.datasdk.kit.provider.init.adapter.IModuleInitAdapter;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 初始化状态
 *
 */
public abstract class AbsInitStatusInitAdapter implements IModuleInitAdapter {

    protected String TAG = "AbsInitStatusInitAdapter";
    /**
     * These status codes are stored both in the map and in SharedPreferences; a status never
     * stored reads as INIT_FAILED.
     */
    protected final int INITING = 1;
    protected final int INIT_FAILED = 2;
    protected final int INIT_SUCCESS = 3;
    protected String identifier;
    protected String type;
    protected String userId;
    protected int userType;

    /**
     * Keyed by identifier, but each instance only ever reads and writes its own identifier's
     * entry.
     */
    private Map<String, Integer> initStatus = new HashMap<>();
    /**
     * Serializes initDataImpl runs on a lock other than the instance monitor, so status reads and
     * writes are not blocked while data loads.
     */
    private final Object initLock = new Object();

    /**
     * userType must be a decimal integer string such as "3"; otherwise Integer.valueOf throws
     * NumberFormatException. TAG becomes the base tag followed by identifier, an underscore and
     * type.
     */
    protected AbsInitStatusInitAdapter(String identifier, String type, String userId, String userType) {
        this.TAG = TAG + identifier + "_" + type;
        this.identifier = identifier;
        this.type = type;
        this.userId = userId;
        this.userType = Integer.valueOf(userType);
    }

    @Override
    public boolean init(final InitLifeCallback initLifeCallback) {
        return initData(initLifeCallback);
    }

    @Override
    public boolean rebase(InitLifeCallback initLifeCallback) {
        // Persisting INIT_FAILED first clears a success or initing status, so initData goes on to
        // initDataImpl unless the identifier is the no-login placeholder, waiting on initLock if
        // another run holds it.
        setInitStatus(INIT_FAILED, true);
        return initData(initLifeCallback);
    }

    private boolean initData(final InitLifeCallback initLifeCallback) {
        boolean isHasForceRebase = hasForceRebaseInitStatus();
        // For the ImbaConversation module, when needRebaseStatus is true and no forced rebase has
        // been recorded, INIT_FAILED is persisted so that this call reinitializes.
        if("ImbaConversation".equals(getModuleName()) && needRebaseStatus() && !isHasForceRebase){
            setInitStatus(INIT_FAILED, true);
            MessageLog.e(TAG, ">>>>>>>>>>>>>>> ImbaConversation forceRebase>>>>>>>>>");
        }
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "begin init identifier = " + identifier);
        }
        initLifeCallback(initLifeCallback, "BEGIN_INIT", null);
        // The logged-out placeholder identity reports INIT_FAILED yet returns true, and leaves the
        // stored status untouched.
        if (TextUtils.equals(identifier, "default_identity_no_login")) {
            MessageLog.e(TAG, "current identifier = default_identity_no_login");
            //keep pipeline not be blocked
            initLifeCallback(initLifeCallback, "INIT_FAILED", null);
            return true;
        }
        // With no cached or persisted value, the status defaults to INIT_FAILED, so a first run
        // goes on to initialize.
        Integer status = getInitStatus();
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "init status = " + status);
        }
        if (status == INIT_SUCCESS) {
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "init status == success");
            }
            //keep pipeline not be blocked
            initLifeCallback(initLifeCallback, "INIT_SUCCESS", null);
            return true;
        } else if (status == INITING) {
            MessageLog.w(TAG, "init status == initing");
            //keep pipeline not be blocked
            initLifeCallback(initLifeCallback, "INITING", null);
            return true;
        }
        // Re-checks the status under the same monitor that setInitStatus uses, so when two threads
        // both pass the unlocked check, only one marks INITING and proceeds.
        synchronized (this) {
            if (getInitStatus() == INITING) {
                MessageLog.w(TAG, "init status == initing");
                //keep pipeline not be blocked
                initLifeCallback(initLifeCallback, "INITING", null);
                return true;
            }
            // INITING is cached but not persisted, so after a restart the previously persisted
            // status is read instead.
            setInitStatus(INITING, false);
        }
        // Sinking is requested only while no forced rebase has been recorded. Inits run one at a
        // time, outside the status lock.
        synchronized (initLock) {
            initDataImpl(initLifeCallback, !isHasForceRebase);
        }
        return true;

    }


    /**
     * isSinking is true exactly when no forced rebase flag was found at the start of initData.
     */
    protected abstract void initDataImpl(InitLifeCallback initLifeCallback, boolean isSinking);

    protected abstract void initDataImpl(InitLifeCallback initLifeCallback);


    /**
     * 生命周期回调
     *
     * @param code  生命周期状态码
     * @param extra 参数
     */
    protected abstract void initLifeCallback(InitLifeCallback initLifeCallback, String code, Map<String, Object> extra);

    /**
     * 设置初始化状态
     *
     * @param status
     * @param needSync
     */
    protected synchronized void setInitStatus(int status, boolean needSync) {
        initStatus.put(identifier, status);
        if (needSync) {
            //持久化到 SharedPreferences
            SharedPreferencesUtil.addIntSharedPreference(getSpKey(), status);
        }
    }

    /**
     * Nothing is cached, so with needSync false the call changes nothing, and
     * hasForceRebaseInitStatus reads SharedPreferences on every call.
     */
    protected synchronized void setNeedForceRebaseInitStatus(boolean hasForceRebase, boolean needSync){
        if (needSync) {
            //持久化到 SharedPreferences
            SharedPreferencesUtil.addBooleanSharedPreference(getHasForceRebaseSpKey(), hasForceRebase);
        }
    }

    protected synchronized boolean hasForceRebaseInitStatus(){
        boolean hasForceRebaseInitStatus = SharedPreferencesUtil.getBooleanSharedPreference(getHasForceRebaseSpKey(), false);
        return hasForceRebaseInitStatus;
    }


    /**
     * The persisted value is read once, on the first call, and cached; later calls return the
     * cached value even if SharedPreferences changes.
     */
    protected synchronized Integer getInitStatus(){
        Integer currentStatus = initStatus.get(identifier);
        if(currentStatus == null){
            currentStatus = SharedPreferencesUtil.getIntSharedPreference(getSpKey(), INIT_FAILED);
            initStatus.put(identifier, currentStatus);
        }
        return currentStatus;
    }


    protected synchronized boolean needRebaseStatus(){
        boolean needForceRebase = needForceRebase();
        return needForceRebase;
    }


    protected abstract String getHasForceRebaseSpKey();

    protected abstract String getSpKey();
}
