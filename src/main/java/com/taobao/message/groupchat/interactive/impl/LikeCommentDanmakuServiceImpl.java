/*
 * Bridges a group-chat message's like and comment features to the rest of the module: it runs the
 * danmaku overlay, fetches like and comment lists and counts, and sends likes and comments. Most
 * network work runs on the ThreadPoolManager pool and reports back through the caller's
 * DataCallback. Count results are written into the message's ext map and then stored through the
 * message service in handleUpdateMessage. Comment sending goes through SendCommentRunnable and
 * SendCommentCallback, which call back into getMessageSender, getImageUrl and handleUpdateMessage.
 * The danmaku calls only work between initDanmaku and danmakuDestroy.
 */
package com.taobao.message.groupchat.interactive.impl;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.interactive.api.ILikeCommentDanmakuService;
import com.taobao.message.chat.interactive.data.InteractiveDetailDomain;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.message.groupchat.interactive.InteractiveService;
import com.taobao.message.groupchat.interactive.LikeAndCommMsgHelper;
import com.taobao.message.groupchat.interactive.danmaku.Danmaku;
import com.taobao.message.groupchat.interactive.fragment.InteractivGoodsFragment;
import com.taobao.message.groupchat.interactive.helper.InteractiveDanmakuHelper;
import com.taobao.message.kit.chain.core.functions.Action1;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeCommentDanmakuServiceImpl implements ILikeCommentDanmakuService {
    /**
     * Resolved once in the constructor, and used only by handleUpdateMessage to store changed
     * message data.
     */
    private IMessageServiceFacade mMessageService;
    private String mIdentity;
    private String mDataSource;
    /**
     * Created lazily by getMessageSender and then reused; volatile because it is read and written
     * from pool threads and from data callbacks.
     */
    private volatile MessageSender mMessageSender;
    /**
     * Exists only between initDanmaku and danmakuDestroy; every other danmaku method does nothing
     * while it is null.
     */
    private InteractiveDanmakuHelper mInteractiveDanmakuHelper;

    public LikeCommentDanmakuServiceImpl(String identity, String dataSource) {
        this.mIdentity = identity;
        this.mDataSource = dataSource;
        // The field is still null at this point, so the message service is always looked up from
        // GlobalContainer under this identity and data source.
        if (mMessageService == null) {
            IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity,
                    mDataSource);
            mMessageService = dataSDKServiceFacade.getMessageService();
        }
    }

    /**
     * Picks a preview image for a message by its type code: 105 takes the pic of a
     * NewVideoMsgBody, 102 the url of a NewImageMsgBody, 111 the picUrl of a ShareGoodsMsgBody.
     * Any other type returns an empty string.
     */
    final  String getImageUrl(Message  message){
        String imageUrl = "";
        switch (message.getMsgType()){
            case 105:
                NewVideoMsgBody videoMsgBody = new NewVideoMsgBody(message.getOriginalData(),message.getLocalExt());
                imageUrl = videoMsgBody.getPic();
                break;
            case 102:
                NewImageMsgBody imageMsgBody = new NewImageMsgBody(message.getOriginalData(),message.getLocalExt());
                imageUrl = imageMsgBody.getUrl();
                break;
            case 111:
                ShareGoodsMsgBody msgBody = new ShareGoodsMsgBody(message.getOriginalData());
                imageUrl = msgBody.getPicUrl();
                break;
            default:
                imageUrl = "";
                break;
        }
        return imageUrl;
    }

    /**
     * Hands the shared MessageSender to the callback, creating it the first time. When it is
     * cached the callback runs at once on the caller's thread; otherwise it runs from the ccode
     * lookup's callbacks.
     */
    final void getMessageSender(final Action1<MessageSender> messageOperationCallback, final String identity, final String dataSource, final Target conversationTarget, String bizType,String entityType){
        if(mMessageSender!=null){
            messageOperationCallback.call(mMessageSender);
            return;
        }
        // bizType is turned into a number with Integer.valueOf in onData, so a non-numeric value
        // there throws NumberFormatException.
        ConversationIdentifierCcodeMemCache.getInstance(identity,dataSource).getCcode(new ConversationIdentifier(conversationTarget,String.valueOf(bizType),entityType), new DataCallback<String>() {
            @Override
            public void onData(String ccode) {
                // Re-checked because another lookup may already have set the sender; the first one
                // stored wins.
                if(mMessageSender==null) {
                    mMessageSender = new MessageSender(Integer.valueOf(bizType), ccode, identity, dataSource);
                }
            }

            @Override
            public void onComplete() {
                // The callback fires from onComplete rather than onData, so it sees whatever
                // sender exists by then.
                messageOperationCallback.call(mMessageSender);
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object postData) {
                // On a failed lookup the callback still runs, receiving null if no sender was ever
                // created; SendCommentCallback checks for that.
                messageOperationCallback.call(mMessageSender);
            }
        });
    }

    @Override
    public Fragment getInteractivGoodsFragment() {
        return new InteractivGoodsFragment();
    }

    @Override
    public void initDanmaku(Context context, FrameLayout container, InteractiveDetailDomain interactiveDetailDomain) {
        // A second call while a helper exists is ignored, even with a different container or
        // detail domain; call danmakuDestroy first to rebuild it.
        if (mInteractiveDanmakuHelper == null) {
            mInteractiveDanmakuHelper = new InteractiveDanmakuHelper(context,container,interactiveDetailDomain);
        }
    }

    @Override
    public void loadDanmaku() {
        if (mInteractiveDanmakuHelper != null) {
            mInteractiveDanmakuHelper.loadDanmaku();
        }
    }

    @Override
    public void danmakuPause() {
        if (mInteractiveDanmakuHelper != null) {
            mInteractiveDanmakuHelper.danmakuPause();
        }
    }

    @Override
    public void danmakuResume() {
        if (mInteractiveDanmakuHelper != null) {
            mInteractiveDanmakuHelper.danmakuResume();
        }
    }

    @Override
    public void danmakuDestroy() {
        // Clearing the field after destroy lets a later initDanmaku build a fresh helper.
        if (mInteractiveDanmakuHelper != null) {
            mInteractiveDanmakuHelper.danmakuDestroy();
            mInteractiveDanmakuHelper = null;
        }
    }

    @Override
    public void refreshDanmaku(InteractiveDetailDomain interactiveDetailDomain) {
        if (mInteractiveDanmakuHelper != null) {
            mInteractiveDanmakuHelper.refreshDanmaku(interactiveDetailDomain);
        }
    }

    @Override
    public void sendDanmaku(String type, String mode, String cacheUrl, String jsonMessageBody) {
        if (mInteractiveDanmakuHelper != null) {
            Danmaku.Type _type = null;
            if(type.equals("TYPE_COMMENT")){
                _type = Danmaku.Type.comment;
            }else if(type.equals("TYPE_LIKE")){
                _type = Danmaku.Type.like;
            }

            Danmaku.Mode _mode = null;
            if(mode.equals("MODE_SCROLL")){
                _mode = Danmaku.Mode.scroll;
            }else if(mode.equals("MODE_TOP")){
                _mode = Danmaku.Mode.top;
            }else if(mode.equals("MODE_BOTTOM")){
                _mode = Danmaku.Mode.bottom;
            }
            mInteractiveDanmakuHelper.sendDanmaku(_type, _mode, cacheUrl, jsonMessageBody);
        }
    }

    @Override
    public void handleLikedList(final Map<String, Object> data, final Message message, final DataCallback callback) {
        // A null message is dropped silently and the callback is never called.
        if(message == null) return;
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                Map<String,Object> requestData = new HashMap<>();
                // Every like-list request carries the message id and conversation code. Paging
                // keys are copied from data only when present, so the server defaults apply to any
                // that are absent.
                requestData.put("msgId",message.getCode().getMessageId());
                requestData.put("sessionViewId",message.getConversationCode());
                if(data.containsKey("beginId")){
                    requestData.put("beginId",data.get("beginId"));
                }
                if(data.containsKey("beginTimestamp")){
                    requestData.put("beginTimestamp",data.get("beginTimestamp"));
                }
                if(data.containsKey("pageSize")){
                    requestData.put("pageSize",data.get("pageSize"));
                }

                // The server target id is stored in ext under "tarId" but sent as "targetId".
                if(message.getExt().containsKey("tarId")){
                    requestData.put("targetId",message.getExt().get("tarId"));
                }
                InteractiveService.getInstance().pullLikes(requestData,callback);
            }
        });
    }

    @Override
    public void handleLikeAndComment(final Message message, final DataCallback<Map<String,Object>> callback, final Target target, final String entityId, final String entityType) {
        if(message == null) return;
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // The params map goes out empty; the request is built from the conversation
                // identifier and a one-message list.
                HashMap<String,Object> params = new HashMap<>();
                InteractiveService.getInstance().pullRemoteLikesAndComms(params,
                        new ConversationIdentifier(target,String.valueOf(entityId),entityType),
                         new ArrayList<Message>() {
                     {
                          add(message);
                     }
                 }, new DataCallback<Map<String, Map<String, String>>>() {
                     @Override
                     public void onData(Map<String, Map<String, String>> map) {
                         // Results are keyed by message id, and only an entry for this message
                         // updates anything; a missing entry or a null map leaves the caller's
                         // callback uncalled.
                         if(map != null &&  map.containsKey(message.getCode().getMessageId())){
                             Map<String,String> maps = map.get(message.getCode().getMessageId());
                             String tarId = ValueUtil.getString(maps,"targetId",null);
                             int commentTotal = ValueUtil.getInteger(maps,"likeTotal",0);
                             int likeTotal = ValueUtil.getInteger(maps,"commentTotal",0);
                             boolean likeStatus = ValueUtil.getBoolean(maps,"likeStatus",false);
                             Map<String,Object> ext = message.getExt();
                             ext.put("commentTotal",likeTotal);
                             ext.put("likeTotal",commentTotal);
                             ext.put("likeStatus",likeStatus);
                             // An empty targetId leaves any existing "tarId" in ext unchanged.
                             if(!TextUtils.isEmpty(tarId)){
                                 ext.put("tarId",tarId);
                             }
                             // The caller gets ext before the update is stored, and storing
                             // happens on another pool task.
                             callback.onData(ext);
                             MessageUpdateData data = new MessageUpdateData();
                             data.setCode(message.getCode());
                             data.setConversationCode(message.getConversationCode());
                             data.setUpdateValue("ext",ext);
                             handleUpdateMessage(Collections.singletonList(data),message);
                         }
                     }

                     @Override
                     public void onComplete() {}

                     // Errors are swallowed, so the caller's callback is never told of a failed
                     // pull.
                     @Override
                     public void onError(String s, String s1, Object o) {}
                 });
            }
        });
    }

    @Override
    public void handleCommentList(final Map<String, Object> data, final Message message, final DataCallback callback) {
        if(message == null) return;
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                Map<String,Object> requestData = new HashMap<>();
                requestData.put("msgId",message.getCode().getMessageId());
                requestData.put("sessionViewId",message.getConversationCode());
                if(data.containsKey("beginScore")){
                    requestData.put("beginScore",data.get("beginScore"));
                }
                if(data.containsKey("beginId")){
                    requestData.put("beginId",data.get("beginId"));
                }
                if(data.containsKey("pageSize")){
                    requestData.put("pageSize",data.get("pageSize"));
                }
                if(data.containsKey("direction")){
                    requestData.put("direction",data.get("direction"));
                }

                // targetType is written under its own key, alongside any direction value set above.
                if(data.containsKey("targetType")){
                    requestData.put("targetType",data.get("targetType"));
                }

                if(message.getExt().containsKey("tarId")){
                    requestData.put("targetId",message.getExt().get("tarId"));
                }
                InteractiveService.getInstance().pullComments(requestData,callback);
            }});
    }


    @Override
    public void handleSendCommonent(final String comment, final GroupMember sender, final GroupMember user, final Message message, final DataCallback callback, final String identity, final String dataSource, final Target target, final String bizType,final String entityType) {
        // An empty comment or a null message sends nothing and never calls the callback.
        if(TextUtils.isEmpty(comment)){
            return;
        }
        if(message == null) return;
        // The runnable keeps a reference to this service so that its SendCommentCallback can reach
        // getMessageSender, getImageUrl and handleUpdateMessage.
        ThreadPoolManager.getInstance().doAsyncRun(new SendCommentRunnable(this,comment,message,user,sender,identity,dataSource,target,bizType,entityType,callback));

    }

    @Override
    public void handleSendLiked(final GroupMember user, final GroupMember sender, final String bizType, final String entityType, final Message message, final DataCallback callback) {
      ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
          @Override
          public void execute() {
              if(entityType.equalsIgnoreCase("G")) {
                  // The like body carries the liking user's id, name and avatar, the message's
                  // preview image from getImageUrl, its type and the sender's display name,
                  // serialised to JSON.
                  String jsonParams = JSON.toJSONString(LikeAndCommMsgHelper.buildMsgLikeBody(user.getTargetId(),user.getDisplayName(),
                          user.getAvatarURL(),getImageUrl(message),String.valueOf(message.getMsgType()),sender.getDisplayName(),message));
                  InteractiveService.getInstance().like(message.getCode(), jsonParams, message.getConversationCode(),
                          entityType, null,bizType, new DataCallback() {
                              @Override
                              public void onData(Object o) {
                           callback.onData(o);
                              }

                              @Override
                              public void onError(String s, String s1, Object o) {
                                  // A failure shows a short toast and does not call the caller's
                                  // callback.
                                  Toast.makeText(Env.getApplication(),"点赞失败,请稍后再试",Toast.LENGTH_SHORT).show();
                              }

                              @Override
                              public void onComplete() {

                              }
                          });
              }
          }
      });
    }

     public void  handleUpdateMessage(final List<MessageUpdateData> updateDatalist,final Message message) {
        // Stores ext changes made by handleLikeAndComment and SendCommentCallback, asynchronously
        // and without a result callback, so a failed update is never reported.
        if(message == null) return;
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
             mMessageService.updateMessage(updateDatalist,null,null);
            }
        });
    }
}
