/*
 * Declares the map service behind a native map view. It is set up through init with the app and
 * string parameters, then follows Android lifecycle callbacks. It then takes commands to move and
 * zoom the camera, add markers, overlays, shapes, circles and controls, and draw routes.
 */
package com.alibaba.triver.map.wrap;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.triver.map.wrap.model.Circle;
import com.alibaba.triver.map.wrap.model.Control;
import com.alibaba.triver.map.wrap.model.GroundOverlay;
import com.alibaba.triver.map.wrap.model.IncludePadding;
import com.alibaba.triver.map.wrap.model.Marker;
import com.alibaba.triver.map.wrap.model.MarkerTranslation;
import com.alibaba.triver.map.wrap.model.Point;
import com.alibaba.triver.map.wrap.model.Polygon;
import com.alibaba.triver.map.wrap.model.Polyline;
import com.alibaba.triver.map.wrap.model.Route;
import com.alibaba.triver.map.wrap.model.TileOverlay;

import java.util.List;
import java.util.Map;

public interface IMapService extends Proxiable {

    void init(Context context, App app, Map<String, String> params);

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    View getView();

    void onAttachedToWebView();

    void update(Map<String, String> params);

    void clear();

    Map<String, String> getParams();

    void moveTo(Point location);

    void zoomTo(float scale);

    boolean translateMarker(MarkerTranslation translation);

    Point getCenterLocation();

    void showLocation();

    void setGroundOverlays(List<GroundOverlay> groundOverlays);

    void addControls(List<Control> controls);

    void addTileOverlay(TileOverlay tileOverlay);

    void addMarkers(List<Marker> markers);

    void addPolylines(List<Polyline> polylines);

    void setCompass(boolean enable);

    void showMapText(boolean enable);

    /**
     * The route outcome arrives through the listener, not a return value. It carries a success
     * flag, distance, duration and traffic-light count.
     */
    void drawRoute(Route route, IRouteResultListener listener);

    void setTrafficEnable(boolean enable);

    void setGestureEnable(boolean enable);

    void setScaleControl(boolean enable);

    /**
     * The padding argument carries left, top, right and bottom integers that are passed alongside
     * the list of points.
     */
    void animateBounds(List<Point> points, IncludePadding padding);

    void addCircles(List<Circle> circles);

    void addPolygons(List<Polygon> polygons);
}
