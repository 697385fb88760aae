/*
 * Bridges mini-app e-commerce calls to native requests and screens: checking and setting the
 * goods-collected and shop-favored state, and picking a delivery address. Unsupported calls are
 * rejected with NOT_SUPPORTED. Status checks send an Mtop request at once, while collecting and
 * favoring first ask the user in a dialog and send the request only on consent. Address picking
 * starts a chooser activity and keeps the callback in a field until onActivityResult or onDestroy
 * settles it. For that reason the host must route both of those events to this object. Every
 * outcome reaches the caller through the IWMLEBizCallback passed in.
 */
package com.taobao.windmill.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.ali_ebiz.address.WMLAddressResult;
import com.taobao.windmill.ali_ebiz.address.WMLDeliverAddrProvider;
import com.taobao.windmill.ali_ebiz.address.activity.WMLChooseAddressActivity;
import com.taobao.windmill.bundle.container.service.IWMLEBizService;
import com.taobao.windmill.bundle.network.MtopRequestListener;
import com.taobao.windmill.bundle.network.request.goodscollect.CheckGoodsCollectedStatusClient;
import com.taobao.windmill.bundle.network.request.goodscollect.CheckGoodsCollectedStatusParam;
import com.taobao.windmill.bundle.network.request.goodscollect.CollectGoodsClient;
import com.taobao.windmill.bundle.network.request.goodscollect.CollectGoodsParam;
import com.taobao.windmill.bundle.network.request.shopfavor.CheckShopFavoredStatusClient;
import com.taobao.windmill.bundle.network.request.shopfavor.CheckShopFavoredStatusParam;
import com.taobao.windmill.bundle.network.request.shopfavor.FavorShopClient;
import com.taobao.windmill.bundle.network.request.shopfavor.FavorShopParam;
import com.taobao.windmill.module.base.Status;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class WMLEBizServiceImpl implements IWMLEBizService {
    /**
     * onActivityResult matches this request code to tell the address chooser's result apart from
     * other activity results.
     */
    public static final int CHOOSE_ADDRESS_REQUEST_CODE = 1121;
    private static final String TAG = "WMLEBizServiceImpl";

    /**
     * Callback of the pending address pick. It is set only after the chooser starts and is cleared
     * after one success, cancel or destroy, so each pick reports once. A second chooseAddress
     * before a result replaces the earlier callback, and that earlier callback then never hears
     * back.
     */
    private IWMLEBizCallback mChooseAddressCallback;

    @Override
    public void checkGoodsCollectedStatus(Context context, Map<String, Object> params, final IWMLEBizCallback callback) {
        // A missing id fails with PARAM_ERR and a message entry before any request is built. An id
        // that converts to an empty string fails the same way.
        if(!params.containsKey("id")){
            if(callback != null){
                Map<String,Object> paramErr = new HashMap<>();
                paramErr.put("message","参数错误:id");
                callback.onFail(Status.PARAM_ERR,paramErr);
            }
            return;
        }
        // String.valueOf turns a numeric id such as 123 into "123". A null stored under "id"
        // becomes the text "null", which is not empty and so passes the next check.
        final String id = String.valueOf(params.get("id"));
        if(TextUtils.isEmpty(id)){
            if(callback != null){
                Map<String,Object> paramErr = new HashMap<>();
                paramErr.put("message","参数错误:id");
                callback.onFail(Status.PARAM_ERR,paramErr);
            }
            return;
        }
        CheckGoodsCollectedStatusParam param = new CheckGoodsCollectedStatusParam(id);
        // The request listener receives a Boolean telling whether the goods are collected. The
        // request may finish after this method has already returned.
        CheckGoodsCollectedStatusClient client = new CheckGoodsCollectedStatusClient(param, new MtopRequestListener<Boolean>() {
            @Override
            public void onFailure(MtopResponse response) {
                if(callback != null){
                    if(response != null){
                        // A present response passes its own return code and message to the caller,
                        // with no extra data. Without a response, the generic FAILED status is
                        // sent.
                        callback.onFail(response.getRetCode(),response.getRetMsg(),null);
                    }else{
                        callback.onFail(Status.FAILED,new HashMap<String, Object>());
                    }
                }
            }

            @Override
            public void onSuccess(Boolean isCollected) {
                if(callback != null){
                    // A null result is reported as SERVER_DATA_PARSE_ERROR. Otherwise the id is
                    // echoed with the flag, so id "123" that is collected gives
                    // {"id":"123","isCollect":true}.
                    if(isCollected != null) {
                        if(isCollected){
                            JSONObject object = new JSONObject();
                            object.put("id",id);
                            object.put("isCollect", true);
                            callback.onSuccess(object);
                        }else {
                            JSONObject object = new JSONObject();
                            object.put("id",id);
                            object.put("isCollect", false);
                            callback.onSuccess(object);
                        }
                    }else{
                        callback.onFail("SERVER_DATA_PARSE_ERROR","服务端数据解析错误",new JSONObject());
                    }
                }
            }
        });
        // The request runs asynchronously, so the callback fires after this method returns.
        client.executeAysnc();
    }

    @Override
    public void checkShopFavoredStatus(Context context, Map<String, Object> params, final IWMLEBizCallback callback) {
        // Validates the id exactly as checkGoodsCollectedStatus does.
        if(!params.containsKey("id")){
            if(callback != null){
                Map<String,Object> paramErr = new HashMap<>();
                paramErr.put("message","参数错误:id");
                callback.onFail(Status.PARAM_ERR,paramErr);
            }
            return;
        }
        final String id = String.valueOf(params.get("id"));
        if(TextUtils.isEmpty(id)){
            if(callback != null){
                Map<String,Object> paramErr = new HashMap<>();
                paramErr.put("message","参数错误:id");
                callback.onFail(Status.PARAM_ERR,paramErr);
            }
            return;
        }
        CheckShopFavoredStatusParam param = new CheckShopFavoredStatusParam(id);
        CheckShopFavoredStatusClient client = new CheckShopFavoredStatusClient(param, new MtopRequestListener<Boolean>() {
            @Override
            public void onFailure(MtopResponse response) {
                if(callback != null){
                    if(response != null){
                        callback.onFail(response.getRetCode(),response.getRetMsg(),null);
                    }else{
                        callback.onFail(Status.FAILED,new HashMap<String, Object>());
                    }
                }
            }

            @Override
            public void onSuccess(Boolean isFavored) {
                if(callback != null){
                    // Mirrors the goods check but reports under the key isFavor, so id "88" that
                    // is not favored gives {"id":"88","isFavor":false}.
                    if(isFavored != null) {
                        if(isFavored){
                            JSONObject object = new JSONObject();
                            object.put("id",id);
                            object.put("isFavor", true);
                            callback.onSuccess(object);
                        }else {
                            JSONObject object = new JSONObject();
                            object.put("id",id);
                            object.put("isFavor", false);
                            callback.onSuccess(object);
                        }
                    }else{
                        callback.onFail("SERVER_DATA_PARSE_ERROR","服务端数据解析错误",new JSONObject());
                    }
                }
            }
        });
        client.executeAysnc();
    }

    @Override
    public void chooseAddress(Context context, Map<String, Object> params, IWMLEBizCallback callback) {
        // Only an Activity can start the chooser for a result. Any other context fails with
        // NOT_SUPPORTED.
        if(context instanceof Activity){
            try{
                Intent intent = new Intent(context, WMLChooseAddressActivity.class);
                Bundle bundle = new Bundle();
                // All three chooser features default to shown. Each option accepts "hide" or
                // "show", and any other value under a present key fails with PARAM_ERR before the
                // chooser starts. An absent key keeps the default.
                boolean location = true;
                boolean searchAddress = true;
                boolean addAddress = true;
                // The cast expects a string value. A non-string value throws ClassCastException,
                // which the catch below reports as NOT_SUPPORTED.
                if(params.containsKey("addAddress") && TextUtils.equals((String)params.get("addAddress"),"hide")){
                    addAddress = false;
                }else if((params.containsKey("addAddress") && TextUtils.equals((String)params.get("addAddress"),"show"))){
                    addAddress = true;
                }else if(params.containsKey("addAddress")){
                    Map<String,Object> paramErr = new HashMap<>();
                    callback.onFail(Status.PARAM_ERR,paramErr);
                    return;
                }

                if(params.containsKey("searchAddress") && TextUtils.equals((String)params.get("searchAddress"),"hide")){
                    searchAddress = false;
                }else if((params.containsKey("searchAddress") && TextUtils.equals((String)params.get("searchAddress"),"show"))){
                    searchAddress = true;
                }else if(params.containsKey("searchAddress")){
                    Map<String,Object> paramErr = new HashMap<>();
                    callback.onFail(Status.PARAM_ERR,paramErr);
                    return;
                }

                // The locateAddress option controls the location flag, following the same
                // hide/show rule as the two options above.
                if(params.containsKey("locateAddress") && TextUtils.equals((String)params.get("locateAddress"),"hide")){
                    location = false;
                }else if((params.containsKey("locateAddress") && TextUtils.equals((String)params.get("locateAddress"),"show"))){
                    location = true;
                }else if(params.containsKey("locateAddress")){
                    Map<String,Object> paramErr = new HashMap<>();
                    callback.onFail(Status.PARAM_ERR,paramErr);
                    return;
                }

                // The three flags travel to the chooser as boolean extras under these keys.
                bundle.putBoolean("showSearchAddress",searchAddress);
                bundle.putBoolean("showAddAddress",addAddress);
                bundle.putBoolean("showLocateAddress",location);
                intent.putExtras(bundle);
                ((Activity)context).startActivityForResult(intent, CHOOSE_ADDRESS_REQUEST_CODE);
                // The callback is stored only after the launch call returns, so a launch that
                // throws leaves no pending callback.
                mChooseAddressCallback = callback;
            }catch (Throwable e){
                callback.onFail(Status.NOT_SUPPORTED,new HashMap<String, Object>());
            }
        }else{
            callback.onFail(Status.NOT_SUPPORTED,new HashMap<String, Object>());
        }

    }

    @Override
    public void collectGoods(Context context, Map<String, Object> params, final IWMLEBizCallback callback) {
        if(!params.containsKey("id")){
            if(callback != null){
                Map<String,Object> paramErr = new HashMap<>();
                paramErr.put("message","参数错误:id");
                callback.onFail(Status.PARAM_ERR,paramErr);
            }
            return;
        }
        final String id = String.valueOf(params.get("id"));
        if(TextUtils.isEmpty(id)){
            if(callback != null){
                Map<String,Object> paramErr = new HashMap<>();
                paramErr.put("message","参数错误:id");
                callback.onFail(Status.PARAM_ERR,paramErr);
            }
            return;
        }
        // The request is sent only when the user agrees in the dialog. Refusing fails with
        // USER_CANCELED and a message entry.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否收藏该商品？").setPositiveButton("同意", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                CollectGoodsParam param = new CollectGoodsParam(id);
                CollectGoodsClient client = new CollectGoodsClient(param, new MtopRequestListener<Boolean>() {
                    @Override
                    public void onFailure(MtopResponse response) {
                        if(callback != null){
                            if(response != null){
                                callback.onFail(response.getRetCode(),response.getRetMsg(),null);
                            }else{
                                callback.onFail(Status.FAILED,new HashMap<String, Object>());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Boolean isSuccess) {
                        if(callback != null){
                            // A true result succeeds with an empty object. A false result fails
                            // with FAILED, and a null result counts as unreadable server data.
                            if(isSuccess != null && isSuccess) {
                                callback.onSuccess(new JSONObject());
                            }else if(isSuccess != null ){
                                callback.onFail(Status.FAILED, new HashMap<String, Object>());
                            }else {
                                callback.onFail("SERVER_DATA_PARSE_ERROR","服务端数据解析错误",new JSONObject());
                            }
                        }
                    }
                });
                client.executeAysnc();
            }
        }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(callback != null){
                    Map<String,Object> param = new HashMap<>();
                    param.put("message","用户拒绝");
                    callback.onFail(Status.USER_CANCELED,param);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void favorShop(Context context, Map<String, Object> params, final IWMLEBizCallback callback) {
        if(!params.containsKey("id")){
            if(callback != null){
                Map<String,Object> paramErr = new HashMap<>();
                paramErr.put("message","参数错误:id");
                callback.onFail(Status.PARAM_ERR,paramErr);
            }
            return;
        }
        final String id = String.valueOf(params.get("id"));
        if(TextUtils.isEmpty(id)){
            if(callback != null){
                Map<String,Object> paramErr = new HashMap<>();
                paramErr.put("message","参数错误:id");
                callback.onFail(Status.PARAM_ERR,paramErr);
            }
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Uses the same consent flow as collectGoods, with a dialog asking whether to follow the
        // shop.
        builder.setMessage("是否关注该店铺？").setPositiveButton("同意", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                FavorShopParam param = new FavorShopParam(id);
                // Unlike the other requests, this listener is typed String.
                FavorShopClient client = new FavorShopClient(param, new MtopRequestListener<String>() {
                    @Override
                    public void onFailure(MtopResponse response) {
                        if(callback != null){
                            if(response != null){
                                callback.onFail(response.getRetCode(),response.getRetMsg(),null);
                            }else{
                                callback.onFail(Status.FAILED,new HashMap<String, Object>());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        if(callback != null){
                            // Any non-null response string counts as success, whatever its
                            // content. Only a null string is reported as a parse error.
                            if(s != null) {
                                callback.onSuccess(new JSONObject());
                            }else {
                                callback.onFail("SERVER_DATA_PARSE_ERROR","服务端数据解析错误",new JSONObject());
                            }
                        }
                    }
                });
                client.executeAysnc();
            }
        }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(callback != null){
                    Map<String,Object> param = new HashMap<>();
                    param.put("message","用户拒绝");
                    callback.onFail(Status.USER_CANCELED,param);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void hideSKU(Context context, Map<String, Object> params, IWMLEBizCallback callback) {
        // This method, openChat and openSKU are not backed here and always fail with
        // NOT_SUPPORTED.
        callback.onFail(Status.NOT_SUPPORTED,new HashMap<String, Object>());
    }

    @Override
    public void onActivityResult(int requesdCode, int resultCode, Intent data) {
        // Only results carrying the chooser's request code are handled. RESULT_OK delivers the
        // address, and any other result code cancels the pending pick with USER_CANCELED.
        if (resultCode == Activity.RESULT_OK && requesdCode == CHOOSE_ADDRESS_REQUEST_CODE) {
            if (mChooseAddressCallback != null) {
                // The chosen address is read from the "address" extra of the returned intent.
                WMLDeliverAddrProvider.ArriveAddressInfo addressInfo = (WMLDeliverAddrProvider.ArriveAddressInfo) data.getExtras().getSerializable("address");
                WMLAddressResult result = new WMLAddressResult();
                // Only non-empty fields are copied, so empty ones keep WMLAddressResult's
                // defaults. The mapping is tel to telNumber, area to countyName, address to
                // detailInfo and areaCode to nationalCode.
                if(!TextUtils.isEmpty(addressInfo.name)){
                    result.name = addressInfo.name;
                }
                if(!TextUtils.isEmpty(addressInfo.tel)){
                    result.telNumber = addressInfo.tel;
                }
                if(!TextUtils.isEmpty(addressInfo.province)){
                    result.provinceName = addressInfo.province;
                }
                if(!TextUtils.isEmpty(addressInfo.area)){
                    result.countyName = addressInfo.area;
                }
                if(!TextUtils.isEmpty(addressInfo.city)){
                    result.cityName = addressInfo.city;
                }
                if(!TextUtils.isEmpty(addressInfo.cityCode)){
                    result.cityCode = addressInfo.cityCode;
                }
                if(!TextUtils.isEmpty(addressInfo.street)){
                    result.streetName = addressInfo.street;
                }
                if(!TextUtils.isEmpty(addressInfo.streetCode)){
                    result.streetCode = addressInfo.streetCode;
                }
                if(!TextUtils.isEmpty(addressInfo.address)){
                    result.detailInfo = addressInfo.address;
                }
                if(!TextUtils.isEmpty(addressInfo.lat)){
                    result.latitude = addressInfo.lat;
                }
                if(!TextUtils.isEmpty(addressInfo.lon)){
                    result.longitude = addressInfo.lon;
                }
                if(!TextUtils.isEmpty(addressInfo.areaCode)){
                    result.nationalCode = addressInfo.areaCode;
                }
                if(!TextUtils.isEmpty(addressInfo.type)){
                    result.type = addressInfo.type;
                }
                // The result is converted to a JSON string and parsed back, turning the result
                // object into the JSONObject that the callback takes.
                String jsonString = JSON.toJSONString(result);
                JSONObject object = JSON.parseObject(jsonString);
                mChooseAddressCallback.onSuccess(object);
                // Clearing the field stops a later result from reaching the same callback a second
                // time.
                mChooseAddressCallback = null;
            }
        } else if(requesdCode == CHOOSE_ADDRESS_REQUEST_CODE){
            if(mChooseAddressCallback != null){
                mChooseAddressCallback.onFail(Status.USER_CANCELED,new HashMap<String, Object>());
                mChooseAddressCallback = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        // A pick still pending when the host is destroyed fails with FAILED, so the caller is not
        // left waiting.
        if(mChooseAddressCallback != null){
            mChooseAddressCallback.onFail(Status.FAILED,new HashMap<String, Object>());
            mChooseAddressCallback = null;
        }
    }

    @Override
    public void openChat(Map<String, Object> params, IWMLEBizCallback callback) {
        callback.onFail(Status.NOT_SUPPORTED,new HashMap<String, Object>());
    }

    @Override
    public void openSKU(Context context, Map<String, Object> params, IWMLEBizCallback callback) {
        callback.onFail(Status.NOT_SUPPORTED,new HashMap<String, Object>());
    }
}
