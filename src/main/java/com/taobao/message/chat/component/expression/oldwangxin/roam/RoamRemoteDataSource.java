/*
 * Sends roaming-expression requests for a user identifier to a remote property service. Each of
 * the five static methods checks the identifier and builds a JSON payload. The payload has a fixed
 * appid and devtype, a method of get, set or del, and a param array of property entries. Its text
 * goes to the CascProtocolService taken from GlobalContainer, with "userproperty" and "cntaobao"
 * as the fixed arguments. Results come back through an anonymous RequestCallbackWrapper, which
 * forwards onError and onSuccess unchanged to the caller's IWxCallback when one is given. The
 * class keeps no per-call state, and getInstance returns a lazily created singleton.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam;

import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;
import com.taobao.message.kit.util.MessageLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoamRemoteDataSource {
    /**
     * Log tag shared by every WxLog and MessageLog call in this class.
     */
    private static String TAG = "RoamRemoteDataSource";

    /**
     * Asks the service to delete one property. The payload method is del, and its single param
     * entry sets data to an empty string alongside property, timestamp, a utf-8 charset and the
     * master flag.
     */
    public static void delRoamExpression(String identifier, String property, boolean master, long timestamp, int devType, final IWxCallback callback) {
        // A null identifier never reaches the service. Debug builds fail fast with
        // IllegalArgumentException, while other builds report error code 6 to the callback, if one
        // is given, and return without sending anything.
        if (identifier == null) {
            if (SysUtil.isDebug()) {
                throw new IllegalArgumentException("identifier is null.");
            } else {
                if (callback != null) {
                    callback.onError(6, "identifier is null.");
                }
            }
            return;
        }

        JSONObject data = new JSONObject();
        // A JSONException from any put is only logged. Execution continues, and the request is
        // still sent with whatever fields were added before the failure.
        try {

            data.put("appid", 1);
            data.put("devtype", 82);
            data.put("method", "del");

            JSONArray array = new JSONArray();
            JSONObject paramsObject = new JSONObject();


            paramsObject.put("property", property);
            paramsObject.put("timestamp", timestamp);
            paramsObject.put("charset", "utf-8");
            paramsObject.put("data", "");
            paramsObject.put("master", master);

            array.put(paramsObject);

            data.put("param", array);
        } catch (JSONException e) {
            WxLog.e(TAG, "JSONException in getRoamExpression():" + e.getMessage());
        }
        // The wrapper passes the service's code and info, or its result string, through unchanged.
        // With a null callback, neither outcome is reported to anyone.
        GlobalContainer.getInstance().get(CascProtocolService.class).cascRequest(identifier, "userproperty", "cntaobao", data.toString(),
                new RequestCallbackWrapper<String>() {

                    @Override
                    public void onError(int code, String info) {
                        if (callback != null) {
                            callback.onError(code, info);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
        // This runs as soon as cascRequest returns, so it records that the call was issued, not
        // that it completed or succeeded.
        MessageLog.e(TAG, ".api delRoamExpression");
    }

    /**
     * Stores data under property using method set. The single param entry matches the one in
     * delRoamExpression, except that data carries the caller's value.
     */
    public static void setRoamExpression(String identifier, String property, String data, boolean master, long timestamp, int devType,
                                         final IWxCallback callback) {

        // Same null-identifier rule as delRoamExpression: throw in debug builds, otherwise report
        // error code 6 and send no request.
        if (identifier == null) {
            if (SysUtil.isDebug()) {
                throw new IllegalArgumentException("identifier is null.");
            } else {
                if (callback != null) {
                    callback.onError(6, "identifier is null.");
                }
            }
            return;
        }
        JSONObject stringData = new JSONObject();
        try {
            stringData.put("appid", 1);
            stringData.put("devtype", 82);
            stringData.put("method", "set");

            JSONArray array = new JSONArray();
            JSONObject paramsObject = new JSONObject();


            paramsObject.put("property", property);
            paramsObject.put("timestamp", timestamp);
            paramsObject.put("charset", "utf-8");
            paramsObject.put("data", data);
            paramsObject.put("master", master);

            array.put(paramsObject);

            stringData.put("param", array);
        } catch (JSONException e) {
            WxLog.e(TAG, "JSONException in getRoamExpression():" + e.getMessage());

        }
        // Uses the same service and the same "userproperty" and "cntaobao" arguments as every
        // other method here; only the payload text differs.
        GlobalContainer.getInstance().get(CascProtocolService.class).cascRequest(identifier, "userproperty", "cntaobao", stringData.toString(),
                new RequestCallbackWrapper<String>() {

                    @Override
                    public void onError(int code, String info) {
                        if (callback != null) {
                            callback.onError(code, info);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
        MessageLog.e(TAG, ".api setRoamExpression");
    }

    /**
     * Builds exactly the same set payload as setRoamExpression. The two differ only in the text of
     * the null-identifier message and in the final log line.
     */
    public static void setRoamExpressionDir(String identifier, String property, String data, boolean master, long timestamp,
                                            int devType, final IWxCallback callback) {
        if (identifier == null) {
            if (SysUtil.isDebug()) {
                throw new IllegalArgumentException("identifier  is null.");
            } else {
                if (callback != null) {
                    callback.onError(6, "identifier  is null.");
                }
            }
            return;
        }
        JSONObject stringData = new JSONObject();
        try {
            stringData.put("appid", 1);
            stringData.put("devtype", 82);
            stringData.put("method", "set");

            JSONArray array = new JSONArray();
            JSONObject paramsObject = new JSONObject();

            paramsObject.put("property", property);
            paramsObject.put("timestamp", timestamp);
            paramsObject.put("charset", "utf-8");
            paramsObject.put("data", data);
            paramsObject.put("master", master);

            array.put(paramsObject);

            stringData.put("param", array);
        } catch (JSONException e) {
            WxLog.e(TAG, "JSONException in getRoamExpression():" + e.getMessage());

        }
        GlobalContainer.getInstance().get(CascProtocolService.class).cascRequest(identifier, "userproperty", "cntaobao", stringData.toString(),
                new RequestCallbackWrapper<String>() {

                    @Override
                    public void onError(int code, String info) {
                        if (callback != null) {
                            callback.onError(code, info);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
        MessageLog.e(TAG, ".api setRoamExpressionDir");
    }

    /**
     * Reads a property using method get. Unlike the set and del requests, the param entry has no
     * data key at all, and the fetched value arrives as the result string in onSuccess.
     */
    public static void getRoamExpression(String identifier, String property, boolean master, long timestamp,
                                         int devType, final IWxCallback callback) {

        if (identifier == null) {
            if (SysUtil.isDebug()) {
                throw new IllegalArgumentException("identifier  is null.");
            } else {
                if (callback != null) {
                    callback.onError(6, "identifier  is null.");
                }
            }
            return;
        }
        JSONObject stringData = new JSONObject();
        try {
            stringData.put("appid", 1);
            stringData.put("devtype", 82);
            stringData.put("method", "get");

            JSONArray array = new JSONArray();
            JSONObject paramsObject = new JSONObject();

            paramsObject.put("property", property);
            paramsObject.put("timestamp", timestamp);
            paramsObject.put("charset", "utf-8");
            paramsObject.put("master", master);

            array.put(paramsObject);

            stringData.put("param", array);
        } catch (JSONException e) {
            WxLog.e(TAG, "JSONException in getRoamExpression():" + e.getMessage());

        }
        // The response is not parsed here; the raw result string is handed to the callback, which
        // must interpret it.
        GlobalContainer.getInstance().get(CascProtocolService.class).cascRequest(identifier, "userproperty", "cntaobao", stringData.toString(),
                new RequestCallbackWrapper<String>() {

                    @Override
                    public void onError(int code, String info) {
                        if (callback != null) {
                            callback.onError(code, info);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
        MessageLog.e(TAG, ".api getRoamExpression");
    }

    /**
     * Batches several set entries into one request, pairing the i-th element of each list into one
     * param entry.
     */
    public static void setRoamExpressionList(String identifier, List<String> propertys, List<String> datas, List<Boolean> masters, List<Long> timestamps,
                                             int devType, final IWxCallback callback) {

        if (identifier == null) {
            if (SysUtil.isDebug()) {
                throw new IllegalArgumentException("identifier is null.");
            } else {
                if (callback != null) {
                    callback.onError(6, "identifier is null.");
                }
            }
            return;
        }

        JSONObject stringData = new JSONObject();
        try {

            stringData.put("appid", 1);
            stringData.put("devtype", 82);
            stringData.put("method", "set");

            JSONArray array = new JSONArray();

            // The loop length comes from datas alone, so propertys, masters and timestamps each
            // need at least as many elements. A shorter list throws IndexOutOfBoundsException,
            // which the JSONException catch does not handle, so no request is sent. Example:
            // datas, propertys, masters and timestamps of size 2 give param entries 0 and 1 in
            // list order, while an empty datas sends an empty param array.
            for (int i = 0; i < datas.size(); i++) {

                JSONObject param = new JSONObject();

                param.put("property", propertys.get(i));
                param.put("timestamp", timestamps.get(i));
                param.put("charset", "utf-8");
                param.put("data", datas.get(i));
                param.put("master", masters.get(i));

                array.put(param);

            }
            // The whole array goes out in one cascRequest, so the callback fires once for the
            // batch, not once per entry.
            stringData.put("param", array);
        } catch (JSONException e) {
            WxLog.e(TAG, "JSONException in getRoamExpression():" + e.getMessage());
        }
        GlobalContainer.getInstance().get(CascProtocolService.class).cascRequest(identifier, "userproperty", "cntaobao", stringData.toString(),
                new RequestCallbackWrapper<String>() {

                    @Override
                    public void onError(int code, String info) {
                        if (callback != null) {
                            callback.onError(code, info);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
        MessageLog.e(TAG, ".api setRoamExpressionList");
    }

    /**
     * Initialization-on-demand holder. The JVM initializes Holder, and so creates sInstance, only
     * when getInstance is first called, and class initialization ensures this happens once even
     * with concurrent callers.
     */
    private static class Holder {
        private static RoamRemoteDataSource sInstance = new RoamRemoteDataSource();
    }

    /**
     * Private so that the instance in Holder is the only one. Every operation is static, so that
     * instance carries no per-call state.
     */
    private RoamRemoteDataSource() {
    }

    /**
     * Returns the single instance, creating it on the first call through Holder's class
     * initialization.
     */
    public static RoamRemoteDataSource getInstance() {
        return RoamRemoteDataSource.Holder.sInstance;
    }
}
