/*
 * Tracks whether message data for one account identifier is still loading, along two paths that
 * can run at once. Rebase is seen through the conversation init life callbacks, and sync through
 * the sync callbacks. init must be called first: it sets how many rebases to wait for and
 * registers both callbacks, and destory unregisters them. Each path keeps an in-flight count, a
 * last start time and a first-data state that leaves unknown at most once. Listeners get onStart
 * when either path first reports new data, so onStart fires at most twice in total.
 */
package com.taobao.message.category;

import android.os.SystemClock;

import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;
import com.taobao.message.datasdk.kit.provider.init.adapter.IConversationInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IModuleInitAdapter;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.platform.service.DataSDKEntry;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.sync_sdk.SyncCallback;
import com.taobao.message.ui.category.DataRecevieStateTracer;
import com.taobao.message.ui.category.RecevieDataListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 接收数据状态的跟踪辅助类
 */
public class DataRecevieStateTracerImpl implements DataRecevieStateTracer {

    private static final String TAG = "DataRecevieStateTracer";
    private static final int FIRST_DATA_UNKNOW = -1;
    private static final int FIRST_DATA_FNISH = 0;
    private static final int FIRST_DATA_NORMAL = 1;
    //单次请求的最大超时时间
    private static final long SINGLE_REBASE_TIMEOUT = 20000;
    /**
     * Sync requests get a longer limit than rebases (30 s against 20 s) before isSync stops
     * trusting the count.
     */
    private static final long SINGLE_SYNC_TIMEOUT = 30000;
    private String mIdentifier;
    //Rebase和sync存在同时并发执行的情况,所以需要分别管理request数量
    //请求个数
    private AtomicInteger mRebaseCount = new AtomicInteger(0);
    private AtomicInteger mSyncCount = new AtomicInteger(0);
    //第一次请求准确状态,-1未知,0第一次拉取结束,1第一次拉取有新数据
    private AtomicInteger mFirstRebaseState = new AtomicInteger(FIRST_DATA_UNKNOW);
    private AtomicInteger mFirstSyncState = new AtomicInteger(FIRST_DATA_UNKNOW);
    //每次拉取的时间，防止有些异常情况链接没有正确关闭或者超时
    private volatile long mLastRebaseStartTime = 0;
    private volatile long mLastSyncStartTime = 0;
    private List<RecevieDataListener> mListeners = new CopyOnWriteArrayList<>();
    private InitLifeCallback mInitLifeCallback;
    private SyncCallback mSyncCallback;

    public DataRecevieStateTracerImpl(String identifier){
        mIdentifier = identifier;
    }

    /**
     * Calling init again resets the expected rebase count and the start time, but each callback is
     * registered only once because of the null checks.
     */
    public void init(final int rebaseCount) {
        mRebaseCount.set(rebaseCount);
        mLastRebaseStartTime = SystemClock.elapsedRealtime();
        if (mInitLifeCallback == null) {
            mInitLifeCallback = new InitLifeCallback() {
                @Override
                public void callback(Class<? extends IModuleInitAdapter> aClass, String s, Map<String, Object> map) {
                    MessageLog.e(TAG,  aClass.getSimpleName() + "|" + s);
                    if(aClass.equals(IConversationInitAdapter.class)){
                        if("BEGIN_INIT".equals(s)){
                            mLastRebaseStartTime = SystemClock.elapsedRealtime();
                        }else if("INIT_SUCCESS".equals(s)
                                || "INIT_FAILED".equals(s)){
                            //所有rebase都结束时才判定第一次拉取结束
                            if(mRebaseCount.decrementAndGet() == 0){
                                // Example: after init(2), INIT_SUCCESS then INIT_FAILED take the
                                // count from 2 to 0 and the state goes to finished. If
                                // FIRST_PAGE_INIT_SUCCESS already set it to new data,
                                // compareAndSet leaves it unchanged.
                                mFirstRebaseState.compareAndSet(FIRST_DATA_UNKNOW, FIRST_DATA_FNISH);
                            }
                        }else if("FIRST_PAGE_INIT_SUCCESS".equals(s)){
                            // Only the first caller to move the state out of unknown fires
                            // onStart, so repeated first-page events notify listeners once.
                            if(mFirstRebaseState.compareAndSet(FIRST_DATA_UNKNOW, FIRST_DATA_NORMAL)){
                                postStartEvent();
                            }
                        }
                    }
                }
            };
            DataSDKEntry.registerInitLifeCallback(mIdentifier, mInitLifeCallback);
        }
        if(mSyncCallback == null){
            mSyncCallback = new SyncCallback() {

                @Override
                public void onSyncPageFinish(int namespace, int accountType, String identifier, Set<SyncData> data) {
                    MessageLog.e(TAG,  "onSyncPageFinish|datas.size|" + data.size());
                    // A page with at least one entry of positive dataSize marks new data and
                    // notifies listeners once. A page without data marks the first sync finished,
                    // unless the state is already decided.
                    if (checkNewData(data)) {
                        if(mFirstSyncState.compareAndSet(FIRST_DATA_UNKNOW, FIRST_DATA_NORMAL)){
                            postStartEvent();
                        }
                    }else{
                        mFirstSyncState.compareAndSet(FIRST_DATA_UNKNOW, FIRST_DATA_FNISH);
                    }
                }


                @Override
                public void onSyncBegin(int namespace, int accountType, String identifier, Set<String> syncDataType) {

                    MessageLog.e(TAG, "onSyncBegin|syncDataType|" + syncDataType.toString());
                    //每次增加一次请求,并记录开始时间,超时的请求不再计入同步状态
                    mSyncCount.incrementAndGet();
                    mLastSyncStartTime = SystemClock.elapsedRealtime();
                }

                @Override
                public void onSyncFinish(int namespace, int accountType, String identifier, Set<SyncData> data) {
                    MessageLog.e(TAG,  "onSyncFinish|syncDataType");
                    // A finished sync also settles the first-sync state to finished if no page
                    // with data has come yet.
                    mSyncCount.decrementAndGet();
                    mFirstSyncState.compareAndSet(FIRST_DATA_UNKNOW, FIRST_DATA_FNISH);
                }

            };
            MessageSyncFacade.getInstance().registerSyncCallback(mSyncCallback);
        }
    }

    //判断是否有新数据
    private boolean checkNewData(Set<SyncCallback.SyncData> data) {
        // Null or empty sets count as no new data; the loop stops at the first entry whose
        // dataSize is above zero.
        if(data != null && data.size() > 0){
            Iterator<SyncCallback.SyncData> iterator = data.iterator();
            while(iterator.hasNext()){
                SyncCallback.SyncData syncData = iterator.next();
                if(syncData.dataSize > 0){
                    return true;
                }
            }
        }
        return false;
    }

    private void postStartEvent(){
        // The copy-on-write list is iterated over a snapshot, so listeners added or removed during
        // onStart or from another thread don't disturb this loop.
        Iterator<RecevieDataListener> iterator = mListeners.iterator();
        while(iterator.hasNext()){
            RecevieDataListener listener = iterator.next();
            listener.onStart();
        }
    }

    @Override
    public boolean isSync() {
        // True only while at least one sync is counted and the latest one started less than 30 s
        // ago. For example, a start at 1,000 ms checked at 32,000 ms gives 31,000, which is not
        // below 30,000, so the result is false even with a count of 1.
        return Math.abs(SystemClock.elapsedRealtime() - mLastSyncStartTime) < SINGLE_SYNC_TIMEOUT
                && mSyncCount.get() > 0;
    }

    @Override
    public boolean isRebase() {
        // Same rule for rebases with the 20 s limit, measured from init or from the latest
        // BEGIN_INIT.
        return Math.abs(SystemClock.elapsedRealtime() - mLastRebaseStartTime) < SINGLE_REBASE_TIMEOUT
                && mRebaseCount.get() > 0;
    }

    @Override
    public void addRecevieChangedListener(RecevieDataListener recevieDataListener) {
        mListeners.add(recevieDataListener);
    }

    @Override
    public void removeRecevieChangedListener(RecevieDataListener recevieDataListener) {
        mListeners.remove(recevieDataListener);
    }

    @Override
    public boolean hasFirstRebaseData() {
        // True only if FIRST_PAGE_INIT_SUCCESS arrived before the rebase count reached zero.
        return mFirstRebaseState.get() == FIRST_DATA_NORMAL;
    }

    @Override
    public boolean hasFirstSyncData() {
        // True only if a sync page with data arrived before a page without data or a finished sync
        // settled the state.
        return mFirstSyncState.get() == FIRST_DATA_NORMAL;
    }

    @Override
    public void destory() {
        // Clears the callback fields so that a later init registers fresh ones; counts and
        // first-data states are kept.
        if(mInitLifeCallback != null){
            DataSDKEntry.unRegisterInitLifeCallback(mIdentifier, mInitLifeCallback);
            mInitLifeCallback = null;
        }
        if(mSyncCallback != null){
            MessageSyncFacade.getInstance().unRegisterSyncCallback(mSyncCallback);
            mSyncCallback = null;
        }
    }
}
