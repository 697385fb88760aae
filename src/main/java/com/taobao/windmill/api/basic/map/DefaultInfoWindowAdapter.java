/*
 * Supplies info-window views for AMap markers. If a map service is registered with
 * WMLServiceManager when the adapter is built, both view requests go to it. Otherwise the contents
 * view is null and the window is inflated from a built-in layout.
 */
package com.taobao.windmill.api.basic.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.api.basic.R;
import com.taobao.windmill.service.IWMLMapService;

public class DefaultInfoWindowAdapter implements AMap.InfoWindowAdapter {

    private Context context;
    private IWMLMapService mapService;

    public DefaultInfoWindowAdapter(Context context) {
        this.context = context;
        // Looked up only once, here, so a service registered after construction is never used by
        // this adapter.
        this.mapService = WMLServiceManager.getService(IWMLMapService.class);
    }

    @Override
    public View getInfoContents(Marker marker) {
        if (this.mapService != null) {
            return mapService.getInfoContents(marker);
        }
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (this.mapService != null) {
            return mapService.getInfoWindow(marker);
        }
        // A new view is inflated on every call, with no parent, and filled from the marker's own
        // text.
        View infoWindow = LayoutInflater.from(context).inflate(R.layout.custom_info_window, null);

        TextView title = infoWindow.findViewById(R.id.title);
        title.setText(marker.j());

        TextView snippet = infoWindow.findViewById(R.id.desc);
        snippet.setText(marker.i());
        return infoWindow;
    }
}
