/*
 * Handles like taps on chat message bubbles and records the result on the stored message. A
 * star-click event goes through handleClick to one of two lookups of the current user: the
 * group-member query when the entity type is "G", otherwise the profile query. The first matching
 * record feeds doLike, which serializes a like body and sends it through InteractiveService. The
 * like callback then calls updateMsgLiked, which reloads the message by code and rewrites its ext
 * map with likeStatus, an incremented likeTotal on success, and the first-like tip flags. A
 * separate tip-cancel event clears only those tip flags. Each service call reports through a
 * DataCallback, so later steps run inside those callbacks rather than in line order.
 */
package com.taobao.message.groupchat.interactive;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.sharegoods.ShareGoodsMsgVO;
import com.taobao.message.chat.message.image.Image;
import com.taobao.message.chat.message.video.Video;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.groupbiz.MemberMerge;
import com.taobao.message.groupbiz.MemberMergeImpl;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 点赞feature
 */
@ExportExtension
public class LikeClickFeature extends ChatBizFeature {
    /**
     * Value returned by getName.
     */
    public static final String NAME = "extension.message.chat.LikeClickFeature";
    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = ">>>>LikeClickFeature";

    // 从msg中取出对应的图片链接
    private String getImgUrl(MessageVO messageVO) {
        // The result is never null: it stays an empty string when the type is not 102, 105 or 111,
        // when the content has an unexpected class, or when every candidate URL is empty.
        int msgType = messageVO.msgType;
        String imgUrl = "";
        switch (msgType) {
            // Image content uses the first non-empty of preview, big and original URL. Example: an
            // empty previewUrl with bigUrl set returns bigUrl, and originalUrl is used only when
            // both earlier ones are empty.
            case 102:
                if (messageVO.content instanceof Image) {
                    Image content = (Image) messageVO.content;
                    if (!TextUtils.isEmpty(content.previewUrl)) {
                        imgUrl = content.previewUrl;
                    } else if (!TextUtils.isEmpty(content.bigUrl)) {
                        imgUrl = content.bigUrl;
                    } else if (!TextUtils.isEmpty(content.originalUrl)) {
                        imgUrl = content.originalUrl;
                    }
                }
                break;
            // Video content contributes only its preview URL.
            case 105:
                if (messageVO.content instanceof Video) {
                    Video videoContent = (Video) messageVO.content;
                    if (!TextUtils.isEmpty(videoContent.previewUrl)) {
                        imgUrl = videoContent.previewUrl;
                    }
                }
                break;
            // Share-goods content contributes only its picUrl.
            case 111:
                if (messageVO.content instanceof ShareGoodsMsgVO) {
                    ShareGoodsMsgVO shareGoodsMsgVO = (ShareGoodsMsgVO) messageVO.content;
                    if (!TextUtils.isEmpty(shareGoodsMsgVO.picUrl)) {
                        imgUrl = shareGoodsMsgVO.picUrl;
                    }
                }
                break;
        }
        return imgUrl;
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup parent) {
        super.componentWillMount(parent);
    }

    /**
     * Null messages are ignored. Entity type "G", compared ignoring case, selects the group-member
     * path; any other value uses the profile path.
     */
    private void handleClick(MessageVO msg) {
        if (msg != null) {
            if (mEntityType.equalsIgnoreCase("G")) {
                iAmInGroupLike(msg);
            } else {
                iAmNotInGroupLike(msg);
            }
        }

    }

    /**
     * Looks up the current user as a member of mTarget's group and likes only if the member record
     * says the user is in the group. A record showing the user outside the group produces a toast
     * and resets the message's liked state to false.
     */
    private void iAmInGroupLike(MessageVO messageVO) {
        String lastLiked = null;
        String uid = AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier());
        String uidORopenId = uid;
        MemberMerge memberMerge = new MemberMergeImpl(mIdentity, mDataSource);
        // Self target built from the logged-in user id; it is the only entry in the query list.
        Target self = Target.obtain("3", uidORopenId);
        List<Target> targetList = Collections.singletonList(self);
        // One-element array so the anonymous callback can write the last liked id, since captured
        // locals must be effectively final. It starts null, so the first matching member always
        // triggers doLike.
        String[] lastLikedUserId = new String[1];
        lastLikedUserId[0] = lastLiked;

        // The member list is handled in the callback; this method returns right after starting the
        // query.
        memberMerge.getGroupMemberByTargetListMergeName(mTarget, targetList, null,
            FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {
                @Override
                public void onData(List<GroupMember> data) {
                    if (data != null && !data.isEmpty()) {
                        for (GroupMember groupMember : data) {

                            // Only the entry for the current user, matched ignoring case, is acted
                            // on; other members in the list are skipped.
                            if (groupMember.getTargetId().equalsIgnoreCase(uidORopenId)) {
                                if (groupMember.getIsInGroup()) {
                                    // The first match records its id and likes. A later match is
                                    // liked only when its id differs, ignoring case, from the
                                    // recorded one, so a repeated entry for the same id sends no
                                    // second like.
                                    if (lastLikedUserId[0] == null) {
                                        lastLikedUserId[0] = groupMember.getTargetId();
                                        doLike(groupMember.getTargetId(),
                                            groupMember.getNickName(), groupMember.getAvatarURL(),
                                            messageVO);

                                    } else if (!lastLikedUserId[0].equalsIgnoreCase(
                                        groupMember.getTargetId())) {

                                        doLike(groupMember.getTargetId(),
                                            groupMember.getNickName(), groupMember.getAvatarURL(),
                                            messageVO);

                                    }
                                } else {
                                    Toast.makeText(mContext, "亲,不在群里不能点赞哦~",
                                        Toast.LENGTH_SHORT).show();
                                    // Resetting to false writes likeStatus false into ext and
                                    // leaves likeTotal untouched.
                                    updateMsgLiked(false,
                                        ((Message) messageVO.originMessage).getCode());
                                }
                            }

                        }
                    } else {
                        // A null or empty member list also resets the liked state.
                        MessageLog.e(TAG, ">>>>> GroupMember list null");
                        updateMsgLiked(false, ((Message) messageVO.originMessage).getCode());
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    // Errors are only logged; the message's liked state is left as it was.
                    MessageLog.e(TAG,
                        ">>>>> GroupMember list errorCode" + errorCode + errorMsg);
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Non-group path: loads the current user's profile and likes with its display name and avatar.
     * There is no membership check on this path.
     */
    private void iAmNotInGroupLike(MessageVO messageVO) {
        IProfileServiceFacade profileService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getProfileService();
        String uid = AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier());

        String uidORopenId = uid;
        Target self = Target.obtain("3", uidORopenId);
        ProfileParam profileParam = new ProfileParam(self);
        List<ProfileParam> profileParams = Collections.singletonList(profileParam);
        String[] lastLikedUserId = new String[1];
        profileService.listProfile(profileParams, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
            @Override
            public void onData(List<Profile> data) {
                if (data != null) {
                    for (Profile profile : data) {
                        // Profiles whose target id differs from the user id, ignoring case, are
                        // skipped.
                        if (profile.getTarget().getTargetId().equalsIgnoreCase(uidORopenId)) {
                            // The id passed to doLike is read from the account again rather than
                            // taken from the profile.
                            String openId = AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier());
                            String displayName = profile.getDisplayName();
                            String avatarURL = profile.getAvatarURL();
                            // The first match likes and records the id. A later match with the
                            // same non-empty id returns from onData, ending the loop, while an
                            // empty id falls through to another like.
                            if (lastLikedUserId[0] == null) {
                                lastLikedUserId[0] = openId;
                                doLike(openId, displayName, avatarURL,
                                    messageVO);

                            } else if (!TextUtils.isEmpty(openId) && openId.equals(lastLikedUserId[0])) {
                                return;
                            } else {
                                doLike(openId, displayName, avatarURL,
                                    messageVO);
                            }
                        }
                    }
                }
            }

            // Errors are ignored here: nothing is logged and the liked state is not reset.
            @Override
            public void onError(String errorCode, String errorMsg, Object data) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Builds the like payload from the image URL returned by getImgUrl and the message type as a
     * string, then sends it with the conversation code, entity type and biz type. Example: msgType
     * 105 with a video preview URL puts that URL and "105" into the body.
     */
    private void doLike(String openId, String nickName, String avatar, MessageVO msg) {
        String likeBody = JSON.toJSONString(LikeAndCommMsgHelper.buildMsgLikeBody(openId, nickName, avatar, getImgUrl(msg), msg.msgType + "", msg));
        MsgCode finalMsgCode = null;
        // The code stays null when the origin is not a Message. The like is still sent, and
        // updateMsgLiked then returns early on the null code.
        if (msg.originMessage instanceof Message) {
            Message messageImpl = (Message) msg.originMessage;
            finalMsgCode = messageImpl.getCode();
        }
        // Final copy for the callback to capture, since finalMsgCode is reassigned above and
        // cannot be captured.
        final MsgCode likedMsgCode = finalMsgCode;
        InteractiveService.getInstance().like(finalMsgCode, likeBody, mConversation.getConversationCode(), mEntityType
            , null, String.valueOf(mBizType), new DataCallback() {
                @Override
                public void onData(Object data) {
                    // Success marks the message liked and increments its total; failure only
                    // records likeStatus false.
                    updateMsgLiked(true, likedMsgCode);
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    updateMsgLiked(false, likedMsgCode);
                }

                @Override
                public void onComplete() {

                }
            });

    }

    /**
     * Handles a dismissed first-like tip. When ext reads KEY_SHOW_FIRST_LIKE_TIPS as true, it
     * writes that flag as false and KEY_SHOW_FIRST_LIKE_TIPS_HAS_CLICKED as true in its own
     * message update. A null or empty ext, or a false flag, writes nothing.
     */
    private void setTipsShowUpdate(Message messageImpl) {
        Map updateMap = new HashMap();
        Map extMap = messageImpl.getExt();
        if (extMap != null && !extMap.isEmpty()) {
            boolean isFirstLike = ValueUtil.getBoolean(extMap, "KEY_SHOW_FIRST_LIKE_TIPS");
            if (isFirstLike) {
                updateMap.put("KEY_SHOW_FIRST_LIKE_TIPS", false);
                updateMap.put("KEY_SHOW_FIRST_LIKE_TIPS_HAS_CLICKED", true);
                MessageUpdateData messageUpdateData = new MessageUpdateData();
                messageUpdateData.setCode(messageImpl.getCode());
                messageUpdateData.setConversationCode(messageImpl.getConversationCode());
                messageUpdateData.setUpdateValue("ext", updateMap);
                // The outcome is only logged; a failed update is not retried.
                GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getMessageService().updateMessage(Collections.singletonList(messageUpdateData), null, new DataCallback<List<MessageUpdateData>>() {
                    @Override
                    public void onData(List<MessageUpdateData> data) {
                        MessageLog.d(TAG, ">>>>LIKE setTipsShowUpdate is true update >>>>>>");
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        MessageLog.e(TAG, ">>>>LIKE setTipsShowUpdate is true update >>>>>>" + errorCode + errorMsg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }
    }

    /**
     * Reloads the message by code within conversation mCCode, then writes likeStatus and, on
     * success, likeTotal into its ext in one update. A null code returns after logging, so nothing
     * is written.
     */
    private void updateMsgLiked(final boolean hasLiked, final MsgCode messageCode) {
        MessageLog.d(TAG, ">>>>>>>updateMsgLiked==" + hasLiked + JSON.toJSONString(messageCode));
        if (messageCode == null) {
            return;
        }
        IMessageServiceFacade messageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,
            TaoIdentifierProvider.getIdentifier(), "im_cc").getMessageService();
        MsgLocate msgLocate = new MsgLocate();
        msgLocate.setCode(messageCode);
        msgLocate.setCid(mCCode);
        messageService.listMessageByMessageCode(Collections.singletonList(msgLocate), null, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {
                if (data != null && !data.isEmpty()) {
                    // Only the first returned message is updated; a null or empty result writes
                    // nothing.
                    Message messageImpl = data.get(0);
                    // 点赞数count现在是通过im业务消息流中原message的ext字段中进行存储，在群聊点赞时进行，数字会产生变更
                    Map updateMap = new HashMap();
                    Map extMap = new HashMap();
                    updateMap.put("likeStatus", hasLiked);
                    if (hasLiked) {
                        // The count is derived from the stored ext, defaulting to 0: a stored 4
                        // becomes 5, and a missing value becomes 1. On failure likeTotal is left
                        // out of the map.
                        updateMap.put("likeTotal", ValueUtil.getInteger(messageImpl.getExt(), "likeTotal", 0) + 1);
                    }
                    // The tip flags join the same map, so one update carries both the like state
                    // and the tip change.
                    setTipsShowUpdate(messageImpl, updateMap);
                    MessageUpdateData messageUpdateData = new MessageUpdateData();
                    messageUpdateData.setCode(messageImpl.getCode());
                    messageUpdateData.setConversationCode(messageImpl.getConversationCode());
                    // The whole map is written under the "ext" key of the update.
                    messageUpdateData.setUpdateValue("ext", updateMap);

                    messageService.updateMessage(Collections.singletonList(messageUpdateData), null, new DataCallback<List<MessageUpdateData>>() {
                        @Override
                        public void onData(List<MessageUpdateData> data) {
                            MessageLog.d(TAG, ">>>>LIKE KEY_EXT_HAS_LIKED is true update >>>>>>");
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object data) {
                            MessageLog.e(TAG, ">>>>LIKE KEY_EXT_HAS_LIKED is true update >>>>>>" + errorCode + errorMsg);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }

            // Lookup errors are ignored, so the stored like state does not change.
            @Override
            public void onError(String errorCode, String errorMsg, Object data) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Adds the same tip flags as the one-argument version to the caller's map under the same
     * condition, but issues no update of its own.
     */
    private void setTipsShowUpdate(Message messageImpl, Map updateMap) {
        Map extMap = messageImpl.getExt();
        if (extMap != null && !extMap.isEmpty()) {
            boolean isFirstLike = ValueUtil.getBoolean(extMap, "KEY_SHOW_FIRST_LIKE_TIPS");
            if (isFirstLike) {
                updateMap.put("KEY_SHOW_FIRST_LIKE_TIPS", false);
                updateMap.put("KEY_SHOW_FIRST_LIKE_TIPS_HAS_CLICKED", true);
            }
        }
    }

    /**
     * The star-click event starts a like and is then still passed to the parent handler. The
     * tip-cancel event returns false when its payload is not a MessageVO and true otherwise,
     * clearing tip flags only when the origin is a Message. Other events go straight to the
     * parent.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        Message messageImpl;
        if (CommonBizFeature.equalsEvent(event, "EVENT_MESSAGE_STAR_COMM_STAR_CLICK")) {
            // 点赞点击事件
            MessageLog.d(TAG, ">>>>>>handleEvent EVENT_MESSAGE_STAR_COMM_STAR_CLICK");

            // handleClick ignores a null payload.
            handleClick((MessageVO) event.object);
            return super.handleEvent(event);
        } else if (CommonBizFeature.equalsEvent(event, "EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TIPS_CANCLE")) {
            MessageLog.d(TAG, ">>>>>>handleEvent EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TIPS_CANCLE");
            // 点赞引导，点击事件

            MessageVO msgVO = null;
            if (event.object instanceof MessageVO) {
                msgVO = (MessageVO) event.object;
            }
            if (msgVO == null) {
                return false;
            }
            if (msgVO.originMessage instanceof Message) {
                messageImpl = (Message) msgVO.originMessage;
                setTipsShowUpdate(messageImpl);
            }
            return true;
        }
        return super.handleEvent(event);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
