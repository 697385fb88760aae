/*
 * Loads the signed-in user's friend list. It prefers rows cached in a content provider and fetches
 * pages from the server when the cache is empty, older than a day, or the force-refresh flag is
 * not 1. getFriendList reads the cache on a background thread, then either processes the cached
 * rows or starts paged requests. onSuccess appends each page to mListData and chains the next
 * request, while onError retries or falls back to whatever data is held. dealFriendListData drops
 * duplicate userIds, computes pinyin spells, sorts, writes server data back through saveFriends
 * and reports to the listener on the main thread; mListData, the paging counters and
 * isForceRefresh are instance state shared by all these asynchronous steps.
 */
package com.taobao.tao.msgcenter.friend;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.api.Login;
import com.taobao.tao.TaoApplication;
import com.taobao.tao.msgcenter.MsgContract.Friend;
import com.taobao.tao.msgcenter.mtop.ComTaobaoRedbullContactsReadfriendsRequest;
import com.taobao.tao.msgcenter.mtop.ComTaobaoRedbullContactsReadfriendsResponse;
import com.taobao.tao.msgcenter.mtop.ComTaobaoRedbullContactsReadfriendsResponseData;
import com.taobao.tao.msgcenter.pinyin.Pinyin;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class FriendListData implements IRemoteListener {

    public static int GET_FRIEND_LIST = 1;

    public static final String TAO_FRIEND_SYNC = "SYNC_TAO_FRIEND";
    // 同步好友数据的时间
    public static final String TAO_FRIEND_SYNC_DATE = "SYNC_TAO_FRIEND_DATE";
    private static final long MILLIS_PER_SECOND = 1000;

    public static final String TAO_FRIEND_DATA = "FRIEND_LIST_DATA";

    public static final String TAO_FRIEND_MAP = "FriendListData_TAO_FRIEND_MAP";

    public static final String HAS_SEND_TAO_FRIEND = "FriendListData_HAS_SEND_TAO_FRIEND";

    /* user_id To user_name. */
    public static final String TAOFRIEND_USERID2NAME_PREFIX = "UserId:";

    /** phone_to_user_id. */
    public static final String TAOFRIEND_PHONE2USERID_PREFIX = "Phone2UserId:";

    /**
     * the last time cached online tao friend
     */
    public static final String TAO_FRIEND_LAST_CACHED_TIME = "TAO_FRIEND_LAST_CACHED_TIME";

    public static final String UPDATE_TAO_FRIEND_KEY = "update_tao_friend_time";


    public final static String UPDATE_TAO_FRIEND_GROUP = "android_contacts_group";

    /**
     * Page size sent as pageCount with every server request.
     */
    private static int REQUEST_COUNT_ONE_TIME = 100;
    /**
     * Upper bound for retryTimes. Since retryTimes starts at 1, onError makes at most two extra
     * attempts.
     */
    private static int RETRY_TIMES = 3;

    /**
     * Holds cached rows or accumulated server pages. dealFriendListData replaces it with the
     * deduplicated, sorted list that is passed to the listener.
     */
    private ArrayList<FriendMember> mListData;
    private Context mContext;
    private int currentPage = 0;
    private int totalCount = 0;
    private int currentCount = 0;
    private boolean isForceRefresh = false;
    private int retryTimes = 1;
    private final String TAG = "FriendListData";

    private FriendListResultListener mListener;

    /**
     * Column order matters: queryFriends reads columns by index in this order, and saveFriends
     * reads USER_ID at index 2.
     */
    public static final String[] PROJECTION = new String[]{"DISPLAY_NAME", "HEAD_IMG", "USER_ID", "PHONE_NUM",
            "SPELLS", "ACCOUNT", "UNIQUE_ID",
    };

    /**
     * Starts paging at page 1 with an empty list, ready for getTaoFriendFromServer.
     */
    public FriendListData(Context mContext, FriendListResultListener listener) {
        this.mContext = mContext;
        this.mListener = listener;
        this.currentPage = 1;
        this.retryTimes = 1;
        mListData = new ArrayList<FriendMember>();
    }

    /**
     * currentPage of -1 makes getTaoFriendFromServer return without a request until getFriendList
     * resets the page to 1. No listener is set here.
     */
    public FriendListData(Context mContext) {
        this.mContext = mContext;
        mListener = null;
        this.currentPage = -1;
        this.retryTimes = RETRY_TIMES;
        this.mListData = null;
    }

    /**
     * Returns an empty string if serialization throws, so callers cannot tell a failure from an
     * empty result.
     */
    public String taoFriendArrayListToJsonString() {
        String result = "";
        try {
            result = JSON.toJSONString(mListData);
            TaoLog.Logi(TAG, "taoFriendArrayListToJsonString result=" + result);
        } catch (Exception e) {
            TaoLog.Loge(TAG, "taoFriendArrayListToJsonString error: " + e.toString());
        }
        return result;
    }

    public static String friendMemberArrayListToJsonString(ArrayList<FriendMember> friendMemberList) {
        String result = "";
        try {
            result = JSON.toJSONString(friendMemberList);
            TaoLog.Logi("FriendListData", "FriendMemberArrayListToJsonString result=" + result);
        } catch (Exception e) {
            TaoLog.Loge("FriendListData", "FriendMemberArrayListToJsonString error: " + e.toString());
        }
        return result;
    }

    /**
     * The list is cleared before parsing, so on any exception it is left empty and false is
     * returned.
     */
    public boolean jsonStringToTaoFriendArrayList(String result) {
        TaoLog.Logi(TAG, "jsonStringToTaoFriendArrayList jsonString=" + result);

        boolean success = true;

        try {
            if (mListData == null) {
                mListData = new ArrayList<FriendMember>();
            }

            mListData.clear();
            List<FriendMember> fmlist = JSON.parseArray(result, FriendMember.class);

            TaoLog.Logi(TAG, "jsonStringToTaoFriendArrayList fmlist.size=" + fmlist.size());

            mListData.addAll(fmlist);

            TaoLog.Logi(TAG, "jsonStringToTaoFriendArrayList mListData.size=" + mListData.size());

        } catch (Exception e) {
            success = false;
            TaoLog.Loge(TAG, "jsonStringToTaoFriendArrayList error:" + e.toString());
        }

        return success;
    }

    /**
     * Never returns null; on a parse error the returned list is empty.
     */
    public static ArrayList<FriendMember> jsonStringToFriendMemberArrayList(String result) {
        TaoLog.Logi("FriendListData", "jsonStringToFriendMemberArrayList jsonString=" + result);

        ArrayList<FriendMember> listData = new ArrayList<FriendMember>();

        try {
            List<FriendMember> fmlist = JSON.parseArray(result, FriendMember.class);

            TaoLog.Logi("FriendListData", "jsonStringToFriendMemberArrayList fmlist.size=" + fmlist.size());

            listData.addAll(fmlist);

            TaoLog.Logi("FriendListData", "jsonStringToFriendMemberArrayList mListData.size=" + listData.size());

        } catch (Exception e) {
            TaoLog.Loge("FriendListData", "jsonStringToFriendMemberArrayList error:" + e.toString());
        }

        return listData;
    }

    /**
     * Returns null only when the provider gives no cursor. On SQLiteDiskIOException it returns the
     * rows read before the error, sorted by SPELLS ascending.
     */
    public ArrayList<FriendMember> queryFriends() {
        ArrayList<FriendMember> list = new ArrayList<FriendMember>();
        Cursor cursor = null;
        try {
            try {
                cursor = mContext.getContentResolver().query(Friend.CONTENT_URI, PROJECTION, null, null, "SPELLS ASC");

                if (cursor == null) {
                    return null;
                }

                while (cursor.moveToNext()) {
                    FriendMember friend = new FriendMember();
                    // Indexes 0 to 6 follow PROJECTION order; reordering PROJECTION changes which
                    // field gets which column.
                    friend.name = cursor.getString(0);
                    friend.photo = cursor.getString(1);
                    friend.userId = cursor.getString(2);
                    friend.phoneNum = cursor.getString(3);
                    friend.spells = cursor.getString(4);
                    friend.nick = cursor.getString(5);
                    friend.uniqueId = cursor.getString(6);
                    list.add(friend);
                }
            } catch (SQLiteDiskIOException e) {
                e.printStackTrace();
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }


    /**
     * Brings the provider rows into line with the given list, keyed by userId, in a single batch.
     * Existing rows whose userId is in the list are updated, rows not in the list are deleted, and
     * the remaining list entries are inserted. An empty list therefore deletes every stored row.
     */
    private void saveFriends(@NonNull ArrayList<FriendMember> friends) {

        ArrayList<ContentProviderOperation> opList = new ArrayList<>();

        Map<String, FriendMember> map = new HashMap<>();
        for (FriendMember friend : friends) {
            // Duplicate userIds collapse here, with the later entry winning.
            map.put(friend.userId, friend);
        }

        Cursor cursor = mContext.getContentResolver().query(Friend.CONTENT_URI, PROJECTION, null, null, "SPELLS ASC");
        if (cursor == null) {
            // Returning here also skips the cache-time and sync-date updates, so
            // isNeedUpdateTaoFriend keeps its earlier answer.
            return;
        }
        while (cursor.moveToNext()) {
            String userId = cursor.getString(2);
            FriendMember friend = map.get(userId);
            if (friend != null) {
                // Removing matched entries leaves only new friends in the map for the insert loop
                // below.
                map.remove(userId);
                opList.add(ContentProviderOperation
                        .newUpdate(Friend.CONTENT_URI.buildUpon().appendPath(userId).build())
                        .withValue("DISPLAY_NAME", friend.name)
                        .withValue("HEAD_IMG", friend.photo)
                        .withValue("PHONE_NUM", friend.phoneNum)
                        .withValue("ACCOUNT", friend.nick)
                        .withValue("UNIQUE_ID", friend.uniqueId)
                        .build());
            } else {
                opList.add(ContentProviderOperation.newDelete(Friend.CONTENT_URI.buildUpon().appendPath(userId).build()).build());
            }
        }
        cursor.close();
        for (FriendMember friend : map.values()) {
            // Entries without a userId are never inserted, because their rows could not be
            // addressed by the update or delete URIs.
            if (TextUtils.isEmpty(friend.userId)) {
                continue;
            }
            opList.add(ContentProviderOperation.newInsert(Friend.CONTENT_URI)
                    .withValue("DISPLAY_NAME", friend.name)
                    .withValue("HEAD_IMG", friend.photo)
                    .withValue("USER_ID", friend.userId)
                    .withValue("PHONE_NUM", friend.phoneNum)
                    .withValue("ACCOUNT", friend.nick)
                    .withValue("UNIQUE_ID", friend.uniqueId)
                    .build());
        }

        try {
            // Batch failures are only logged. The cache time and sync date below are still
            // updated, so a failed write still counts as a fresh cache for the next 24 hours.
            mContext.getContentResolver().applyBatch("com.taobao.tao.msgcenter", opList);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        updateTaoFriendLastCacheTime(mContext);
        saveSyncData();

    }

    /**
     * Stores the current time in whole seconds since the epoch, in a per-user preferences file and
     * under a per-user key.
     */
    private void saveSyncData() {
        TaoLog.Logi(TAG, "saveSyncData 1");
        SharedPreferences syncSp = mContext.getSharedPreferences(Login.getUserId() + TAO_FRIEND_SYNC, Context.MODE_PRIVATE);
        SharedPreferences.Editor syncEditor = syncSp.edit();
        Date today = new Date();
        TaoLog.Logi(TAG, "saveSyncData 2 today=" + today);
        long julianDayNumber = today.getTime() / MILLIS_PER_SECOND;
        TaoLog.Logi(TAG, "saveSyncData 2 julianDayNumber1=" + julianDayNumber);

        syncEditor.putLong(Login.getUserId() + TAO_FRIEND_SYNC_DATE, julianDayNumber);
        syncEditor.apply();
    }

    @Deprecated
    public ConcurrentHashMap<String, String> getmTaoFriendMap() {
        throw new UnsupportedOperationException("getmTaoFriendMap is deprecated");
    }

    @Deprecated
    public static ConcurrentHashMap<String, String> getTaoFriendMap() {
        throw new UnsupportedOperationException("getTaoFriendMap is deprecated");
    }

    /**
     * Finds an index in a list ordered by spells, comparing without regard to case; empty or null
     * spells go to index 0. Example with spells ["a","c"] and valstr "b": mid=1 and "b" is less
     * than "c", so high=0 and the loop ends with low=0. "b" is greater than "a", so it returns 1,
     * giving ["a","b","c"].
     */
    private int getInsertPostionInArrayList(ArrayList<FriendMember> ssortedList, String valstr) {

        if (TextUtils.isEmpty(valstr)) {
            return 0;
        }

        int low = 0; // 指向第一个元素
        int high = ssortedList.size();

        // 定义循环条件
        while (low < high) { // 循环的结束条件

            // 计算出中间元素
            int mid = (low + high) / 2;

            String midVal = (ssortedList.get(mid)).getSpells();

            // 判断中间元素和要查找的元素，将大小改为字符串比较
            int result = valstr.compareToIgnoreCase(midVal);

            if (result < 0) {

                high = mid - 1;

            } else if (result > 0) {

                low = mid + 1;

            } else {

                return mid;
            }

        }

        // After the loop, the element at low decides whether the new value goes before it or after
        // it.
        if (low < ssortedList.size() && low > -1) {
            String nameStr = (ssortedList.get(low)).getSpells();

            if (valstr.compareToIgnoreCase(nameStr) < 0) {

                return low;
            } else {
                return low + 1;
            }

        }

        return low;
    }

    /**
     * 解析好友列表返回的结果
     */
    private void dealFriendListData(final boolean isCache) {

        // Runs on a background thread. saveFriends therefore does its provider I/O off the main
        // thread, and onPostExecute delivers the result on the main thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                if (mListData != null && !mListData.isEmpty()) {
                    Map<String, String> maplist = new HashMap<String, String>();
                    ArrayList<FriendMember> tempList = new ArrayList<FriendMember>();

                    for (int i = 0; i < mListData.size(); i++) {

                        FriendMember friend = mListData.get(i);

                        /** 用id判断唯一性 */
                        String userId = friend.getUserId();
                        // Keeps the first friend seen for each userId. A friend skipped for an
                        // empty name is not recorded, so a later entry with the same userId and a
                        // name is still kept.
                        if (maplist.get(userId) != null) {
                            continue;
                        }

                        String name = friend.getName();

                        if (TextUtils.isEmpty(name)) {
                            continue;
                        }
                        maplist.put(userId, name);

                        // 存拼音

                        String spells = Pinyin.getSimplePinyin(friend.getName());
                        friend.setSpells(spells);


                        // Inserts in spells order as it goes. The full Collections.sort below then
                        // reorders the list by FriendMember's natural ordering.
                        int pos = getInsertPostionInArrayList(tempList, spells);

                        TaoLog.Logi(TAG,
                                "dealFriendListData name=" + name + "  phone=" + friend.getPhoneNum()
                                        + "  spells=" + spells
                                        + "  index=" + pos);

                        tempList.add(pos, friend);
                    }

                    Collections.sort(tempList);

                    TaoLog.Logi(TAG, "dealFriendListData 1 "
                            + "tempList.size="
                            + tempList.size() + "  mListData.size=" + mListData.size());

                    if (mListData != null) {
                        mListData.clear();
                    }

                    // mListData now refers to the new list. The cleared old list, which may also
                    // be the caller's cached list, is no longer used here.
                    mListData = tempList;
                    TaoLog.Logi(TAG, "dealFriendListData 2 "
                            + "tempList.size="
                            + tempList.size() + "  mListData.size=" + mListData.size());

                    // Cached data is only reshaped. Server data is written to the provider, and
                    // the force flag is set to 1 only after a forced refresh completes.
                    if (!isCache) {
                        saveFriends(mListData);

                        if (isForceRefresh) {
                            isForceRefresh = false;
                            // Writing 1 stops getFriendList from forcing a server fetch until
                            // forceRefresh writes 0 again.
                            ForceRefreshUtil.addSharePreference(ForceRefreshUtil.KEY_REFRESH_DATA, 1);
                        }
                    }
                } else {
                    // With no data, an empty list is saved. saveFriends then deletes every stored
                    // friend and refreshes both timestamps.
                    if (mListData == null) {
                        mListData = new ArrayList<FriendMember>();
                    }

                    saveFriends(mListData);

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The listener is optional; with none set, the result is only stored in mListData.
                if (mListener != null) {
                    mListener.onFinish(mListData);
                }
            }

        }.execute();
    }

    /**
     * 重置强刷标志，下次获取时强制刷新
     */
    public static void forceRefresh() {
        // 0, like a missing key, differs from 1, so the next getFriendList skips the cache and
        // fetches from the server.
        ForceRefreshUtil.addSharePreference(ForceRefreshUtil.KEY_REFRESH_DATA, 0);
    }

    /**
     * 获取好友列表
     */
    public void getFriendList() {
        // Resets paging and retry state so this load starts again from the first page.
        this.currentPage = 1;
        this.totalCount = 0;
        this.currentCount = 0;
        this.retryTimes = 1;

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean isCache = false;

                // 读取本地存储
                ArrayList<FriendMember> cacheList = queryFriends();
                // An empty or unreadable cache always goes to the server. Only a non-empty cache
                // can be used directly.
                if (cacheList != null && cacheList.size() >= 1) {
                    mListData = cacheList;

                    int sp = ForceRefreshUtil.getSharePreference(ForceRefreshUtil.KEY_REFRESH_DATA);
                    if (sp != 1) {
                        // isForceRefresh is an instance field read later by dealFriendListData
                        // when the server data arrives.
                        isForceRefresh = true;
                    }

                    if (!isNeedUpdateTaoFriend(mContext) && !isForceRefresh) {
                        isCache = true;
                    }

                }

                return isCache;
            }

            @Override
            protected void onPostExecute(Boolean isCache) {
                if (isCache) {
                    dealFriendListData(true);
                } else {
                    getTaoFriendFromServer();
                }
            }

        }.execute();
    }

    /**
     * Returns 0 when never written. Combined with isNeedUpdateTaoFriend, this makes a first run
     * count as stale.
     */
    public static long getTaoFriendLastCacheTime(Context context) {
        return context.getSharedPreferences(Login.getUserId() + TAO_FRIEND_LAST_CACHED_TIME, Context.MODE_PRIVATE).getLong(
                TAO_FRIEND_LAST_CACHED_TIME, 0);
    }

    public static void updateTaoFriendLastCacheTime(Context context) {
        context.getSharedPreferences(Login.getUserId() + TAO_FRIEND_LAST_CACHED_TIME, Context.MODE_PRIVATE).edit()
                .putLong(TAO_FRIEND_LAST_CACHED_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * Setting the time to 0 makes isNeedUpdateTaoFriend return true on its next call.
     */
    public static void cleanTaoFriendCache(Context context) {
        context.getSharedPreferences(Login.getUserId() + TAO_FRIEND_LAST_CACHED_TIME, Context.MODE_PRIVATE).edit()
                .putLong(TAO_FRIEND_LAST_CACHED_TIME, 0).apply();
    }

    public static boolean isNeedUpdateTaoFriend(Context context) {
        // Casting to long before multiplying gives 86,400,000 ms. Example: with a last cache time
        // of 0, the elapsed time exceeds that, so an update is needed.
        return System.currentTimeMillis() - getTaoFriendLastCacheTime(context) > ((long) 24 * 3600 * 1000);
    }

    /**
     * Evaluates to the string "7200".
     */
    public final static String DEFAULT_TIME = "" + 60 * 60 * 2;

    /**
     * 联系人加密算法
     */
    public String dynamicDataEncrypt(Context context, String data) {
        try {
            SecurityGuardManager sgm = SecurityGuardManager.getInstance(context);
            if (sgm != null) {
                IDynamicDataEncryptComponent dde = sgm.getDynamicDataEncryptComp();
                if (dde != null) {
                    return dde.dynamicEncrypt(data);
                }
            }
        } catch (Exception e) {
            TaoLog.Logi(TAG, "dynamicDataEncrypt error: " + e.toString());
        }
        return null;
    }

    /**
     * 联系人解密算法
     */
    public String dynamicDataDecrypt(Context context, String data) {
        try {
            SecurityGuardManager sgm = SecurityGuardManager.getInstance(context);
            if (sgm != null) {
                IDynamicDataEncryptComponent dde = sgm.getDynamicDataEncryptComp();
                if (dde != null) {
                    return dde.dynamicDecrypt(data);
                }
            }
        } catch (Exception e) {
            TaoLog.Logi(TAG, "dynamicDataDecrypt error: " + e.toString());
        }
        return null;
    }

    public void getTaoFriendFromServer() {
        // Guards against requests from an instance built with the one-argument constructor before
        // getFriendList has reset currentPage.
        if (currentPage < 0)
            return;

        ComTaobaoRedbullContactsReadfriendsRequest request = new ComTaobaoRedbullContactsReadfriendsRequest();
        request.setPageCount(REQUEST_COUNT_ONE_TIME);
        request.setPageStart(currentPage);

        // Results come back through onSuccess or onError on this instance.
        RemoteBusiness build = RemoteBusiness.build(mContext, request, TaoApplication.getTTID())
                .registeListener((MtopListener) this);
        build.setBizId(37);

        build.startRequest(GET_FRIEND_LIST, ComTaobaoRedbullContactsReadfriendsResponse.class);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo outDo, Object requestContext) {
        ComTaobaoRedbullContactsReadfriendsResponseData response = (ComTaobaoRedbullContactsReadfriendsResponseData) outDo.getData();

        // A successful page resets the retry budget, so the retry limit applies to each page
        // separately.
        retryTimes = 1;

        totalCount = response.getTotalCount();
        boolean hasNextPage = response.getHavNextPage();

        // Page 1 starts a fresh list, so held cached rows are discarded rather than mixed with
        // server rows.
        if (mListData == null || currentPage == 1) {

            mListData = new ArrayList<FriendMember>();
        }

        mListData.addAll(Arrays.asList(response.getFriendList()));
        currentCount = mListData.size();

        // The next page number comes from the server's reported page, not from the local counter.
        currentPage = response.getCurrentPage() + 1;

        if (hasNextPage) {

            getTaoFriendFromServer();

        } else {
            retryTimes = 1;

            dealFriendListData(false); // 主线程调用

        }

    }

    @Override
    public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
        // Retries only while fewer friends are held than the server's total. If the first page
        // fails, totalCount is still 0, so there is no retry and the code falls back at once.
        if (currentCount < totalCount && retryTimes < RETRY_TIMES) {
            this.retryTimes++;
            getTaoFriendFromServer();

        } else {
            retryTimes = 1;
            //如果有缓存则返回缓存数据
            if (mListData != null && !mListData.isEmpty()) {
                // Falls back to the held rows without writing them to the provider or setting the
                // force flag.
                dealFriendListData(true);
            } else {
                mListener.onFailed(mtopResponse);
            }

        }
    }

}
