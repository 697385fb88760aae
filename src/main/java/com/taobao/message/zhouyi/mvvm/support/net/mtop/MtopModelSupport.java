/*
 * Loads model data for a view model from registered APIs, either through the net service or from
 * mock assets, and reports progress through a callback. Every load runs inside a task handed to
 * AliThreadPool.runNow. APIs are registered in apiMap under their response key. Each successful
 * response is unwrapped to its payload, stored in dataMap under that key, and pushed to the view
 * model through updateData, setData and transferData. loadMore adds a further page into the stored
 * object in place, either through a supplied IDataMerge or by merging JSON arrays, JSON objects or
 * maps.
 */
package com.taobao.message.zhouyi.mvvm.support.net.mtop;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.mvvm.shell.ZyServiceManager;
import com.taobao.message.zhouyi.mvvm.support.net.MtopApi;
import com.taobao.message.zhouyi.mvvm.support.net.MtopResponseData;
import com.taobao.message.zhouyi.mvvm.support.net.NetRequest;
import com.taobao.message.zhouyi.mvvm.support.net.NetResult;
import com.taobao.message.zhouyi.mvvm.support.net.NetService;
import com.taobao.message.zhouyi.mvvm.thread.AliThreadPool;
import com.taobao.message.zhouyi.util.AppUtil;
import com.taobao.message.zhouyi.util.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopModelSupport extends MockModelSupport {

    /**
     * api列表
     */
    protected ConcurrentHashMap<String, MtopApi> apiMap = new ConcurrentHashMap<String, MtopApi>();
    /**
     * model数据列表
     */
    protected ConcurrentHashMap dataMap = new ConcurrentHashMap();

    /**
     * Fetched from ZyServiceManager on the first non-mock request and reused after that.
     */
    protected NetService netService;

    /**
     * Returns true as soon as any network reports CONNECTED or CONNECTING. A missing
     * ConnectivityManager or a null network list counts as offline.
     */
    public static boolean checkNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo[] netInfos = manager.getAllNetworkInfo();
        if (netInfos == null) {
            return false;
        }
        for (NetworkInfo nf : netInfos) {
            if (nf != null) {
                State st = nf.getState();
                if (st != null
                        && (st == State.CONNECTED || st == State.CONNECTING)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends every source element in order, e.g. [1,2] with [3] gives [1,2,3]. A null or empty
     * source leaves dstArray unchanged.
     */
    private void mergeJSONArray(JSONArray dstArray, JSONArray srcArray) {
        if (srcArray != null && srcArray.size() > 0) {

            dstArray.addAll(srcArray.subList(0, srcArray.size()));
        }
    }

    /**
     * Works key by key. Where the destination holds an array, the source array is appended. Where
     * it holds an object, the two objects are merged recursively. Any other value is overwritten
     * or added. Example: dst {items:[a], page:1} and src {items:[b], page:2} give {items:[a,b],
     * page:2}. A source node of another type at an array or object position throws
     * ClassCastException.
     */
    private void mergeJSONObject(JSONObject dstObj, JSONObject srcJSONObject) {
        Set keys = srcJSONObject.keySet();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            Object key = it.next();
            Object dstNode = dstObj.get(key);
            Object srcNode = srcJSONObject.get(key);
            if (dstNode instanceof JSONArray) {
                mergeJSONArray((JSONArray) dstNode, (JSONArray) srcNode);
            } else {
                if (dstNode instanceof JSONObject) {
                    mergeJSONObject((JSONObject) dstNode,
                            (JSONObject) srcNode);
                } else {
                    dstObj.put((String) key, srcNode);
                }
            }
        }
    }

    /**
     * Follows the same rule as mergeJSONObject for plain maps. A null source is ignored, and both
     * maps are cast to HashMap.
     */
    private void mergeMap(Map dstVal, Map srcVal) {
        if (srcVal == null) {
            return;
        }
        HashMap dstMap = (HashMap) dstVal;
        HashMap srcMap = (HashMap) srcVal;
        Set keys = srcVal.keySet();

        Iterator it = keys.iterator();
        while (it.hasNext()) {
            Object key = it.next();
            Object dstNode = dstMap.get(key);
            Object srcNode = srcMap.get(key);
            if (dstNode instanceof JSONArray) {
                mergeJSONArray((JSONArray) dstNode, (JSONArray) srcNode);
            } else {
                if (dstNode instanceof JSONObject) {
                    mergeJSONObject((JSONObject) dstNode,
                            (JSONObject) srcNode);
                } else {
                    dstMap.put(key, srcNode);
                }
            }
        }
    }

    /**
     * A null value removes the key instead, because ConcurrentHashMap rejects null values.
     */
    private void putData(String key, Object value) {
        if (value == null) {
            dataMap.remove(key);
        } else {
            dataMap.put(key, value);
        }
    }

    /**
     * Requests every registered API in turn and returns each NetResult, including null and failed
     * ones, keyed by response key. Order follows apiMap iteration, not registration.
     */
    private Map requestMultiApiData() {
        Map resultMap = new HashMap();
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        Iterator it = apiMap.values().iterator();
        while (it.hasNext()) {
            MtopApi api = (MtopApi) it.next();
            NetResult result = requestApiData(api);
            if (result == null || !result.isSuccess() || !result.isApiSuccess()) {
                dataMap.put(api.RESPONSE_DATA_KEY, null);
                resultMap.put(api.RESPONSE_DATA_KEY, result);
                continue;
            }
            dataMap.put(api.RESPONSE_DATA_KEY, result.getData());
            resultMap.put(api.RESPONSE_DATA_KEY, result);
        }
        return resultMap;
    }

    /**
     * Loads all registered APIs. When none are registered, NO_DATA is sent with a null key.
     * Otherwise each key gets one of three outcomes: NO_DATA for a null or transport-failed
     * result, onError for an API-level failure, or SUCCESS after its payload is stored and pushed.
     */
    @Override
    public void load(final MtopModelLoadDataCallBack callBack) {

        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                // LOADING carries a null key because this one load covers every API at once.
                callBack.onLoadEvent(DataLoadEvent.LOADING, null);
                if (!checkNetWork(AppUtil.getApplication())) {
                    callBack.onLoadEvent(DataLoadEvent.NO_NET, null);
                    return;
                }
                Map resultMap = nativeRequestData();
                if (resultMap == null || resultMap.isEmpty()) {
                    callBack.onLoadEvent(DataLoadEvent.NO_DATA, null);
                    return;
                }
                Set set = resultMap.keySet();
                Iterator it = set.iterator();
                while (it.hasNext()) {
                    Object key = it.next();
                    NetResult netResult = (NetResult) resultMap.get(key);
                    if (netResult == null || !netResult.isSuccess()) {
                        callBack.onLoadEvent(DataLoadEvent.NO_DATA, key.toString());
                        continue;
                    }
                    if (!netResult.isApiSuccess()) {
                        callBack.onError(key.toString(), netResult.getErrCode(), netResult.getErrDescription(), netResult.getData());
                        continue;
                    }
                    putData(key.toString(), payload(netResult));
                    // Pushes the value now in dataMap, which is the stored payload, or null when
                    // the payload was null and the key was removed.
                    updateData(dataMap.get(key.toString()), key.toString());
                    callBack.onLoadEvent(DataLoadEvent.SUCCESS, key.toString());
                }
            }
        });
    }

    /**
     * Loads one API, which does not need to be registered in apiMap. A null result ends the task
     * with no callback after LOADING, whereas loadMore reports NO_DATA in that case.
     */
    public void load(final MtopModelLoadDataCallBack callBack, final MtopApi api) {

        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                callBack.onLoadEvent(DataLoadEvent.LOADING, api.RESPONSE_DATA_KEY);
                if (!checkNetWork(AppUtil.getApplication())) {
                    callBack.onLoadEvent(DataLoadEvent.NO_NET, api.RESPONSE_DATA_KEY);
                    return;
                }

                NetResult netResult = requestApiData(api);
                if (netResult == null) {
                    return;
                }
                if (!netResult.isSuccess()) {
                    callBack.onLoadEvent(DataLoadEvent.NO_DATA, api.RESPONSE_DATA_KEY);
                    return;
                }
                if (!netResult.isApiSuccess()) {
                    callBack.onError(api.RESPONSE_DATA_KEY, netResult.getErrCode(), netResult.getErrDescription(), netResult.getData());
                    return;
                }
                putData(api.RESPONSE_DATA_KEY, payload(netResult));
                updateData(dataMap.get(api.RESPONSE_DATA_KEY), api.RESPONSE_DATA_KEY);
                callBack.onLoadEvent(DataLoadEvent.SUCCESS, api.RESPONSE_DATA_KEY);
            }
        });
    }

    /**
     * Makes no request. It pushes the current data through transferData(String) and reports
     * SUCCESS, so an override of that method decides what the view model sees.
     */
    @Override
    public void loadLocal(final MtopModelLoadDataCallBack callBack, final String apiResponseKey) {

        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                callBack.onLoadEvent(DataLoadEvent.LOADING, apiResponseKey);
                updateData(apiResponseKey);
                callBack.onLoadEvent(DataLoadEvent.SUCCESS, apiResponseKey);
            }
        });
    }

    /**
     * Passes a null merger, which selects the built-in mergePage.
     */
    public void loadMore(final MtopModelLoadDataCallBack callBack, final MtopApi api) {
        loadMore(callBack, api, null);
    }

    public void loadMore(final MtopModelLoadDataCallBack callBack, final MtopApi api, final IDataMerge dataMerge) {

        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                callBack.onLoadEvent(DataLoadEvent.LOADING, api.RESPONSE_DATA_KEY);
                if (!checkNetWork(AppUtil.getApplication())) {
                    callBack.onLoadEvent(DataLoadEvent.NO_NET, api.RESPONSE_DATA_KEY);
                    return;
                }

                NetResult netResult = requestApiData(api);
                if (netResult == null) {
                    callBack.onLoadEvent(DataLoadEvent.NO_DATA, api.RESPONSE_DATA_KEY);
                    return;
                }
                if (!netResult.isSuccess()) {
                    callBack.onLoadEvent(DataLoadEvent.NO_DATA, api.RESPONSE_DATA_KEY);
                    return;
                }
                if (!netResult.isApiSuccess()) {
                    // For an API-level failure, SUCCESS is sent before onError; load sends only
                    // onError.
                    callBack.onLoadEvent(DataLoadEvent.SUCCESS, api.RESPONSE_DATA_KEY);
                    callBack.onError(api.RESPONSE_DATA_KEY, netResult.getErrCode(), netResult.getErrDescription(), netResult.getData());
                    return;
                }

                // The new page is merged into the stored object in place (or stored directly when
                // none exists), so dataMap keeps the same reference, which is then passed to updateData.
                Object lastData = dataMap.get(api.RESPONSE_DATA_KEY);
                Object page = payload(netResult);
                // With a merger, nothing is written to dataMap here. The merger must change
                // lastData in place for the view model to see the new page, and it receives null
                // when nothing is stored yet.
                if (dataMerge != null) {
                    dataMerge.merge(lastData, page);
                } else if (lastData == null) {
                    putData(api.RESPONSE_DATA_KEY, page);
                } else {
                    mergePage(lastData, page);
                }

                updateData(dataMap.get(api.RESPONSE_DATA_KEY), api.RESPONSE_DATA_KEY);
                callBack.onLoadEvent(DataLoadEvent.SUCCESS, api.RESPONSE_DATA_KEY);
            }
        });
    }

    /**
     * An MtopResponseData yields getModel: result, then model, then the whole map. Any other data
     * is cast to BaseOutDo and its getData is returned, so another type throws ClassCastException.
     */
    private static Object payload(NetResult netResult) {
        return netResult.getData() instanceof MtopResponseData
                ? ((MtopResponseData) netResult.getData()).getModel() : ((BaseOutDo) netResult.getData()).getData();
    }

    /**
     * A null page, an empty JSONObject or an empty JSONArray shows a "no more data" toast and
     * leaves data1 unchanged. Otherwise the type of data1 picks the merge (JSONObject, then
     * JSONArray, else Map), and data2 is cast to that same type.
     */
    public void mergePage(Object data1, Object data2) {
        if (data2 == null) {
            ToastUtil.showToast("亲，没有更多数据了");
            return;
        }
        if (data2 instanceof JSONObject
                && ((JSONObject) data2).size() == 0) {
            ToastUtil.showToast("亲，没有更多数据了");
            return;
        } else if (data2 instanceof JSONArray
                && ((JSONArray) data2).size() == 0) {
            ToastUtil.showToast("亲，没有更多数据了");
            return;
        }
        if (data1 instanceof JSONObject) {
            mergeJSONObject((JSONObject) data1, (JSONObject) data2);
        } else {
            if (data1 instanceof JSONArray) {
                mergeJSONArray((JSONArray) data1, (JSONArray) data2);
            } else {
                mergeMap((Map) data1, (Map) data2);
            }
        }
    }

    /**
     * 获取网络模块内容
     *
     * @return
     */
    protected Map nativeRequestData() {

        // Returns null when no API is registered, which load reports as NO_DATA. Subclasses can
        // override this to supply their own result map.
        if (apiMap.isEmpty()) {
            return null;
        }
        return requestMultiApiData();
    }

    /**
     * 直接请求数据
     *
     * @param api
     * @return
     */
    protected NetResult requestApiData(MtopApi api) {

        NetRequest request = new NetRequest(api, api.responseClass);
        // With MOCK_DATA set, the answer comes from the asset files and the net service is never
        // fetched. Otherwise a NetRequest carrying the api itself as its request object goes
        // through syncConnect, and that result is returned as is.
        if (api.MOCK_DATA) {
            return readMockData(api.API_NAME, api.VERSION, api.responseClass);
        } else {
            if (netService == null) {
                netService = ZyServiceManager.getInstance().getNetService(AppUtil.getApplication());
            }
            return netService.syncConnect(request);
        }
    }

    /**
     * 初始化api接口
     */
    public void setApi(MtopApi api) {
        // An API with an empty response key is skipped without error. Otherwise it replaces any
        // API already registered under the same key.
        if (TextUtils.isEmpty(api.RESPONSE_DATA_KEY)) {
            return;
        }
        if (TextUtils.isEmpty(api.RESPONSE_DATA_KEY)) {
            throw new NullPointerException("MtopApi response data key is null, apiName = " + api.API_NAME);
        }
        apiMap.put(api.RESPONSE_DATA_KEY, api);
    }

    public void setData(Object result, String apiResponseKey) {
        // Stores transferData's result in the inherited data field and passes it to the view
        // model, so getViewModel must return a ViewModel by this point.
        data = transferData(result, apiResponseKey);
        ((ViewModel) getViewModel()).updateData(data);
    }

    public void setData(String apiResponseKey) {
        data = transferData(apiResponseKey);
        ((ViewModel) getViewModel()).updateData(data);
    }

    /**
     * The default used by loadLocal returns the current data unchanged; subclasses can override it
     * to reshape what is pushed.
     */
    public Object transferData(String apiResponseKey) {
        return data;
    }

    /**
     * The default passes the payload through untouched; subclasses can override it to convert each
     * API's payload before it is stored in data.
     */
    public Object transferData(Object result, String apiResponseKey) {
        return result;
    }

    /**
     * Synchronized so that concurrent loads on one instance set data and update the view model one
     * at a time.
     */
    protected synchronized void updateData(Object result, String apiResponseKey) {
        setData(result, apiResponseKey);
    }

    protected synchronized void updateData(String apiResponseKey) {
        setData(apiResponseKey);
    }

    public MtopModelSupport() {

    }

    public MtopModelSupport(List<MtopApi> apis) {
        // Registers each API through setApi, so APIs without a response key are dropped. A null or
        // empty list registers nothing.
        if (apis != null && apis.size() > 0) {
            for (MtopApi api : apis) {
                setApi(api);
            }
        }
    }
}
