/*
 * A map view that picks the SDK to back it, then builds that SDK's native map view and adds it as
 * a child. init may preset web-map options before calling BaseMapView's init. onCreateMapView
 * builds the SDK view from those options when they exist, and otherwise from the XML attributes.
 * It throws when no view can be produced.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.api.uitls.RVMapConfigUtils;
import com.alibaba.ariver.commonability.map.api.uitls.RVMapUtils;
import com.alibaba.ariver.commonability.map.sdk.utils.BaseMapView;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVMapView extends BaseMapView {

    private static final String TAG = "RVMapView";
    /**
     * A view's resource name must end with this suffix to select the web map.
     */
    public static final String ID_ENABLE_FALLBACK = "_200";

    /**
     * When this is true and the web SDK is enabled, init picks the web map without checking the
     * view's resource name.
     */
    protected boolean mEnableFallback = false;

    public RVMapView(Context context) {
        super(context);
    }

    public RVMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RVMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RVMapView(Context context, RVAMapOptions options) {
        super(context, options);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // This only happens when the constructor supplied no options and the web SDK is enabled.
        // Otherwise mMapOptions is left as it is.
        if(mMapOptions == null && RVMapSDKUtils.isWebSdkEnabled()) {
            if(mEnableFallback) {
                mMapOptions = new RVAMapOptions(MapSDKContext.MapSDK.WebMap);
            } else {
                // a view whose resource name ends with the fallback suffix uses the web map
                int id = getId();
                boolean hit = false;
                // A view with NO_ID can never match. If the resource lookup fails, the error is
                // logged and resName stays null, so there is no match either. For example, an id
                // named map_200 ends with the suffix and selects the web map.
                if(id != NO_ID) {
                    String resName = null;
                    try {
                        resName = context.getResources().getResourceName(id);
                    } catch (Exception e) {
                        RVLogger.e(TAG, e);
                    }
                    if(resName != null && resName.endsWith(ID_ENABLE_FALLBACK)) {
                        hit = true;
                    }
                }

                if(hit) {
                    mMapOptions = new RVAMapOptions(MapSDKContext.MapSDK.WebMap);
                }
            }
        }
        super.init(context, attrs, defStyle);
    }

    @Override
    protected void onCreateMapView(Context context, AttributeSet attrs, int defStyle) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(this);
        if(factory != null) {
            // Options take priority. Their SDK also replaces mMapSDK before the view is created
            // from the options node.
            if(mMapOptions != null) {
                mMapSDK = mMapOptions.getMapSDK();
                mSDKNode = factory.newMapView(context, (IAMapOptions) mMapOptions.getSDKNode());
            } else {
                // When there are no options, the factory constructor is chosen from the inputs.
                // With attrs and a nonzero defStyle, the three-argument form is used. With attrs
                // but defStyle 0, the two-argument form is used. With no attrs, only the context
                // is passed.
                if (attrs == null || defStyle == 0) {
                    if (attrs != null) {
                        mSDKNode = factory.newMapView(context, attrs);
                    } else {
                        mSDKNode = factory.newMapView(context);
                    }
                } else {
                    mSDKNode = factory.newMapView(context, attrs, defStyle);
                }
            }
        }

        View view = null;
        if (mSDKNode != null) {
            view = mSDKNode.getMapView();
        }

        // This fires when no factory was found or the SDK returned no view, so the view cannot be
        // built without a working SDK.
        if (view == null) {
            throw new NullPointerException("map view is null");
        }

        if (mSDKNode != null) {
            // The world vector map flag comes from per-app config keyed by the top app id, and
            // defaults to false.
            boolean mapVectorMapEable = RVMapConfigUtils.getConfigBooleanOfJSONObject("ta_map_native_world_vector", RVMapUtils.getTopAppId(), false);
            mSDKNode.loadWorldVectorMap(mapVectorMapEable);
        }



        addView(view);
    }
}
