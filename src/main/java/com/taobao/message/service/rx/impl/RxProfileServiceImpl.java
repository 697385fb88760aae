/*
 * Adapts the profile facade to RxProfileService. listProfile, in two overloads, defers the facade
 * call into an Observable's subscribe body with a new DataEmitterV2 around that subscription's
 * emitter. The second overload also hands a Scheduler to the facade. Listener registration
 * forwards directly and is skipped when there is no facade.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.service.rx.DataEmitterV2;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class RxProfileServiceImpl implements RxProfileService {

    private IProfileServiceFacade mService;

    public RxProfileServiceImpl(IProfileServiceFacade service) {
        mService = service;
    }


    @Override
    public void addEventListener(ProfileService.EventListener eventListener) {
        // With a null facade the listener is never registered and so never receives profile
        // events.
        if (mService != null) {
            mService.addEventListener(eventListener);
        }
    }

    @Override
    public Observable<List<Profile>> listProfile(final List<ProfileParam> profileParams, final FetchStrategy fetchStrategy) {
        return PureObservable.create(new ObservableOnSubscribe<List<Profile>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Profile>> e) throws Exception {
                // Passes profileParams and fetchStrategy unchanged; this overload supplies no
                // Scheduler.
                mService.listProfile(profileParams, fetchStrategy, new DataEmitterV2<List<Profile>>(e));
            }
        });
    }

    @Override
    public void removeEventListener(ProfileService.EventListener eventListener) {
        // Same null guard as addEventListener, so removal is a no-op without a facade.
        if (mService != null) {
            mService.removeEventListener(eventListener);
        }
    }

    @Override
    public Observable<List<Profile>> listProfile(final List<ProfileParam> profileParams, final FetchStrategy fetchStrategy, final Scheduler scheduler) {
        return PureObservable.create(new ObservableOnSubscribe<List<Profile>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Profile>> e) throws Exception {
                // The Scheduler goes to the facade after the callback, so its effect on delivery
                // is decided by the facade; the emitter itself does no thread switching.
                mService.listProfile(profileParams, fetchStrategy, new DataEmitterV2<List<Profile>>(e), scheduler);
            }
        });
    }
}
