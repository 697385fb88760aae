/*
 * Builds the info window for a marker by inflating a default layout and filling its title and
 * description text views from values read off the marker.
 */
package com.alibaba.triver.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.triver.triver.map.impl.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

public class MapInfoWindowAdapter implements AMap.InfoWindowAdapter {

    private Context context;

    public MapInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view with no parent is inflated on every call, so nothing is reused between
        // markers.
        View view = LayoutInflater.from(context).inflate(R.layout.triver_map_default_info_window, null);
        TextView title = view.findViewById(R.id.title);
        title.setText(marker.j());
        TextView desc = view.findViewById(R.id.desc);
        desc.setText(marker.i());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
