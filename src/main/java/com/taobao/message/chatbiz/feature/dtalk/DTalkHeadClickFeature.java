/*
 * Handles head clicks in a chat. A click on the user's own head looks up the chat target's
 * profile, turns the target into a conversation identifier, and builds a detail-page URL from that
 * identifier and the profile's target id. A click on any other head opens the account screen for
 * the account in mIAccount. Control runs handleEvent → handleHeadClick → listProfile → the profile
 * callback → the conversation fetcher callback, so the URL is built only after both asynchronous
 * lookups succeed. The feature relies on mIdentity, mDataSource, mTarget, mContext and mIAccount
 * from ChatBizFeature.
 */
package com.taobao.message.chatbiz.feature.dtalk;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.activity.MyTaoAccountActivity;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.platform.service.converter.WKConversationConverter;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.messageflow.data.MessageVO;

import java.util.Arrays;
import java.util.List;

@ExportExtension
public class DTalkHeadClickFeature extends ChatBizFeature {
    /**
     * getName returns this key to identify the extension.
     */
    public static final String NAME = "extension.message.chat.DTalkHeadClick";
    private static final String TAG = "BCHeadClickFeature";

    /**
     * Appended as a tag query parameter only when non-empty, so with its initial null the
     * parameter is left out.
     */
    private String tag = null;

    /**
     * The two base URLs share one path and query. The first is used for non-zero environment types
     * and the second otherwise. Both already carry a query, so later parameters are joined with
     * '&'.
     */
    public static final String PROFILE_BASE_URL_PRE = "https://market.wapa.taobao.com/app/tmb-brand/brand-store-guider/pages/brand-guider-detail?wh_weex=true&sessiontype=fromDingTalkConversation";
    public static final String PROFILE_BASE_URL = "https://market.m.taobao.com/app/tmb-brand/brand-store-guider/pages/brand-guider-detail?wh_weex=true&sessiontype=fromDingTalkConversation";

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Head clicks are consumed here, and returning true stops the event. Every other event
        // goes to the superclass.
        if (equalsEvent(event,"EVENT_HEAD_CLICK")) {
            // The payload must be a MessageVO, or the cast throws ClassCastException. headType 1
            // is treated as the user's own head, and any other value takes the account-screen
            // branch.
            boolean isSelf = ((MessageVO) event.object).headType == 1;
            handleHeadClick(isSelf);
            return true;
        }
        return super.handleEvent(event);
    }

    private void handleHeadClick(boolean isSelf) {
        if (isSelf) {
            // This null check on the profile service is only a gate: if the service is null the
            // click does nothing. listProfile fetches the service again itself.
            DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,mIdentity,mDataSource);
            if (dataSDKService.getProfileService() != null) {
                listProfile(mTarget, new DataCallback<Profile>() {
                    @Override
                    public void onData(Profile profile) {
                        // A null profile, which is what an empty or missing result gives, ends the
                        // flow with nothing shown.
                        if (profile != null) {
                            profile.getDisplayName();
                            // Resolves mTarget into a conversation identifier asynchronously, with
                            // -1L passed through as given. The URL is assembled inside onFetched,
                            // so it waits for this second lookup.
                            WKConversationConverter.target2Conversation(mTarget, -1L, new WKConversationConverter.IConversationFetcher() {
                                @Override
                                public void onFetched(String identify) {
                                    // any environment other than type 0 uses the pre-release host
                                    final boolean isTest = Env.getType() != 0;
                                    // Example: in a non-zero environment, with identify "abc",
                                    // target id "42" and a null tag, the result is the first base
                                    // URL followed by "&sessionid=abc&openId=42".
                                    StringBuilder urlAppend = new StringBuilder(isTest ? PROFILE_BASE_URL_PRE : PROFILE_BASE_URL);
                                    urlAppend.append("&sessionid=");
                                    urlAppend.append(identify);
                                    urlAppend.append("&openId=");
                                    urlAppend.append(profile.getTargetId());
                                    if(!TextUtils.isEmpty(tag)){
                                        urlAppend.append("&tag=");
                                        urlAppend.append(tag);
                                    }

                                    // The finished URL string is handed to Nav with the current
                                    // context.
                                    Nav.a(mContext)
                                            .b(urlAppend.toString());
                                }

                                @Override
                                public void onError(String errorCode, String errorMsg, Object data) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        // Profile lookup failures are only logged; the click then has no visible
                        // effect.
                        MessageLog.e(TAG, "errorCode:" + errorCode + ", errorMsg:" + errorMsg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        } else {
            // Other heads open MyTaoAccountActivity with several values turned into strings: the
            // user id, the account type, the same biz type "12001" used for the profile query, and
            // the user id again.
            MyTaoAccountActivity.invoke(mContext,""+mIAccount.getUserId(),
                    ""+mIAccount.getAccountType(),
                    "12001",
                    String.valueOf(mIAccount.getUserId()),
                    null,
                    null);
        }
    }


    /**
     * Wraps ProfileService.listProfile for a single ProfileParam built from mTarget with biz type
     * "12001". It reduces the list result to its first Profile, or to null when the result, its
     * data or the list is empty.
     */
    private void listProfile(Target target, final DataCallback<Profile> dataCallback) {
        DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,mIdentity,mDataSource);
        ProfileService profileService = dataSDKService.getProfileService();
        // With a null profile service, no callback is invoked at all.
        if (profileService != null) {
            ProfileParam profileParam = new ProfileParam(mTarget);
            profileParam.setBizType("12001");
            profileService.listProfile(Arrays.asList(profileParam), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
                @Override
                public void onData(Result<List<Profile>> listResult) {
                    if (dataCallback != null) {
                        // Only the first profile is passed on; any further entries are ignored.
                        if (listResult != null && listResult.getData() != null && listResult.getData().size() > 0) {
                            Profile profile = listResult.getData().get(0);
                            dataCallback.onData(profile);
                        } else {
                            dataCallback.onData(null);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    // Completion and errors are forwarded unchanged, but only when a callback was
                    // given.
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
