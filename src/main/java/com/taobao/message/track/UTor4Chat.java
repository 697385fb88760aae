/*
 * Turns chat bubble events into tracking records for message cards. record narrows an event down
 * to a MessageVO wrapping a Message plus the current user info, then hands show or click events to
 * a background runnable. showMessageCard and clickMessageCard build the same flat parameter map.
 * It holds the layout id from the synced template, the template id, the group or user target, the
 * conversation code, ids and times, any utArgs from the message ext info, and an underscore-joined
 * messageType code that getArg1 to getArg4 assemble. Goods cards get an extra event alongside the
 * generic one.
 */
package com.taobao.message.track;

import android.app.Activity;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.extmodel.message.msgbody.CustomMsgBody;
import com.taobao.message.extmodel.message.util.CustomMsgBodyExtUtil;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.CurrentUserInfoUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgAsyncMonitor;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.dynamic.DynamicTemplate;
import com.taobao.message.ui.messageflow.view.extend.template.model.FlexTemplate;
import com.taobao.message.uibiz.templatesync.TemplateSyncManager;
import com.taobao.statistic.CT;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UTor4Chat extends BaseUTor{

    public UTor4Chat(String pageName, Activity activity) {
        super(pageName, activity);
    }

    private static final String TAG = "UTor4Chat";
    private static final String KEY_SENDTIME = "sendTime";
    private static final String KEY_SHOWTIME = "showTime";
    private static final String KEY_CLICKTIME = "clickTime";
    private static final String KEY_CCODE = "ccode";
    private static final String KEY_MESSAGE_ID = "messageId";
    private static final String KEY_MESSAGE_TYPE = "messageType";
    private static final String KEY_RECEIVER_ID = "receiverId";
    private static final String KEY_SENDER_ID = "senderId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_BIZTYPE = "bizType";
    private static final String KEY_ORI_TEMPLATEID = "oriTemplateId";
    private static final String KEY_TEMPLATE_ID = "templateId";
    private static final String KEY_LAYOUT_ID = "layoutId";
    private static final String KEY_TEMPLATE_INFO = "templateInfo";
    private static final String KEY_CARD_BIZ_ID = "cardBizId";

    /**
     * Maps a full wxTplUrl to the id that parseWxTplUrl cuts out of it. It holds at most 50
     * entries and drops the least recently used one first. Only successful parses are stored.
     */
    private LruCache<String, String> wxTplUrlCache = new LruCache<>(50);

    @Override
    protected void record(BubbleEvent<?> event) {
        // Each guard returns quietly. An event without a name, without a MessageVO carrying a
        // Message, or arriving with no user info produces no tracking at all.
        if(event == null){
            return;
        }
        final String name = event.name;
        if(TextUtils.isEmpty(name)){
            return;
        }
        if(event.object == null || !MessageVO.class.isInstance(event.object)){
            return;
        }
        final MessageVO messageVO = (MessageVO) event.object;
        if(messageVO.originMessage == null || !Message.class.isInstance(messageVO.originMessage)){
            return;
        }
        final Message message = (Message)messageVO.originMessage;
        // User info is read here, on the thread that delivered the event, and the runnables
        // capture it. The async work therefore uses the values current when the event fired.
        final CurrentUserInfoUtil.Info info = CurrentUserInfoUtil.getInfo();
        if(info == null){
            return;
        }

        // Only these two event names are handled, and other names are ignored. Building and
        // sending run through MsgAsyncMonitor.doAsync, so the JSON parsing and template lookups
        // happen off the dispatching call.
        if(TextUtils.equals(name, "EVENT_SHOW_MESSAGE_CARD")){
            MsgAsyncMonitor.doAsync(new BaseRunnable() {
                @Override
                public void execute() {
                    showMessageCard(messageVO, message, info);
                }
            });
        }else if(TextUtils.equals(name, "EVENT_MESSAGE_CARD_CLCIK")){
            MsgAsyncMonitor.doAsync(new BaseRunnable() {
                @Override
                public void execute() {
                    clickMessageCard(messageVO, message, info);
                }
            });
        }
    }

    /**
     *  统一的消息卡片展现埋点：按照具体消息卡片分类，但是参数维度都是通用的
     */
    private void showMessageCard(MessageVO messageVO, Message message, CurrentUserInfoUtil.Info info) {
        //messageType： 0-数据源_0-msgType_0-layoutId_0-cardBizId
        Map<String, String> params = new HashMap<>();
        // bizType in params uses the sender override from getBizType. The bizType argument passed
        // to UTWrapper below is still the unmodified info.bizType.
        params.put(KEY_BIZTYPE, getBizType(message, info.bizType));
        // layoutId starts at "0" and stays so when no synced layout exists for the type or its
        // JSON fails to parse. In both cases no layoutId param is added, but "0" still flows into
        // the messageType code.
        String layoutId = "0";
        String templateJson = "";
        //模板ID就是模版的layoutId
        if(TemplateSyncManager.getInstance().containLayout(messageVO.msgType)){
            templateJson = TemplateSyncManager.getInstance().getLayout(messageVO.msgType);
        }
        if(!TextUtils.isEmpty(templateJson)){
            //解析layoutId
            try{
                JSONObject layoutJson = com.alibaba.fastjson.JSONObject.parseObject(templateJson);
                if(layoutJson.containsKey("layoutId")){
                    layoutId = layoutJson.getString("layoutId");
                }
                // The put sits inside the try, so a parse error leaves the key absent. A layout
                // without a layoutId key still reports "0".
                params.put(KEY_LAYOUT_ID, layoutId);
            }catch (JSONException e){
                MessageLog.e(TAG, e);
            }
        }
        makeUpTemplateId(message, info, params);
        // A bizType from 0 up to 9999 takes the group branch, which sends groupId converted from
        // info.targetId by AmpUtil. Any other value, including negatives, sends the raw target as
        // userId.
        if(isGroup(info.bizType)){
            params.put(KEY_GROUP_ID, AmpUtil.getOldGroupCcodeFromGroupId(info.targetId));
        }else{
            params.put(KEY_USER_ID, info.targetId);
        }
        final ConversationCode conversationCode = message.getConvCode();
        if(conversationCode != null) {
            params.put(KEY_CCODE, conversationCode.getCode() + "");
        }
        final MsgCode msgCode = message.getMsgCode();
        if(msgCode != null){
            params.put(KEY_MESSAGE_ID, msgCode.getMessageId() + "");
        }
        // pageName stays empty when the activity is missing or is not a CustomBaseActivity. The
        // events are still sent with the empty page name.
        String pageName = "";
        if(mActivity != null && CustomBaseActivity.class.isInstance(mActivity)){
            pageName = ((CustomBaseActivity)mActivity).getUTPageName();
        }
        if(message.getSender() != null){
            params.put(KEY_SENDER_ID, message.getSender().getTargetId() + "");
        }
        if(message.getReceiver() != null){
            params.put(KEY_RECEIVER_ID, message.getReceiver().getTargetId() + "");
        }
        params.put(KEY_SENDTIME, message.getSendTime() + "");
        // showTime is the wall-clock time when this background task runs, not the moment the event
        // was raised.
        params.put(KEY_SHOWTIME, System.currentTimeMillis() + "");
        //其它埋点参数
        Map<String, String> nest = new HashMap<>(2);
        // This runs after the standard keys are set, so a utArgs entry with the same name, for
        // example bizType, overwrites them. It also fills nest with layoutId and cardBizId from
        // templateInfo for the messageType code.
        optOtherParams(message, params, nest);
        String messageType = makeupMessageType(message, messageVO,layoutId,  info, nest);
        // messageType is set after optOtherParams, so the computed code replaces any messageType
        // key that came from utArgs.
        params.put(KEY_MESSAGE_TYPE, messageType);
        // Goods messages get an extra ChatGoodsCard_Show with the same params. Every message,
        // goods or not, then gets the generic TBMSGMessage_Show.
        if(isGoodMessage(messageVO, message)) {
            UTWrapper.recordExpose(pageName, "ChatGoodsCard_Show", info.bizType + "", params);
        }
        UTWrapper.recordExpose(pageName, "TBMSGMessage_Show", info.bizType + "", params);
    }

    /**
     * Sets templateId. For the imba data source it is the ext info oriTemplateId, or "-1" when
     * that key is absent. For any other source it is the message's msgType, so msgType 102 gives
     * "102". Any exception is logged and may leave the key unset.
     */
    private void makeUpTemplateId(Message message, CurrentUserInfoUtil.Info info, Map<String, String> params) {
        try{
            if(info != null && TextUtils.equals(info.dataSource, "imba")){
                if(message.getExtInfo() != null && message.getExtInfo().containsKey(KEY_ORI_TEMPLATEID)){
                    params.put(KEY_TEMPLATE_ID, "" + message.getExtInfo().get(KEY_ORI_TEMPLATEID));
                }else {
                    params.put(KEY_TEMPLATE_ID, "-1");
                }
            }else{
                params.put(KEY_TEMPLATE_ID, "" + message.getMsgType());
            }
        }catch (Throwable e){
            MessageLog.e(TAG, e);
        }
    }

    //特定发送方账号映射到专用的bizType
    private String getBizType(Message message, int infoBizType) {
        // When the sender's target id matches one of three listed ids, a fixed bizType string is
        // returned, so sender "1002" gives "20422". Otherwise, or when there is no sender, the
        // result is info's bizType as text.
        if(message.getSender() == null){
            return infoBizType + "";
        }
        if(TextUtils.equals(message.getSender().getTargetId(), "821")){
            return "20421";
        }else if(TextUtils.equals(message.getSender().getTargetId(), "1002")){
            return "20422";
        }else if(TextUtils.equals(message.getSender().getTargetId(), "20141013170024")){
            return "20423";
        }
        return infoBizType + "";
    }

    /**
     *  统一的消息卡片点击埋点：按照具体消息卡片分类，但是参数维度都是通用的
     */
    private void clickMessageCard(MessageVO messageVO, Message message, CurrentUserInfoUtil.Info info) {
        //messageType： 0-数据源_0-msgType_0-layoutId_0-cardBizId
        Map<String, String> params = new HashMap<>();
        params.put(KEY_BIZTYPE, getBizType(message, info.bizType));
        String layoutId = "0";
        String templateJson = "";
        //模板ID就是模版的layoutId
        if(TemplateSyncManager.getInstance().containLayout(message.getMsgType())){
            templateJson = TemplateSyncManager.getInstance().getLayout(message.getMsgType());
        }
        if(!TextUtils.isEmpty(templateJson)){
            //解析layoutId
            try{
                JSONObject layoutJson = com.alibaba.fastjson.JSONObject.parseObject(templateJson);
                if(layoutJson.containsKey("layoutId")){
                    layoutId = layoutJson.getString("layoutId");
                }
                params.put(KEY_LAYOUT_ID, layoutId);
            }catch (JSONException e){
                MessageLog.e(TAG, e);
            }
        }
        makeUpTemplateId(message, info, params);
        if(isGroup(info.bizType)){
            params.put(KEY_GROUP_ID, AmpUtil.getOldGroupCcodeFromGroupId(info.targetId));
        }else{
            params.put(KEY_USER_ID, info.targetId);
        }
        final ConversationCode conversationCode = message.getConvCode();
        if(conversationCode != null) {
            params.put(KEY_CCODE, conversationCode.getCode() + "");
        }
        final MsgCode msgCode = message.getMsgCode();
        if(msgCode != null){
            params.put(KEY_MESSAGE_ID, msgCode.getMessageId() + "");
        }
        String pageName = "";
        if(mActivity != null && CustomBaseActivity.class.isInstance(mActivity)){
            pageName = ((CustomBaseActivity)mActivity).getUTPageName();
        }
        if(message.getSender() != null){
            params.put(KEY_SENDER_ID, message.getSender().getTargetId() + "");
        }
        if(message.getReceiver() != null){
            params.put(KEY_RECEIVER_ID, message.getReceiver().getTargetId() + "");
        }
        params.put(KEY_SENDTIME, message.getSendTime() + "");
        // clickTime takes the place of showTime; the rest of the params are built just as for the
        // show event.
        params.put(KEY_CLICKTIME, System.currentTimeMillis() + "");
        Map<String, String> nest = new HashMap<>(2);
        optOtherParams(message, params, nest);
        String messageType = makeupMessageType(message, messageVO,layoutId,  info, nest);
        params.put(KEY_MESSAGE_TYPE, messageType);
        // When the message carries nextPageSpmC, both spm values are passed through String.valueOf
        // to UTWrapper.record4NextPage. This happens before the click events are sent.
        if(message.getExtInfo() != null && message.getExtInfo().containsKey("nextPageSpmC")){
            //需要带上nextPageSpmC spmD
            String nextPageSpmC = String.valueOf(message.getExtInfo().get("nextPageSpmC"));
            String nextPageSpmD = String.valueOf(message.getExtInfo().get("nextPageSpmD"));
            UTWrapper.record4NextPage(mActivity, info.bizType + "", nextPageSpmC, nextPageSpmD);
        }
        // As on show, goods messages produce ChatGoodsCard_Click in addition to the generic
        // TBMSGMessage_Click, and both use CT.Button.
        if(isGoodMessage(messageVO, message)) {
            UTWrapper.recordClick(pageName,
                    CT.Button,
                    "ChatGoodsCard_Click",
                    info.bizType + "", params);
        }
        UTWrapper.recordClick(pageName,
                CT.Button,
                "TBMSGMessage_Click",
                info.bizType + "", params);
    }


    /**
     * Builds arg1_arg2_arg3_arg4: data source label, msgType bucket, layout id and card business
     * id. For example, dataSource "im_cc", msgType 102, no synced layout and no utArgs give
     * "cc_102_0_102". An exception in a later step is logged and the partial text is returned,
     * such as "cc_102_0_" when arg4 fails.
     */
    private String makeupMessageType(Message message,
                                     MessageVO messageVO, String layoutId,
                                     CurrentUserInfoUtil.Info info,
                                     Map<String, String> nest) {
        //messageType： 0-数据源_0-msgType_0-layoutId_0-cardBizId
        StringBuilder builder = new StringBuilder();
        try{
            //arg1
            getArg1(info.dataSource, builder);
            builder.append("_");
            //arg2
            getArg2(messageVO, message, builder);
            builder.append("_");
            //arg3
            getArg3(messageVO, message, layoutId,nest, builder);
            builder.append("_");
            //arg4
            getArg4(messageVO, message, nest, info, builder);
        }catch (Throwable e){
            MessageLog.e(TAG, e);
        }

        return builder.toString();
    }

    /**
     * Picks the fourth field. For imba it uses oriTemplateId or "-1", as makeUpTemplateId does,
     * and stops. Otherwise the choice depends on msgType and the content class, falling back to
     * the msgType number.
     */
    private void getArg4(MessageVO messageVO,
                         Message message,
                         Map<String, String> nest,
                         CurrentUserInfoUtil.Info info,
                         StringBuilder builder) {
        if(info != null && TextUtils.equals(info.dataSource, "imba")){
            if(message.getExtInfo() != null && message.getExtInfo().containsKey(KEY_ORI_TEMPLATEID)){
                builder.append(message.getExtInfo().get(KEY_ORI_TEMPLATEID));
            }else {
                builder.append("-1");
            }
            return;
        }

        //如果是动态tab模板，取动态模板的某个字段作为这个值
        if(message.getMsgType() == 129
                && DynamicTemplate.class.isInstance(messageVO.content)){
            //优先从外部参数提取
            if(nest.containsKey(KEY_CARD_BIZ_ID)){
                // For type-129 DynamicTemplate content, a cardBizId from utArgs templateInfo takes
                // priority. Without it, the template's title is used.
                builder.append(nest.get(KEY_CARD_BIZ_ID));
                return;
            }
            builder.append(((DynamicTemplate)DynamicTemplate.class.cast(messageVO.content)).title);
        }else if(message.getMsgType() == 503
                && FlexTemplate.class.isInstance(messageVO.content)){
            //优先从外部参数提取
            if(nest.containsKey(KEY_CARD_BIZ_ID)){
                // The same priority applies to type-503 FlexTemplate content. Without cardBizId,
                // the inner template's title is used.
                builder.append(nest.get(KEY_CARD_BIZ_ID));
                return;
            }
            FlexTemplate template = ((FlexTemplate)FlexTemplate.class.cast(messageVO.content));
            if(template.getTemplate() != null){
                //template有可能为null,这时候直接用msgType表示
                builder.append(template.getTemplate().getTitle());
            }else{
                builder.append(message.getMsgType());
            }
        }else if(message.getMsgType() == 110 ||
                message.getMsgType() == 141){
            //是系统卡片和权益卡片，则从message中沿path提前获取oid
            final JSONObject msgContent = JSONObject.parseObject(message.getMsgData());
            // For types 110 and 141, the raw msgData is parsed as JSON and its wxTplUrl is cut
            // down by parseWxTplUrl. Any exception here reaches makeupMessageType's catch and
            // leaves the fourth field empty.
            String wxTplUrl = msgContent.getString("wxTplUrl");
            builder.append(parseWxTplUrl(wxTplUrl));

        }else if(message.getMsgType() == 109){
            // This checks getMsgContent() and casts it. The else branch appends msgType when the
            // content is not a CustomMsgBody.
            if(CustomMsgBody.class.isInstance(message.getMsgContent())){
                // Reads the custom message type from the CustomMsgBody through
                // CustomMsgBodyExtUtil.
                builder.append(CustomMsgBodyExtUtil.getCustomMsgType((CustomMsgBody)message.getMsgContent()));
            }else{
                builder.append(message.getMsgType());
            }
        }else{
            //其它正常情况
            builder.append(message.getMsgType());
        }
    }

    /**
     * Third field. For 129 DynamicTemplate and 503 FlexTemplate content, a templateInfo layoutId
     * from utArgs wins, then the template's own tmpid, then the layoutId passed in. Every other
     * message uses the passed layoutId, which is "0" when no synced layout was found.
     */
    private void getArg3(MessageVO messageVO, Message message, String layoutId, Map<String, String> nest, StringBuilder builder) {
        //如果是动态tab模板，取动态模板的layoutId作为这个值
        if(message.getMsgType() == 129
                && DynamicTemplate.class.isInstance(messageVO.content)){
            //优先从外部参数提取
            if(nest.containsKey(KEY_LAYOUT_ID)){
                builder.append(nest.get(KEY_LAYOUT_ID));
                return;
            }
            DynamicTemplate template = (DynamicTemplate)DynamicTemplate.class.cast(messageVO.content);
            if(template.mTemplate != null){
                builder.append(template.mTemplate.getTmpid());
            }else{
                //此种清空可能会导致layoutid为0的情况出现
                builder.append(layoutId);
            }
        }else if(message.getMsgType() == 503
                && FlexTemplate.class.isInstance(messageVO.content)){
            //优先从外部参数提取
            if(nest.containsKey(KEY_LAYOUT_ID)){
                builder.append(nest.get(KEY_LAYOUT_ID));
                return;
            }
            FlexTemplate template = ((FlexTemplate)FlexTemplate.class.cast(messageVO.content));
            if(template.getTemplate() != null){
                builder.append(FlexTemplate.class.cast(messageVO.content).getTemplate().getTmpid());
            }else{
                //此种清空可能会导致layoutid为0的情况出现
                builder.append(layoutId);
            }
        }else {
            builder.append(layoutId);
        }
    }

    /**
     * Keeps the msgType for 102 to 106, 12 and 108. Type 101 keeps it unless the message counts as
     * a goods message, in which case it gives "0" like every unlisted type. Type 111, for example,
     * always gives "0" here.
     */
    private void getArg2(MessageVO messageVO, Message message, StringBuilder builder) {
        switch (message.getMsgType()){
            case 102:
            case 104:
            case 105:
            case 103:
            case 106:
            case 12:
            case 108:
                builder.append(message.getMsgType());
                break;
            case 101:
                if(isGoodMessage(messageVO, message)){
                    builder.append("0");
                }else{
                    builder.append(message.getMsgType());
                }
                break;
            default:
                builder.append("0");
                break;
        }
    }

    /**
     * Maps the four known data sources to short labels. Null or any other value becomes "other",
     * so the first field is never empty.
     */
    private void getArg1(String dataSource, StringBuilder builder) {
        if(TextUtils.equals("im_bc", dataSource)){
            builder.append("bc");
        }else if(TextUtils.equals("im_cc", dataSource)){
            builder.append("cc");
        }else if(TextUtils.equals("im_dingtalk", dataSource)){
            builder.append("dingtalk");
        }else if(TextUtils.equals("imba", dataSource)){
            builder.append("imba");
        }else{
            builder.append("other");
        }
    }

    /**
     *  从物流三方url中解析模板oid
     */
    private String parseWxTplUrl(String wxTplUrl) {
        // Null or empty input is returned as it is, without touching the cache.
        if(TextUtils.isEmpty(wxTplUrl)){
            return wxTplUrl;
        }
        //从缓存中取
        if(wxTplUrlCache.get(wxTplUrl) != null){
            return wxTplUrlCache.get(wxTplUrl);
        }
        //取"com/"与"?"之间的部分
        String path = "com/";
        // Takes the text after the first "com/" up to the first "?". For example, "com/" at index
        // 10 and "?" at index 20 give substring(14, 20), a 6-character id. The check endIdx >
        // startIdx + 4 requires at least one character and rejects a "?" that comes before "com/".
        int startIdx = wxTplUrl.indexOf(path);
        int endIdx = wxTplUrl.indexOf("?");
        if(startIdx != -1 && endIdx != -1 && endIdx > startIdx + 4){
            String result = wxTplUrl.substring(startIdx + 4, endIdx);
            wxTplUrlCache.put(wxTplUrl, result);
            return result;
        }
        // No match gives "0", and this result is not cached, so the same URL is scanned again on
        // the next call.
        return "0";
    }

    /**
     *  提取其它埋点参数，放到外层参数里，不存在时可为空
     */
    private void optOtherParams(Message message, Map<String, String> params, Map<String, String> nest) {
        // utArgs may be a JSON string or a JSONObject. Anything else, a missing entry or an empty
        // ext info adds nothing. Each key whose value reads as a non-null string is copied into
        // params.
        try{
            //utArgs可以是json字符串或json对象
            Map<String, Object> extInfo = message.getExtInfo();
            if(extInfo == null || extInfo.isEmpty()){
                return;
            }
            Object obj = extInfo.get("utArgs");
            if(obj == null){
                return;
            }
            if(!String.class.isInstance(obj) && !JSONObject.class.isInstance(obj)){
                return;
            }
            JSONObject dataJson;
            if(String.class.isInstance(obj)){
                dataJson = JSONObject.parseObject((String)String.class.cast(obj));
            }else{
                dataJson = (JSONObject) JSONObject.class.cast(obj);
            }
            if(dataJson == null){
                return;
            }
            Set<String> keys = dataJson.keySet();
            if(keys == null || keys.isEmpty()){
                return;
            }
            for(String key : keys){
                if(key == null){
                    continue;
                }
                String ext = dataJson.getString(key);
                if(ext == null){
                    continue;
                }
                params.put(key, ext);
                //处理templateInfo
                if(TextUtils.equals(KEY_TEMPLATE_INFO, key)){
                    // A templateInfo value is itself parsed as JSON, and its layoutId and
                    // cardBizId go into nest, where getArg3 and getArg4 prefer them. Any failure
                    // is logged and ends the loop, keeping the keys copied so far.
                    com.alibaba.fastjson.JSONObject templateInfo = com.alibaba.fastjson.JSON.parseObject(ext);
                    if(templateInfo == null){
                        continue;
                    }
                    if(templateInfo.containsKey(KEY_LAYOUT_ID)){
                        nest.put(KEY_LAYOUT_ID, templateInfo.getString(KEY_LAYOUT_ID) + "");
                    }
                    if(templateInfo.containsKey(KEY_CARD_BIZ_ID)){
                        nest.put(KEY_CARD_BIZ_ID, templateInfo.getString(KEY_CARD_BIZ_ID) + "");
                    }

                }
            }
        }catch (Throwable e){
            MessageLog.e(TAG, e);
        }

    }

    /**
     * A goods card is msgType 111, or any message whose ext info has a goodsExt key. A null
     * message is never one.
     */
    private static boolean isGoodMessage(MessageVO messageVO, Message message){
        if(message == null){
            return false;
        }
        if(message.getMsgType() == 111){
            return true;
        }
        return message.getExtInfo() != null && message.getExtInfo().containsKey("goodsExt");
    }

    /**
     * bizTypes 0 to 9999 inclusive count as group. For example, 10000 or -1 are treated as
     * non-group.
     */
    private static boolean isGroup(int bizType){
        return bizType >= 0 && bizType < 10000;
    }

}
