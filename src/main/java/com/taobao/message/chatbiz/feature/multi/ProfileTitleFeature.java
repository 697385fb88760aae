/*
 * Sets the chat header's title to the peer's display name. Once the remote transactor for the
 * common layer delivers the header interface, it looks up the target's profile through the profile
 * service with the REMOTE_WHILE_LACK_LOCAL fetch strategy. The first profile found is posted
 * through UIHandler, where a text title is built and set. An empty display name falls back to the
 * short nick of the target id.
 */
package com.taobao.message.chatbiz.feature.multi;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.mobileim.common.utils.AccountUtils;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.layer.ChatLayer;

import java.util.Arrays;
import java.util.List;

/**
 * 更新头部的标题
 *
 */
@ExportExtension
public class ProfileTitleFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.profileTitle";
    /**
     * Null until the transactor emits; customHeader returns early while it is null.
     */
    private HeaderContract.Interface mHeaderInterface;
    private static final String TAG = "ProfileTitleFeature";

    @Override
    public void componentWillMount(@NonNull ChatLayer layer) {
        super.componentWillMount(layer);
        //获取标题的接口
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager)
                .subscribe(layerTransactor -> {
                    // customHeader is called only after this assignment, so the profile lookup
                    // never starts before the header interface is known.
                    mHeaderInterface = layerTransactor.getRemoteInterface(HeaderContract.Interface.class);
                    customHeader();
                }, throwable -> MessageLog.e(TAG, throwable.toString())));
    }

    //自定义Header
    private void customHeader() {
        if (mHeaderInterface == null) {
            return;
        }
        //反查
        listProfile(mTarget, new DataCallback<Profile>() {
            @Override
            public void onData(final Profile profile) {
                // The title update is posted through UIHandler rather than run inside the data
                // callback itself.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decorateHeaderImpl(profile);
                    }
                });
            }

            // Completion is ignored; the title depends only on onData.
            @Override
            public void onComplete() {

            }

            // Errors are ignored, so a failed lookup leaves the header title as it was.
            @Override
            public void onError(String s, String s1, Object o) {

            }
        });
    }

    private void decorateHeaderImpl(Profile profile) {
        DynamicViewVO dynamicVo = new DynamicViewVO();
        dynamicVo.attr = new Attr();
        dynamicVo.attr.viewType = "text";
        // A null profile, which is sent when the result list is empty, leaves viewValue unset, yet
        // setTitle is still called with the text view.
        if (profile != null) {
            if (TextUtils.isEmpty(profile.getDisplayName())) {
                // Used when the display name is null or empty.
                dynamicVo.attr.viewValue = AccountUtils.getShortNick(mTarget.getTargetId());
            } else {
                dynamicVo.attr.viewValue = profile.getDisplayName();
            }
        }
        mHeaderInterface.setTitle(dynamicVo);
    }

    /**
     * 反查
     *
     * @param target
     * @param dataCallback
     */
    private void listProfile(Target target, final DataCallback<Profile> dataCallback) {
        // The data service is resolved for this chat's identity and data source. If it has no
        // profile service, no callback fires at all and the title stays unchanged.
        DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mDataSource);
        ProfileService profileService = dataSDKService.getProfileService();
        if (profileService != null) {
            ProfileParam param = new ProfileParam(mTarget);
            param.setBizType("12001");
            profileService.listProfile(Arrays.asList(param),
                    FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
                        @Override
                        public void onData(Result<List<Profile>> listResult) {
                            if (dataCallback != null) {
                                // Only the first profile is used. A null result, null data or an
                                // empty list is reported as onData(null).
                                if (listResult != null && listResult.getData() != null && listResult.getData().size() > 0) {
                                    dataCallback.onData(listResult.getData().get(0));
                                } else {
                                    dataCallback.onData(null);
                                }
                            }
                        }

                        // Completion and errors are forwarded unchanged to the caller's callback,
                        // when one was given.
                        @Override
                        public void onComplete() {
                            if (dataCallback != null) {
                                dataCallback.onComplete();
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object data) {
                            if (dataCallback != null) {
                                dataCallback.onError(errorCode, errorMsg, data);
                            }
                        }
                    });
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
