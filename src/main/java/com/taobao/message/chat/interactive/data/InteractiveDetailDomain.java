/*
 * Backs a detail page for a single chat message. It reads the conversation target, codes and
 * optionally the message itself from a launch Bundle or a Uri. When no message is supplied, it
 * resolves one through InteractiveDetailHelper, then loads sender info, like and comment counts
 * and goods on a thread-pool worker. Results go to IInteractiveDetailControlListener, which reads
 * them back through this object's getters. Like and comment actions change the counters only after
 * the helper reports success, and emit a danmaku when both the service and the current user's
 * group member are known.
 */
package com.taobao.message.chat.interactive.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.interactive.IInteractiveDetailControlListener;
import com.taobao.message.chat.interactive.api.ILikeCommentDanmakuService;
import com.taobao.message.chat.interactive.helper.InteractiveDetailHelper;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Page state lives in mutable fields that the constructor, the background body of onLoadPage and
 * many helper callbacks all reassign. A getter returns whatever the most recent writer stored, and
 * before the first load finishes that may be null or zero.
 */
public class InteractiveDetailDomain {

    private static final String TAG = "InteractiveDetailDomain";

    /**
     * Identifies the message that handleMessage fetches when no Message object was passed in;
     * buildImageDetailBundle also forwards it.
     */
    public MsgCode msgCode;

    public Target target;

    /**
     * Defaults to -1 when the Bundle lacks the key; the Uri constructor instead parses it with
     * Integer.parseInt, which throws NumberFormatException on a missing or non-numeric parameter.
     */
    public int cvsType;

    public int bizType;

    /**
     * onLoadPage branches on this: "G" takes the group-member path with likes, comments and
     * danmaku, while any other value reads sender data from the view map or a profile and hides
     * the danmaku view.
     */
    public String entityType;

    public String identity;

    public String dataSource;

    /**
     * Stays null after the Uri constructor until handleMessage's callback delivers a message;
     * handleMessage and refreshInteractiveDetail both replace it.
     */
    public Message message;

    /**
     * The current account's target, built from the user id AccountContainer returns for identity;
     * its target id is compared case-insensitively with group members to find userGroupMember.
     */
    public Target userTarget;

    /**
     * Holds the launch Bundle from the first constructor; the Uri constructor leaves it null until
     * getBundle creates one.
     */
    private Bundle bundle;

    /**
     * Formatted inside onLoadPage's background task, so getSendTime returns null until that task
     * has run.
     */
    private String sendTime;

    private String senderAvatar;

    private String senderNick;

    /**
     * senderGroupMember and userGroupMember are filled only on the "G" path; otherwise they stay
     * null, which suppresses the danmaku in onLiked and onSendComment and is passed to the helper
     * unchanged.
     */
    private GroupMember senderGroupMember;

    private GroupMember userGroupMember;

    /**
     * The counters are seeded from the message ext, overwritten by handleLikeAndComment results,
     * and incremented locally after a successful like or comment.
     */
    private int likeTotal;

    private boolean liked;

    private int commentTotal;

    /**
     * Conversation code of the current message; it is null until a message is known.
     */
    private String ccode;

    /**
     * True only when the Bundle's MEDIA_INTER_FROM equals "comm" ignoring case; the Uri
     * constructor leaves it false unless setCommEnter is called.
     */
    private boolean commEnter;

    private IInteractiveDetailControlListener interactiveDetailControlListener;

    private InteractiveDetailHelper interactiveDetailHelper;

    /**
     * 互动详情相关cell商品列表
     */
    private List<Goods> mGoodsList;

    /**
     * getSenderAvatar returns this when no sender avatar has been resolved.
     */
    private static final String INTERACTIVE_DETAIL_DEF_SENDER_AVATAR = "https://gw.alicdn.com/tfs/TB1G0eFckWE3KVjSZSyXXXocXXa-144-144.png";

    /**
     * Looked up from DelayInitContainer by identity and dataSource and may be null, so every use
     * checks it first.
     */
    private ILikeCommentDanmakuService mLikeCommentDanmakuService;

    /**
     * 相册数据key 商品
     */
    public static final String MEDIA_GOODSEXT = "mediaGoodsExt";

    /**
     * Copies routing values out of the Bundle. If the Bundle carried the message, it loads the
     * page straight away; otherwise it resolves the message asynchronously. onLoadPage only
     * schedules work on the thread pool, so the constructor returns before sender info, counts and
     * goods are filled in.
     */
    public InteractiveDetailDomain(Activity context, Bundle bundle, IInteractiveDetailControlListener interactiveDetailControlListener) {
        this.bundle = bundle;
        msgCode = (MsgCode) bundle.getSerializable("MESSAGE_PARAM_MESSAGE_CODE");
        target = (Target) bundle.getSerializable("MESSAGE_PARAM_TARGET");
        cvsType = bundle.getInt("MESSAGE_PARAM_CVSTYPE",-1);
        bizType = bundle.getInt("MESSAGE_PARAM_BIZTYPE", -1);
        entityType = bundle.getString("MESSAGE_PARAM_ENTITYTYPE");
        identity = bundle.getString("MESSAGE_PARAM_IDENTIFY");
        dataSource = bundle.getString("MESSAGE_PARAM_DATASOURCE");
        commEnter = "comm".equalsIgnoreCase(bundle.getString("MEDIA_INTER_FROM"));
        senderAvatar = bundle.getString("MEDIA_CHOOSE_MESSAGE_HEAD_URL");
        senderNick = bundle.getString("MEDIA_CHOOSE_MESSAGE_SENDER_NAME");
        message = (Message) bundle.getSerializable("MEDIA_CHOOSE_ORI_MESSAGE");
        // Derived here for the direct-message case; handleMessage sets it again when it fetches
        // the message.
        ccode = message != null ? message.getConversationCode() : null;
        userTarget = Target.obtain("3", AccountContainer.getUserId(identity));
        this.interactiveDetailControlListener = interactiveDetailControlListener;
        interactiveDetailHelper = new InteractiveDetailHelper(target, cvsType, bizType, entityType, identity, dataSource);
        mLikeCommentDanmakuService = DelayInitContainer.getInstance().get(ILikeCommentDanmakuService.class ,identity, dataSource);
        // A supplied message skips the conversation lookup entirely, so the activity is never
        // finished for lookup errors on this path.
        if (message != null) {
            onLoadPage();
        } else {
            handleMessage(context);
        }
    }

    /**
     * Builds the same state from Uri query parameters instead. No message or sender data can come
     * from a Uri, so handleMessage always runs, bundle stays null and commEnter stays false.
     */
    public InteractiveDetailDomain(Activity context, Uri uri, IInteractiveDetailControlListener interactiveDetailControlListener) {
        // messageCode is expected to be a JSON object that fastjson can map onto MsgCode.
        msgCode = JSON.parseObject(uri.getQueryParameter("messageCode"),MsgCode.class);
        target = Target.obtain(uri.getQueryParameter("targetType"),uri.getQueryParameter("targetId"));
        cvsType = Integer.parseInt(uri.getQueryParameter("cvsType"));
        bizType = Integer.parseInt(uri.getQueryParameter("bizType"));
        entityType = uri.getQueryParameter("entityType");
        identity = uri.getQueryParameter("identifier");
        dataSource = uri.getQueryParameter("dataSourceType");
        userTarget = Target.obtain("3", AccountContainer.getUserId(identity));
        this.interactiveDetailControlListener = interactiveDetailControlListener;
        interactiveDetailHelper = new InteractiveDetailHelper(target, cvsType, bizType, entityType, identity, dataSource);
        mLikeCommentDanmakuService = DelayInitContainer.getInstance().get(ILikeCommentDanmakuService.class ,identity, dataSource);
        handleMessage(context);
    }

    /**
     * Fills an Intent and returns its extras, so the media keys are set through putExtra and come
     * back as one Bundle. message must be non-null because its conversation code is read;
     * getBundle calls this only inside its message != null check. The size limits of
     * Long.MAX_VALUE leave sizes effectively unbounded.
     */
    private Bundle buildImageDetailBundle () {
        Intent intent = new Intent();
        intent.putExtra("MEDIA_MAXCOUNT", 9);
        intent.putExtra("MEDIA_ENABLE_ORIGINAL", true);
        intent.putExtra("MEDIA_ENABLE_EDITIMAGE", true);
        intent.putExtra("MEDIA_MAX_VIDEO_SIZE", Long.MAX_VALUE);
        intent.putExtra("MEDIA_MAX_IMAGE_SIZE", Long.MAX_VALUE);
        intent.putExtra("MEDIA_DEFAULT_IMAGE_RESID", 0);
        intent.putExtra("MESSAGE_PARAM_IDENTIFY", identity);
        intent.putExtra("MESSAGE_PARAM_DATASOURCE", dataSource);
        intent.putExtra("MESSAGE_PARAM_PAGENAME", "Page_ChatInteract_Detail");
        intent.putExtra("MEDIA_ENABLE_VIDEO", true);
        intent.putExtra("MEDIA_MAX_TOAST", "");
        intent.putExtra("MEDIA_TOP_CENTER_TEXT", "");
        intent.putExtra("MEDIA_RIGHT_BOTTOM_TEXT", "");
        // An empty pre-checked list means no media starts out selected.
        intent.putExtra("MEDIA_PRE_CHECKED_LIST", new ArrayList<>());
        intent.putExtra("EXTRA_SOURCE_TYPE", 3);
        intent.putExtra("ALUBM_PARAM_BUCKET_ID", "");
        intent.putExtra("ALUBM_PARAM_CUR_INDEX", 0);
        intent.putExtra("MESSAGE_PARAM_MESSAGE_CODE", msgCode);
        intent.putExtra("MESSAGE_PARAM_TARGET", target);
        intent.putExtra("MESSAGE_PARAM_CVSTYPE", cvsType);
        intent.putExtra("MESSAGE_PARAM_BIZTYPE", bizType);
        intent.putExtra("MESSAGE_PARAM_ENTITYTYPE", entityType);
        intent.putExtra("MEDIA_CHOOSE_ORIGINAL", false);
        intent.putExtra("MESSAGE_PARAM_CONVERSATION_CODE", message.getConversationCode());
        intent.putExtra("MEDIA_CHOOSE_EXPRESSION_MESSAGE", false);
        intent.putExtra("MEDIA_CHOOSE_VIDEO_MESSAGE", true);
        intent.putExtra("MEDIA_CHOOSE_ORI_MESSAGE", message);
        return intent.getExtras();
    }

    /**
     * 检查商品数据变更是否需要更新到本地扩展，需要更新时写入并返回true
     */
    private boolean checkNeedUpdateGoodsToLocalExt(List<Goods> goodsList) {
        // A null or empty remote list returns false without touching localExt, so an empty result
        // never clears goods stored earlier.
        if (goodsList == null || goodsList.size() == 0) {
            return false;
        }
        // Starts true so that a missing, empty or unreadable stored value all lead to a write;
        // only a successful equal comparison turns it off.
        boolean needUpdate = true;
        List<Goods> newGoodsList = new ArrayList<>();
        try {
            //获取商品ext数据
            JSONArray goodsJsonArray = (JSONArray) message.getLocalExt().get(MEDIA_GOODSEXT);
            if (goodsJsonArray != null && goodsJsonArray.size() > 0) {
                for (Object item : goodsJsonArray) {
                    if (item instanceof JSONObject) {
                        // Items that are not JSONObjects are skipped, so the rebuilt list can be
                        // shorter than the stored array.
                        newGoodsList.add(JSON.toJavaObject((JSONObject) item, Goods.class));
                    }
                }
                // List.equals compares element by element in order using Goods.equals. Stored [A,
                // B] against remote [A, B] returns false without a write, while remote [B, A]
                // counts as a change, is written and returns true.
                if (goodsList != null && newGoodsList.equals(goodsList)) {
                    needUpdate = false;
                }
            }
        } catch (Throwable e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }
        //需要更新则更新数据库
        if (needUpdate) {
            //更新商品信息到本地ext
            message.getLocalExt().put(MEDIA_GOODSEXT, JSON.toJSON(goodsList));
            // The whole localExt map, not just the goods entry, is sent under "localExt", keyed by
            // the message's code and conversation code, so handleUpdateMessage can persist it.
            Map<String, Object> params = new HashMap<>();
            params.put("localExt", message.getLocalExt());
            MessageUpdateData messageUpdateData = new MessageUpdateData();
            messageUpdateData.setUpdate(params);
            messageUpdateData.setCode(message.getCode());
            messageUpdateData.setConversationCode(message.getConversationCode());
            interactiveDetailHelper.handleUpdateMessage(Arrays.asList(messageUpdateData), message);
            return true;
        }

        return false;
    }

    /**
     * Two chained lookups: first the conversation for target, bizType and entityType, then the
     * message for msgCode within that conversation's code. An error from either step finishes the
     * activity unless it is already finishing. A null conversation or null message does nothing,
     * and the page stays without content.
     */
    private void handleMessage(Activity context) {
        interactiveDetailHelper.handleConversation(new ConversationIdentifier(target, bizType + "", entityType), new DataCallback<Conversation>() {
            @Override
            public void onData(Conversation data) {
                if (data != null) {
                    interactiveDetailHelper.handleMessage(msgCode, data.getConversationCode(), new DataCallback<Message>() {
                        @Override
                        public void onData(Message data) {
                            if(data != null) {
                                // Compares message ids ignoring case, so a repeat delivery of the
                                // message already shown does not reload the page.
                                if (message != null && message.getCode().getMessageId().equalsIgnoreCase(data.getCode().getMessageId())) {
                                    return ;
                                }
                                message = data;
                                ccode = message.getConversationCode();
                                // ccode is updated before onLoadPage so the background task and
                                // getCcode see the new conversation.
                                onLoadPage();
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object aErrorExtra) {
                            if (context != null && !context.isFinishing()) {
                                context.finish();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object aErrorExtra) {
                if (context != null && !context.isFinishing()) {
                    context.finish();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Does nothing without a message. Otherwise it runs the whole load on a thread-pool worker, so
     * every listener call made directly in the body arrives off the caller's thread, and helper
     * callbacks arrive on whatever thread the helper uses.
     */
    private void onLoadPage() {
        if (message == null) {
            return ;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable(){
            @Override
            public void execute() {
                // The listener is initialized before any counts, title or goods are pushed to it.
                interactiveDetailControlListener.handleInitInteractiveDetail();
                Map<String, Object> ext = message.getExt();
                // Missing ext keys give 0 counts and an unliked state until handleLikeAndComment
                // reports fresh values.
                commentTotal = ValueUtil.getInteger(ext, "commentTotal", 0);
                likeTotal = ValueUtil.getInteger(ext, "likeTotal", 0);
                liked = ValueUtil.getBoolean(ext, "likeStatus", false);
                // The flag is true only for entityType "G", the same condition that selects the
                // group path below.
                interactiveDetailControlListener.handleInteractiveDetailAction(InteractiveDetailDomain.this, "G".equals(entityType));
                // TimeUtil receives a yy/MM/dd HH:mm formatter in the device's default locale for
                // the send time.
                sendTime = TimeUtil.formatTimeForMsgCenterCategory(message.getSendTime(), new SimpleDateFormat("yy/MM/dd HH:mm", Locale.getDefault()));
                // The title is shown early only when the launch Bundle supplied both avatar and
                // nick; otherwise the lookups below trigger it.
                if (!TextUtils.isEmpty(senderAvatar) && !TextUtils.isEmpty(senderNick)) {
                    interactiveDetailControlListener.handleInteractiveDetailTitle(InteractiveDetailDomain.this);
                }
                if ("G".equals(entityType)) {
                    // The current user's group member is fetched only once per instance, so
                    // refreshInteractiveDetail reuses it. The loop keeps the last matching member.
                    if (userGroupMember == null) {
                        interactiveDetailHelper.handleCurrentGroupMember(new DataCallback<List<GroupMember>>() {
                            @Override
                            public void onData(List<GroupMember> data) {
                                if (data != null && !data.isEmpty()) {
                                    for (GroupMember groupMember : data) {
                                        if (groupMember.getTargetId().equalsIgnoreCase(userTarget.getTargetId())) {
                                            userGroupMember = groupMember;
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object aErrorExtra) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                    // Looks up only the message sender, then matches the returned members against
                    // the sender's target id ignoring case.
                    List<Target> targets = new ArrayList<>();
                    targets.add(message.getSender());
                    interactiveDetailHelper.handleGroupMember(targets, new DataCallback<List<GroupMember>>() {
                        @Override
                        public void onData(List<GroupMember> data) {
                            if (data != null && !data.isEmpty()) {
                                for (GroupMember groupMember : data) {
                                    if (groupMember.getTargetId().equalsIgnoreCase(message.getSender().getTargetId())) {
                                        boolean refresh = false;
                                        String head = groupMember.getAvatarURL();
                                        String nick = groupMember.getDisplayName();
                                        // A non-empty "remark" in the member's ext info replaces
                                        // the display name as the nick.
                                        String remark = (String) groupMember.getExtInfo().get("remark");
                                        if (!TextUtils.isEmpty(remark)) {
                                            nick = remark;
                                        }
                                        // The title refreshes only when avatar or nick differ
                                        // ignoring case. For example, a bundle nick "A" and a
                                        // member display name "a" with the same avatar cause no
                                        // refresh, though the fields are still overwritten with
                                        // the member's values.
                                        if (TextUtils.isEmpty(senderAvatar) || !senderAvatar.equalsIgnoreCase(head)) {
                                            refresh = true;
                                        }
                                        if (TextUtils.isEmpty(senderNick) || !senderNick.equalsIgnoreCase(nick)) {
                                            refresh = true;
                                        }
                                        senderGroupMember = groupMember;
                                        senderAvatar = head;
                                        senderNick = nick;
                                        if (refresh) {
                                            interactiveDetailControlListener.handleInteractiveDetailTitle(InteractiveDetailDomain.this);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object aErrorExtra) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                    // The server's like/comment data replaces the message ext wholesale and resets
                    // all three fields; the listener is then told with true.
                    interactiveDetailHelper.handleLikeAndComment(message, new DataCallback<Map<String, Object>>() {
                        @Override
                        public void onData(Map<String, Object> data) {
                            if (data != null) {
                                message.setExt(data);
                                commentTotal = ValueUtil.getInteger(data, "commentTotal", 0);
                                likeTotal = ValueUtil.getInteger(data, "likeTotal", 0);
                                liked = ValueUtil.getBoolean(data, "likeStatus", false);
                                interactiveDetailControlListener.handleInteractiveDetailAction(InteractiveDetailDomain.this, true);
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object aErrorExtra) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                    //展示评论点赞弹幕页面
                    interactiveDetailControlListener.handleInteractiveDetailDanmaku(InteractiveDetailDomain.this);
                } else {
                    // View-map values override bundle values only when they are Strings, so a
                    // missing or non-String entry keeps what the Bundle gave.
                    Object nickObj = message.getViewMap().get("displayName");
                    if (nickObj != null && nickObj instanceof String) {
                        senderNick = (String) nickObj;
                    }
                    Object headObj = message.getViewMap().get("avatarURL");
                    if (headObj != null && headObj instanceof String) {
                        senderAvatar = (String) headObj;
                    }
                    // Profiles are fetched only when no nick is known yet, using the conversation
                    // target rather than the message sender and only the first profile returned.
                    // When getProfileService is null no title call is made on this path.
                    if (TextUtils.isEmpty(senderNick)) {
                        if (interactiveDetailHelper.getProfileService() != null) {
                            ProfileParam profileParam = new ProfileParam(target);
                            profileParam.setBizType(bizType + "");
                            interactiveDetailHelper.getProfileService().listProfile(Collections.singletonList(profileParam), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
                                @Override
                                public void onData(List<Profile> data) {
                                    if(data != null && data.size() > 0) {
                                        Profile targetInfo = data.get(0);
                                        senderNick = targetInfo.getNick();
                                        senderAvatar = targetInfo.getAvatarURL();
                                        interactiveDetailControlListener.handleInteractiveDetailTitle(InteractiveDetailDomain.this);
                                    }
                                }

                                @Override
                                public void onError(String errorCode, String errorMsg, Object aErrorExtra) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }
                    } else {
                        // A known nick, even without an avatar, shows the title immediately;
                        // getSenderAvatar then falls back to the default.
                        interactiveDetailControlListener.handleInteractiveDetailTitle(InteractiveDetailDomain.this);
                    }
                    //隐藏评论点赞弹幕页面
                    hideInteractiveLikeCommentDanmakuView();
                }

                /**
                 * 先展示本地商品，再加载远端商品数据；远端Observable为null时隐藏商品view。
                 * 如果列表中没有商品更新，则不处理。
                 * 如果列表有更新，则调用 {@link InteractiveDetailDomain#showInteractiveGoodsView()}方法，显示新的商品数据。
                 */
                Object obj = message.getLocalExt().get(MEDIA_GOODSEXT);
                // Stored goods are shown first so the page has content before the remote load.
                // They are read only when the stored value is a List, and an empty stored list
                // hides the goods view.
                if (obj instanceof List) {
                    //展示本地cell商品
                    try {
                        //获取商品ext数据
                        JSONArray goodsJsonArray = (JSONArray) message.getLocalExt().get(MEDIA_GOODSEXT);
                        if (goodsJsonArray != null && goodsJsonArray.size() > 0) {
                            List<Goods> goodsList = new ArrayList<>();
                            for (Object item : goodsJsonArray) {
                                if (item instanceof JSONObject) {
                                    goodsList.add(JSON.toJavaObject((JSONObject) item, Goods.class));
                                }
                            }
                            mGoodsList = goodsList;
                            //显示商品view
                            showInteractiveGoodsView();
                        } else {
                            //隐藏商品view
                            hideInteractiveGoodsView();
                        }
                    } catch (Throwable e) {
                        MessageLog.e("BaseRunnable", Log.getStackTraceString(e));
                    }
                }
                //展示远端cell商品
                Observable<List<Goods>> goodsObservable = interactiveDetailHelper.loadGoods(message);
                // A null observable hides the goods view even if stored goods were just shown.
                // Otherwise mGoodsList takes the remote list before the comparison, so getGoods
                // can return new goods even when checkNeedUpdateGoodsToLocalExt returns false and
                // the view is not re-shown.
                if (goodsObservable != null) {
                    goodsObservable.subscribeOn(Schedulers.b())
                            .observeOn(AndroidSchedulers.a())
                            .subscribe(goodsList -> {
                                //检查是否需要更新到本地扩展
                                mGoodsList = goodsList;
                                if (checkNeedUpdateGoodsToLocalExt(goodsList)) {
                                    //显示商品view
                                    showInteractiveGoodsView();
                                }
                            }, throwable -> MessageLog.e(TAG, Log.getStackTraceString(throwable)));
                } else {
                    //隐藏商品View
                    hideInteractiveGoodsView();
                }
            }
        });
    }

    /**
     * Does nothing when already liked. Only a successful callback sets likeStatus in the message
     * ext, marks liked and adds one to likeTotal locally; an error leaves all state unchanged. A
     * like cannot be undone through this method.
     */
    public void onLiked() {
        if (!liked) {
            interactiveDetailHelper.handleSendLiked(userGroupMember, senderGroupMember, bizType, message, new DataCallback() {
                @Override
                public void onError(String errorCode, String errorMsg, Object aErrorExtra) {
                }

                @Override
                public void onData(Object data) {
                    message.getExt().put("likeStatus", true);
                    liked = true;
                    likeTotal = likeTotal + 1;
                    interactiveDetailControlListener.refreshLiked(InteractiveDetailDomain.this);
                    //发射一条点赞弹幕
                    if (mLikeCommentDanmakuService != null && userGroupMember != null) {
                        String headUrl = userGroupMember.getAvatarURL();
                        String text = "赞了";
                        // The danmaku text gets a suffix only for message types 102, 111 and 105;
                        // any other type keeps the base text unchanged.
                        switch (message.getMsgType()) {
                            case 102:
                                text += "图片";
                                break;
                            case 111:
                                text += "宝贝";
                                break;
                            case 105:
                                text += "视频";
                                break;
                        }
                        mLikeCommentDanmakuService.sendDanmaku("TYPE_LIKE", "MODE_SCROLL", text, headUrl);
                    }

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * A successful send replaces the ext when data is non-null, yet commentTotal is always
     * incremented locally rather than read from that data. The danmaku shows the comment text
     * itself with the user's avatar.
     */
    public void onSendComment(final String msg) {
        interactiveDetailHelper.handleSendCommonent(msg, userGroupMember, senderGroupMember, message, new DataCallback() {
            @Override
            public void onError(String errorCode, String errorMsg, Object aErrorExtra) {

            }

            @Override
            public void onData(Object data) {
                if (data!= null){
                    message.setExt((Map<String, Object>) data);
                }
                commentTotal = commentTotal + 1;
                interactiveDetailControlListener.refreshComment(InteractiveDetailDomain.this);
                //发射一条评论弹幕
                if (mLikeCommentDanmakuService != null && userGroupMember != null){
                    mLikeCommentDanmakuService.sendDanmaku("TYPE_COMMENT","MODE_SCROLL",msg, userGroupMember.getAvatarURL());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getIdentity() {
        return identity;
    }

    /**
     * An empty or null avatar falls back to the default avatar constant.
     */
    public String getSenderAvatar() {
        return TextUtils.isEmpty(senderAvatar) ? INTERACTIVE_DETAIL_DEF_SENDER_AVATAR : senderAvatar;
    }

    /**
     * An empty or null nick falls back to a fixed placeholder string.
     */
    public String getSenderNick() {
        return TextUtils.isEmpty(senderNick) ? "未知" : senderNick;
    }

    public String getSendTime() {
        return sendTime;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * Returns "" rather than null when the message, its code or its id is missing.
     */
    public String getMessageId() {
        if ( message!= null && message.getCode() != null && message.getCode().getMessageId() != null) {
            return message.getCode().getMessageId();
        }
        return "";
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * 0 stands for "no message" since no message is loaded yet.
     */
    public int getMsgType() {
        if (message != null) {
            return message.getMsgType();
        }
        return 0;
    }

    /**
     * For message type 111 it adds image, price and title parsed from ShareGoodsMsgBody into the
     * current Bundle, creating one if needed and re-parsing on every call. For other types it
     * builds the media Bundle only when none exists, so a launch Bundle is returned as it came.
     * Without a message it returns the launch Bundle, which is null after the Uri constructor.
     */
    public Bundle getBundle() {
        if (message != null) {
            //分享宝贝
            if (getMsgType() == 111) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                //引用解析
                ShareGoodsMsgBody msgBody = new ShareGoodsMsgBody(message.getOriginalData());
                String goods_image = msgBody.getPicUrl();
                String goods_price = msgBody.getPrice();
                String goods_content = msgBody.getTitle();
                bundle.putString("goods_image", goods_image);
                bundle.putString("goods_price", goods_price);
                bundle.putString("goods_content", goods_content);
            } else {
                if (bundle == null) {
                    bundle = buildImageDetailBundle();
                }
            }
        }
        return bundle;
    }

    public Target getTarget() {
        return target;
    }

    public boolean isCommEnter() {
        return commEnter;
    }

    public void setCommEnter(boolean commEnter) {
        this.commEnter = commEnter;
    }

    public String getCcode() {
        return ccode;
    }

    public int getBizType() {
        return bizType;
    }

    public ILikeCommentDanmakuService getLikeCommentDanmakuService() {
        return mLikeCommentDanmakuService;
    }

    /**
     * initDanmaku receives this domain and the target layout before loadDanmaku is called; both
     * are skipped when the service is null.
     */
    public void handleInteractiveDetailDanmaku(Context context, FrameLayout danmakuLayout) {
        if (mLikeCommentDanmakuService != null) {
            mLikeCommentDanmakuService.initDanmaku(context, danmakuLayout, this);
            mLikeCommentDanmakuService.loadDanmaku();
        }
    }

    /**
     * This and the following show/hide methods only forward to the listener and do nothing when it
     * is null.
     */
    public void hidInteractiveDetailView() {
        if (interactiveDetailControlListener != null) {
            interactiveDetailControlListener.hidInteractiveDetailView();
        }
    }

    public void showInteractiveDetailView() {
        if (interactiveDetailControlListener != null) {
            interactiveDetailControlListener.showInteractiveDetailView();
        }
    }

    public void showInteractiveLikeCommentDanmakuView() {
        if (interactiveDetailControlListener != null) {
            interactiveDetailControlListener.showInteractiveLikeCommentDanmakuView(this);
        }
    }

    public void hideInteractiveLikeCommentDanmakuView() {
        if (interactiveDetailControlListener != null) {
            interactiveDetailControlListener.hideInteractiveLikeCommentDanmakuView(this);
        }
    }

    public void showInteractiveGoodsView() {
        if (interactiveDetailControlListener != null) {
            interactiveDetailControlListener.showInteractiveGoodsView(this);
        }
    }

    public void hideInteractiveGoodsView() {
        if (interactiveDetailControlListener != null) {
            interactiveDetailControlListener.hideInteractiveGoodsView(this);
        }
    }

    /**
     * 弹幕暂停
     */
    public void pauseInteractiveDetail() {
        if (mLikeCommentDanmakuService != null) {
            mLikeCommentDanmakuService.danmakuPause();
        }
    }

    /**
     * 弹幕重新加载
     */
    public void refreshDanmaku() {
        if (mLikeCommentDanmakuService != null) {
            mLikeCommentDanmakuService.refreshDanmaku(this);
        }
    }

    /**
     * 弹幕继续
     */
    public void resumeInteractiveDetail() {
        if (mLikeCommentDanmakuService != null) {
            mLikeCommentDanmakuService.danmakuResume();
        }
    }


    /**
     * 弹幕销毁
     */
    public void destroyInteractiveDetail() {
        if (mLikeCommentDanmakuService != null) {
            mLikeCommentDanmakuService.danmakuDestroy();
        }
    }

    /**
     * Null is ignored. The page reloads unless both ids are non-empty and equal ignoring case:
     * "abc" then "ABC" is skipped, while "" then "x" reloads. Unlike handleMessage, this path
     * leaves ccode unchanged.
     */
    public void refreshInteractiveDetail(Message message) {
        if (message == null) {
            return;
        }
        String previousMsgId = this.message.getCode().getMessageId();
        String newMsgId = message.getCode().getMessageId();
        if (!TextUtils.isEmpty(previousMsgId) && !TextUtils.isEmpty(newMsgId) && previousMsgId.equalsIgnoreCase(newMsgId)) {
            return;
        } else {
            this.message = message;
            onLoadPage();
        }
    }

    /**
     * Only message type 111 yields the action URL from ShareGoodsMsgBody; every other case returns
     * "".
     */
    public String getGoodsUrl() {
        if (message != null && 111 == getMsgType()) {
            ShareGoodsMsgBody shareGoodsMsgBody = new ShareGoodsMsgBody(message.getOriginalData());
            return shareGoodsMsgBody.getActionUrl();
        }
        return "";
    }

    /**
     * 获取互动相关cell商品列表
     */
    public List<Goods> getGoods() {
        // Null until stored or remote goods load; afterwards it holds the most recent list
        // assigned in onLoadPage.
        return mGoodsList;
    }

    /**
     * Exposes the same helper this domain uses, so callers act on the same target, identity and
     * dataSource.
     */
    public InteractiveDetailHelper getInteractiveDetailHelper() {
        return interactiveDetailHelper;
    }

}
