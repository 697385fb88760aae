/*
 * Adapts the profile service of one identity and identity type without holding the service. Each
 * call fetches ProfileMgr.getInstance(mIdentity, mIdentityType).getProfileService() at the moment
 * it runs. List and update results go back through a MonitorCallback tagged with the identity
 * type, "ProfileAPI" and the method name, wrapped in a MessageWrapperThreadPoolCallback. The
 * scheduler form of listProfile only chooses the thread on which the three-argument form runs.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MessageWrapperThreadPoolCallback;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MonitorCallback;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileUpdateData;

import java.util.List;

/**
 * Facade over the profile service for one identity and identity type, in the shape of
 * RelationServiceFacade: every call looks up the ProfileMgr instance again, and results pass
 * through a MonitorCallback (point "ProfileAPI") and MessageWrapperThreadPoolCallback.
 */
public class ProfileServiceFacade implements IProfileServiceFacade {
    /**
     * The monitor point shared by listProfile and updateProfile; the identity type fills the slot
     * that MessageServiceFacade fills with the channel type.
     */
    private static final String MONITOR_POINT = "ProfileAPI";
    private String mIdentity;
    private String mIdentityType;

    public ProfileServiceFacade(String identity, String identityType) {
        this.mIdentity = identity;
        this.mIdentityType = identityType;
    }

    @Override
    public void addEventListener(ProfileService.EventListener listener) {
        // Listeners go straight to the service and are not kept here, so there is no bulk removal,
        // and callers must remove each listener themselves.
        ProfileMgr.getInstance(mIdentity, mIdentityType).getProfileService().addEventListener(listener);
    }

    @Override
    public void removeEventListener(ProfileService.EventListener listener) {
        ProfileMgr.getInstance(mIdentity, mIdentityType).getProfileService().removeEventListener(listener);
    }

    @Override
    public void listProfile(List<ProfileParam> profileParams, FetchStrategy strategy, DataCallback<List<Profile>> callback) {
        // Here MonitorCallback also receives the profile parameters, whereas updateProfile gives
        // it only the method name and callback.
        ProfileMgr.getInstance(mIdentity, mIdentityType).getProfileService()
                .listProfile(profileParams, strategy, new MessageWrapperThreadPoolCallback<List<Profile>>(
                        new MonitorCallback<List<Profile>>(mIdentityType, MONITOR_POINT, "listProfile", profileParams, callback)));
    }

    /**
     * The call is made on the scheduler when one is given.
     */
    @Override
    public void listProfile(final List<ProfileParam> profileParams, final FetchStrategy strategy, final DataCallback<List<Profile>> callback, Scheduler scheduler) {
        // Without a scheduler, the call runs at once on the caller's thread.
        if (scheduler == null) {
            listProfile(profileParams, strategy, callback);
            return;
        }
        // The parameters are final so the runnable can capture them. The ProfileMgr lookup happens
        // when the runnable executes, not when it is queued.
        scheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                listProfile(profileParams, strategy, callback);
            }
        });
    }

    @Override
    public void updateProfile(List<ProfileUpdateData> profileUpdateDatas, DataCallback<List<ProfileUpdateData>> callback) {
        ProfileMgr.getInstance(mIdentity, mIdentityType).getProfileService()
                .updateProfile(profileUpdateDatas, new MessageWrapperThreadPoolCallback<List<ProfileUpdateData>>(
                        new MonitorCallback<List<ProfileUpdateData>>(mIdentityType, MONITOR_POINT, "updateProfile", callback)));
    }
}
