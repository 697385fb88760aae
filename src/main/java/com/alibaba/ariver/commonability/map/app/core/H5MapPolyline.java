/*
 * Ties one Polyline data object to the list of map-SDK polylines drawn for it, so removing or
 * repointing the line acts on every drawn piece together. Its id comes from the data, or is
 * generated when the data has none.
 */
package com.alibaba.ariver.commonability.map.app.core;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.app.data.Polyline;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPolyline;

import java.util.List;

public class H5MapPolyline{
    public String id;
    public final List<RVPolyline> context;
    public Polyline polyline;

    public H5MapPolyline(Polyline polyline, List<RVPolyline> context) {
        this.context = context;
        this.polyline = polyline;
        // polyline must be non-null, since its id is read here without a check.
        this.id = polyline.obtainId();

        if (TextUtils.isEmpty(id)) {
            // An empty id from the data is replaced by one from H5MapIDAssistant.
            id = H5MapIDAssistant.INSTANCE.obtainID();
        }
    }

    public void remove() {
        if(context != null){
            for (RVPolyline poi : context ) {
                if(poi != null){
                    poi.remove();
                }
            }
        }
    }

    public void setPoints(List<RVLatLng> points) {
        // A null point list or context makes this a no-op; otherwise the same list is handed to
        // every non-null piece.
        if(points != null && context != null){
            for(RVPolyline polyline : context){
                if(polyline != null) {
                    polyline.setPoints(points);
                }
            }
        }
    }
}
