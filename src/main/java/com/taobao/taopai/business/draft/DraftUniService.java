/*
 * Started service that reads a JSON object from the "draft_param" extra and acts on the intent's
 * action. For the delete action, it passes the object's "biz_scene" value and the string list
 * under "drafts" to `NewDraftExecutor.deleteDrafts`. A null intent, an empty action, an unparsable
 * parameter, a missing key array or an unknown action all end without work. Every path returns the
 * base `Service` start result.
 */
package com.taobao.taopai.business.draft;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class DraftUniService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service.
        String action=intent==null?null:intent.getAction();
        if(TextUtils.isEmpty(action)){
            return super.onStartCommand(intent, flags, startId);
        }
        String paramStr=intent.getStringExtra("draft_param");
        // A missing or non-object "draft_param" gives null or throws here, and the command is
        // ignored.
        JSONObject jsonObject;
        try {
            jsonObject= JSON.parseObject(paramStr);
        } catch (RuntimeException e) {
            jsonObject=null;
        }
        if(jsonObject==null){
            return super.onStartCommand(intent, flags, startId);
        }
        // The scene is read once for every action and is null when the key is absent.
        String bizScene=jsonObject.getString("biz_scene");
        switch (action){
            case "com.taobao.taopai.service.delete.draft":
                JSONArray keys=jsonObject.getJSONArray("drafts");
                if(keys==null){
                    return super.onStartCommand(intent, flags, startId);
                }
                ArrayList<String> deleteKeys=new ArrayList<>();
                // Each array entry is read with `getString`, so the executor receives a plain list
                // of strings in array order.
                for(int k=0;k<keys.size();k++){
                    deleteKeys.add(keys.getString(k));
                }
                NewDraftExecutor.deleteDrafts(getApplicationContext(),bizScene,deleteKeys);
                break;
        }


        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
