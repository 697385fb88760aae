/*
 * Acts as the profile data source for one identity and identity type, owning the DAO wrapper, the
 * remote service wrapper, a ListProfileImpl built over both, and a list of event listeners. List
 * queries are checked for null arguments and passed to ListProfileImpl, and the cache-only query
 * is passed on unchanged. Updates, removals and inserts run on the thread pool against the DAO and
 * then mirror the change in the in-memory profile cache. Events raised by updates here, and by
 * remote fetches in ListProfileImpl, are delivered synchronously to each registered listener
 * through postEvent.
 */
package com.taobao.message.datasdk.datasource;

import com.taobao.message.constant.ProfileConstant;
import com.taobao.message.datasdk.adapter.ProfileRemoteServiceWap;
import com.taobao.message.datasdk.cache.ProfileCacheManager;
import com.taobao.message.datasdk.datastore.ProfileDaoWap;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ProfileDataSourceImpl implements IProfileDataSource {

    private static final String TAG = "profile";

    private ProfileDaoWap mProfileDaoWap;

    private ProfileRemoteServiceWap mProfileRemoteServiceWap;
    private List<EventListener> mEventChannelSupportList;

    private String mIdentityType;

    private String mIdentity;

    private ListProfileImpl mListProfile;

    public ProfileDataSourceImpl(String identity, String identityType) {
        mIdentity = identity;
        mIdentityType = identityType;
        mProfileDaoWap = new ProfileDaoWap(identity, mIdentityType);
        mProfileRemoteServiceWap = new ProfileRemoteServiceWap(identity, mIdentityType);
        // Listeners are added and removed on the caller's thread while postEvent runs on pool
        // threads, so the list is synchronized.
        mEventChannelSupportList = Collections.synchronizedList(new ArrayList());
        // ListProfileImpl shares the same DAO and remote wrappers, so list queries and updates
        // here write through the same objects.
        mListProfile = new ListProfileImpl(mProfileDaoWap, mProfileRemoteServiceWap, identity, identityType);
    }

    @Override
    public void listProfile(List<ProfileParam> profileParamList, FetchStrategy fetchStrategy, DataCallback<Result<List<Profile>>> callback) {
        // Bad arguments are reported synchronously on the caller's thread; with a null callback
        // the failure is only logged.
        if (profileParamList == null || callback == null || fetchStrategy == null) {
            MessageLog.e(TAG,"listProfile param is error");
            if (callback != null) {
                callback.onError("-1", "param is null ", null);
            }
            return;
        }
        mListProfile.listProfile(profileParamList, fetchStrategy, callback);
    }

    @Override
    public void listProfile(List<ProfileParam> profileParamList, FetchStrategy fetchStrategy, Scheduler scheduler, DataCallback<Result<List<Profile>>> callback) {
        // The scheduler is not checked here; a null scheduler gets through and ListProfileImpl
        // then runs nothing.
        if (profileParamList == null || callback == null || fetchStrategy == null) {
            MessageLog.e(TAG,"listProfile param is error");
            if (callback != null) {
                callback.onError("-1", "param is null ", null);
            }
            return;
        }
        mListProfile.listProfile(profileParamList, fetchStrategy, callback, scheduler);
    }

    @Override
    public void updateProfile(final ProfileParam profileParam, final Map<String, String> updateMap, final DataCallback<Boolean> callback) {
        // The callback is optional for updates, and every later use of it is null-checked.
        if (updateMap == null || profileParam == null) {
            MessageLog.e(TAG,"updateProfile param is error");
            if (callback != null) {
                callback.onError("-1", "updateProfile param is error", null);
            }
            return;
        }

        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                Profile profile = mProfileDaoWap.updateProfile(profileParam, updateMap);
                // When the DAO returns null the callback gets an error.
                if (profile != null) {
                    // put memory
                    ProfileCacheManager.getInstance().putProfile(mIdentity, mIdentityType, profile);
                    if (callback != null) {
                        callback.onData(true);
                        callback.onComplete();
                    }
                    // 只更新 extInfo 时不发更新事件
                    if (!updateMap.containsKey("extInfo")) {
                        // The event payload is a one-element list holding the updated profile, the
                        // same shape as the list events from remote fetches.
                        Event event = Event.obtain(ProfileConstant.Event.EVENT_RELATION_UPDATE,"",Arrays.asList(profile));
                        postEvent(event);
                    }
                } else if (callback != null) {
                    callback.onError("-1", "updateProfile failed", null);
                }
            }
        });
    }

    @Override
    public void removeLocalProfile(final List<ProfileParam> profileParamList, final DataCallback<Boolean> callback) {
        // Invalid input returns without touching the callback, so the caller receives no signal at
        // all.
        if (callback == null || profileParamList == null || profileParamList.size() == 0) {
            MessageLog.e(TAG,"removeLocalProfile param is error");
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // A failed database delete is reported as onData(false) followed by onComplete,
                // not as onError.
                boolean isSuc = mProfileDaoWap.deleteUserProfiles(profileParamList);
                if (isSuc) {
                    callback.onData(true);
                } else {
                    callback.onData(false);
                }
                callback.onComplete();
                // Cache entries are removed after the callback and whatever the database result
                // was.
                ProfileCacheManager.getInstance().removeProfileList(mIdentity, mIdentityType, profileParamList);
            }
        });
    }

    @Override
    public void addLocalProfiles(final List<Profile> profileList, final DataCallback<Boolean> callback) {
        if (callback == null || profileList == null || profileList.size() == 0) {
            MessageLog.e(TAG,"addLocalProfiles param is error");
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // As with removal, an insert failure arrives as onData(false) rather than as an
                // error.
                boolean isSuc = mProfileDaoWap.insertUserProfiles(profileList);
                if (isSuc) {
                    callback.onData(true);
                } else {
                    callback.onData(false);
                }
                callback.onComplete();
                // The cache is filled even when the database insert reported failure.
                ProfileCacheManager.getInstance().putProfileList(mIdentity, mIdentityType, profileList);
            }
        });
    }

    @Override
    public List<Profile> syncListProfileByCache(List<ProfileParam> profilerParams) {
        // No argument check here; a null param list gives null.
        return mListProfile.syncListProfileByCache(profilerParams);
    }

    @Override
    public void addEventListener(EventListener eventListener) {
        // Duplicates are judged by the listener's equals, so the same listener is never registered
        // twice.
        if (!mEventChannelSupportList.contains(eventListener)) {
            mEventChannelSupportList.add(eventListener);
        }
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        if (mEventChannelSupportList.contains(eventListener)) {
            mEventChannelSupportList.remove(eventListener);
        }
    }

    @Override
    public void postEvent(Event event) {
        if (event == null) {
            return;
        }

        try {
            // Listeners run one after another on the posting thread; an exception thrown by one is
            // logged and stops delivery to every listener after it.
            for (int i = 0; i < mEventChannelSupportList.size(); i++) {
                mEventChannelSupportList.get(i).onEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG,"mEventChannelSupportList is error ");
        }
    }
}
