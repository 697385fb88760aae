/*
 * Starts a view animation from a JSON description or an AnimateModel. animByJson reads five keys,
 * rejects an empty name or type or a non-positive id, and hands a model to animByModel; for the
 * "ease" type that method loads a class by reflection from a fixed package plus animName,
 * instantiates it, and plays it through EaseAnimatorApi on the child view found by viewId.
 */
package com.taobao.message.zhouyi.databinding.anim.api;

import android.text.TextUtils;
import android.view.View;

import com.taobao.message.zhouyi.databinding.anim.ease.manager.BaseEaseAnimate;
import com.taobao.message.zhouyi.databinding.anim.ease.manager.EaseAnimatorApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 动画执行开放接口
 *
 */
public class AnimateApi {

    public static void animByJson(View view, String jsonString)  {
        if(view == null || TextUtils.isEmpty(jsonString)){
            return;
        }
        try{
            JSONObject jsonObject = new JSONObject(jsonString);
            // getLong, getString and getInt throw JSONException when a key is missing or not
            // convertible, which the catch below swallows, so all five keys are required.
            long duration = jsonObject.getLong("duration");
            long delay = jsonObject.getLong("delay");
            String type = jsonObject.getString("animType");
            String animName = jsonObject.getString("animName");
            int viewId = jsonObject.getInt("viewId");

            // A viewId of 0 or less is rejected; e.g. {"viewId":0,...} returns without animating.
            if(TextUtils.isEmpty(animName) || TextUtils.isEmpty(type) || viewId <= 0){
                return;
            }

            AnimateModel model = new AnimateModel();
            model.setAnimName(animName);
            model.setAnimType(type);
            model.setDuration(duration);
            model.setDelay(delay);
            model.setViewId(viewId);

            animByModel(view, model);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    public static void animByModel(View view, AnimateModel model){
        if(view == null || model == null || TextUtils.isEmpty(model.getAnimName())
                || model.getAnimType() == null){
            return;
        }

        String className = null;
        // Switch on a String: a type other than the two constants matches no case and does
        // nothing.
        switch (model.getAnimType()){
            case AnimateModel.ANIM_TYPE_EASE:{
                className = "com.alibaba.wireless.mvvm.anim.ease.";
                try {
                    // Class name is the fixed prefix plus animName, e.g. animName "FadeIn" loads
                    // "com.alibaba.wireless.mvvm.anim.ease.FadeIn"; a missing class or one that
                    // fails to instantiate is caught below, and a class that is not a
                    // BaseEaseAnimate is skipped.
                    Class<?> animClazz = Class.forName(className + model.getAnimName());
                    if(animClazz != null){
                        Object instance = animClazz.newInstance();
                        if(instance instanceof BaseEaseAnimate){
                            // findViewById searches view and its descendants; an unknown id yields
                            // null, and that null is what play receives.
                            EaseAnimatorApi.type((BaseEaseAnimate)instance).duration(model.getDuration())
                                    .delay(model.getDelay()).play(view.findViewById(model.getViewId()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case AnimateModel.ANIM_TYPE_CURVE:{//暂未支持
                break;
            }
        }
    }


}
