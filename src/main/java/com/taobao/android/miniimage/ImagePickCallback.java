/*
 * Passes the result of an image pick to a JS context adapter. Cancelling reports USER_CANCELED
 * with error code 11. Completing turns each picked image's path into a string and returns them all
 * under "apFilePaths". The adapter's isTriver() chooses how each path is converted.
 */
package com.taobao.android.miniimage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.desgemini.mini_media_common.JSContextAdapter;
import com.taobao.android.pissarro.external.Callback;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.file.WMLFileManager;

import java.io.Serializable;
import java.util.List;

class ImagePickCallback implements Callback, Serializable {
    private JSContextAdapter jsContextAdapter;

    ImagePickCallback(JSContextAdapter jsContextAdapter) {
        this.jsContextAdapter = jsContextAdapter;
    }

    @Override
    public void onCancel() {
        JSONObject object = new JSONObject();
        object.put("error", 11);
        jsContextAdapter.failed(Status.USER_CANCELED, object);
    }

    @Override
    public void onComplete(List<Image> list) {

        JSONObject result = new JSONObject();
        JSONArray files = new JSONArray();

        // Output order follows the picker's list; an empty list still succeeds, with an empty
        // "apFilePaths" array.
        for (Image image : list) {
            String path = image.getPath();
            String headJsonPath;

            // Triver contexts get a FileUtils.filePathToApUrl conversion tagged "image"; other
            // contexts get the path relative to the WMLFileManager instance.
            if (jsContextAdapter.isTriver()) {
                headJsonPath = FileUtils.filePathToApUrl(path, "image");
            } else {
                headJsonPath = WMLFileManager.getInstance().getRelativePath(path);
            }

            files.add(headJsonPath);
        }

        result.put("apFilePaths", files);
        jsContextAdapter.success(result);
    }

}
