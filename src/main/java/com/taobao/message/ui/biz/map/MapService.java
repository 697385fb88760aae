/*
 * Builds explicit intents that start MapActivity through one shared instance; the mode parameter
 * in the data URI selects picking a location (1) or viewing a given point (0).
 */
package com.taobao.message.ui.biz.map;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.taobao.message.uibiz.service.map.IMapService;

/**
 * map service
 */
public class MapService implements IMapService {
    private static final MapService instance = new MapService();

    private MapService() {

    }

    public static MapService getInstance() {
        return instance;
    }

    @Override
    public Intent getMapActivitySelectIntent(Activity context) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.setData(Uri.parse("http://tb.cn/n/im/map?mode=1"));
        return intent;
    }

    @Override
    public Intent getMapActivityViewIntent(Activity context, double lat, double lon, String address) {
        Intent intent = new Intent(context, MapActivity.class);
        // Coordinates use Java's default double text, so 30.5 becomes latitude=30.5, and the
        // address is appended exactly as passed.
        intent.setData(Uri.parse("http://tb.cn/n/im/map?mode=0&latitude=" + lat + "&longitude=" + lon + "&address=" + address));
        return intent;
    }
}
