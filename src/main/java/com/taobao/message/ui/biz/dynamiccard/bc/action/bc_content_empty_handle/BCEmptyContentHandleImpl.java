/*
 * Fills in template messages whose card content is still DynamicMsg.defaultTemplate. Each one is
 * requested from the server by bizType and bizUuid, its raw template JSON is rewritten, and the
 * change is recorded in a shared map. complementEmptyContentMsg builds one observable per message
 * to fetch and subscribes to them together. It then blocks the caller for up to two seconds on a
 * latch released by onComplete, and passes the recorded updates to the message service in a
 * background task. Messages that already carry fetched content in extInfo under "bcMsgDataContent"
 * are patched in memory without a request.
 */
package com.taobao.message.ui.biz.dynamiccard.bc.action.bc_content_empty_handle;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.service.SocketChannel;
import com.alibaba.mobileim.message.model.DynamicMsg;
import com.alibaba.mobileim.wxlib.callback.IWxCallback;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.biz.bc_content_empty.BCEmptyContentHandle;
import com.taobao.message.extmodel.message.msgbody.Template;
import com.taobao.message.extmodel.message.msgbody.TemplateMsgBody;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 *
 * BC内容的message是空的。我们要去请求然后补齐，并做一次batch更新。
 */
public class BCEmptyContentHandleImpl implements BCEmptyContentHandle {
    private static final String TAG = "BCEmptyContentHandleImpl";

    /**
     * Account identifier. It selects the account for requests and, together with mType, the
     * DataSDKService used for the batch update.
     */
    private String identifier = "";
    private String mType = "";
    /**
     * Pending updates for the current run, keyed by message, each holding msgData and extInfo.
     * Request callbacks add entries while the caller waits on the latch.
     */
    private Map<Message, Map<String,Object>> batchMessageUpdateMap = new ConcurrentHashMap<>();



    public BCEmptyContentHandleImpl(String identifier, String type) {
        super();
        this.identifier =identifier;
        this.mType = type;
    }

    @Override
    public boolean handleEmptyContentMessage(List<Message> messageList) {
        // Returns true only when at least one message needed a server request. If messages were
        // only patched from stored content, it returns false.
        return complementEmptyContentMsg(messageList);
    }

    private Boolean complementEmptyContentMsg(List<Message> messageList) {
        // Null or empty input returns false with no side effects.
        if (messageList==null || messageList.isEmpty()) {
            return false;
        }

        List<Observable<Boolean>> observables = new ArrayList<>();
        for (Message item : messageList) {
            // Only type 129 messages with a TemplateMsgBody are inspected; all others are skipped.
            if (item.getMsgType() == 129 && item.getMsgContent() != null && item.getMsgContent() instanceof TemplateMsgBody) {
                try {
                    TemplateMsgBody templateMsgBody = (TemplateMsgBody) item.getMsgContent();
                    Template template = templateMsgBody.getTemplate();
                    String rowContent = template.getRawContent();
                    // The raw content is JSON whose "content" field is itself a JSON string, so it
                    // is parsed twice to reach add_expand. A JSONException drops only this message
                    // from the run.
                    JSONObject rawContentJsonObject = JSON.parseObject(rowContent);
                    String contentStr = rawContentJsonObject.getString("content");
                    JSONObject contentJsonObject = JSON.parseObject(contentStr);
                    JSONObject addExpand = contentJsonObject.getJSONObject("add_expand");
                    if (addExpand != null && !TextUtils.isEmpty(addExpand.getString("template_content"))) {
                        String template_content = addExpand.getString("template_content");
                        if(DynamicMsg.defaultTemplate.equals(template_content)){
                            if (item.getExtInfo()!=null
                                    && item.getExtInfo().get("bcMsgDataContent")!=null){// 曾经空的，现在已经补齐内容。
                                // Reuses content stored by an earlier run and writes it back up
                                // through add_expand, content and the raw string. No request is
                                // made and nothing is added to the batch.
                                String bcMsgDataContent = (String)item.getExtInfo().get("bcMsgDataContent");
                                if (!TextUtils.isEmpty(bcMsgDataContent)){
                                    addExpand.put("template_content",bcMsgDataContent);
                                    contentJsonObject.put("add_expand",addExpand);
                                    rawContentJsonObject.put("content",contentJsonObject);
                                    template.setRawContent(rawContentJsonObject.toString());
                                }
                                // The continue also runs when the stored value is empty, so such a
                                // message gets neither a patch nor a request.
                                continue;
                            }

                            // bizType and bizUuid come from the outer raw JSON, not from the
                            // nested content.
                            String bizType = rawContentJsonObject.getString("bizType");
                            String bizUuid = rawContentJsonObject.getString("bizUuid");
                            Observable<Boolean> observable = listMessageContent(bizType,bizUuid,item);
                            observables.add(observable);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

         // When no request is needed, it returns before clearing the map, so the caller is never
         // blocked.
         if (observables.isEmpty()) {
             return false;
         }

         // Cleared before subscribing, so the batch holds only this run's results.
         batchMessageUpdateMap.clear();
         // Count of one, released only by onComplete. onError does not count down, so a failed
         // request leaves the caller waiting the full timeout.
         final CountDownLatch mCountDownLatch = new CountDownLatch(1);

         // Every per-message observable is passed as an array to Observable.b, and a single
         // observer logs events in debug builds.
         Observable.b(observables.toArray(new Observable[0])).subscribe(new Observer<Boolean>() {
             @Override
             public void onSubscribe(Disposable d) {
                 if (Env.isDebug()) {
                     MessageLog.e(TAG, "onSubscribe");
                 }
             }
             @Override
             public void onNext(Boolean value) {
                 if (Env.isDebug()) {
                     MessageLog.e(TAG, "onNext: " + value);
                 }
             }
             @Override
             public void onError(Throwable e) {
                 if (Env.isDebug()) {
                     MessageLog.e(TAG, "onError: " + e.getMessage());
                 }
             }
             @Override
             public void onComplete() {
                 if (Env.isDebug()) {
                     MessageLog.e(TAG, "onComplete");
                 }
                 mCountDownLatch.countDown();
             }
         });
        //等待所有请求结束
        try {
            // Waits at most 2000 ms and ignores whether the latch opened. On timeout, the batch
            // starts with whatever updates the map holds at that point.
            mCountDownLatch.await(2000L,TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, and the batch still runs.
            e.printStackTrace();
        }
        batchUpdateMessage(batchMessageUpdateMap);
        if (Env.isDebug()) {
            MessageLog.e(TAG, "wait done");
        }
        // True means requests were issued, not that any of them succeeded.
        return true;
    }

    /**
     * 根据每个消息的bizType和bizUuid请求内容并且批量更新MessageUpdateMap
     */
    public Observable<Boolean> listMessageContent(final String bizType,final String bizUuid, final Message item) {

        // Wraps one callback-style request. Success emits true and then completes; an error
        // becomes onError carrying the server message.
        return Observable.a(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                requestCardContentAndUpdateMsg(bizType, bizUuid, item, new Callback() {
                    @Override
                    public void onSuccess() {
                        emitter.onNext(true);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        emitter.onError(new Exception(msg));
                    }
                });
            }
        }).b(Schedulers.d()).b(false);
    }


    private void requestCardContentAndUpdateMsg(String bizType,String bizUuid,final Message item,final Callback callback){

        reqDynamicCardContent(bizType, bizUuid, new IWxCallback() {

            @Override
            public void onSuccess(Object... args) {
                if (Env.isDebug()) {
                    MessageLog.e(TAG, "onInetIO success! " + "thread: " + Thread.currentThread().getName());
                }
                // Content is applied only when the first argument is a CascRspSiteApp whose JSON
                // has retCode 0 and non-empty content. Any other reply still reports success
                // below, so the observable completes without an update.
                if (args != null && args[0] instanceof CascRspSiteApp) {
                    CascRspSiteApp rsp = (CascRspSiteApp) args[0];
                    try {
                        JSONObject data = JSON.parseObject(rsp.getRspData());
                        if (data.containsKey("retCode") && data.getInteger("retCode") == 0) {
                            String content = data.getString("content");
                            if(!TextUtils.isEmpty(content)) {
                                updateMessage(item,content);
                            }
                        }
                    } catch (JSONException e) {
                        // Unparseable reply data is logged and still counted as success.
                        MessageLog.e(TAG, "" + e.getMessage());
                    }
                }
                callback.onSuccess();
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Transport errors pass through with their code.
                callback.onError(errorCode,msg);
            }

            @Override
            public void onProgress(int i) {

            }
        });
    }


    private void reqDynamicCardContent(String bizType, String bizUuid, IWxCallback callback) {
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        JSONObject param = new JSONObject();
        try {
            param.put("bizType", bizType);
            param.put("bizUuid", bizUuid);
        } catch (JSONException e) {
            MessageLog.e(TAG, "JSONException in reqDynamicCardContent():" + e.getMessage());
        }
        if (Env.isDebug()) {
            MessageLog.e(TAG, "reqDynamicCardContent: " + Thread.currentThread().getName());
        }
        // Sends bizType and bizUuid as a JSON string to the "dynamic_msg" site app, on behalf of
        // the account's long nick.
        SocketChannel.getInstance().reqCascSiteApp(account.getLongNick(), callback, param.toString(), "dynamic_msg", "cntaobao");
    }

    private void updateMessage(Message item,String bcMsgDataContent){
        // Empty content or a null message is ignored.
        if(TextUtils.isEmpty(bcMsgDataContent)||item==null) {
            return;
        }
        try {
            // Re-parses the message and checks again that it holds the default template before
            // overwriting. A message that changed since the scan is left alone.
            TemplateMsgBody templateMsgBody = (TemplateMsgBody) item.getMsgContent();
            Template template = templateMsgBody.getTemplate();
            String rowContent = template.getRawContent();
            JSONObject rawContentJsonObject = JSON.parseObject(rowContent);
            String contentStr = rawContentJsonObject.getString("content");
            JSONObject contentJsonObject = JSON.parseObject(contentStr);
            JSONObject addExpand = contentJsonObject.getJSONObject("add_expand");
            if(addExpand!=null && !TextUtils.isEmpty(addExpand.getString("template_content"))){
                String template_content = addExpand.getString("template_content");
                if(DynamicMsg.defaultTemplate.equals(template_content)){
                    addExpand.put("template_content",bcMsgDataContent);
                    addExpand.put("status",3);//补齐内容之后修改状态
                    contentJsonObject.put("add_expand",addExpand);
                    rawContentJsonObject.put("content",contentJsonObject);
                    template.setRawContent(rawContentJsonObject.toString());
                    // The entry carries the modified TemplateMsgBody as msgData and the fetched
                    // content under extInfo's bcMsgDataContent. complementEmptyContentMsg reads
                    // that key on later runs to patch the message without a new request.
                    Map<String, Object> voPutIntoMap = new HashMap<>();
                    voPutIntoMap.put("msgData",templateMsgBody);

                    Map<String, String> extInfo = new HashMap<>();
                    extInfo.put("bcMsgDataContent",bcMsgDataContent);
                    voPutIntoMap.put("extInfo",extInfo);
                    // Putting the same message again replaces its earlier entry.
                    batchMessageUpdateMap.put(item, voPutIntoMap);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量更新message
      */
    private void batchUpdateMessage(final Map<Message, Map<String, Object>> batchMessageUpdateMap) {
        // With nothing to write, it returns without scheduling a task.
        if (batchMessageUpdateMap==null || batchMessageUpdateMap.size()==0) {
            return;
        }
        // Scheduled with Coordinator.doBackGroundTask and a 100L argument; the caller returns
        // without waiting for it.
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                // The message service is looked up by identifier and type when the task runs. Only
                // failures are logged; data and completion callbacks do nothing.
                GlobalContainer.getInstance().get(DataSDKService.class, identifier, mType).getMessageService().updateMessage(batchMessageUpdateMap, new DataCallback<Map<Message, Message>>() {
                    @Override
                    public void onData(Map<Message, Message> messageMessageMap) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object postData) {
                        MessageLog.e(TAG, "updateMessage() failed，errorMsg=" + errorMsg + "，errorCode=" + errorCode);
                    }
                });
                }
        },100L);
    }


    /**
     * Outcome of one content request. onSuccess is also called when the reply had no usable
     * content.
     */
    public interface Callback{
        void onSuccess();
        void onError(int errorCode, String msg);
    }
}
