/*
 * Sets the chat header title to the peer's display name, temporarily replaces it with status text
 * pushed by the input status service, and sends this user's own input state when input or
 * recording events arrive. On mount it gets the header interface through a remote transactor. It
 * then titles the header from a profile passed in mParam, or from one fetched through
 * ProfileService, and registers a status listener. mTitle keeps the last name shown so an empty
 * status text restores it. Outgoing states are 1 on input focus, 2 when recording is ready, and 0
 * on stop, recording error or finish.
 */
package com.taobao.message.chatbiz.feature.bc;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.common.utils.AccountUtils;
import com.taobao.message.biz.splitflow.SplitFlowManager;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.chatbiz.inputstatus.BcInputStatusServiceImpl;
import com.taobao.message.chatbiz.inputstatus.InputStatusService;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.layer.ChatLayer;

import java.util.Arrays;
import java.util.List;

/**
 * 输入状态feature
 */
@ExportExtension
public class InputStatusFeature extends ChatBizFeature {

    /**
     * Value returned by getName to identify this extension.
     */
    public static final String NAME = "extension.message.chat.inputStatus";
    private static final String TAG = "InputStatusFeature";
    /**
     * Assigned asynchronously when the remote transactor resolves and null before that, so the
     * status listener checks it before setting a title.
     */
    private HeaderContract.Interface mHeaderInterface;
    private InputStatusService mInputStatusService;
    /**
     * Title last set by decorateHeaderImpl; shown again whenever getInputStatusText returns empty
     * text.
     */
    private String mTitle;

    @Override
    public void componentWillMount(@NonNull ChatLayer layer) {
        super.componentWillMount(layer);
        // The subscription is kept in mDisposables so it ends with the feature; a transactor error
        // is only logged and leaves the header undecorated.
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager).a(transactor -> {
            mHeaderInterface = transactor.getRemoteInterface(HeaderContract.Interface.class);
            // A profile supplied in the params avoids a profile fetch; otherwise listProfile loads
            // one for mTarget.
            if (mParam.containsKey("profile") && mParam.get("profile") != null) {
                // decorateHeaderImpl touches the header view, so it runs directly on the main
                // thread and is posted to the UI thread from any other thread.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    decorateHeaderImpl((Profile)mParam.get("profile"));
                } else {
                    mContext.runOnUiThread(() -> decorateHeaderImpl((Profile)mParam.get("profile")));
                }
            } else {
                // The profile callback is marshalled onto the UI thread; on error nothing is
                // decorated and mTitle stays null.
                listProfile(mTarget, new DataCallback<Profile>() {@Override
                public void onData(Profile profile) { MessageLog.e(TAG, "customBCHeader----profile:" + profile);
                    mContext.runOnUiThread(() -> decorateHeaderImpl(profile));
                }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) { MessageLog.e(TAG, "customBCHeader----errorMsg:" + errorMsg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        },e -> MessageLog.e(TAG,e.toString())));
        // Created at mount so the listener below can be attached; handleInputEvent also creates
        // one if an event arrives first.
        mInputStatusService = new BcInputStatusServiceImpl(mIdentity, mTarget.getTargetId());
        // Updates are dropped once the activity is finishing; otherwise the title becomes the
        // status text, or mTitle when that text is empty.
        mInputStatusService.addInputStatusNotifyListener(status -> {
            if (mContext.isFinishing()) {
                return;
            }
            mContext.runOnUiThread(() -> {
                if (mHeaderInterface != null) {
                    DynamicViewVO vo = new DynamicViewVO();
                    vo.attr = new Attr();
                    vo.attr.viewType = "text";
                    String s = mInputStatusService.getInputStatusText(status);
                    vo.attr.viewValue = TextUtils.isEmpty(s) ? mTitle : s;
                    mHeaderInterface.setTitle(vo);
                }
            });
        });
    }


    /**
     * Builds a text title: a non-empty display name is used as is, an empty one is logged as JSON
     * and replaced by the short nick of the target id, and a null profile leaves viewValue as Attr
     * initialises it. Requires mHeaderInterface to be set, which holds for the transactor callback
     * that calls it.
     */
    final void decorateHeaderImpl(Profile profile) {
        DynamicViewVO vo = new DynamicViewVO();
        vo.attr = new Attr();
        vo.attr.viewType = "text";
        if (profile != null) {
            if (TextUtils.isEmpty(profile.getDisplayName())) {
                MessageLog.e(TAG, JSON.toJSONString(profile));
                vo.attr.viewValue = AccountUtils.getShortNick(mTarget.getTargetId());
            } else {
                vo.attr.viewValue = profile.getDisplayName();
            }
        }
        // Stored before setting so the status listener can fall back to this exact value.
        mTitle = vo.attr.viewValue;
        mHeaderInterface.setTitle(vo);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Events with a null or empty name return false without reaching super; all others are
        // forwarded to super after any status is sent.
        if (event != null && !TextUtils.isEmpty(event.name)) {
            switch (event.name) {
                case "event.input.focus":
                    // Only gaining focus sends 1; losing focus sends nothing.
                    if (event.boolArg0) {
                        handleInputEvent(1);
                    }
                    break;
                case "event.input.stop":
                    handleInputEvent(0);
                    break;
                case "EVENT_RECORD_START_READY":
                    handleInputEvent(2);
                    break;
                case "EVENT_RECORD_START_ERROR":
                case "EVENT_RECORD_FINISH":
                    handleInputEvent(0);
                    break;
            }
            return super.handleEvent(event);
        }
        return false;
    }

    private void handleInputEvent(int status) {
        try {
            if (mInputStatusService == null) {
                mInputStatusService = new BcInputStatusServiceImpl(mIdentity, mTarget.getTargetId());
            }
            // For a split-flow conversation the status goes to the dispatch nick instead of the
            // target id; an empty dispatch nick means an ordinary conversation.
            String dispatch = SplitFlowManager.getInstance(mIAccount.getLongNick()).getSplitFlowDispatchNick(mTarget.getTargetId());
            if (TextUtils.isEmpty(dispatch)) {
                //非分流
                if (mInputStatusService != null) {
                    mInputStatusService.sendInputStatus(mIAccount.getLongNick(), mTarget.getTargetId(), status);
                }
            } else {
                //分流会话
                if (mInputStatusService != null) {
                    mInputStatusService.sendInputStatus(mIAccount.getLongNick(), dispatch, status);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null account or target, is logged so event handling
            // continues.
            e.printStackTrace();
            MessageLog.e(TAG, "handleInputEvent error");
        }

    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if (mInputStatusService != null) {
            // Detaches the status listener so no title updates arrive after unmount.
            mInputStatusService.removeInputStatusNotifyListener();
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Fetches the single target's profile with REMOTE_WHILE_LACK_LOCAL and passes the first list
     * element, or null for a null or empty result, to the callback. When no ProfileService is
     * available it returns without calling the callback at all.
     */
    private void listProfile(Target target, DataCallback<Profile> callback) {
        ProfileService profileService = GlobalContainer.getInstance().get(DataSDKService.class,
            mIdentity, mDataSource).getProfileService();
        if (profileService == null) {
            return;
        }
        ProfileParam param = new ProfileParam(target);
        // The biz type is sent as its decimal string form.
        param.setBizType(String.valueOf(mBizType));
        profileService.listProfile(Arrays.asList(param), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
            @Override
            public void onData(Result<List<Profile>> data) {
                if (callback != null) {
                    if (data != null && data.getData() != null && data.getData().size() > 0) {
                        callback.onData(data.getData().get(0));
                    } else {
                        callback.onData(null);
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object o) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, o);
                }
            }
        });
    }
}
