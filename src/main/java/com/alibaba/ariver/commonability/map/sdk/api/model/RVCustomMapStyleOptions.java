/*
 * Fluent wrapper for custom map style settings: an enable flag, a style id, and paths for style
 * data, textures, extra resources and oversea data. The SDK options node comes from the factory
 * matched to the context. Every setter forwards to that node and returns this, and every call is a
 * no-op when no node exists.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVCustomMapStyleOptions extends RVMapSDKNode<ICustomMapStyleOptions> {
    private static final String TAG = "RVCustomMapStyleOptions";

    public RVCustomMapStyleOptions(MapSDKContext sdkContext) {
        super(sdkContext);

        if (sdkContext == null) {
            RVLogger.w(TAG, "sdk context is null for default");
            return;
        }
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(sdkContext);
        // Unlike the circle options, creation here is guarded: a throwing factory is only logged,
        // so the object still works as an inert builder.
        try {
            mSDKNode = (factory != null) ? factory.newCustomMapStyleOptions() : null;
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }

    }

    public boolean isEnable(){
        // Reports false when there is no node, so callers cannot tell a disabled style from one
        // that was never created.
        if(mSDKNode!=null){
            return mSDKNode.isEnable();
        }
        return false;
    }

    public RVCustomMapStyleOptions setEnable(boolean enable){
        if(mSDKNode!=null){
            mSDKNode.setEnable(enable);
        }
        return this;
    }

    public RVCustomMapStyleOptions setStyleExtraPath(String styleExtraPath){
        if(mSDKNode!=null){
            // Strings are passed through without checks, null included.
            mSDKNode.setStyleExtraPath(styleExtraPath);
        }
        return this;
    }

    public RVCustomMapStyleOptions setStyleId(String styleId){
        if(mSDKNode!=null){
            mSDKNode.setStyleId(styleId);
        }
        return this;
    }

    public RVCustomMapStyleOptions setStyleDataPath(String styleDataPath){
        if(mSDKNode!=null){
            mSDKNode.setStyleDataPath(styleDataPath);
        }
        return this;
    }

    public RVCustomMapStyleOptions setStyleTexturePath(String styleTexturePath){
        if(mSDKNode!=null){
            mSDKNode.setStyleTexturePath(styleTexturePath);
        }
        return this;
    }

    public RVCustomMapStyleOptions setStyleDataOverseaPath(String styleDataOverseaPath){
        if(mSDKNode!=null){
            mSDKNode.setStyleDataOverseaPath(styleDataOverseaPath);
        }
        return this;
    }

}
