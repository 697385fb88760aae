package com.daldafen.lite.component.synpic;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.module.core.boot.IService;

import java.util.Map;

/**
 * Builds a bitmap either from a DX view or from a local JSON template, and returns it through a
 * callback.
 */
public interface ISynPicService extends IService {

    /**
     * 根据DX视图合成图片
     * @param context
     * @param aid
     * @param pid
     * @param entityId
     * @param data
     * @param callback
     */
    public void synthesisPicture(Context context, String aid, long pid, String entityId, JSONObject data, SynPicCallback callback);

    /**
     * 本地合成图片
     * @param context
     * @param templateId
     * @param extra
     * @param callback
     */
    public void synthesisPicture(Context context, String templateId, Map<String, String> extra, SynPicCallback callback);
}
