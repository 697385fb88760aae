/*
 * Runs an MTOP request described by a JSON string in the "data" parameter, synchronously, and
 * turns the reply into an ActionResult. request reads api, version, encode and session flags and a
 * params object, and sends them through CMRemoteBusiness with the app TTID. It passes the reply's
 * data object to mtopResultParse before building the result. mtopResultParse acts only on replies
 * whose apiKey is "general": code 0 with type "poplayer" opens data.url, and code 1 shows a toast.
 * On API success, the data JSON is returned under "result" in the result Intent.
 */
package com.taobao.message.ui.biz.dynamiccard.bc.action.extra;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mobileim.wxlib.di.IKeepClassForProguard;
import com.taobao.android.nav.Nav;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.biz.dynamiccard.R;
import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionResult;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WANGWANG;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WANGX;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONObject;

/**无线协议的action
 * """
 * api:			String	必选	协议apiName
 * version:		String	可选	协议版本号(默认为1.0)
 * needEcode:	boolean	可选	是否需要加密(默认为false)
 * needSession:	boolean	可选	是否需要用户登录session(默认为false)
 * params:		Map		必选	参数Map类型对象
 * """
 *
 * 接口调用结果返回活动climsg
 *
 * {
 *     "apiKey": "general",
 *     "code": 0|1,            //操作结果0正常|1异常
 *     "errorMsg":"",         //code不为0时，返回错误信息，可能为空
 *     "type": "poplayer",    //返回数据类型，活动填写poplayer
 *     "data": {              //返回的数据结构
 *         "url": ""          //弹层url
 *     }
 * }
 *
 */
public class Mtop implements IKeepClassForProguard {
    private static final String TAG = "Mtop";

    private final String VALUE_GERNERAL = "general";
    private final String KEY_APIKEY = "apiKey";                 //climsg api key

    private final String KEY_CODE = "code";                     //键 code
    private final String KEY_TYPE = "type";                     //键 type
    private final String VALUE_POPLAYER = "poplayer";           //climsg value 活动
    private final String KET_DATA = "data";                     //键 数据
    private final String KEY_URL = "url";                       //键 url

    private final String KEY_ERRORMSG = "errorMsg";             //键 API返回错误信息内容

    /**
     * Only these two code values trigger behaviour in mtopResultParse; any other code is ignored.
     */
    private final int VALUE_CODE_SUCCESS = 0;                   //操作成功
    private final int VALUE_CODE_ERROR = 1;                     //操作失败

    @WANGWANG
    @WANGX
    public ActionResult request(Context context, Map<String, String> params){

        ActionResult actionResult = new ActionResult();
        Intent intent;
        try{
            // The "data" parameter must be a JSON object string; a parse failure lands in the
            // catch below.
            JSONObject dataJara = new JSONObject(params.get("data"));
            String api = null;
            String version = "1.0";
            boolean needEncode = false;
            boolean needSession = false;

            // getString throws if "api" is absent, so no request is sent without an api name.
            api = dataJara.getString("api");
            if(dataJara.has("version")){
                version = dataJara.getString("version");
            }
            // An explicitly empty version also falls back to 1.0.
            if(TextUtils.isEmpty(version)){
                version = "1.0";
            }
            // Three spellings set the encode flag and are checked in this order. If several are
            // present, needEcode overrides needecode, which overrides needencode.
            if(dataJara.has("needencode")){
                needEncode = dataJara.getBoolean("needencode");
            }
            if(dataJara.has("needecode")){
                needEncode = dataJara.getBoolean("needecode");
            }
            if(dataJara.has("needEcode")){
                needEncode = dataJara.getBoolean("needEcode");
            }
            if(dataJara.has("needSession")){
                needSession = dataJara.getBoolean("needSession");
            }
            // needsession is read after needSession and overrides it when both are present.
            if(dataJara.has("needsession")){
                needSession = dataJara.getBoolean("needsession");
            }

            // Every value in params is stored as a string. For example, {"n":1} sends "1".
            String apiParams = dataJara.getString("params");
            Map<String, String> paramsMap = new HashMap<>();
            JSONObject tempParams = new JSONObject(apiParams);
            for(Iterator iterator = tempParams.keys(); iterator.hasNext();){
                String key = (String) iterator.next();
                paramsMap.put(key, tempParams.getString(key));
            }

            MtopRequest request = new MtopRequest();
            request.setApiName(api);
            request.setNeedEcode(needEncode);
            request.setNeedSession(needSession);
            request.setVersion(version);
            request.setData(ReflectUtil.converMapToDataStr(paramsMap));
            // syncRequest returns the response directly, so the calling thread waits for the
            // network round trip.
            MtopResponse mtopResponse =  CMRemoteBusiness.build(request, Env.getTTID()).syncRequest();
            String dataString = mtopResponse.getDataJsonObject().toString();
            //进行api气泡解析
            mtopResultParse(context,new JSONObject(dataString));
            intent =new Intent();

            // Success is decided by isApiSuccess, not by the code field parsed above. Failures
            // carry the MTOP ret code and message.
            if(mtopResponse.isApiSuccess()){
                intent.putExtra("result", dataString);
                actionResult.setIntent(intent);
                actionResult.setSuccess(true);
            }else{
                actionResult.setSuccess(false);
                actionResult.setErrorInfo(mtopResponse.getRetCode(),mtopResponse.getRetMsg());
            }

        }catch (Exception e){
            // Any exception is only logged. The result is returned without success or error info
            // being set here.
            MessageLog.e(TAG, "request: " + e.toString());
        }

        return actionResult;
    }

    /**
     * api请求返回数据气泡解析处理  目前只限制支持活动
     */
    private void mtopResultParse(Context context,JSONObject data) {
        JSONObject jsonObject;
        // optString yields an empty string when apiKey is missing, so such replies are ignored.
        String apikey = data.optString(KEY_APIKEY);
        final String errorMsg;
        if(!TextUtils.equals(VALUE_GERNERAL,apikey)){
            return;
        }
        // optInt defaults to 0, so a "general" reply with no code is handled as success.
        int code = data.optInt(KEY_CODE);
        if(code == VALUE_CODE_SUCCESS){
            String type = data.optString(KEY_TYPE);
            if(!TextUtils.equals(type,VALUE_POPLAYER)){
                return;
            }
            jsonObject = data.optJSONObject(KET_DATA);
            if(jsonObject==null){
                return;
            }
            String urlStr = jsonObject.optString(KEY_URL);
            if(TextUtils.isEmpty(urlStr)){
                return;
            }
            //跳转气泡活动页面
            Nav.a(Env.getApplication()).b(urlStr);

        } else if(code == VALUE_CODE_ERROR){
            errorMsg = data.optString(KEY_ERRORMSG);
            // An empty errorMsg falls back to the generic localized MTOP error string.
            final String finalErrormsg = TextUtils.isEmpty(errorMsg)?context.getString(R.string.alimp_common_mtop_general_error_msg):errorMsg;
            // The toast is posted through UIHandler using the caller's context.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TBToast.a(context, finalErrormsg, 1L).a();
                }
            });

        }

    }


}
