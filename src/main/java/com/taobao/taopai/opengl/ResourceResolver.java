/*
 * Reads shader source text from app assets under a fixed folder, e.g. the name a.frag is read from
 * taopai/stage/shader/a.frag; read failures surface as IOException.
 */
package com.taobao.taopai.opengl;

import android.content.res.AssetManager;

import com.taobao.taopai.business.util.AssetUtil;

import java.io.IOException;

public class ResourceResolver {

    private final AssetManager assets;

    public ResourceResolver(AssetManager assets) {
        this.assets = assets;
    }

    public String readShader(String shader) throws IOException {
        final String path = "taopai/stage/shader/" + shader;
        return AssetUtil.readAsset(this.assets, path);
    }
}
