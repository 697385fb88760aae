/*
 * Rx profile lookup for a list of ProfileParam under a FetchStrategy, with an overload that also
 * takes the kit's Scheduler. It also registers ProfileService listeners. Unlike the conversation,
 * group and message services it does not extend IdentifierSupport, so it exposes no account
 * identity.
 */
package com.taobao.message.service.rx.service;

import com.taobao.message.kit.core.Scheduler;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import io.reactivex.Observable;

import java.util.List;

/**
 * 资料服务的 Rx 形式
 */
public interface RxProfileService {

    void addEventListener(ProfileService.EventListener eventListener);

    void removeEventListener(ProfileService.EventListener eventListener);

    Observable<List<Profile>> listProfile(List<ProfileParam> profileParams, FetchStrategy fetchStrategy);

    Observable<List<Profile>> listProfile(List<ProfileParam> profileParams, FetchStrategy fetchStrategy, Scheduler scheduler);
}
