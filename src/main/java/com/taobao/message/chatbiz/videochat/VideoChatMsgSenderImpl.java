/*
 * Builds and sends the custom chat messages used for video and voice call signalling: calls,
 * accepts, rejects, cancels, hang-ups, busy notices and network-failure notices. Each method puts
 * a customType code, and usually the roomId, into a JSON object. It then maps the peer id through
 * Utils.getFinalTargetid and addresses it with Target type "3" and conversation type "U". Finally
 * it creates a custom message from a leading string and the JSON text, sets ext flags, and hands
 * it to Utils.sendMessage with the same UserContext. Voice methods mirror their video
 * counterparts.
 */
package com.taobao.message.chatbiz.videochat;

import com.alibaba.mobileim.ui.videochat.custom.IVideoChatMsgSender;
import com.alibaba.mobileim.vchat.utils.Utils;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.helper.ProfileHelper;
import com.taobao.message.kit.param.UserContext;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.uibiz.videochat.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoChatMsgSenderImpl implements IVideoChatMsgSender {
    private static final String TAG = "VideoChatMsgSenderImpl";

    @Override
    public void sendVideoChatCancelMsg(UserContext userContext, String roomId, String senderId,String receiverId) {
        JSONObject cancelMsg = new JSONObject();
        // A JSONException from put is only printed. The message is still built and sent with
        // whatever fields were added before the failure.
        try {
            cancelMsg.put("customType", "13002");
            cancelMsg.put("roomId", roomId);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        // Only the conversation address uses the id mapped by getFinalTargetid. dontSplitFlow
        // below is given the raw receiverId.
        String final_target_id = Utils.getFinalTargetid(receiverId,userContext);
        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain("3", final_target_id), "U");
        Message msg = MessageBuilder.createCustomMessage(senderId, cancelMsg.toString(),
                null, conversationIdentifier);
        // The three cancel methods add this offMsg xpush entry. Call messages add their own xpush
        // payload instead, and the other messages add none.
        MessageExtUtil.addMsgExtInfo(msg, "xpush", "{\"offMsg\":1 }");
        // dontSplitFlow only mutates the message's ext info and local data, so it must run before
        // sendMessage for the tags to go out.
        dontSplitFlow(receiverId,msg);
        Utils.sendMessage(msg,userContext);
    }

    @Override
    public void sendVideoChatCancelUnsaveMsg(UserContext userContext, String roomId, String senderId,String receiverId) {
        JSONObject cancelMsg = new JSONObject();
        try {
            cancelMsg.put("customType", "13002");
            cancelMsg.put("roomId", roomId);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String final_target_id = Utils.getFinalTargetid(receiverId,userContext);
        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain("3", final_target_id), "U");
        Message msg = MessageBuilder.createCustomMessage(senderId, cancelMsg.toString(),
                null, conversationIdentifier);
        MessageExtUtil.addMsgExtInfo(msg, "xpush", "{\"offMsg\":1 }");
        // Compared with sendVideoChatCancelMsg, this message is also marked transparent and
        // non-persistent. The JSON and the offMsg entry are identical.
        MessageExtUtil.setTransparent(msg, true);
        MessageExtUtil.setNoPersistence(msg,true);
        dontSplitFlow(receiverId,msg);
        Utils.sendMessage(msg,userContext);
    }


    @Override
    public void sendVoiceChatCancelMsg(UserContext userContext, String roomId, String senderId,String receiverId) {
        JSONObject cancelMsg = new JSONObject();
        try {
            cancelMsg.put("customType", "14002");
            cancelMsg.put("roomId", roomId);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String final_target_id = Utils.getFinalTargetid(receiverId,userContext);
        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain("3", final_target_id), "U");
        Message msg = MessageBuilder.createCustomMessage(senderId, cancelMsg.toString(),
                null, conversationIdentifier);
        MessageExtUtil.addMsgExtInfo(msg, "xpush", "{\"offMsg\":1 }");
        dontSplitFlow(receiverId,msg);
        Utils.sendMessage(msg,userContext);
    }

    @Override
    public void sendVideoChatHangupMsg(UserContext userContext,String roomId, String duration,String targetId) {
        JSONObject hangupMsg = new JSONObject();
        try {
            hangupMsg.put("customType", "13004");
            hangupMsg.put("roomId", roomId);
            hangupMsg.put("duration", duration);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String final_target_id = Utils.getFinalTargetid(targetId,userContext);
        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain("3", final_target_id), "U");
        // The display text is the localized duration label followed directly by the raw duration
        // string, with no separator. For example, a duration of "05:32" gives the label
        // immediately followed by "05:32".
        String msgContent = Utils.getApplication().getString(R.string.aliyw_videochat_call_duration);
        Message msg = MessageBuilder.createCustomMessage(msgContent+duration, hangupMsg.toString(),
                null, conversationIdentifier);
        dontSplitFlow(targetId,msg);
        Utils.sendMessage(msg, userContext);
    }

    @Override
    public void sendVoiceChatHangupMsg(UserContext userContext,String roomId, String duration,String targetId) {
        JSONObject hangupMsg = new JSONObject();
        try {
            hangupMsg.put("customType", "14004");
            hangupMsg.put("roomId", roomId);
            hangupMsg.put("duration", duration);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String final_target_id = Utils.getFinalTargetid(targetId,userContext);
        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain("3", final_target_id), "U");
        String msgContent = Utils.getApplication().getString(R.string.aliyw_videochat_call_duration);
        Message msg = MessageBuilder.createCustomMessage(msgContent+duration, hangupMsg.toString(),
                null, conversationIdentifier);
        dontSplitFlow(targetId,msg);
        Utils.sendMessage(msg,userContext);
    }

    @Override
    public void sendVideoChatRejectMsg(UserContext userContext,String roomId, String targetId) {
        JSONObject rejectMessage = new JSONObject();
        try {
            rejectMessage.put("customType", "13003");
            rejectMessage.put("roomId", roomId);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String final_target_id = Utils.getFinalTargetid(targetId,userContext);
        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain("3", final_target_id), "U");
        // The display text here is a fixed literal rather than a string resource. The voice reject
        // below reads R.string.video_chat_canceled_by_peer instead.
        Message msg = MessageBuilder.createCustomMessage("已拒绝", rejectMessage.toString(),
                null, conversationIdentifier);
        dontSplitFlow(targetId,msg);
        Utils.sendMessage(msg,userContext);
    }

    @Override
    public void sendVoiceChatRejectMsg(UserContext userContext, String roomId, String targetId) {
        JSONObject rejectMessage = new JSONObject();
        try {
            rejectMessage.put("customType", "14003");
            rejectMessage.put("roomId", roomId);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String final_target_id = Utils.getFinalTargetid(targetId,userContext);
        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain("3", final_target_id), "U");
        Message msg = MessageBuilder.createCustomMessage(Utils.getApplication().getString(R.string.video_chat_canceled_by_peer), rejectMessage.toString(),
                null, conversationIdentifier);
        dontSplitFlow(targetId,msg);
        Utils.sendMessage(msg,userContext);
    }


    @Override
    public void sendVideoChatErrorMsg(UserContext userContext, String errorText, String roomId, String receiverId) {
        JSONObject errorMessage = new JSONObject();
        try {
            errorMessage.put("customType", "13000");
            errorMessage.put("roomId", roomId);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String final_target_id = Utils.getFinalTargetid(receiverId,userContext);
        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain("3", final_target_id), "U");
        Message msg = MessageBuilder.createCustomMessage(errorText, errorMessage.toString(),
                null, conversationIdentifier);
        // Error notices are transparent and local. The voice variant below sets the same two flags
        // and differs only in customType 14000.
        MessageExtUtil.setTransparent(msg, true);
        MessageExtUtil.setLocal(msg,true);
        dontSplitFlow(receiverId,msg);
        Utils.sendMessage(msg, userContext);
    }

    @Override
    public void sendVoiceChatErrorMsg(UserContext userContext, String errorText, String roomId, String receiverId) {
        JSONObject errorMessage = new JSONObject();
        try {
            errorMessage.put("customType", "14000");
            errorMessage.put("roomId", roomId);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String final_target_id = Utils.getFinalTargetid(receiverId,userContext);
        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain("3", final_target_id), "U");
        Message msg = MessageBuilder.createCustomMessage(errorText, errorMessage.toString(),
                null, conversationIdentifier);
        MessageExtUtil.setTransparent(msg, true);
        MessageExtUtil.setLocal(msg,true);
        dontSplitFlow(receiverId,msg);
        Utils.sendMessage(msg, userContext);
    }

    @Override
    public void sendVideoChatCallMsg(UserContext userContext, String roomId, String senderId, String receiverId,
                                     String senderNick, String senderAvatarUrl, String senderIntroduction, String title,boolean needSplitFlow) {
        // Unlike the other payloads, the call payload also holds both ids and the sender's nick,
        // avatar URL, introduction and title.
        JSONObject call = new JSONObject();
        try {
            call.put("customType", "13001");
            call.put("roomId", roomId);
            call.put("senderId",senderId);
            call.put("receiverId",receiverId);
            call.put("nick",senderNick);
            call.put("avatarUrl",senderAvatarUrl);
            call.put("introduction",senderIntroduction);
            call.put("title",title);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String final_target_id = Utils.getFinalTargetid(receiverId,userContext);
        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain("3", final_target_id), "U");
        Message msg = MessageBuilder.createCustomMessage(Utils.getApplication().getString(R.string.video_msg), call.toString(),
               null, conversationIdentifier);
        // The call xpush sets need to 1 and carries a title, a sound file name and a d text. The
        // voice call payload differs only in its two text values.
        String xpush = "{\"need\":1, \"info\":{\"title\":\"邀请你进行视频聊天\" , \"sound\":\"customsound.caf\" , \"d\":\"邀请你进行视频聊天\" }}";
        MessageExtUtil.addMsgExtInfo(msg, "xpush", xpush);
        // dontSplitFlow runs only when needSplitFlow is true. With false, the message goes out
        // without the es_flag and receiverId tags.
        if(needSplitFlow) {
            dontSplitFlow(receiverId, msg);
        }
        Utils.sendMessage(msg, userContext);
    }




    @Override
    public void sendVoiceChatCallMsg(UserContext userContext, String roomId, String senderId, String receiverId,
                                     String senderNick, String senderAvatarUrl, String senderIntroduction, String title,boolean needSplitFlow) {
        JSONObject call = new JSONObject();
        try {
            call.put("customType", "14001");
            call.put("roomId", roomId);
            call.put("senderId",senderId);
            call.put("receiverId",receiverId);
            call.put("nick",senderNick);
            call.put("avatarUrl",senderAvatarUrl);
            call.put("introduction",senderIntroduction);
            call.put("title",title);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String final_target_id = Utils.getFinalTargetid(receiverId,userContext);
        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain("3", final_target_id), "U");
        Message msg = MessageBuilder.createCustomMessage(Utils.getApplication().getString(R.string.audio_chat_msg), call.toString(),
                null, conversationIdentifier);
        // Matches the video call except for customType 14001, the audio_chat_msg display string
        // and the push text.
        String xpush = "{\"need\":1, \"info\":{\"title\":\"邀请你进行语音聊天\" , \"sound\":\"customsound.caf\" , \"d\":\"邀请你进行语音聊天\" }}";
        MessageExtUtil.addMsgExtInfo(msg, "xpush", xpush);
        if(needSplitFlow) {
            dontSplitFlow(receiverId, msg);
        }
        Utils.sendMessage(msg, userContext);
    }

    @Override
    public void sendVideoChatAcceptMsg(UserContext userContext,String roomId,String targetId) {
        JSONObject acceptMessage = new JSONObject();
        try {
            acceptMessage.put("customType", "13005");
            acceptMessage.put("roomId", roomId);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        // The nickname is the local user's, not the target's. It starts as the short nick of the
        // user's own long id.
        String finalTargetId = userContext.getLongUserId();
        String nickName = Utils.getShortNick(finalTargetId);
        // One-slot array used as an out-parameter. If tryGetProfile leaves slot 0 null, the short
        // nick is kept; otherwise the profile's display name replaces it.
        Profile[] profiles = new Profile[1];
        ProfileHelper.tryGetProfile(userContext.getLongUserId(), profiles, userContext.getIdentifier(), userContext.getIdentityType());
        if (profiles[0] != null) {
            nickName = profiles[0].getDisplayName();
        }
        // Only the conversation address uses targetId. The text is the user's display name
        // directly followed by the accepted-video-chat string.
        String final_target_id = Utils.getFinalTargetid(targetId,userContext);
        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain("3", final_target_id), "U");
        Message msg = MessageBuilder.createCustomMessage( nickName+Utils.getApplication().getString(R.string.accepted_video_chat), acceptMessage.toString(),
                null, conversationIdentifier);
        // Accept messages are marked transparent but, unlike the error notices, not local.
        MessageExtUtil.setTransparent(msg,true);
        dontSplitFlow(targetId,msg);
        Utils.sendMessage(msg, userContext);
    }

    @Override
    public void sendVoiceChatAcceptMsg(UserContext userContext,String roomId,String targetId) {
        JSONObject acceptMessage = new JSONObject();
        try {
            acceptMessage.put("customType", "14005");
            acceptMessage.put("roomId", roomId);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String finalTargetId = userContext.getLongUserId();
        // Resolves the nickname exactly as the video accept does, with the accepted-audio string
        // as the suffix.
        String nickName = Utils.getShortNick(finalTargetId);
        Profile[] profiles = new Profile[1];
        ProfileHelper.tryGetProfile(userContext.getLongUserId(), profiles, userContext.getIdentifier(), userContext.getIdentityType());
        if (profiles[0] != null) {
            nickName = profiles[0].getDisplayName();
        }
        String final_target_id = Utils.getFinalTargetid(targetId,userContext);
        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain("3", final_target_id), "U");
        Message msg = MessageBuilder.createCustomMessage( nickName+Utils.getApplication().getString(R.string.accepted_audio_chat), acceptMessage.toString(),
                null, conversationIdentifier);
        MessageExtUtil.setTransparent(msg,true);
        dontSplitFlow(targetId,msg);
        Utils.sendMessage(msg, userContext);
    }

    @Override
    public void sendLineBusyMsg(UserContext userContext, boolean isVoice, String roomId, String targetId) {
        JSONObject lineBusyMsg = new JSONObject();
        try {
            // Busy notices reuse the reject customType, 14003 for voice and 13003 for video. They
            // add a message field holding the same localized busy text that is used as the display
            // string.
            if(isVoice){
                lineBusyMsg.put("customType", "14003");
            } else {
                lineBusyMsg.put("customType", "13003");
            }
            lineBusyMsg.put("roomId", roomId);
            lineBusyMsg.put("message",Utils.getApplication().getString(R.string.aliyw_videochat_line_busy));
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String final_target_id = Utils.getFinalTargetid(targetId,userContext);
        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain("3", final_target_id), "U");
        String msgContent = Utils.getApplication().getString(R.string.aliyw_videochat_line_busy);
        Message msg = MessageBuilder.createCustomMessage(msgContent, lineBusyMsg.toString(),
                null, conversationIdentifier);
        // Marked transparent like the accept messages, without the local flag.
        MessageExtUtil.setTransparent(msg,true);
        dontSplitFlow(targetId,msg);
        Utils.sendMessage(msg,userContext);
    }

    @Override
    public void sendTargetNetWrongMsg(UserContext userContext, boolean isVoice, String targetId) {
        // No roomId is added, so the JSON holds only customType: 14000 for voice and 13000 for
        // video.
        JSONObject errorMessage = new JSONObject();
        try {
            if(isVoice) {
                errorMessage.put("customType", "14000");
            }else {
                errorMessage.put("customType", "13000");
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String final_target_id = Utils.getFinalTargetid(targetId,userContext);
        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain("3", final_target_id), "U");
        Message msg = MessageBuilder.createCustomMessage(Utils.getApplication().getString(R.string.peer_network_too_bad), errorMessage.toString(),
                null, conversationIdentifier);
        // Transparent only. The self-network variant below also sets the local flag.
        MessageExtUtil.setTransparent(msg,true);
        dontSplitFlow(targetId,msg);
        Utils.sendMessage(msg,userContext);
    }

    @Override
    public void sendSelfNetWrongMsg(UserContext userContext, boolean isVoice, String targetId) {
        JSONObject errorMessage = new JSONObject();
        try {
            if(isVoice) {
                errorMessage.put("customType", "14000");
            }else {
                errorMessage.put("customType", "13000");
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String final_target_id = Utils.getFinalTargetid(targetId,userContext);
        ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(Target.obtain("3", final_target_id), "U");
        // Apart from the extra setLocal flag, this differs from sendTargetNetWrongMsg only in its
        // display string, which it reads through getResources().
        Message msg = MessageBuilder.createCustomMessage(Utils.getApplication().getResources().getString(R.string.video_chat_broken_with_network), errorMessage.toString(),
                null, conversationIdentifier);
        MessageExtUtil.setTransparent(msg,true);
        MessageExtUtil.setLocal(msg,true);
        dontSplitFlow(targetId,msg);
        Utils.sendMessage(msg, userContext);
    }
    /**
     * Sets the ext entry es_flag to "0" and stores the peer id, converted by Utils.hupanIdToTbId,
     * as local data under receiverId. Every caller passes the raw peer id here, not the result of
     * getFinalTargetid.
     */
    private void dontSplitFlow(String targetId, Message msg){
        MessageExtUtil.addMsgExtInfo(msg, "es_flag", "0");
        MessageExtUtil.addLocalData(msg, "receiverId", Utils.hupanIdToTbId(targetId));
    }

}
