/*
 * Forwards like, unlike, comment and list requests to whichever InteractiveProvider was last
 * registered, through one lazily created shared instance. Each forwarding method only passes its
 * arguments and callback to the provider. When no provider is registered, every public forwarding
 * method returns without calling the callback, and clearConversationLikeMessage only logs an
 * error. Apart from forwarding, it keeps one persisted flag in shared preferences that records
 * whether the user has liked before.
 */
package com.taobao.message.groupchat.interactive;

import com.taobao.message.chat.interactive.InteractiveProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.List;
import java.util.Map;

public class InteractiveService {

    private static final String TAG = "InteractiveService";
    /**
     * Shared-preference key for the has-liked-before flag, read by getFirstLikeStatus and written
     * by setFirstLikeStatus.
     */
    private static final String FIRST_LIKE_STUTAS = "firstLikeStatus";
    /**
     * Null until registerInteractiveImpl runs, and replaced by any later registration, so calls
     * made before registration are dropped.
     */
    private InteractiveProvider mInteractiveProvider;

    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first loads this nested
     * class.
     */
    private static class SingletonHolder {
        private static InteractiveService instance = new InteractiveService();
    }

    public static InteractiveService getInstance() {
        return InteractiveService.SingletonHolder.instance;
    }

    /**
     * Private, so the only instance is the one held by SingletonHolder.
     */
    private InteractiveService() {

    }

    public void registerInteractiveImpl(InteractiveProvider provider){
         mInteractiveProvider = provider;
    }

    /**
     * 点赞
     * @param messageIdentifier 被点赞的消息id
     * @param conversationCode 被点赞消息所在会话id
     * @param bizCode 业务id
     */
    public void like(MsgCode messageIdentifier, final String conversationCode, final String bizCode, final String loginUserId, final String nick, final String avatar, DataCallback dataCallback){
        // With no provider the callback is never invoked, so a caller waiting on it gets no
        // answer.
        if(mInteractiveProvider != null){
            mInteractiveProvider.like(messageIdentifier, conversationCode, bizCode, loginUserId,  nick, avatar, dataCallback);
        }
    }

    /**
     * 取消点赞
     * @param likeDeleteSource 要取消点赞的消息
     */
    public void unlike(MsgCode likeDeleteSource, DataCallback dataCallback){
        if(mInteractiveProvider != null){
            mInteractiveProvider.unlike(likeDeleteSource, dataCallback);
        }

    }

    /**
     * 评论列表
     */
    public void list(List<MsgCode> messageIdentifierList, String loginUserId, Map<String,Object> paramMap, DataCallback<List<Message>> dataCallback){
        if(mInteractiveProvider != null){
            mInteractiveProvider.list(messageIdentifierList, loginUserId, paramMap, dataCallback);
        }

    }

    /**
     * 评论
     */
    public void sendComment(Map<String,Object> paramMap, DataCallback dataCallback){
         if(mInteractiveProvider != null){
             mInteractiveProvider.sendComment(paramMap, dataCallback);
         }
    }

    /**
     * 拉取评论
     */
    public void pullComments(Map<String,Object> paramMap, DataCallback dataCallback){
        if(mInteractiveProvider != null){
            mInteractiveProvider.pullComments(paramMap, dataCallback);
        }
    }

    /**
     * 拉取点赞
     */
    public void pullLikes(Map<String,Object> paramMap, DataCallback dataCallback){
        if(mInteractiveProvider != null){
            mInteractiveProvider.pullLikes(paramMap, dataCallback);
        }
    }

    /**
     * 一批消息请求likecomm扩展字段，适用于开源消息列表
     */
    public void pullRemoteLikesAndComms(Map<String, Object> paramMap,ConversationIdentifier identifier, List<Message> messageList,DataCallback<Map<String, Map<String, String>>> dataCallback){
        // Same null-provider rule as the other forwarders: no provider means no callback.
        if(mInteractiveProvider!=null){
            mInteractiveProvider.pullRemoteLikesAndComms(paramMap, identifier,messageList,dataCallback);
        }
    }



    /**
     * Package-private, unlike the other forwarders, and the only one that logs when the provider
     * is missing; the callback is still not invoked in that case.
     */
    void clearConversationLikeMessage(String bizType, String conversationCode, String userId, Map<String, Object> paramMap, DataCallback<Boolean> dataCallback){
        if(mInteractiveProvider != null){
            mInteractiveProvider.clearConversationLikeMessage(bizType, conversationCode, userId, paramMap, dataCallback);
        }else{
            MessageLog.e(TAG, "clearConversationLikeMessage is error mInteractiveProvider is null ");
        }
    }

    /**
     * 是否点过赞
     */
    public synchronized boolean getFirstLikeStatus(){
        // Returns false when the key has never been written.
        boolean result = SharedPreferencesUtil.getBooleanSharedPreference(FIRST_LIKE_STUTAS,false);
        return result;
    }

    /**
     * 设置已经点过赞
     */
    public synchronized void setFirstLikeStatus(){
        MessageLog.d("setFirstLikeStatus",">>>>>>>>setFirstLikeStatus>>>>>>>");
        // The write runs later on a background thread, so synchronized only covers scheduling it,
        // and a getFirstLikeStatus call made right after this can still return false.
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                SharedPreferencesUtil.addBooleanSharedPreference(FIRST_LIKE_STUTAS,true);
            }
        });
    }
}
