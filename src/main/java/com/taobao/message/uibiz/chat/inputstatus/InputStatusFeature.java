/*
 * Keeps the chat header title showing the peer's name and, while the peer is typing or recording,
 * swaps it for a status text; it also reports the local user's input state. On mount it waits for
 * the common layer's header interface. It then renders either a profile passed in mParam or one
 * fetched through listProfile, always via decorateHeaderImpl on the UI thread, which caches the
 * name in mTitle. It also creates an InputStatusListener whose callback writes status text to the
 * header, or restores mTitle when that text is empty. Bubble events become status codes sent by
 * handleInputEvent, and unmount sends a stop before detaching the listener.
 */
package com.taobao.message.uibiz.chat.inputstatus;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.facade.bc.splitflow.ConversationContext;
import com.taobao.message.datasdk.facade.bc.splitflow.IByPassService;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

@ExportExtension
public class InputStatusFeature extends ChatBizFeature {
    /**
     * Returned by getName as this feature's identifier.
     */
    public static final String NAME = "extension.message.chat.inputStatus";
    private static final String TAG = "InputStatusFeature";

    /**
     * Set asynchronously in componentWillMount's layer subscription and null until then, so the
     * status callback checks it before writing the title.
     */
    private HeaderContract.Interface mHeaderInterface;
    /**
     * Created in componentWillMount, or lazily in handleInputEvent if still null; it is not
     * cleared on unmount.
     */
    private InputStatusService mInputStatusService;
    /**
     * Last name shown by decorateHeaderImpl; the status callback puts it back when the peer's
     * status text is empty, as for status 0.
     */
    private String mTitle;

    /**
     * Looked up on the first send and reused for later sends.
     */
    private IByPassService mIByPassService;

    /**
     * Must run on the UI thread with mHeaderInterface already set, and both callers in
     * componentWillMount arrange this. It uses the profile's display name, or the short form of
     * mTargetNick when that name is empty; a null profile leaves viewValue as the new Attr holds
     * it.
     */
    final void decorateHeaderImpl(Profile profile) {
        DynamicViewVO dynamicViewVO = new DynamicViewVO();
        dynamicViewVO.attr = new Attr();
        dynamicViewVO.attr.viewType = "text";
        if (profile != null) {
            if (TextUtils.isEmpty(profile.getDisplayName())) {
                // The whole profile is logged as JSON to show what came back without a display
                // name.
                MessageLog.e(TAG, JSON.toJSONString(profile));
                dynamicViewVO.attr.viewValue = AccountUtils.getShortNick(mTargetNick);
            } else {
                dynamicViewVO.attr.viewValue = profile.getDisplayName();
            }
        }
        // Cached before the title is set so later status changes can restore it.
        mTitle = dynamicViewVO.attr.viewValue;
        mHeaderInterface.setTitle(dynamicViewVO);
    }

    /**
     * Status codes used here are 0 for stopped, 1 for typing text and 2 for recording audio,
     * matching InputStatusListener.getInputStatusText. Any exception during lookup or sending is
     * caught and logged, so event handling carries on.
     */
    private void handleInputEvent(int status) {
        try {
            // Rebuilt here if componentWillMount has not set it.
            if (mInputStatusService == null) {
                mInputStatusService = new InputStatusListener(mIdentity, mDataSource, mTarget.getTargetId(),mConversation);
            }
            if (mIByPassService == null) {
                mIByPassService = GlobalContainer.getInstance().get(IByPassService.class, mIdentity, mDataSource);
            }
            ConversationContext context = null;
            // Without a conversation there is no code to look up, so context stays null and the
            // send goes to the chat target.
            if (mConversation != null) {
                context = mIByPassService.getByPassDispatchTargetContext(mConversation.getConversationCode());
            }
            // With no bypass dispatch target, the status goes to mTarget's id and mTargetNick;
            // otherwise it goes to the target id and nick held in the bypass context.
            if (context == null) {
                if (mInputStatusService != null) {
                    MessageLog.e(TAG, " sendInputStatus " + mTarget.getTargetId() + " " + mTargetNick);
                    mInputStatusService
                            .sendInputStatus(mIAccount.getLongNick(), mTarget.getTargetId(), mTargetNick, status);
                }
            } else {
                if (mInputStatusService != null) {
                    mInputStatusService
                            .sendInputStatus(mIAccount.getLongNick(), context.getTargetId(), context.getTargetNick(),
                                    status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, "handleInputEvent error");
        }
    }

    /**
     * Asks the profile service about the one target, passing mBizType as a string and mTargetNick
     * in the ext map under userNick. The first profile in the result is handed to callback.onData,
     * or null for an empty or null list; completion and errors are forwarded unchanged.
     */
    private void listProfile(Target target, final DataCallback<Profile> callback) {
        IProfileServiceFacade profileService = MsgSdkAPI.getInstance()
                .getDataService(mIdentity, mDataSource).getProfileService();
        if (profileService != null) {
            ProfileParam profileParam = new ProfileParam(target);
            profileParam.setBizType(String.valueOf(mBizType));
            Map<String, Object> ext = new HashMap<>();
            ext.put("userNick", mTargetNick);
            profileParam.setExtInfo(ext);
            profileService.listProfile(Arrays.asList(profileParam),
                    FetchStrategy.REMOTE_WHILE_INVALID_LOCAL,
                    new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Profile>>() {
                        @Override
                        public void onData(List<Profile> data) {
                            if (callback != null) {
                                if (data != null && data.size() > 0) {
                                    callback.onData(data.get(0));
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
                        public void onError(String errorCode, String errorMsg, Object obj) {
                            if (callback != null) {
                                callback.onError(errorCode, errorMsg, obj);
                            }
                        }
                    });
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Runs only once a service exists. It sends status 0 so the peer's indicator stops, then
        // unregisters, which also cancels the pending clear in InputStatusListener.
        if (mInputStatusService != null) {
            handleInputEvent(0);
            mInputStatusService.removeInputStatusNotifyListener();
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Events with no name are not handled and return false; named events fall through to
        // super.handleEvent after any status send.
        if (event != null && !TextUtils.isEmpty(event.name)) {
            switch (event.name) {
                case "event.message.input.focus":
                    // Only gaining focus (boolArg0 true) reports typing; losing focus sends
                    // nothing here. A repeat of a status that was already sent successfully is
                    // dropped by sendInputStatus.
                    if (event.boolArg0) {
                        handleInputEvent(1);
                    }
                    break;

                case "event.message.inputStop":
                    handleInputEvent(0);
                    break;

                // Recording ready reports 2, and a recording error or finish reports 0.
                case "event.message.record.startReady":
                    handleInputEvent(2);
                    break;

                case "event.message.record.startError":
                case "event.message.record.finish":
                    handleInputEvent(0);
                    break;

                default:
                    break;
            }
            return super.handleEvent(event);
        }
        return false;
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // The header interface comes from the common layer, and subscription errors are only
        // logged.
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager)
                .subscribe(new Consumer<LayerTransactor>() {
                    @Override
                    public void accept(LayerTransactor transactor) throws Exception {
                        mHeaderInterface = transactor.getRemoteInterface(HeaderContract.Interface.class);
                        // A profile passed in mParam skips the fetch.
                        if (mParam.containsKey("profile") && mParam.get("profile") != null) {
                            // If this is already the main thread it renders directly; otherwise it
                            // posts to the UI thread, since decorateHeaderImpl touches the header
                            // view.
                            if (Looper.getMainLooper() == Looper.myLooper()) {
                                decorateHeaderImpl((Profile) mParam.get("profile"));
                            } else {
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        decorateHeaderImpl((Profile) mParam.get("profile"));
                                    }
                                });
                            }
                        } else {
                            // With no profile in params it is fetched, and rendering is posted to
                            // the UI thread from the callback.
                            listProfile(Target.obtain(mTarget.getTargetType(), mTarget.getTargetId()),
                                    new com.taobao.message.service.inter.tool.callback.DataCallback<Profile>() {
                                        @Override
                                        public void onComplete() {

                                        }

                                        @Override
                                        public void onError(String s, String errorMsg, Object o) {
                                            MessageLog.e(TAG, "customBCHeader----errorMsg:" + errorMsg);
                                            // On error a fresh Profile, not null, is passed, so
                                            // decorateHeaderImpl still takes its profile branch
                                            // and can fall back to the short nick.
                                            final Profile profile = new Profile();
                                            mContext.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    decorateHeaderImpl(profile);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onData(Profile profile) {
                                            MessageLog.e(TAG, "customBCHeader----profile:" + profile);
                                            mContext.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    decorateHeaderImpl(profile);
                                                }
                                            });
                                        }
                                    });
                        }
                    }
                }, throwable -> MessageLog.e(TAG, throwable.toString())));

        // Built after the layer subscription starts, so the header interface may still be null
        // when the first peer status arrives; the callback checks for it.
        mInputStatusService = new InputStatusListener(mIdentity, mDataSource, mTarget.getTargetId(),mConversation);
        mInputStatusService.addInputStatusNotifyListener(new InputStatusViewCallBack() {
            @Override
            public void changeInputStatus(final int status) {
                // Skips posting to an activity that is finishing.
                if(mContext.isFinishing()){
                    return;
                }
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mHeaderInterface != null) {
                            String inputStatus = mInputStatusService.getInputStatusText(status);
                            DynamicViewVO dynamicViewVO = new DynamicViewVO();
                            dynamicViewVO.attr = new Attr();
                            dynamicViewVO.attr.viewType = "text";
                            // Empty text, which getInputStatusText returns for 0 and for unknown
                            // codes, restores the cached name.
                            dynamicViewVO.attr.viewValue = TextUtils.isEmpty(inputStatus) ? mTitle : inputStatus;
                            mHeaderInterface.setTitle(dynamicViewVO);
                        }
                    }
                });
            }
        });
    }


    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
