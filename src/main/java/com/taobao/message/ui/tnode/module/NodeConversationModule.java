/*
 * Exposes four conversation operations to TNode pages as static native-module actions: fetching
 * one conversation, switching its reminder setting, deleting it, and clearing its messages. Each
 * action reads targetId, bizType and targetType from the JSON args. It maps bizType through
 * CvsBizTypeMapper to conversation, entity and data-source types and builds a single
 * ConversationIdentifier. It then calls a data SDK service taken from GlobalContainer under the
 * current account identifier and that data source. Every reply goes back asynchronously through
 * context.callback.onSuccess as a JSONObject holding either a "data" or an "error" key, so the
 * page must check the key.
 */
package com.taobao.message.ui.tnode.module;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKExtService;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.ui.tnode.constant.Constant;
import com.taobao.message.util.CvsBizTypeMapper;
import com.taobao.message.util.EventBusHelper;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;

import java.util.Arrays;
import java.util.List;

@Keep
public class NodeConversationModule implements TNodeActionService.IActionServiceNativeModule {

    /**
     * Looks up the conversation for one target, preferring local data and going remote only when
     * it is missing locally. The first conversation found is returned under "data".
     */
    @Keep
    public static void getConversationWithTarget(TNodeActionService.TNodeModuleActionContext context) {
        // Args that are not a JSONObject, including null, get "error": "param error" at once.
        if (context.args instanceof JSONObject) {
            JSONObject ob = (JSONObject) context.args;
            String targetId = null;
            // Each read is guarded by containsKey, so a missing key leaves targetId and bizType
            // null and targetType at its default.
            if (ob.containsKey("targetId")) {
                targetId = ob.getString("targetId");
            }
            String bizType = null;

                        if (ob.containsKey("bizType")) {
                            bizType = ob.getString("bizType");
                        }
                        // "-1" applies only when the key is absent; a key sent with a null value
                        // overrides it with null.
                        String targetType = "-1";
                        if (ob.containsKey("targetType")) {
                            targetType = ob.getString("targetType");
                        }

                        // TextUtils.isEmpty treats null and "" alike, so both values must be
                        // present and non-empty before any service call.
                        if (!TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(bizType)) {
                            // bizType is used twice: as the mapper key here, and through
                            // Integer.parseInt inside the identifier. A non-numeric bizType
                            // therefore makes parseInt throw NumberFormatException.
                            CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizType(bizType);
                            // The service is looked up on every call by interface, account
                            // identifier and the mapped data-source type. The list passed in holds
                            // a single identifier.
                            GlobalContainer.getInstance()
                                    .get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), types.dataSourceType).getConversationService()
                                    .listConversationByTargets(Arrays.asList(ConversationIdentifier.obtain(Target.obtain(targetType, targetId),types.cvsType, Integer.parseInt(bizType), types.entityType)), FetchStrategy.REMOTE_WHILE_LACK_LOCAL,null, null, new DataCallback<Result<List<Conversation>>>() {
                                @Override
                                public void onData(Result<List<Conversation>> functionsResult) {
                                    // A null result, null data or an empty list is reported as
                                    // "error": "data empty" rather than as an empty "data" value.
                                    if (null == functionsResult || null == functionsResult.getData() || functionsResult.getData().size() <= 0){
                                        JSONObject result = new JSONObject();
                                        result.put("error", "data empty");
                                        context.callback.onSuccess(context, result);
                                    }else{
                                        JSONObject result = new JSONObject();
                                        // Only index 0 is read, matching the single identifier
                                        // requested; the Conversation object is put into the reply
                                        // as it is.
                                        result.put("data", functionsResult.getData().get(0));
                                        context.callback.onSuccess(context, result);
                                    }
                                }

                                @Override
                                public void onError(String s, String s1, Object o) {
                                    JSONObject result = new JSONObject();
                                    // Only the second error argument is passed back, as the error
                                    // text; the first argument and the Object are dropped. The
                                    // error still goes through onSuccess, so the page receives it
                                    // as an ordinary reply.
                                    result.put("error", s1);
                                    context.callback.onSuccess(context, result);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }
        } else {
            JSONObject result = new JSONObject();
            result.put("error", "param error");
            context.callback.onSuccess(context, result);
        }
    }

    /**
     * Switches the reminder setting of one conversation to remindType and, on success, announces
     * the change on the event bus. It needs targetId, bizType and remindType, and uses the
     * conversation extension service of DataSDKExtService rather than DataSDKService.
     */
    @Keep
    public static void modifyConversationRemindWithTarget(TNodeActionService.TNodeModuleActionContext context) {
        if (context.args instanceof JSONObject) {
            JSONObject ob = (JSONObject) context.args;
            String targetId = null;
            if (ob.containsKey("targetId")) {
                targetId = ob.getString("targetId");
            }
            Integer remindType = null;
            if (ob.containsKey("remindType")) {
                // getInteger converts the stored value to an Integer. A key with a null value
                // leaves remindType null, which fails the check below.
                remindType = ob.getInteger("remindType");
            }
            String bizType = null;

                        if (ob.containsKey("bizType")) {
                            bizType = ob.getString("bizType");
                        }
                        String targetType = "-1";
                        if (ob.containsKey("targetType")) {
                            targetType = ob.getString("targetType");
                        }

                        if (!TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(bizType) && remindType != null) {
                            CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizType(bizType);
                            // remindType is assigned twice, so it is not effectively final and
                            // cannot be captured by the anonymous callback. This final copy is the
                            // value the event carries.
                            final Integer remindTypeFinal = remindType;
                            GlobalContainer.getInstance()
                                    .get(DataSDKExtService.class, TaoIdentifierProvider.getIdentifier(), types.dataSourceType)
                                    .getConversationExtService().modifyConversationRemindSwt(ConversationIdentifier.obtain(Target.obtain(targetType, targetId),types.cvsType, Integer.parseInt(bizType), types.entityType), remindType, new DataCallback<Boolean>() {
                                @Override
                                public void onData(Boolean isSuccess) {
                                    // On true, the method first replies "data": "success", then
                                    // posts TNODE_EVENT_REMINDTYPE_CHANGE with an empty second
                                    // argument and the new type. For example, remindType 1 posts
                                    // an event carrying 1. On false it replies "fail" and posts
                                    // nothing.
                                    if (isSuccess) {
                                        JSONObject result = new JSONObject();
                                        result.put("data", "success");
                                        context.callback.onSuccess(context, result);
                                        EventBusHelper.getEventBusInstance().post(Event.obtain(Constant.TNODE_EVENT_REMINDTYPE_CHANGE,"", remindTypeFinal));
                                    } else {
                                        JSONObject result = new JSONObject();
                                        result.put("data", "fail");
                                        context.callback.onSuccess(context, result);
                                    }
                                }

                                @Override
                                public void onError(String s, String s1, Object o) {
                                    JSONObject result = new JSONObject();
                                    // Errors are reported as in the lookup: the second argument
                                    // goes under "error" through onSuccess.
                                    result.put("error", s1);
                                    context.callback.onSuccess(context, result);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }
        } else {
            JSONObject result = new JSONObject();
            result.put("error", "param error");
            context.callback.onSuccess(context, result);
        }
    }

    /**
     * Deletes the conversation for one target through the conversation service, passing null as
     * the second argument of deleteConversation. The reply is "success" or "fail" under "data", or
     * the service message under "error".
     */
    @Keep
    public static void deleteConversationWithTarget(TNodeActionService.TNodeModuleActionContext context) {
        if (context.args instanceof JSONObject) {
            JSONObject ob = (JSONObject) context.args;
            String targetId = null;
            if (ob.containsKey("targetId")) {
                targetId = ob.getString("targetId");
            }
            String bizType = null;

                        if (ob.containsKey("bizType")) {
                            bizType = ob.getString("bizType");
                        }
                        String targetType = "-1";
                        if (ob.containsKey("targetType")) {
                            targetType = ob.getString("targetType");
                        }

                        if (!TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(bizType)) {
                            CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizType(bizType);
                            GlobalContainer.getInstance()
                                    .get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), types.dataSourceType).getConversationService()
                                    .deleteConversation(Arrays.asList(ConversationIdentifier.obtain(Target.obtain(targetType, targetId),types.cvsType, Integer.parseInt(bizType), types.entityType)), null, new DataCallback<List<Boolean>>() {
                                @Override
                                public void onData(List<Boolean> isSuccess) {
                                    // The list is read at index 0, the position of the single
                                    // identifier sent. A null or empty list, or false at index 0,
                                    // replies "fail".
                                    if (isSuccess !=null && isSuccess.size() > 0 && isSuccess.get(0)) {
                                        JSONObject result = new JSONObject();
                                        result.put("data", "success");
                                        context.callback.onSuccess(context, result);
                                    } else {
                                        JSONObject result = new JSONObject();
                                        result.put("data", "fail");
                                        context.callback.onSuccess(context, result);
                                    }
                                }

                                @Override
                                public void onError(String s, String s1, Object o) {
                                    JSONObject result = new JSONObject();
                                    // As elsewhere, an error is passed to onSuccess with the
                                    // second argument as its text.
                                    result.put("error", s1);
                                    context.callback.onSuccess(context, result);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }
        } else {
            JSONObject result = new JSONObject();
            result.put("error", "param error");
            context.callback.onSuccess(context, result);
        }
    }

    /**
     * Removes the messages of one target through deleteMessageByTarget. It builds the same
     * identifier as the other actions but goes to getMessageService() instead of
     * getConversationService().
     */
    @Keep
    public static void clearConversationMessageWithTarget(TNodeActionService.TNodeModuleActionContext context) {
        if (context.args instanceof JSONObject) {
            JSONObject ob = (JSONObject) context.args;
            String targetId = null;
            if (ob.containsKey("targetId")) {
                targetId = ob.getString("targetId");
            }
            String bizType = null;

                        if (ob.containsKey("bizType")) {
                            bizType = ob.getString("bizType");
                        }
                        String targetType = "-1";
                        if (ob.containsKey("targetType")) {
                            targetType = ob.getString("targetType");
                        }

                        if (!TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(bizType)) {
                            CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizType(bizType);
                            GlobalContainer.getInstance()
                                    .get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), types.dataSourceType).getMessageService()
                                    .deleteMessageByTarget(Arrays.asList(ConversationIdentifier.obtain(Target.obtain(targetType, targetId),types.cvsType, Integer.parseInt(bizType), types.entityType)), null, new DataCallback<List<Boolean>>() {
                                @Override
                                public void onData(List<Boolean> isSuccess) {
                                    // The success rule matches deletion: index 0 must be true.
                                    // Anything else, including an empty list, replies "fail".
                                    if (isSuccess !=null && isSuccess.size() > 0 && isSuccess.get(0)) {
                                        JSONObject result = new JSONObject();
                                        result.put("data", "success");
                                        context.callback.onSuccess(context, result);
                                    } else {
                                        JSONObject result = new JSONObject();
                                        result.put("data", "fail");
                                        context.callback.onSuccess(context, result);
                                    }
                                }

                                @Override
                                public void onError(String s, String s1, Object o) {
                                    JSONObject result = new JSONObject();
                                    result.put("error", s1);
                                    context.callback.onSuccess(context, result);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }
        } else {
            // Args that are not a JSONObject get the same "param error" reply as in the other
            // three actions.
            JSONObject result = new JSONObject();
            result.put("error", "param error");
            context.callback.onSuccess(context, result);
        }
    }

}
