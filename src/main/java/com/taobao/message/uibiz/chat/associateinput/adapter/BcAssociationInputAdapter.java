/*
 * Fetches association-input suggestions and per-target config for a chat target through one remote
 * query keyed by the seller's main account nick. Suggestion calls are debounced: each call stores
 * the latest target, keywords and callback in fields and reschedules a shared runnable 200 ms
 * ahead, so only the last call in a burst reaches requestImpl. Config calls go straight to
 * requestImpl. requestImpl picks the parser from the class token, parses the JSON reply on the
 * thread pool and reports through the callback. Blank keywords cancel any pending request and mark
 * late suggestion replies to be dropped.
 */
package com.taobao.message.uibiz.chat.associateinput.adapter;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.StringUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.chat.associateinput.MPAssociationInputService;
import com.taobao.message.uibiz.chat.associateinput.adapter.mtop.MtopTaobaoCbinteractionAssociationQueryRequest;
import com.taobao.message.uibiz.chat.associateinput.adapter.mtop.MtopTaobaoCbinteractionAssociationQueryResponse;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInput;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputConfig;
import com.taobao.message.uibiz.chat.gifexpression.adapter.BcEmotionSearchHelper;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performance :bc联想输入service
 *
 */
public class BcAssociationInputAdapter implements MPAssociationInputService {
    private static final String TAG = "MPAssociationInputAdapt";

    /**
     * Copied into every parsed config so a stored config records which identifier type it was
     * fetched for.
     */
    private String identifierType;
    /**
     * Resolved once at construction; its user id goes with every request and it is the key for the
     * per-account on/off switch.
     */
    private IAccount mAccount;

    public BcAssociationInputAdapter(String identifier,String identifierType){
        this.identifierType = identifierType;
        mAccount = AccountContainer.getInstance().getAccount(identifier);
    }

    /**
     * Fills associationInput from the reply's data object; both lists are always set, and stay
     * empty when the analysis or outputs key is absent.
     */
    private void parseAssociationInput(MPAssociationInput associationInput, String target, String response,
                                       final String keywords) throws JSONException {
        JSONObject root = new JSONObject(response);
        JSONObject data = root.getJSONObject("data");
        List<String> analysisList = new ArrayList<>();
        if (data.has("analysis")) {
            JSONArray analysis = data.getJSONArray("analysis");
            for (int i = 0; i < analysis.length(); i++) {
                analysisList.add(analysis.getString(i));
            }
        }
        List<MPAssociationInput.Question> questionList = new ArrayList<>();
        if (data.has("outputs")) {
            JSONArray outputs = data.getJSONArray("outputs");
            // content and msgId live outside the loop, so an output missing either field reuses
            // the previous item's value, or "" and 0 for the first item.
            String content = "";
            int msgId = 0;
            for (int i = 0; i < outputs.length(); i++) {
                JSONObject item = outputs.getJSONObject(i);
                if (item.has("content")) {
                    content = item.getString("content");
                }
                if (item.has("msgId")) {
                    msgId = item.getInt("msgId");
                }
                questionList.add(new MPAssociationInput.Question(msgId, content));
            }
        }
        associationInput.setQuestionList(questionList);
        associationInput.setAnalysis(analysisList);
        associationInput.setKeyword(keywords);
        associationInput.setTargetId(target);
    }

    /**
     * Turns the config reply into a config stamped with the current time, so the model can later
     * tell whether it has gone stale.
     */
    private void parseAssociationInputConfig(MPAssociationInputConfig config,String target,String response) throws JSONException {
        JSONObject root = new JSONObject(response);
        JSONObject data = root.getJSONObject("data");
        long now = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
        int interval = 0;
        if (data.has("checkInterval")) {
            // The server gives seconds and the config stores milliseconds, so a checkInterval of
            // 30 becomes 30000; a missing key leaves 0, which makes the config stale at once.
            interval = data.getInt("checkInterval")*1000;
        }
        boolean enabled = false;
        if (data.has("enabled")) {
            enabled = data.getBoolean("enabled");
        }

        config.setIdentifierType(identifierType);
        config.setEnable(enabled);
        config.setRequestInterval(interval);
        config.setLastRequestTime(now);
        config.setTargetId(target);
    }

    /**
     * Shared request path for suggestions and config; clazz chooses both the result type and which
     * parser runs.
     */
    private <T> void requestImpl(final Class<T> clazz, final String targetId, final String keywords, final DataCallback<T> callback){
        // When the user has closed the feature for this account, no request is made and the
        // callback is never invoked.
        if (BcAssociationInputHelper.getInstance().hasClose(mAccount)){
            return;
        }

        // Also returns without a request or callback whenever the emotion search helper's
        // canSearch reports true.
        if (BcEmotionSearchHelper.getInstance().canSearch()){
            return;
        }
        // The chat target is reduced to its short nick, then to the main account id sent as
        // sellerNick.
        String shortNick = AccountUtils.getShortNick(targetId);
        String sellerNick = AccountUtils.getMainAccountId(shortNick);
        MtopTaobaoCbinteractionAssociationQueryRequest request = new MtopTaobaoCbinteractionAssociationQueryRequest();
        request.sellerNick = sellerNick;
        request.keywords = keywords;
        // The account's user id string is parsed with Long.valueOf, which throws
        // NumberFormatException if it is not numeric.
        MtopBusiness mtopBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID(),Long.valueOf(mAccount.getUserId()));
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // hasCanceled is checked only when the response arrives, so a suggestion reply to a
                // request issued before the keywords were cleared is dropped instead of delivered.
                if (hasCanceled && clazz == MPAssociationInput.class){
                   return;
                }
                // Parsing runs on the thread pool, so callback methods are invoked on a worker
                // thread, not on the UI thread.
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        String response = ((MtopTaobaoCbinteractionAssociationQueryResponse) baseOutDo).getData();
                        try {
                            // clazz needs an accessible no-argument constructor; a failure here, a
                            // cast failure or a JSON error all land in the catch below.
                            T content = clazz.newInstance();
                            if (content instanceof MPAssociationInput){
                                parseAssociationInput((MPAssociationInput) content,targetId,response,keywords);
                            } else if (content instanceof MPAssociationInputConfig){
                                parseAssociationInputConfig((MPAssociationInputConfig)content,targetId,response);
                            }

                            if (callback != null){
                                callback.onData(content);
                                callback.onComplete();
                            }
                        } catch (Exception e) {
                            // A parse failure is reported through onError with the reply's own ret
                            // code and message, plus the exception as data.
                            MessageLog.e("BaseRunnable", "requestAssociatingInput:", e);
                            if (callback != null){
                                callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), e);
                            }

                        }
                    }
                });

            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // System and business errors both forward the raw MtopResponse as the error data.
                if (callback != null){
                    callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                if (callback != null){
                    callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                }
            }
        });

        mtopBusiness.startRequest(MtopTaobaoCbinteractionAssociationQueryResponse.class);
    }


    @Override
    public void requestAssociatingInput(String targetId, String keywords, Map<String,Object> options,DataCallback<MPAssociationInput> callback) {
        // Blank keywords cancel: the pending debounced request is removed, late suggestion replies
        // are flagged to be dropped, and the caller gets an error with code "0" at once.
        if (StringUtils.isBlank(keywords)){
            hasCanceled = true;
            UIHandler.removeCallbacks(request);
            if (callback !=null ){
                callback.onError("0","",null);
            }
            return;
        }
        // A new non-blank call clears the cancel flag, so replies to this and later requests are
        // delivered again.
        hasCanceled = false;
        this.targetId = targetId;
        this.keyword = keywords;
        this.callback = callback;
        UIHandler.removeCallbacks(request);
        // Example: typing "a" at 0 ms and "ab" at 100 ms removes the first post, so only "ab" is
        // requested, at about 300 ms.
        UIHandler.postDelayed(request,200);
    }
    /**
     * Read by the runnable only when it runs, so the values from the latest
     * requestAssociatingInput call are the ones used.
     */
    private DataCallback<MPAssociationInput> callback;
    private String targetId;
    private String keyword;
    private Runnable request = new Runnable() {
        @Override
        public void run() {
            requestImpl(MPAssociationInput.class,targetId,keyword,callback);
        }
    };
    /**
     * Set by blank keywords and checked in onSuccess; config replies ignore it.
     */
    private boolean hasCanceled = false;

    @Override
    public void requestAssociatingInputConfig(String targetId, Map<String, Object> options,DataCallback<MPAssociationInputConfig> callback) {
        // Config requests are not debounced and send empty keywords, but the closed switch and the
        // emotion search check still apply.
        requestImpl(MPAssociationInputConfig.class,targetId,"",callback);
    }

}
