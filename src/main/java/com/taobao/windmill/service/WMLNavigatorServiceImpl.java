/*
 * Handles mini-program navigation. navigateToMiniProgram checks the parameter map, asks the server
 * through AsyncGetNavSafeInfoClient whether the target may be opened, shows a confirm dialog, and
 * then starts the target with startActivityForResult tagged by request key 12131.
 * navigateBackMiniProgram acts only when its activity's own intent carries that key, and it
 * returns extraData as the activity result. Both methods share the extra names wmlNavRequestKey
 * and _wml_extra_data, so a change to one must be matched in the other. Results reach the caller
 * only through IWMLCallback, as onSuccess(true) or onError with a code string.
 */
package com.taobao.windmill.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.common.IWMLCallback;
import com.taobao.windmill.bundle.network.MtopRequestListener;
import com.taobao.windmill.bundle.network.request.safe.AsyncGetNavSafeInfoClient;
import com.taobao.windmill.bundle.network.request.safe.GetNavSafeInfoParam;
import com.taobao.windmill.bundle.network.request.safe.NavSafeInfoModel;

import java.io.Serializable;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class WMLNavigatorServiceImpl implements IWMLNavigatorService{

    @Override
    public boolean navigateBackMiniProgram(Context context, Map<String, Object> stringObjectMap) {
        // A missing extraData key and a key mapped to null both give null. A non-null value must
        // be Serializable, or the cast below throws ClassCastException.
        Object extraData = stringObjectMap.containsKey("extraData") ? stringObjectMap.get("extraData"):null;
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            // The default is 0 when the extra is absent. An activity not started by
            // navigateToMiniProgram therefore falls through and returns false.
            int requestCode = activity.getIntent().getIntExtra("wmlNavRequestKey",0);
            if(requestCode == 12131){
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("_wml_extra_data",(Serializable)extraData);
                intent.putExtras(bundle);
                // setResult must come before finish(), because the result is sent back with the
                // request code 12131 when the activity finishes.
                activity.setResult(Activity.RESULT_OK,intent);
                activity.finish();
                return true;
            }
        }
        // Returns false when the context is not an Activity or the request key does not match.
        // Nothing is finished in that case.
        return false;
    }

    @Override
    public void navigateToMiniProgram(final Context context, String s, Map<String, Object> stringObjectMap, final IWMLCallback<Boolean> callback) {
        // Each early failure reports through callback.onError and returns. Here -2 means the map
        // is null and -3 means appId is missing. With a null callback the failure is dropped
        // silently.
        if(stringObjectMap == null){
            if(callback!=null){
                callback.onError("-2","Param为空");
            }
            return;
        }
        if(!stringObjectMap.containsKey("appId")){
            if(callback!=null){
                callback.onError("-3","appId 缺失");
            }
            return;
        }
        String appId = (String) stringObjectMap.get("appId");
        String envVersion = "0";//正式版0，体验版和开发版1
        if(stringObjectMap.containsKey("envVersion")){
            String evtemp = (String) stringObjectMap.get("envVersion");
            // Only trial and develop map to 1. Release, null and any other value keep 0; for
            // example "beta" gives "0" and "develop" gives "1". A non-String value throws
            // ClassCastException on the cast above.
            if(TextUtils.equals(evtemp,"release") || (!TextUtils.equals(evtemp,"trial") && !TextUtils.equals(evtemp,"develop"))){
                envVersion = "0";
            }else{
                envVersion = "1";
            }
        }

        // An absent key gives an empty string. A present value that is not a String throws
        // ClassCastException on the cast.
        final String path = stringObjectMap.containsKey("path") ? (String)stringObjectMap.get("path") : "";
        final String frameType = stringObjectMap.containsKey("frameType") ? (String)stringObjectMap.get("frameType") : "";
        final Object extraData = stringObjectMap.containsKey("extraData") ? stringObjectMap.get("extraData"):null;

        String appVersion = "";
        // version is optional for envVersion 0 but required for 1. With envVersion 1 and no
        // version, the call ends with -3 before any request is made.
        if(stringObjectMap.containsKey("version")){
            appVersion = (String) stringObjectMap.get("version");
        }else if(!TextUtils.equals(envVersion,"0")){
            if(callback!=null){
                callback.onError("-3","预览版本需要填写version");
            }
            return;
        }

        // s is passed through unchanged as the first request field.
        GetNavSafeInfoParam param = new GetNavSafeInfoParam(s,appId,envVersion,appVersion);

        AsyncGetNavSafeInfoClient client = new AsyncGetNavSafeInfoClient(param, new MtopRequestListener<NavSafeInfoModel>() {
            @Override
            public void onSuccess(final NavSafeInfoModel result) {
                // result.safe is a string, and only a case-insensitive "true" passes. Anything
                // else, null included, ends in onError -1.
                if(result!=null && Boolean.parseBoolean(result.safe)){
                    // Both fields are required: appName goes into the dialog message and appUrl is
                    // the launch target.
                    if(TextUtils.isEmpty(result.appName) || TextUtils.isEmpty(result.appUrl)){
                        if(callback!=null){
                            callback.onError("-2","服务端错误，缺少必要信息");
                        }
                        return;
                    }
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setMessage("即将打开["+result.appName+"]");
                    AlertDialog alertDialog = dialog.setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // A non-empty path is added as an encoded query parameter; for
                            // example, path pages/a becomes _wml_path=pages%2Fa.
                            Uri.Builder appUrlBuilder = Uri.parse(result.appUrl).buildUpon();
                            if(!TextUtils.isEmpty(path)){
                                appUrlBuilder.appendQueryParameter("_wml_path",path);
                            }

                            String orgUrl = appUrlBuilder.build().toString();
                            // When the context is not an Activity, nothing is started and the
                            // callback is never invoked.
                            if(context instanceof Activity){
                                // The two branches differ only in whether the _wml_extra_data
                                // bundle is attached.
                                if(extraData!=null){
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("_wml_extra_data",(Serializable)extraData);
                                    Intent intent = new Intent();
                                    intent.putExtra("orgUrl",orgUrl);
                                    intent.putExtra("wmlNavRequestKey",12131);
                                    // The first attempt rewrites the URL to scheme windmill,
                                    // authority wml.cn and a fixed path, keeping its query. It is
                                    // limited to this app's package, and the full URL travels in
                                    // orgUrl.
                                    intent.setData(Uri.parse(orgUrl).buildUpon().scheme("windmill").authority("wml.cn")
                                            .path("openlink/windmill.htm").build());
                                    intent.putExtras(bundle);
                                    intent.setPackage(context.getPackageName());
                                    try {
                                        ((Activity) context).startActivityForResult(intent,12131);
                                    }catch (Throwable throwable){
                                        // If that launch throws, the fallback targets WMLActivity
                                        // explicitly with the unmodified URL, the same extras and
                                        // the same request code.
                                        intent.setData(Uri.parse(orgUrl));
                                        intent.setClass(context, WMLActivity.class);
                                        ((Activity) context).startActivityForResult(intent,12131);
                                    }
                                }else{
                                    Intent intent = new Intent();
                                    intent.putExtra("orgUrl",orgUrl);
                                    intent.putExtra("wmlNavRequestKey",12131);
                                    intent.setData(Uri.parse(orgUrl).buildUpon().scheme("windmill").authority("wml.cn")
                                            .path("openlink/windmill.htm").build());
                                    intent.setPackage(context.getPackageName());
                                    try {
                                        ((Activity) context).startActivityForResult(intent,12131);
                                    }catch (Exception e){
                                        intent.setData(Uri.parse(orgUrl));
                                        intent.setClass(context, WMLActivity.class);
                                        ((Activity) context).startActivityForResult(intent,12131);
                                    }
                                }
                                // Success is reported once a start call returns, not when the
                                // target finishes. The target's result arrives later in the
                                // launching activity's onActivityResult.
                                if(callback!=null){
                                    callback.onSuccess(true);
                                }
                            }

                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if(callback!=null){
                                // Only the negative button reports cancellation as -4. Dismissing
                                // the dialog another way, such as the back key, calls neither
                                // callback.
                                callback.onError("-4","User Canceled");
                            }
                        }
                    }).create();
                    alertDialog.show();
                    // This runs after show() because the dialog's message view is created then. It
                    // caps a long app name at two lines with an ellipsis, and any failure is
                    // ignored so the dialog stays usable.
                    try{
                        View tv = alertDialog.findViewById(android.R.id.message);
                        if (tv != null && tv instanceof TextView) {
                            ((TextView) tv).setMaxLines(2);
                            ((TextView) tv).setEllipsize(TextUtils.TruncateAt.END);
                        }
                    }catch (Exception e){

                    }
                }else{
                    if(callback!=null){
                        callback.onError("-1","No Permission");
                    }
                }
            }

            @Override
            public void onFailure(MtopResponse response) {
                // Forwards the server's ret code and message. With a null response, both are
                // passed as empty strings.
                if(callback!=null){
                    if(response!=null){
                        callback.onError(response.getRetCode(),response.getRetMsg());
                    }else{
                        callback.onError("","");
                    }
                }
            }
        });
        client.executeAysnc();
    }

}
