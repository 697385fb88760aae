/*
 * Adapts a customer profile open point to the profile host interface. The host offers no relation
 * point. Its profile point claims a batch of biz types only when the customer point supports all
 * of them, and it declines remote updates. Profile listings are served through the customer
 * point's requestProfile, with data collected until completion and handed to the callback in a
 * single call.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

import com.taobao.message.datasdk.facade.openpoint.IProfileCustomerOpenSdkPoint;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.host.IProfileHost;
import com.taobao.messagesdkwrapper.messagesdk.profile.host.IProfileOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.profile.host.IRelationOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfProfileUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileUpdateData;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the profile manager a customer profile open point: profiles of the biz types the point
 * supports are fetched through it; updates and relations stay with the SDK.
 */
public class ProfileOpenPointWapImpl implements IProfileHost {

    private final IProfileCustomerOpenSdkPoint mProfileCustomerOpenSdkPoint;

    public ProfileOpenPointWapImpl(IProfileCustomerOpenSdkPoint profileCustomerOpenSdkPoint) {
        this.mProfileCustomerOpenSdkPoint = profileCustomerOpenSdkPoint;
    }

    @Override
    public IRelationOpenPoint getRelationOpenPoint() {
        return null;
    }

    @Override
    public IProfileOpenPoint getProfileOpenPoint() {
        // A new anonymous point is made on each call. It keeps no state of its own beyond the
        // wrapped customer point.
        return new IProfileOpenPoint() {
            @Override
            public boolean supportSpecalBizypes(List<String> bizTypes) {
                List<String> supported = mProfileCustomerOpenSdkPoint.supportBizTypes();
                // A null or empty request is never supported. For example, with supported [a, b],
                // a request of [a] gives true and [a, c] gives false.
                return supported != null && bizTypes != null && !bizTypes.isEmpty() && supported.containsAll(bizTypes);
            }

            @Override
            public boolean updateProfileRemoteWithSpecalBizType(List<ProfileUpdateData> updateProfileDatas,
                                                                ICallbackResultCode<List<NtfProfileUpdateData>> callback) {
                // Returns false without calling back, so remote updates are never handled here.
                return false;
            }

            @Override
            public boolean listProfileRemoteWithSpecalBizType(List<ProfileParam> profiles, final ICallbackResultCode<List<Profile>> callback) {
                // Every onData batch is gathered here until onComplete. The method's return value
                // is whatever requestProfile returns.
                final List<Profile> result = new ArrayList<>();
                return mProfileCustomerOpenSdkPoint.requestProfile(profiles, new DataCallback<List<Profile>>() {
                    @Override
                    public void onData(List<Profile> data) {
                        if (data != null) {
                            result.addAll(data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            // Success passes a fresh ResultCode and the collected list. The list
                            // is empty, not null, when no data arrived.
                            callback.run(new ResultCode(), result);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorObj) {
                        if (callback != null) {
                            ResultCode resultCode = new ResultCode();
                            // Errors map to errorCode -1, with the customer point's code and
                            // message passed through. Profiles already collected are dropped, and
                            // null is passed instead.
                            resultCode.errorCode = -1;
                            resultCode.passthroughErrorCode = errorCode;
                            resultCode.passthroughError = errorMsg;
                            callback.run(resultCode, null);
                        }
                    }
                });
            }
        };
    }
}
