/*
 * Resolves a list of profile requests for one identity and identity type by checking an in-memory
 * cache, then a local database wrapper, then a remote service, as chosen by a fetch strategy. Both
 * listProfile overloads move the work off the caller's thread, to the thread pool or to a given
 * scheduler, and dispatch to one of four strategy methods. Every result reaches the caller through
 * postData, so a caller may see several onData calls before a single onComplete. A profile is
 * fresh while its age since modify time is within a per-bizType timeout from the remote wrapper.
 * Remote responses are written to cache and database and announced as a relation-update event on
 * the data source registered for the same identity.
 */
package com.taobao.message.datasdk.datasource;

import com.taobao.message.constant.ProfileConstant;
import com.taobao.message.datasdk.adapter.ProfileRemoteServiceWap;
import com.taobao.message.datasdk.cache.ProfileCacheManager;
import com.taobao.message.datasdk.datastore.ProfileDaoWap;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.callback.RequestCallback;
import com.taobao.message.service.inter.tool.event.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ListProfileImpl {

    private static final String TAG = "profile:listProfile";
    private ProfileDaoWap mProfileDaoWap;
    private ProfileRemoteServiceWap mProfileRemoteServiceWap;
    private String mIdentityType;
    private String mIdentity;

    public ListProfileImpl(ProfileDaoWap daoWap, ProfileRemoteServiceWap remoteServiceWap, String identity, String identityType) {
        mProfileDaoWap = daoWap;
        mProfileRemoteServiceWap = remoteServiceWap;
        mIdentity = identity;
        mIdentityType = identityType;
    }

    /**
     * The start time is taken before the task is submitted, so the debug log in execute shows how
     * long the task waited in the pool before it ran.
     */
    public void listProfile(List<ProfileParam> profileParamList, FetchStrategy fetchStrategy, DataCallback<Result<List<Profile>>> callback) {
        final Long startTime  = System.currentTimeMillis();
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                if(Env.isDebug()){
                    MessageLog.e(TAG,"start " + " run " + "  use time is " + (System.currentTimeMillis()-startTime) + mIdentityType + " " +callback);
                }
                // Exactly one strategy method runs per call; a strategy outside these four posts
                // nothing, so the callback gets neither data nor an error.
                if (fetchStrategy == FetchStrategy.FORCE_LOCAL) {
                    doForceLocalProfile(profileParamList, callback);
                } else if (fetchStrategy == FetchStrategy.REMOTE_WHILE_LACK_LOCAL) {
                    doRemoteWhileLackLocal(profileParamList, callback);
                } else if (fetchStrategy == FetchStrategy.FORCE_REMOTE) {
                    doForceRemote(profileParamList, callback);
                } else if (fetchStrategy == FetchStrategy.LOCAL_AND_REMOTE) {
                    doLocalAndRemote(profileParamList, callback);
                } else {
                    if (Env.isDebug()) {
                        new RuntimeException("FetchStrategy is not exist");
                    }
                }
            }
        });

    }

    /**
     * Uses the same dispatch as the thread-pool overload but runs on the caller-supplied
     * scheduler; with a null scheduler nothing runs and the callback is never invoked.
     */
    public void listProfile(List<ProfileParam> profileParamList, FetchStrategy fetchStrategy, DataCallback<Result<List<Profile>>> callback, Scheduler scheduler) {
        if (scheduler != null) {
            scheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    if (fetchStrategy == FetchStrategy.FORCE_LOCAL) {
                        doForceLocalProfile(profileParamList, callback);
                    } else if (fetchStrategy == FetchStrategy.REMOTE_WHILE_LACK_LOCAL) {
                        doRemoteWhileLackLocal(profileParamList, callback);
                    } else if (fetchStrategy == FetchStrategy.FORCE_REMOTE) {
                        doForceRemote(profileParamList, callback);
                    } else if (fetchStrategy == FetchStrategy.LOCAL_AND_REMOTE) {
                        doLocalAndRemote(profileParamList, callback);
                    } else {
                        if(Env.isDebug()){
                            new RuntimeException("FetchStrategy is not exist");
                        }
                    }
                }
            });
        }
    }

    /**
     * A synchronous, cache-only read with the freshness filter applied; null params or a cache
     * miss that yields null give null, otherwise the fresh hits, possibly fewer than requested.
     */
    public List<Profile> syncListProfileByCache(List<ProfileParam> profileParamList) {

        return getUsefulProfile(getProfileByCache(profileParamList, mIdentity, mIdentityType));
    }

    /**
     * 只走本地，若没有数据，返回空
     * @param profileParamList
     * @param dataCallback
     */
    private void doForceLocalProfile(final List<ProfileParam> profileParamList, final DataCallback<Result<List<Profile>>> dataCallback) {
        // find in cache
        List<Profile> resultList = getProfileByCache(profileParamList, mIdentity, mIdentityType);

        // A partial cache hit is thrown away rather than merged: with 3 params and 2 cached
        // profiles, the database is queried for all 3.
        if (resultList == null || resultList.size() != profileParamList.size()) {
            // find in local db
            resultList = getProfileByDB(profileParamList);
        }
        // Stale profiles are dropped with no remote refresh, so the caller can receive fewer
        // profiles than it asked for; postData turns a null list into an empty one.
        resultList = getUsefulProfile(resultList);
        postData(dataCallback, resultList,true);
    }

    /**
     * 优先本地，本地没有，走远程
     * @param profileParamList
     * @param dataCallback
     */
    private void doRemoteWhileLackLocal(final List<ProfileParam> profileParamList, final DataCallback<Result<List<Profile>>> dataCallback) {
        // find in cache
        List<Profile> resultList = getProfileByCache(profileParamList, mIdentity, mIdentityType);
        if (resultList == null || resultList.size() != profileParamList.size()) {
            // find in local data
            resultList = getProfileByDB(profileParamList);
            // 过期的数据
            List<ProfileParam> remoteRequestList = getUsefulProfileParam(resultList);
            // 本地数据齐全
            if (resultList != null && resultList.size() == profileParamList.size()) {
                // 有过期的数据，先返回本地再去远程拉取过期部分
                if (remoteRequestList != null && remoteRequestList.size() > 0) {
                    // Two-phase delivery: the local list goes out first with complete=false, then
                    // only the stale entries are fetched again; onComplete then comes from
                    // DataCallBack once the remote answers arrive.
                    postData(dataCallback, resultList, false);
                    requestListByServer(remoteRequestList, dataCallback);
                } else {
                    // Every profile was found locally and none is stale, so the request completes
                    // here with no network call.
                    postData(dataCallback, resultList, true);
                }
            } else {
                // 数据库只查到一部分或没查到
                if (resultList != null && resultList.size() > 0) {
                    // A partial database hit is shown early, but the remote request below covers
                    // the whole param list, not only the missing entries.
                    postData(dataCallback, resultList, false);
                }
                // 去远程拉取全部
                requestListByServer(profileParamList, dataCallback);
            }
            // Whatever the database returned, stale rows included, goes into the cache so the next
            // call can be served from memory.
            ProfileCacheManager.getInstance().putProfileList(mIdentity, mIdentityType, resultList);
        } else { //find in cache
            // The cache had a profile for every param, but staleness still decides whether a
            // remote round trip is needed.
            List<ProfileParam> remoteRequestList = getUsefulProfileParam(resultList);
            // 有过期的数据
            if (remoteRequestList != null && remoteRequestList.size() > 0) {
                postData(dataCallback, resultList, false);
                requestListByServer(remoteRequestList, dataCallback);
            } else {
                postData(dataCallback, resultList, true);
            }
        }
    }

    /**
     * 直接发远程请求
     * @param profileParamList
     * @param dataCallback
     */
    public void doForceRemote(List<ProfileParam> profileParamList, final DataCallback<Result<List<Profile>>> dataCallback) {
        // Reads neither cache nor database; results come only from the remote path, which also
        // stores them locally.
        requestListByServer(profileParamList, dataCallback);
    }

    /**
     * 既发送远程请求，又给本地的，本地缓存能用的话直接用
     * @param profileParamList
     * @param dataCallback
     */
    public void doLocalAndRemote(List<ProfileParam> profileParamList, final DataCallback<Result<List<Profile>>> dataCallback) {
        // find in cache
        List<Profile> resultList = getProfileByCache(profileParamList, mIdentity, mIdentityType);
        if (resultList == null || resultList.size() != profileParamList.size()) {
            // find in local db
            resultList = getProfileByDB(profileParamList);
            if (resultList != null && resultList.size() > 0) {
                // complete=false because the remote request below always follows, and its
                // aggregator sends onComplete.
                postData(dataCallback, resultList, false);
            }
            ProfileCacheManager.getInstance().putProfileList(mIdentity, mIdentityType, resultList);
        } else { //find in cache
            // Cached profiles are posted without the freshness filter, since the remote request
            // that follows replaces them anyway.
            postData(dataCallback, resultList, false);
        }

        // 这里不用判断过期时间
        requestListByServer(profileParamList, dataCallback);
    }

    /**
     * 从内存缓存中查询profile
     * @param profileParamList
     * @param identity
     * @param identityType
     * @return
     */
    public static List<Profile> getProfileByCache(List<ProfileParam> profileParamList, String identity, String identityType) {
        // A null result is treated by callers as a cache miss: their size checks test for null
        // before calling size().
        if (profileParamList == null) {
            return null;
        }
        return ProfileCacheManager.getInstance().getProfileList(identity, identityType, profileParamList);
    }

    /**
     * 获取有效的profile
     *
     * @param profiles
     * @return
     */
    private List<Profile> getUsefulProfile(List<Profile> profiles) {
        // Returns null for null input and an empty list when every profile is stale, so callers
        // can tell no data from all-expired data.
        List<Profile> usefuleList = null;
        if (profiles != null) {
            usefuleList = new ArrayList<>();
            for (int i = 0; i < profiles.size(); ++i) {
                // A profile is kept while its age is at most the timeout for its bizType; with a
                // timeout of 3600, an age of 3600 is kept and an age of 3601 is dropped.
                if (TimeStamp.getCurrentTimeStamp() - profiles.get(i).getModifyTime() <= mProfileRemoteServiceWap.getTimeOutTime(profiles.get(i).getBizType())) {
                    usefuleList.add(profiles.get(i));
                }
            }
        }
        return usefuleList;
    }

    /**
     * 获得过期的用户
     *
     * @param resultList
     * @return
     */
    private List<ProfileParam> getUsefulProfileParam(List<Profile> resultList) {
        // Collects params for the stale profiles only, the complement of getUsefulProfile's test;
        // an age equal to the timeout still counts as fresh and is not refetched.
        List<ProfileParam> remoteRequestProfileList = null;
        if (resultList != null ) {
            remoteRequestProfileList = new ArrayList<>();
            for (int i = 0; i < resultList.size(); ++i) {
                Profile profile = resultList.get(i);
                // 过期的数据
                if (ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp() - profile.getModifyTime() > mProfileRemoteServiceWap.getTimeOutTime(profile.getBizType())) {
                    // Rebuilds a request param from the stored account type, target id and bizType
                    // so the remote call targets exactly this cached entry.
                    ProfileParam profileParam = new ProfileParam(Target.obtain(profile.getAccountType(), profile.getTargetId()));
                    profileParam.setBizType(profile.getBizType());
                    remoteRequestProfileList.add(profileParam);
                }
            }
        }
        return remoteRequestProfileList;
    }

    /**
     * 查询本地的profile
     * @param profileParamList
     * @return
     */
    public List<Profile> getProfileByDB(List<ProfileParam> profileParamList) {
        return mProfileDaoWap.queryProfiles(profileParamList);
    }

    /**
     * 去远程拉profile列表接口
     * @param profileParams
     * @param callback
     */
    private void requestListByServer(List<ProfileParam> profileParams, DataCallback<Result<List<Profile>>> callback) {
        // Splits params by bizType: a non-empty value other than "-1" is biz-specific. For
        // example, bizTypes "11", null and "-1" give a biz list of ["11"] and a default list of
        // [null, "-1"].
        List<ProfileParam> requestDefaultList = new ArrayList<>();
        List<ProfileParam> requestBizList = new ArrayList<>();
        for (ProfileParam param : profileParams) {
            if (!TextUtils.isEmpty(param.getBizType()) && !"-1".equals(param.getBizType())) {
                requestBizList.add(param);
            } else {
                requestDefaultList.add(param);
            }
        }
        // One aggregator is shared by all requests sent for this call, so the caller gets a single
        // onComplete after every response has arrived.
        DataCallBack dataCallBack = new DataCallBack(callback);
        if (mProfileRemoteServiceWap.isRejectBizProfile()) {
            if (requestBizList.size() > 0 && requestDefaultList.size() > 0) {
                // Two separate requests are sent, so completion waits for two onData calls.
                dataCallBack.setRequestCount(2);
                requestBizProfile(requestBizList, dataCallBack);
                requestDefaultProfile(requestDefaultList, dataCallBack);
            } else if (requestBizList.size() > 0){
                dataCallBack.setRequestCount(1);
                requestBizProfile(requestBizList, dataCallBack);
            } else {
                dataCallBack.setRequestCount(1);
                // Only default-type params remain here, so sending the full list is the same as
                // sending requestDefaultList.
                requestDefaultProfile(profileParams, dataCallBack);
            }
        } else {
            dataCallBack.setRequestCount(1);
            // When the wrapper does not reject biz profiles, every param, biz-typed ones included,
            // goes through the default list endpoint.
            requestDefaultProfile(profileParams, dataCallBack);
        }
    }

    private void requestDefaultProfile(final List<ProfileParam> profileParams, final DataCallback<Result<List<Profile>>> callback) {
        // Captured before the remote call so commitStat measures the full round trip.
        final long requestListDefaultServerStartTime = System.currentTimeMillis();
        if (profileParams == null || profileParams.size() == 0) {
            if (callback != null) {
                callback.onError("", "params is null", null);
            }
        }
        mProfileRemoteServiceWap.listProfiles(profileParams, new RequestCallback() {
            @Override
            public void onSuccess(Object... data) {
                MessageLog.e(TAG,"requestDefaultProfile onSuccess " + mIdentityType + " " + mIdentity);
                // The profile list is the first vararg; null data or a null element becomes an
                // empty list, which dealResponseProfile needs because it calls size() directly.
                List<Profile> profiles = data != null ? (List<Profile>) data[0] : null;
                if (profiles == null) {
                    profiles = new ArrayList<>();
                }
                // Caching, the event and forwarding to the caller happen before monitoring, so
                // latency is recorded only for successful responses.
                dealResponseProfile(callback, profiles, profileParams);
                MsgMonitor.commitSuccess(ProfileConstant.PointEvent.MODULE_PROFILE,mIdentityType);
                commitStat(requestListDefaultServerStartTime);
                if(Env.isDebug()) {
                    MessageLog.e(TAG,"requestDefaultProfile use time is " + (System.currentTimeMillis()-requestListDefaultServerStartTime) + "  --" + mIdentityType);
                }
            }

            @Override
            public void onError(int code, String info) {
                MessageLog.e(TAG,"requestDefaultProfile onError " + mIdentityType + " " + profileParams);
                if (callback != null) {
                    // The numeric code is passed on as a string; reaching DataCallBack.onError
                    // also blocks the later onComplete.
                    callback.onError(code + "", info, null);
                }
                MsgMonitor.commitFail(ProfileConstant.PointEvent.MODULE_PROFILE,mIdentityType,code+" ",info);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * 会话列表查询走一对一接口
     *
     * @param profileParams
     * @param callback
     */
    private void requestBizProfile(final List<ProfileParam> profileParams, final DataCallback<Result<List<Profile>>> callback) {
        final long requestListBizStartTime = System.currentTimeMillis();
        if (profileParams == null || profileParams.size() == 0) {
            if (callback != null) {
                callback.onError("", "params is null", null);
            }
        }
        // Biz-typed params use the single-chat endpoint instead of the list endpoint, and the
        // response is handled the same way as in requestDefaultProfile.
        mProfileRemoteServiceWap.listSingleChatProfile(profileParams, new RequestCallback() {
            @Override
            public void onSuccess(Object... data) {
                List<Profile> profiles = data != null ? (List<Profile>) data[0] : null;
                if (profiles == null) {
                    profiles = new ArrayList<>();
                }

                dealResponseProfile(callback, profiles, profileParams);
                MsgMonitor.commitSuccess(ProfileConstant.PointEvent.MODULE_PROFILE,mIdentityType);
                commitStat(requestListBizStartTime);
                if(Env.isDebug()) {
                    MessageLog.e(TAG,"requestBizProfile use time is " + (System.currentTimeMillis()-requestListBizStartTime) + "  --" + mIdentityType);
                }
            }

            @Override
            public void onError(int code, String info) {
                MessageLog.e(TAG,"requestBizProfile onError " + profileParams);
                if (callback != null) {
                    callback.onError(code + "", info, null);
                }
                MsgMonitor.commitFail(ProfileConstant.PointEvent.MODULE_PROFILE,mIdentityType,code+" ",info);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * 所有的数据（本地，远程）通过此接口
     * 返回的 profiles 不为 null
     * @param callback
     * @param profiles
     */
    private void postData(DataCallback<Result<List<Profile>>> callback, List<Profile> profiles, boolean isComplet) {
        // With a null callback the data is simply dropped; otherwise the callback is never given a
        // null list.
        if (callback != null) {
            if(profiles == null){
                profiles = new ArrayList<Profile>();
            }
            callback.onData(Result.obtain(profiles, 2));
            // onData can be called several times for one request, but onComplete is sent only on
            // the call whose isComplet is true.
            if (isComplet) {
                callback.onComplete();
            }
        }

    }

    /**
     * 处理远程返回的列表
     * @param callback
     * @param profiles
     * @param profileParams
     */
    private void dealResponseProfile(DataCallback<Result<List<Profile>>> callback, List<Profile> profiles, List<ProfileParam> profileParams) {
        // put cache
        if (profiles.size() > 0) {
            // put memory
            ProfileCacheManager.getInstance().putProfileList(mIdentity, mIdentityType, profiles);
            // put db
            mProfileDaoWap.insertUserProfiles(profiles);

            // The event is posted only when the response carried profiles; it goes to the data
            // source looked up for this identity, not to the caller's callback.
            Event event = Event.obtain(ProfileConstant.Event.EVENT_RELATION_UPDATE,"",profiles);
            GlobalContainer.getInstance().get(IProfileDataSource.class,mIdentity,mIdentityType).postEvent(event);
        }
        // An empty response is still posted as an empty list, so the aggregator counts it toward
        // its expected number of responses.
        postData(callback, profiles, false);
    }


    /**
     * Creates placeholder profiles for params that got no returned profile and writes them to
     * cache and database only; the list passed in is not changed.
     */
    private void mockProfile(List<Profile> profiles, List<ProfileParam> profileParams) {
        if (profileParams == null) {
            return;
        }
        if (profiles == null) {
            return;
        }
        if (profiles.size() < profileParams.size()) {
            // Keys are target id joined with bizType, so a returned profile and a param match only
            // when both parts are equal.
            Set<String> genTargetIds = new HashSet<>();
            for (Profile profile : profiles) {
                genTargetIds.add(profile.getTargetId() + profile.getBizType());
            }

            List<Profile> mockProfiles = new ArrayList<>();
            for (ProfileParam profileParam : profileParams) {
                // Set.add returns false for a key already present, which skips targets that were
                // returned and also params repeated in the list.
                if (genTargetIds.add(profileParam.getTarget().getTargetId() + profileParam.getBizType())){
                    Profile profile = new Profile();
                    profile.setTargetId(profileParam.getTarget().getTargetId());
                    profile.setAccountType(profileParam.getTarget().getTargetType());
                    profile.setBizType(profileParam.getBizType());
                    // The placeholder shows the target id as its display name and gets the current
                    // time as its modify time, so it counts as fresh.
                    profile.setDisplayName(profileParam.getTarget().getTargetId());
                    profile.setModifyTime(TimeStamp.getCurrentTimeStamp());
                    mockProfiles.add(profile);
                }
            }
            ProfileCacheManager.getInstance().putProfileList(mIdentity,mIdentityType,mockProfiles);
            mProfileDaoWap.insertUserProfiles(mockProfiles);
        }
    }

    /**
     * 合并多个远程请求的回调，全部返回且无错误时才回调完成
     */
    private class DataCallBack implements DataCallback<Result<List<Profile>>> {
        /**
         * The number of remote requests whose onData must arrive before onComplete is sent on.
         */
        private int mRequestCount;
        private AtomicInteger mAtomicInteger;
        private DataCallback<Result<List<Profile>>> mCallback;
        /**
         * Set by any failed request; after that, completion is never reported for this call.
         */
        private boolean isError = false;

        public DataCallBack(DataCallback<Result<List<Profile>>> callback) {
            mCallback = callback;
            mAtomicInteger = new AtomicInteger(0);
        }

        /**
         * Must be called before any request starts, because onData compares its running count
         * against this value.
         */
        public void setRequestCount(int count) {
            mRequestCount = count;
        }

        @Override
        public void onData(Result<List<Profile>> result) {
            if (result != null) {
                // Each non-null result counts as one finished request, whether or not it holds
                // profiles.
                mAtomicInteger.addAndGet(1);
                if (mCallback != null) {
                    postData(mCallback, result.getData(), false);
                    // For example, with a count of 2 the first response is only forwarded as data,
                    // and the second is forwarded and followed by onComplete, unless an error came
                    // first.
                    if (mAtomicInteger.get() >= mRequestCount && !isError) {
                        MessageLog.e(TAG,"DataCallBack postData isComplete  " + mIdentityType);
                        mCallback.onComplete();
                    }
                }
            }
        }

        /**
         * Ignored, because completion is worked out by counting onData calls rather than from the
         * inner requests.
         */
        @Override
        public void onComplete() {
        }

        @Override
        public void onError(String errorCode, String errorMessage, Object object) {
            // The error is passed straight to the caller; data from the other request can still
            // arrive later, but onComplete will not follow it.
            isError = true;
            if (mCallback != null) {
                mCallback.onError(errorCode, errorMessage, object);
            }
        }
    }

    private void commitStat(long startTime) {
        long useTime = System.currentTimeMillis() - startTime;
        // A negative elapsed time, such as after the wall clock moved backwards, is not reported.
        if (useTime < 0) {
            return;
        }
        Map<String, String> dimensionDatas = new HashMap<>();
        dimensionDatas.put(ProfileConstant.PointEvent.PROFILE_IDENTITY, mIdentityType);
        Map<String, Double> measureDatas = new HashMap<>();
        measureDatas.put(ProfileConstant.PointEvent.PROFILE_REQUEST_TIME, (double) useTime);
        // Reports elapsed milliseconds as the measure, with the identity type as the only
        // dimension.
        MsgMonitor.commitStat(ProfileConstant.PointEvent.MODULE_PROFILE, ProfileConstant.PointEvent.MONITORPOINT_PROFILE_REQUEST_TIME, dimensionDatas, measureDatas);
    }
}
