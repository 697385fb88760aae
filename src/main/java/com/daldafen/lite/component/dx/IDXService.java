/*
 * Service contract for requesting a view by name, version, key and JSON data through DXCallback,
 * and for showing a preview.
 */
package com.daldafen.lite.component.dx;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.module.core.boot.IService;

public interface IDXService extends IService {
    void getDXView(String name, long version, String key, JSONObject data, DXCallback callback);

    void showPreview(Context context, String previewData);
}
