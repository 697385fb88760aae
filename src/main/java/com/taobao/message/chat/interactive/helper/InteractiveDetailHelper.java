/*
 * Gathers the data an interactive message detail screen needs. The constructor resolves message,
 * profile, conversation, expression, like-comment-danmaku and goods services once for an identity
 * and data source. The helper then runs async lookups of a message, its conversation and group
 * members, and forwards like and comment work to the like-comment-danmaku service along with its
 * own target, biz type and entity type. It also builds Rx streams that load up to three goods
 * attached to image or video messages. Methods that use ThreadPoolManager return at once and
 * report only through the given callback.
 */
package com.taobao.message.chat.interactive.helper;

import android.text.SpannableString;

import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.interactive.api.ILikeCommentDanmakuService;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.chat.util.DegradeUtil;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.ext.wx.goods.IGoodService;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.datasdk.facade.message.newmsgbody.GoodsInfo;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.message.groupbiz.MemberMergeImpl;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.tools.callback.RequestCallback;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteractiveDetailHelper {

    private static final String TAG = "InteractiveDetailHelper";

    private final String mIdentity;
    private final String mDataSource;
    private IMessageServiceFacade mMessageService;
    private IProfileServiceFacade mProfileService;
    private IConversationServiceFacade mConversationService;
    private IGoodService mGoodsService;
    private final Target mTarget;
    /**
     * Biz type as a decimal string, computed once because the forwarded like and comment calls
     * take it as a String.
     */
    private final String mBizTypeString;
    private final String mEntityType;
    private final int mBizType;
    private final int mCvsType;
    private IExpressionService mExpressionService;
    private ILikeCommentDanmakuService mLikeCommentDanmakuService;
    private volatile MessageSender mMessageSender;

    /**
     * The fields are still null when the constructor starts, so each null check passes and every
     * service lookup runs exactly once per instance.
     */
    public InteractiveDetailHelper(final Target target, final int cvsType, final int bizType, final String entityType, String identity, String dataSourceType){
        mTarget = target;
        mEntityType = entityType;
        mIdentity = identity;
        mDataSource = dataSourceType;
        mBizType = bizType;
        mBizTypeString = String.valueOf(mBizType);
        mCvsType = cvsType;
        if(mMessageService == null) {
            mMessageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource).getMessageService();
        }
        if(mProfileService == null) {
            mProfileService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource).getProfileService();
        }
        if(mConversationService == null) {
            mConversationService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource).getConversationService();
        }
        if(mExpressionService == null){
            // This service and the like-comment-danmaku service come from DelayInitContainer, and
            // later methods test them for null before use, so either may be absent.
            mExpressionService = DelayInitContainer.getInstance().get(IExpressionService.class,mIdentity, mDataSource);
        }
        if(mLikeCommentDanmakuService == null){
            mLikeCommentDanmakuService = DelayInitContainer.getInstance().get(ILikeCommentDanmakuService.class, mIdentity, mDataSource);
        }
        if(mGoodsService == null){
            // Looked up without identity or data source, unlike the other services.
            mGoodsService = GlobalContainer.getInstance().get(IGoodService.class);
        }
    }

    /**
     * Returns the preview image of an image (102), video (105) or shared goods (111) message, and
     * an empty string for any other type.
     */
    private String getImageUrl(Message message) {
        String imageUrl = "";
        switch (message.getMsgType()) {
            // image message
            case 102:
                NewImageMsgBody body = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt());
                imageUrl = body.getUrl();
                break;
            // video message
            case 105:
                NewVideoMsgBody videoMsgBody = new NewVideoMsgBody(message.getOriginalData(), message.getLocalExt());
                imageUrl = videoMsgBody.getPic();
                break;
            // shared goods message
            case 111:
                ShareGoodsMsgBody goodsMsgBody = new ShareGoodsMsgBody(message.getOriginalData());
                imageUrl = goodsMsgBody.getPicUrl();
                break;
        }
        return imageUrl;
    }

    /**
     * Requests goods for itemId and emits them as a one-element list. onErrorReturnItem turns any
     * error into an empty list, so subscribers and zips built on this stream never see an error.
     */
    public Observable<List<Goods>> getLoadGoodsObservable(final String itemId) {
        return Observable.create(new ObservableOnSubscribe<List<Goods>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Goods>> e) throws Exception {
                mGoodsService.listGoods(itemId, new RequestCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        // Code and message are concatenated directly; for example, 500 and "fail"
                        // give "500fail".
                        e.onError(new Exception(code + msg));
                    }

                    @Override
                    public void onSuccess(Object... results) {
                        // The item is read back through listGoodsFromCache rather than taken from
                        // results.
                        Goods goodsResult = mGoodsService.listGoodsFromCache(itemId);
                        if (goodsResult == null) {
                            e.onError(new Exception("data empty"));
                        }
                        e.onNext(Arrays.asList(new Goods[]{goodsResult}));
                        e.onComplete();
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }
        }).onErrorReturnItem(new ArrayList<Goods>());
    }

    public IProfileServiceFacade getProfileService(){
        return mProfileService;
    }

    /**
     * Returns null when no expression service was found; otherwise ExpressionTable converts the
     * text with the application context, and the service itself is not called.
     */
    public SpannableString getSpannableString(String text) {
        if(mExpressionService != null){
                return ExpressionTable.getExpressionStringWithCache(Env.getApplication(), text);
        }
        return null;
    }

    public void handleCommentList(Map<String, Object> data, Message message, DataCallback callback) {
        if(mLikeCommentDanmakuService != null){
            mLikeCommentDanmakuService.handleCommentList(data, message, callback);
        }
    }

    /**
     * Runs on the thread pool and calls back once for each returned conversation whose target id
     * matches the requested one, ignoring case. With no match, an error or only completion,
     * callback is never called.
     */
    public void handleConversation(final ConversationIdentifier identifier, final DataCallback<Conversation> callback) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                mConversationService.listConversationByIdentifiers(Collections.singletonList(identifier), null, new DataCallback<List<Conversation>>() {
                    @Override
                    public void onData(List<Conversation> list) {
                        if(list != null && !list.isEmpty()){
                            for(Conversation conversation : list){
                                if(conversation.getConversationIdentifier().getTarget().getTargetId().equalsIgnoreCase(identifier.getTarget().getTargetId())){
                                    callback.onData(conversation);
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String s, String s1, Object o) {

                    }
                });
            }
        });
    }

    /**
     * Passes the current user's membership in mTarget's group straight to callback. The lookup
     * starts on the calling thread rather than the pool, and errors are not forwarded.
     */
    public void handleCurrentGroupMember(DataCallback<List<GroupMember>> callback){
        new MemberMergeImpl(mIdentity,mDataSource).getCurrentUserInGroupInfo(mTarget, new DataCallback<List<GroupMember>>() {
            @Override
            public void onData(List<GroupMember> list) {
                callback.onData(list);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String s, String s1, Object o) {

            }
        });
    }

    /**
     * Removes duplicate target ids before querying, keeping the first Target for each; for
     * example, ids [a, b, a] become [a, b]. This comparison is case-sensitive.
     */
    public void handleGroupMember(List<Target> userIds, final DataCallback<List<GroupMember>> callback) {
        List<String> userIdsString = new ArrayList<>();
        final List<Target> users = new ArrayList<>();
        for(Target target : userIds){
            if(!userIdsString.contains(target.getTargetId())){
                userIdsString.add(target.getTargetId());
                users.add(target);
            }
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // Results and errors are both passed on to callback.
                new MemberMergeImpl(mIdentity,mDataSource).getGroupMemberByTargetListMergeName(mTarget, users,null , FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {
                    @Override
                    public void onData(List<GroupMember> result) {
                        callback.onData(result);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object o) {
                        callback.onError(errorCode, errorMsg, o);
                    }
                });
            }
        });
    }

    /**
     * Adds this helper's target, biz type string and entity type; if no like-comment-danmaku
     * service was found, callback is never invoked.
     */
    public void handleLikeAndComment(Message message, final DataCallback<Map<String, Object>> callback) {
        if(mLikeCommentDanmakuService != null){
            mLikeCommentDanmakuService.handleLikeAndComment(message, callback, mTarget, mBizTypeString, mEntityType);
        }
    }

    public void handleLikedList(Map<String, Object> data, Message message, DataCallback callback) {
        if(mLikeCommentDanmakuService != null){
            mLikeCommentDanmakuService.handleLikedList(data, message, callback);
        }
    }

    /**
     * Loads a message by code within conversationId on the pool. callback receives each returned
     * message whose id matches msgCode ignoring case, and errors are passed through.
     */
    public void handleMessage(final MsgCode msgCode, final String conversationId, final DataCallback<Message> callback) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                Map<String,Object> ext = new HashMap<>();
                // The conversation id goes both into the ext options and into the locate's cid.
                ext.put("needComposeData",true);
                ext.put("conversationId",conversationId);
                MsgLocate msgLocate = new MsgLocate();
                msgLocate.setCode(msgCode);
                msgLocate.setCid(conversationId);
                mMessageService.listMessageByMessageCode(Collections.singletonList(msgLocate), ext, new DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> list) {
                        if(list != null && !list.isEmpty()){
                            for(Message m : list){
                                if(m.getCode().getMessageId().equalsIgnoreCase(msgCode.getMessageId())){
                                    callback.onData(m);
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String code, String msg, Object object) {
                        callback.onError(code, msg, object);
                    }
                });
            }
        });
    }

    /**
     * Forwards the comment with this helper's identity, data source, target, biz type string and
     * entity type; nothing happens when the service is absent.
     */
    public void handleSendCommonent(String comment, GroupMember from, GroupMember to, Message sourceMsg, DataCallback dataCallback) {
        if(mLikeCommentDanmakuService != null){
            mLikeCommentDanmakuService.handleSendCommonent(comment, from, to, sourceMsg, dataCallback, mIdentity, mDataSource, mTarget, mBizTypeString, mEntityType);
        }
    }

    /**
     * change is sent as its decimal string, for example -1 becomes "-1".
     */
    public void handleSendLiked(GroupMember from, GroupMember to, int change, Message sourceMsg, DataCallback dataCallback) {
        if(mLikeCommentDanmakuService != null){
            mLikeCommentDanmakuService.handleSendLiked(from, to, String.valueOf(change), mEntityType, sourceMsg,dataCallback);
        }
    }

    /**
     * sourceMsg serves only as a null guard. The update runs on the pool with no callback, so its
     * outcome is not reported to the caller.
     */
    public void handleUpdateMessage(final List<MessageUpdateData> updateDataList, Message sourceMsg) {
        if(sourceMsg == null){
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                mMessageService.updateMessage(updateDataList, null, null);
            }
        });

    }

    /**
     * Takes the goods info of an image or video message only when it has some and
     * DegradeUtil.isOpenRichMedia is true. Other types, or messages without goods, return null, so
     * callers must null-check. One item returns its own stream, two or three are zipped into goods
     * in item order, and items past the third are ignored; for example, four goods load only the
     * first three.
     */
    public Observable<List<Goods>> loadGoods(Message message) {
        List<GoodsInfo> childGoods = null;
        // Shared accumulator given to the merger; the zipped result is this same list.
        List<Goods> goods = new ArrayList<>();
        // 102: image message, 105: video message
        if (message.getMsgType() == 102) {
            NewImageMsgBody newImageMsgBody = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt());
            if (newImageMsgBody.hasGoodsInfo() && DegradeUtil.isOpenRichMedia()) {
                childGoods = newImageMsgBody.getGoodsInfo();
            } else {
                childGoods = null;
            }
        } else if (message.getMsgType() == 105) {
            NewVideoMsgBody newVideoMsgBody = new NewVideoMsgBody(message.getOriginalData(), message.getLocalExt());
            if (newVideoMsgBody.hasGoodsInfo() && DegradeUtil.isOpenRichMedia()) {
                childGoods = newVideoMsgBody.getGoodsInfo();
            } else {
                childGoods = null;
            }
        }
        if (childGoods != null && childGoods.size() != 0) {
            if (childGoods.size() == 1) {
                return getLoadGoodsObservable(childGoods.get(0).itemId);
            }
            if (childGoods.size() == 2) {
                // Each source emits a single list, which is empty on failure, so zip emits once
                // and a failed item simply leaves its goods out of the merged result.
                return Observable.zip(getLoadGoodsObservable(childGoods.get(0).itemId),
                        getLoadGoodsObservable(childGoods.get(1).itemId),
                        new PairListMerger(goods));
            }
            if (childGoods.size() >= 3) {
                return Observable.zip(getLoadGoodsObservable(childGoods.get(0).itemId),
                        getLoadGoodsObservable(childGoods.get(1).itemId),
                        getLoadGoodsObservable(childGoods.get(2).itemId),
                        new TripleListMerger(goods));
            }
        }
        return null;
    }

}
