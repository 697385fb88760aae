/*
 * Runs a synchronous Mtop request described by a JSON string and turns the reply into an
 * ActionResult. request reads api, version, the encode and session flags and a params object from
 * the data entry, then sends the call through CMRemoteBusiness with the TTID from Env. The
 * response data then goes to mtopResultParse before the success check. mtopResultParse acts only
 * on a general reply: code 0 with type poplayer passes the data url to Nav, and code 1 posts a
 * long TBToast with the server message or a packaged fallback.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.di.IkeepClassForProguard;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONObject;

public class Mtop implements IkeepClassForProguard {

    private static final String TAG = "Mtop";

    /**
     * Keys and values read from the response data by mtopResultParse.
     */
    private final String VALUE_GERNERAL = "general";
    private final String KEY_APIKEY = "apiKey";
    private final String KEY_CODE = "code";
    private final String KEY_TYPE = "type";
    private final String VALUE_POPLAYER = "poplayer";
    private final String KET_DATA = "data";
    private final String KEY_URL = "url";
    private final String KEY_ERRORMSG = "errorMsg";

    /**
     * Only these two code values trigger behaviour in mtopResultParse; any other code is ignored.
     */
    private final int VALUE_CODE_SUCCESS = 0;
    private final int VALUE_CODE_ERROR = 1;

    /**
     * Missing api or params keys, malformed JSON and any other exception are logged and swallowed.
     * The ActionResult is then returned without this method setting success or an intent.
     */
    @WANGWANG
    @WANGX
    public ActionResult request(final Context context, Map<String, String> extMap) {
        ActionResult actionResult = new ActionResult();
        try {
            JSONObject root = new JSONObject(extMap.get("data"));
            String api = root.getString("api");
            String version = null;
            if (root.has("version")) {
                version = root.getString("version");
            }
            // An absent or empty version falls back to 1.0.
            if (TextUtils.isEmpty(version)) {
                version = "1.0";
            }
            // Three spellings of the encode flag are accepted and later checks override earlier
            // ones, so needEcode wins: needencode true with needEcode false yields false.
            boolean needEncode = false;
            if (root.has("needencode")) {
                needEncode = root.getBoolean("needencode");
            }
            if (root.has("needecode")) {
                needEncode = root.getBoolean("needecode");
            }
            if (root.has("needEcode")) {
                needEncode = root.getBoolean("needEcode");
            }
            // needsession is checked after needSession, so it overrides it when both appear.
            boolean needSession = false;
            if (root.has("needSession")) {
                needSession = root.getBoolean("needSession");
            }
            if (root.has("needsession")) {
                needSession = root.getBoolean("needsession");
            }

            // params is read as a string and parsed again as a JSON object, then flattened into a
            // string map. Android's getString coerces non-strings, so {"n":3} gives n -> "3".
            String paramJson = root.getString("params");
            Map<String, String> paramMap = new HashMap<>();
            JSONObject paramJsonObject = new JSONObject(paramJson);
            Iterator<String> iter = paramJsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = paramJsonObject.getString(key);
                paramMap.put(key, value);
            }

            MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName(api);
            mtopRequest.setNeedEcode(needEncode);
            mtopRequest.setNeedSession(needSession);
            mtopRequest.setVersion(version);
            String dataParam = ReflectUtil.converMapToDataStr(paramMap);
            mtopRequest.setData(dataParam);
            MtopResponse response = CMRemoteBusiness.build(mtopRequest, Env.getTTID()).syncRequest();
            // mtopResultParse runs before isApiSuccess is checked, so its navigation or toast does
            // not depend on the API outcome.
            String result = response.getDataJsonObject().toString();
            mtopResultParse(context, new JSONObject(result));
            Intent intent = new Intent();
            // On success the raw data string goes back under the result extra. On failure the ret
            // code and message become the error info.
            if (response.isApiSuccess()) {
                intent.putExtra("result", result);
                actionResult.setIntent(intent);
                actionResult.setSuccess(true);
            } else {
                actionResult.setSuccess(false);
                actionResult.setErrorInfo(response.getRetCode(), response.getRetMsg());
            }
        } catch (Exception e) {
            MessageLog.e(TAG, "request: " + e.toString());
        }
        return actionResult;
    }

    /**
     * Acts only when apiKey equals general. optInt returns 0 for an absent code, so a reply with
     * no code is handled like code 0.
     */
    private void mtopResultParse(final Context context, JSONObject result) {
        String apiKey = result.optString(KEY_APIKEY);
        if (VALUE_GERNERAL.equals(apiKey)) {
            int code = result.optInt(KEY_CODE);
            // 规则解析成功（无论是否命中规则）
            if (code == VALUE_CODE_SUCCESS) {
                String type = result.optString(KEY_TYPE);
                // 命中规则
                if (VALUE_POPLAYER.equals(type)) {
                    JSONObject data = result.optJSONObject(KET_DATA);
                    // 兼容对服务端的判断
                    if (data != null) {
                        String url = data.optString(KEY_URL);
                        // 命中结果对应的url场合
                        if (!TextUtils.isEmpty(url)) {
                            // Uses the application context from Env rather than the caller's
                            // context.
                            Nav.a(Env.getApplication()).b(url);
                        }
                    }
                }
            }
            // 规则解析失败
            else if (code == VALUE_CODE_ERROR) {
                String errorMsg = result.optString(KEY_ERRORMSG);
                if(TextUtils.isEmpty(errorMsg)){
                    // Falls back to a packaged message when the reply carries no errorMsg.
                    errorMsg = context.getString(R.string.alimp_common_mtop_general_error_msg);
                }
                final String finalErrormsg = errorMsg;
                // The toast is shown from a Runnable posted to UIHandler rather than directly on
                // the calling thread.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TBToast.a(context, finalErrormsg, Toast.LENGTH_LONG).h();
                    }
                });
            }
        }
    }
}
