/*
 * Fetches association-input suggestions and a per-seller config through one mtop query, and turns
 * the returned JSON into MPAssociationInput or MPAssociationInputConfig objects. Keyword requests
 * are debounced: requestAssociatingInput stores its arguments in fields and posts the shared
 * request runnable 200 ms later, so only the last call in a burst is sent. Config requests go
 * straight to requestImpl with empty keywords. Both paths share one listener, which parses on a
 * pool thread and reports through the caller's DataCallback. A blank keyword cancels the pending
 * keyword request and marks later keyword successes to be dropped.
 */
package com.taobao.message.chatbiz.associationinput;

import com.alibaba.mobileim.common.utils.AccountUtils;
import com.alibaba.mobileim.message.utils.StringUtils;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chatbiz.associationinput.mtop.MtopTaobaoCbinteractionAssociationQueryRequest;
import com.taobao.message.chatbiz.associationinput.mtop.MtopTaobaoCbinteractionAssociationQueryResponse;
import com.taobao.message.chatbiz.gifexpression.BcEmotionSearchHelper;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.bo.chat.MPAssociationInput;
import com.taobao.message.uibiz.bo.chat.MPAssociationInputConfig;
import com.taobao.message.uibiz.service.chatext.MPAssociationInputService;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BcAssociationInputAdapter implements MPAssociationInputService {
    private static final String TAG = "MPAssociationInputAdapt";
    /**
     * targetId, keyword and callback hold the latest keyword request; the runnable reads them when
     * it fires, not when it was posted, so a newer call overwrites what a pending one will send.
     */
    private String targetId;
    private String keyword;
    private DataCallback<MPAssociationInput> callback;
    private IAccount mAccount;
    /**
     * One runnable instance is kept so that UIHandler.removeCallbacks can find and drop the
     * pending request before a new one is posted.
     */
    private Runnable request = new Runnable() {
        @Override
        public void run() {
            requestImpl(MPAssociationInput.class, targetId, keyword, callback);
        }
    };
    /**
     * Set by a blank keyword and cleared by the next non-blank one; it is shared by every request
     * of this adapter and read only in onSuccess.
     */
    private boolean hasCanceled = false;
    private String identifierType;


    public BcAssociationInputAdapter(String identifier, String identifierType) {
        this.identifierType = identifierType;
        mAccount = AccountContainer.getInstance().getAccount(identifier);

    }

    @Override
    public void requestAssociatingInputConfig(final String targetId, Map<String, Object> params, final DataCallback<MPAssociationInputConfig> callback) {
        // No debounce and no keyword here: the config for the target is fetched at once.
        requestImpl(MPAssociationInputConfig.class, targetId, "", callback);
    }

    @Override
    public void requestAssociatingInput(final String targetId, final String keyword, Map<String, Object> params, final DataCallback<MPAssociationInput> callback) {
        // A blank keyword, such as after the input is cleared, cancels instead of querying: the
        // pending runnable is removed and the caller gets onError with code "0" and a null object.
        if(StringUtils.isBlank(keyword)) {
            hasCanceled = true;
            UIHandler.removeCallbacks(request);
            if(callback != null) {
                callback.onError("0", "", null);
            }
            return;
        }
        hasCanceled = false;
        this.targetId = targetId;
        this.keyword = keyword;
        this.callback = callback;
        // Removing before posting leaves at most one pending run; for example, three keystrokes
        // each within 200 ms of the last send only the third keyword, 200 ms after it.
        UIHandler.removeCallbacks(request);
        UIHandler.postDelayed(request, 200);
    }

    private <T> void requestImpl(final Class<T> clazz, final String targetId, final String keywords, final DataCallback<T> callback) {
        // When the account has the switch off, or BcEmotionSearchHelper.canSearch() returns true,
        // nothing is sent and the callback gets no onData, onComplete or onError.
        if (BcAssociationInputHelper.getInstance().hasClose(mAccount) || BcEmotionSearchHelper.getInstance().canSearch()) {
            return;
        }

        // The target id is reduced to a short nick and then to its main account id, and that value
        // is sent as sellerNick.
        String shortNick = AccountUtils.getShortNick(targetId);
        final String sellerNick = AccountUtils.getMainAccountId(shortNick);
        MtopTaobaoCbinteractionAssociationQueryRequest request = new MtopTaobaoCbinteractionAssociationQueryRequest();
        request.sellerNick = sellerNick;
        request.keywords = keywords;
        RemoteBusiness mbsdk = CMRemoteBusiness.build(Env
                .getApplication(),request, Env.getTTID());
        mbsdk.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if (callback != null) {
                    callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                }
            }

            @Override
            public void onSuccess(final int i, final MtopResponse mtopResponse, final BaseOutDo baseOutDo, Object o) {
                // Only the success path of an association-input request checks the cancel flag;
                // config requests (MPAssociationInputConfig) are delivered even after a cancel.
                // System errors and errors still reach the callback after a cancel.
                if (hasCanceled && clazz == MPAssociationInput.class) {
                    return;
                }
                // Parsing and the onData/onComplete calls run inside the runnable given to
                // doAsyncRun, not in the listener itself.
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        String data = ((MtopTaobaoCbinteractionAssociationQueryResponse) baseOutDo).getData();
                        try {
                            // clazz needs an accessible no-argument constructor. A failure here, a
                            // missing "data" object or any other JSON error reaches the catch and
                            // is reported as onError with the response's ret code and the
                            // exception.
                            T t = clazz.newInstance();
                            if (t instanceof MPAssociationInput) {
                                parseAssociationInput((MPAssociationInput) t, targetId, data, keywords);
                            } else if (t instanceof MPAssociationInputConfig) {
                                parseAssociationInputConfig((MPAssociationInputConfig) t, targetId, data);
                            }
                            if (callback != null) {
                                callback.onData(t);
                                callback.onComplete();
                            }
                        } catch (Exception e) {
                            MessageLog.e(TAG, "requestAssociatingInput:", e);
                            if (callback != null) {
                                callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), e);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                if (callback != null) {
                    callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                }
            }
        });
        mbsdk.startRequest(MtopTaobaoCbinteractionAssociationQueryResponse.class);
    }


    /**
     * Expects JSON whose "data" object may hold an "analysis" string array and an "outputs" array;
     * a missing array gives an empty list, never null.
     */
    private void parseAssociationInput(MPAssociationInput param, String targetId, String data, String keyword) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        JSONObject dataObject = jsonObject.getJSONObject("data");
        List<String> analysis = new ArrayList<>();
        if (dataObject.has("analysis")) {
            JSONArray jsonArray = dataObject.getJSONArray("analysis");
            for (int i = 0; i < jsonArray.length(); i++) {
                String analysisStr = jsonArray.getString(i);
                analysis.add(analysisStr);
            }
        }

        List<MPAssociationInput.Question> questions = new ArrayList<>();
        if (dataObject.has("outputs")) {
            JSONArray jsonArray = dataObject.getJSONArray("outputs");
            // msgId and content live outside the loop, so an output missing one of them reuses the
            // previous output's value; for example, [{msgId:5,content:"a"},{content:"b"}] gives
            // (5,"a") and (5,"b").
            int msgId = 0;
            String content = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject outputObject = jsonArray.getJSONObject(i);
                if (outputObject.has("content")) {
                    content = outputObject.getString("content");
                }

                if (outputObject.has("msgId")) {
                    msgId = outputObject.getInt("msgId");
                }

                MPAssociationInput.Question question = new MPAssociationInput.Question(msgId, content);
                questions.add(question);
            }
        }
        param.setQuestionList(questions);
        param.setAnalysis(analysis);
        param.setKeyword(keyword);
        param.setTargetId(targetId);
    }

    private void parseAssociationInputConfig(MPAssociationInputConfig param, String targetId, String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        JSONObject dataObject = jsonObject.getJSONObject("data");
        // The stored request time is the local clock at parse time, not a server value.
        long lastReqTime = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
        int interval = 0;
        if (dataObject.has("checkInterval")) {
            // checkInterval arrives in seconds and is stored in milliseconds, so 30 becomes 30000;
            // when it is absent the interval is 0.
            interval = dataObject.getInt("checkInterval") * 1000;
        }
        boolean enable = false;
        if (dataObject.has("enabled")) {
            enable = dataObject.getBoolean("enabled");
        }

        param.setIdentifierType(identifierType);
        param.setEnable(enable);
        param.setRequestInterval(interval);
        param.setLastRequestTime(lastReqTime);
        param.setTargetId(targetId);
    }
}
