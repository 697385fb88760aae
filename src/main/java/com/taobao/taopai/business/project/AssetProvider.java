/*
 * Loads animation templates bundled in the app assets. An id maps to taopai/template/<id>.json;
 * for example, id "title" reads taopai/template/title.json, which is then parsed and wrapped
 * together with the id.
 */
package com.taobao.taopai.business.project;

import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.template.AnimationTemplateModel;
import com.taobao.taopai.business.template.animation.AnimationTemplate;
import com.taobao.taopai.business.util.AssetUtil;

public class AssetProvider {

    private final AssetManager assetManager;

    public AssetProvider(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    /**
     * Read and parse errors propagate to the caller, and SceneFactory turns them into a null node.
     */
    public AnimationTemplateModel loadTemplate(String id) throws Exception {
        String jsonText = AssetUtil.readAsset(assetManager, "taopai/template/" + id + ".json");
        AnimationTemplate animation = JSON.parseObject(jsonText, AnimationTemplate.class);
        return new AnimationTemplateModel(id, animation);
    }
}
