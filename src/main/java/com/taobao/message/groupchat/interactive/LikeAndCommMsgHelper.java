/*
 * Static helpers for the like and comment features, all working on a message's ext map or on a
 * like payload. Two overloads build the same LikeSendMsgModel for a like on a source message, one
 * taking a UI MessageVO and one taking a raw Message with the sender name passed in. Other helpers
 * read likeTotal, commentTotal and likeStatus out of ext with zero or false defaults, check group
 * membership asynchronously through the group service, and push an ext update through the message
 * service. Every helper fetches its services from GlobalContainer under the "im_cc" key.
 */
package com.taobao.message.groupchat.interactive;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.ext.model.like.Content;
import com.taobao.message.datasdk.ext.model.like.Ext;
import com.taobao.message.datasdk.ext.model.like.LikeAndComm;
import com.taobao.message.datasdk.ext.model.like.LikeSendMsgModel;
import com.taobao.message.datasdk.ext.model.like.LikeUser;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeAndCommMsgHelper {
    private static final String TAG = ">>>>>LikeAndCommMsgHelper ";
    /**
     * 拼装点赞消息体
     */

    public static synchronized LikeSendMsgModel buildMsgLikeBody(final String myUserId, final String nick, final String headUrl, final String score, final String srcMsgType, MessageVO messageVO){
        LikeSendMsgModel retModel = new LikeSendMsgModel();
        // Fields not derived from the arguments are filled with empty strings rather than left
        // null.
        retModel.summary = "";
        retModel.templateId = "";
        //content
        retModel.content =new Content();
        //userlist
        retModel.content.userList = new ArrayList<>();
        LikeUser likeUser = new LikeUser();
        likeUser.headUrl = headUrl;
        likeUser.nickName = nick;
        likeUser.userId = myUserId;
        retModel.content.userList.add(likeUser);

        retModel.content.likeTotal = "";
        retModel.content.image = score;
        retModel.content.likeContent = "";
        retModel.content.type = String.valueOf(NewMessageExtUtil.getMsgType(srcMsgType));
        //ext
        retModel.ext =new Ext();
        retModel.ext.likeUserId = myUserId;
        retModel.ext.likeUserName = nick;
        retModel.ext.srcMsgId = "";
        retModel.ext.srcMsgUserId = ((Message) messageVO.originMessage).getSender().getTargetId();
        retModel.ext.srcMsgUserName = messageVO.senderName;
        // Every like payload built here carries the fixed tag "MERGE".
        retModel.ext.tag = "MERGE";
        retModel.ext.mergeDataObject = "";
        retModel.ext.tarId = "";
        retModel.ext.srcMsgType = srcMsgType;
        return retModel;

    }

    /**
     * Loads the one group with REMOTE_WHILE_INVALID_LOCAL and answers true or false once for each
     * returned group whose id matches. The answer depends on whether its members include the
     * current user as a Target of type "3". If data is null or no group matches, onData is never
     * called and only onComplete or onError reaches the caller.
     */
    public static void currentUserIsInGroup(Target targetId, final DataCallback<Boolean> dataCallback) {
        // Final copy so the anonymous callback can read the requested id.
        final  Target groupId = targetId;
        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,
                TaoIdentifierProvider.getIdentifier(), "im_cc").getGroupService()
                .listGroupWithGroupIds(Collections.singletonList(targetId), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL,
                new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Group>>() {
                    @Override
                    public void onData(List<Group> data) {
                        if (data != null) {
                            for (Group group : data) {
                                // Ids are compared ignoring case, so "ABC" in the request matches
                                // "abc" in the returned group.
                                if (groupId.getTargetId().equalsIgnoreCase(
                                        group.getTargetId())) {
                                    String myId = AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier());
                                    // Membership relies on Target equality between the built
                                    // Target and the stored members.
                                    if (group.getMembers()
                                            .contains(Target.obtain("3", myId))) {
                                        dataCallback.onData(true);
                                    } else {
                                        dataCallback.onData(false);
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onComplete() {
                        dataCallback.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        dataCallback.onError(errorCode,errorMsg,data);
                    }
                });

    }

    /**
     * Returns null for a null message. For a null or empty ext it returns a new LikeAndComm with
     * no setters applied. Otherwise missing keys default to 0 likes, 0 comments and likeStatus
     * false, so ext {"likeTotal": 3} gives 3, 0, false.
     */
    public synchronized static LikeAndComm getLikeAndComm(Message message){
        if(message == null){
            return null;
        }
        LikeAndComm likeAndComm = new LikeAndComm();
        Map ext = message.getExt();
        if(ext == null || ext.isEmpty()){
            return likeAndComm;
        }
        likeAndComm.setLikeTotal(ValueUtil.getInteger(ext,"likeTotal",0));
        likeAndComm.setCommentTotal(ValueUtil.getInteger(ext,"commentTotal",0));
        likeAndComm.setLikeStatus(ValueUtil.getBoolean(ext,"likeStatus",false));

        return likeAndComm;

    }

    /**
     * Returns null, not an empty map, for a null or empty list. Results are keyed by message code,
     * so if two messages share a code the later one in the list replaces the earlier.
     */
    public synchronized static Map<MsgCode,LikeAndComm> getLikeAndCommMap(List<Message> msgList){
        if(msgList == null || msgList.isEmpty()){
            return null;
        }

        Map<MsgCode,LikeAndComm> likeMap = null;
        // Pre-sized to the list length; the synchronized wrapper lets callers share the returned
        // map across threads.
        likeMap = Collections.synchronizedMap(new HashMap<MsgCode, LikeAndComm>(msgList.size()));

        for(Message message : msgList){
            LikeAndComm likeAndComm = getLikeAndComm(message);
            likeMap.put(message.getCode(),likeAndComm);
        }

        return likeMap;

    }

    /**
     * Reads commentTotal from ext, giving 0 when the message, the ext map or the key is absent.
     * For example, ext {"commentTotal": 5} yields 5 and ext {"likeTotal": 2} yields 0.
     */
    public synchronized static int getTotalCommNum(Message message){
        if(message == null){
            return 0;
        }
        Map ext = message.getExt();
        if (ext == null || ext.isEmpty() || ext.get("commentTotal") == null ) {
            return 0;
        } else {

            return ValueUtil.getInteger(ext,"commentTotal",0);
        }
    }

    /**
     * Same rules as getTotalCommNum but for likeTotal.
     */
    public synchronized static int getTotalLikeNum(Message message){
        if(message == null){
            return 0;
        }
        Map ext = message.getExt();
        if (ext == null || ext.isEmpty() || ext.get("likeTotal") == null ) {
            return 0;
        } else {

            return ValueUtil.getInteger(ext,"likeTotal",0);
        }
    }


    /**
     * Sends one MessageUpdateData that sets the "ext" value of the message, identified by its code
     * and conversation code, to updateExt. The supplied dataCallback is never passed on or called,
     * and the inner callbacks take no action, so callers get no result or error from the update.
     */
    public static void updateMsgByExt(final Message message,final Map updateExt,final DataCallback dataCallback){
        if(message == null || updateExt == null ||updateExt.isEmpty()){
            MessageLog.d(TAG, "prams err ");
            return;
        }

        IMessageServiceFacade messageService =  GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,
                TaoIdentifierProvider.getIdentifier(), "im_cc").getMessageService();

        // When the message service cannot be resolved, nothing is sent and nothing is logged.
        if(messageService != null){
            MessageUpdateData messageUpdateData = new MessageUpdateData();
            messageUpdateData.setCode(message.getCode());
            messageUpdateData.setConversationCode(message.getConversationCode());
            messageUpdateData.setUpdateValue("ext",updateExt);

            messageService.updateMessage(Collections.singletonList(messageUpdateData), null, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<MessageUpdateData>>() {
                @Override
                public void onData(List<MessageUpdateData> data) {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {

                }

                @Override
                public void onComplete() {

                }
            });
        }


    }

    /**
     * Builds the same payload as the MessageVO overload, but takes the raw Message and the source
     * sender's name directly instead of reading them from a MessageVO.
     */
    public static synchronized LikeSendMsgModel buildMsgLikeBody(final String myUserId, final String nick, final String headUrl, final String score, final String srcMsgType, final String messageUserName, Message message){
        LikeSendMsgModel retModel = new LikeSendMsgModel();
        retModel.summary = "";
        retModel.templateId = "";
        //content
        retModel.content =new Content();
        //userlist
        retModel.content.userList = new ArrayList<>();
        LikeUser likeUser = new LikeUser();
        likeUser.headUrl = headUrl;
        likeUser.nickName = nick;
        likeUser.userId = myUserId;
        retModel.content.userList.add(likeUser);

        retModel.content.likeTotal = "";
        retModel.content.image = score;
        retModel.content.likeContent = "";
        retModel.content.type = String.valueOf(NewMessageExtUtil.getMsgType(srcMsgType));
        //ext
        retModel.ext =new Ext();
        retModel.ext.likeUserId = myUserId;
        retModel.ext.likeUserName = nick;
        retModel.ext.srcMsgId = "";
        // Here the sender id comes straight from the given Message, so no cast is needed.
        retModel.ext.srcMsgUserId = message.getSender().getTargetId();
        retModel.ext.srcMsgUserName = messageUserName;
        retModel.ext.tag = "MERGE";
        retModel.ext.mergeDataObject = "";
        retModel.ext.tarId = "";
        retModel.ext.srcMsgType = srcMsgType;
        return retModel;

    }

}
