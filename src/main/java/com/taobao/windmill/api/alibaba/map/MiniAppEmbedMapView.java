/*
 * Hosts a map as a native view embedded in a web page and passes script commands on to it.
 * generateView builds the TBMiniAppMap from the embed's object parameters. It routes the map's
 * events back to the page as "amap-bridge-event" events and returns the map's view. execute then
 * matches each action name, parses its JSON arguments into model objects and calls the matching
 * map method. Attach and destroy notices go to the base class first, then to the same map.
 */
package com.taobao.windmill.api.alibaba.map;

import android.content.Context;
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.maps.model.LatLng;
import com.taobao.windmill.api.basic.map.MapEventFirer;
import com.taobao.windmill.api.basic.map.TBMiniAppMap;
import com.taobao.windmill.api.basic.map.TBMiniAppMapColorParser;
import com.taobao.windmill.api.basic.map.TBMiniAppMapParamParser;
import com.taobao.windmill.api.basic.map.model.Circle;
import com.taobao.windmill.api.basic.map.model.Control;
import com.taobao.windmill.api.basic.map.model.Marker;
import com.taobao.windmill.api.basic.map.model.Point;
import com.taobao.windmill.api.basic.map.model.Polyline;
import com.taobao.windmill.api.basic.map.model.Route;
import com.taobao.windmill.api.basic.map.model.TileOverlay;

import java.util.HashMap;
import java.util.List;

public class MiniAppEmbedMapView extends BaseEmbedView {


    /**
     * Created in generateView and shared by execute and the lifecycle methods; it stays null until
     * the host asks for the view.
     */
    private TBMiniAppMap map;

    /**
     * Returns true only when the action matches a handled command and runs without an exception;
     * an unknown action, a null map, or any parse or map error gives false. The callback is never
     * used, so the page hears back only through map events. Example: "zoomTo" with
     * {"zoomLevel":15} reads the value as the string "15", the zoom parser turns it into a float,
     * and the map zooms to it.
     */
    @Override
    public boolean execute(String action, String arguments, WVCallBackContext callback) {
        try {
            if (map == null) {
                return false;
            }
            if ("moveTo".equals(action)) {
                Point model = JSON.parseObject(arguments, Point.class);
                LatLng latLng = model.toLatLng();
                map.moveTo(latLng);
                return true;
            } else if ("zoomTo".equals(action)) {
                JSONObject argsJson = JSON.parseObject(arguments);
                // String.valueOf turns a number into text; a missing key becomes the text "null",
                // which is still passed to the parser.
                String zoomLevel = String.valueOf(argsJson.get("zoomLevel"));
                float level = TBMiniAppMapParamParser.getZoom(zoomLevel);
                map.zoomTo(level);
                return true;
            } else if ("addMarkers".equals(action)) {
                List<Marker> list = TBMiniAppMapParamParser.getMarkerList(arguments);
                map.addMarkers(list);
                return true;
            } else if ("addPolylines".equals(action)) {
                List<Polyline> list = TBMiniAppMapParamParser.getPolylineList(arguments);
                map.addPolylines(list);
                return true;
            } else if ("addCircles".equals(action)) {
                List<Circle> list = TBMiniAppMapParamParser.getCircleList(arguments);
                map.addCircles(list);
                return true;
            } else if ("addControls".equals(action)) {
                List<Control> list = TBMiniAppMapParamParser.getControlList(arguments);
                map.addControls(list);
                return true;
            } else if ("addTileOverlay".equals(action)) {
                TileOverlay tileOverLay = TBMiniAppMapParamParser.getTileOverlay(arguments);
                map.addTileOverlay(tileOverLay);
                return true;
            } else if ("animateBounds".equals(action)) {
                List<LatLng> list = TBMiniAppMapParamParser.getPoints(arguments);
                map.animateBounds(list);
                return true;
            } else if ("showLocation".equals(action)) {
                map.showLocation();
                return true;
            } else if ("drawRoute".equals(action)) {
                // The endpoints, color and width all come from one parsed route, and the color
                // string is turned into an int color before drawing.
                Route route = TBMiniAppMapParamParser.getRoute(arguments);
                LatLng start = route.getRouteStart().toLatLng();
                LatLng end = route.getRouteEnd().toLatLng();
                int color = TBMiniAppMapColorParser.parse(route.getRouteColor());
                double width = route.getRouteWidth();
                map.drawRoute(start, end, color, width);
                return true;
            } else if ("clear".equals(action)) {
                map.clear();
                return true;
            } else if ("update".equals(action)) {
                // The arguments must parse as a flat JSON object mapped to string values; a parse
                // failure lands in the catch and gives false.
                HashMap<String, String> hashMap = JSON.parseObject(arguments, new TypeReference<HashMap<String, String>>() {
                });
                map.update(hashMap);
                return true;
            }
        } catch (Exception e) {
            // Logs the error and falls through to return false, so the page gets no error detail.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected View generateView(Context context) {
        // params is filled in by the base embed view; execute refuses every command until this
        // line has run.
        map = new TBMiniAppMap(context, params.mObjectParam);
        // Every map event string is fired on the hosting web view under one fixed event name; the
        // cast requires the host to be a WVUCWebView.
        map.setEventFirer(new MapEventFirer() {
            @Override
            public void fire(String event) {
                ((WVUCWebView) webView).fireEvent("amap-bridge-event", event);
            }
        });
        return map.getView();
    }

    @Override
    public void onAttachedToWebView() {
        super.onAttachedToWebView();
        map.onAttachedToWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        map.onDestroy();
    }

    @Override
    protected String getViewType() {
        return "wmlAMap";
    }

}
