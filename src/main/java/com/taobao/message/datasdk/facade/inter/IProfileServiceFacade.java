/*
 * Declares the profile operations: listener registration, listing profiles for a list of
 * ProfileParam under a FetchStrategy, and batch updates. Each answers later through a
 * DataCallback. Unlike the group and conversation facades, it does not extend IdentifierSupport.
 */
package com.taobao.message.datasdk.facade.inter;

import com.taobao.message.kit.core.Scheduler;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileUpdateData;

import java.util.List;

/**
 * 资料服务（新数据 SDK 门面）
 */
public interface IProfileServiceFacade {

    void addEventListener(ProfileService.EventListener listener);

    void removeEventListener(ProfileService.EventListener listener);

    void listProfile(List<ProfileParam> profileParams, FetchStrategy strategy, DataCallback<List<Profile>> callback);

    /**
     * As listProfile, answering on the given scheduler.
     */
    void listProfile(List<ProfileParam> profileParams, FetchStrategy strategy, DataCallback<List<Profile>> callback, Scheduler scheduler);

    /**
     * The callback receives a list of ProfileUpdateData, not updated Profile objects.
     */
    void updateProfile(List<ProfileUpdateData> profileUpdateDatas, DataCallback<List<ProfileUpdateData>> callback);
}
