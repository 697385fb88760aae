/*
 * Looks up messages whose MsgType equals the requested type and whose ConvTargetId equals
 * targetId. It bridges the callback-based listMessageByCondition into an RxJava Observable. The
 * subscriber turns the messages into ShareMessageVO objects and replies with the picUrl values of
 * at most the first five. Success and failure both go back through context.callback.onSuccess,
 * told apart by the "data" or "error" key.
 */
package com.taobao.message.ui.tnode.module;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.group.model.ShareMessageVO;
import com.taobao.message.group.model.ShareMessageVOConvert;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.util.CvsBizTypeMapper;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NodeMessageModule implements TNodeActionService.IActionServiceNativeModule {



    /**
     * Replies with a JSONArray of up to five picture URLs taken from messages of one type in the
     * conversation targetId.
     */
    @Keep
    public static void getMessageListWithType(TNodeActionService.TNodeModuleActionContext context) {
        if(context.args instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) context.args;
            String targetId = null;
            String bizType = null;
            int filterType = 0;
            if (jsonObject.containsKey("targetId")) {
                targetId = jsonObject.getString("targetId");
            }
            if (jsonObject.containsKey("bizType")) {
                bizType = jsonObject.getString("bizType");                                          //会话类型
            }
            if (jsonObject.containsKey("type")) {
                // getIntValue yields 0 when the value is null, so a missing or non-positive "type"
                // fails the check below with "target empty".
                filterType = jsonObject.getIntValue("type");
            }
            if (!TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(bizType) && filterType > 0) {
                // Final copies are needed because the lambda below can capture only effectively
                // final locals, and targetId and filterType are reassigned above.
                int finalFilterType = filterType;
                String finalTargetId = targetId;
                CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizType(bizType);
                // No scheduler is set, so the create block runs on the subscribing thread and the
                // subscriber runs on whatever thread the DataCallback fires on.
                Observable.create(emitter -> {
                    Condition condition = new AndCondition();
                    // AndCondition requires both properties to match: MsgType equal to filterType
                    // and ConvTargetId equal to targetId.
                    condition.addCondition(new PropertyCondition(MessagePODao.Properties.MsgType, OperatorEnum.EQUAL, finalFilterType),
                            new PropertyCondition(MessagePODao.Properties.ConvTargetId, OperatorEnum.EQUAL, finalTargetId));

                    GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), types.dataSourceType)
                            .getMessageService().listMessageByCondition(condition, new DataCallback<List<Message>>() {
                        @Override
                        public void onData(List<Message> messages) {
                            // An empty or null result emits an empty list, so the subscriber
                            // replies with empty data.
                            if(messages != null && !messages.isEmpty()){
                                emitter.onNext(ShareMessageVOConvert.modelListToVOList(messages));
                            } else {
                                emitter.onNext(new ArrayList<ShareMessageVO>());
                            }
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(String errorCode, String message, Object data) {
                            // The error becomes a plain Exception that carries only the message,
                            // which the throwable handler below replies under "error".
                            emitter.onError(new Exception(message));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

                }).subscribe(res -> {
                    // The cast is needed because the Observable's element type is not declared.
                    List<ShareMessageVO> objlist = (List<ShareMessageVO>)res;
                    JSONArray array = new JSONArray();
                    if(objlist != null && !objlist.isEmpty()){
                        // The first five items in list order are kept; for example, eight messages
                        // give the picUrl values of the first five, and a null picUrl is added as
                        // null.
                        if(objlist.size() > 5){
                            objlist = objlist.subList(0, 5);
                        }
                        for(ShareMessageVO vo : objlist){
                            array.add(vo.picUrl);
                        }
                    }
                    JSONObject reply = new JSONObject();
                    reply.put("data", array);
                    // An empty result still replies with "data" holding an empty array rather than
                    // an error.
                    context.callback.onSuccess(context, reply);
                }, throwable -> {
                    JSONObject reply = new JSONObject();
                    reply.put("error", throwable.getMessage());
                    context.callback.onSuccess(context, reply);
                });
            } else {
                JSONObject reply = new JSONObject();
                reply.put("error", "target empty");
                context.callback.onSuccess(context, reply);
            }
        }
    }
}
