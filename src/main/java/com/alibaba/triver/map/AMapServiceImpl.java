/*
 * Adapts the map-service interface to an AMap TextureMapView: it builds the view from string
 * parameters, adds markers, controls, shapes, tile and ground overlays, moves and zooms the
 * camera, animates markers and plans routes. init must run first because it creates the view that
 * the other methods use, and onDestroy sets it to null again. Marker and control icons load
 * through an image callback, and each rendered marker is recorded under its id only inside that
 * callback, so the click handlers can report that id to MapServiceProxy. drawRoute stores the
 * route's style and endpoints in fields. The onRouteSearched overloads read those fields when
 * MapRouteSearchListener hands back a search result.
 */
package com.alibaba.triver.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alibaba.triver.map.model.AmapRoute;
import com.alibaba.triver.map.route.RouteRender;
import com.alibaba.triver.map.util.MapUtils;
import com.alibaba.triver.map.wrap.IMapService;
import com.alibaba.triver.map.wrap.IRouteResultListener;
import com.alibaba.triver.map.wrap.MapServiceProxy;
import com.alibaba.triver.map.wrap.MiniAppMapColorParser;
import com.alibaba.triver.map.wrap.UniversalParamParser;
import com.alibaba.triver.map.wrap.model.Callout;
import com.alibaba.triver.map.wrap.model.Circle;
import com.alibaba.triver.map.wrap.model.Control;
import com.alibaba.triver.map.wrap.model.GroundOverlay;
import com.alibaba.triver.map.wrap.model.IncludePadding;
import com.alibaba.triver.map.wrap.model.MarkerTranslation;
import com.alibaba.triver.map.wrap.model.Polygon;
import com.alibaba.triver.map.wrap.model.Polyline;
import com.alibaba.triver.map.wrap.model.Position;
import com.alibaba.triver.map.wrap.model.Route;
import com.alibaba.triver.map.wrap.model.TileOverlay;
import com.alibaba.triver.map.wrap.utils.ResourceUtils;
import com.alibaba.triver.map.wrap.utils.UIUtils;
import com.alibaba.triver.triver.map.impl.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.RotateAnimation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AMapServiceImpl implements IMapService, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener {

    private static final String TAG = "AMapServiceImpl";

    /**
     * Set by init from the context passed in. Used for dp-to-pixel conversion, for the info window
     * adapter and to construct RouteSearch.
     */
    private Activity mActivity;

    /**
     * Created by init through generateMapView and set to null by onDestroy.
     */
    private TextureMapView mMapView;

    /**
     * The caller's parameter map, kept by reference. update merges into it, and onMapLoaded sends
     * it to the proxy as JSON.
     */
    private Map<String, String> mParams;

    /*current zoom level, default is 16*/
    private float currentZoomLevel = 16;

    private boolean isFirstTime = true;

    /**
     * Endpoints, width and color captured by drawRoute and read by the onRouteSearched overloads
     * when they render a result.
     */
    private LatLng routeStart, routeEnd;

    private float routeWidth;

    private int routeColor;

    /**
     * Passed to ResourceUtils.loadImage so icon paths resolve against this app.
     */
    private App mApp;

    /**
     * Links each rendered marker that has a non-empty id to that id. It is filled in image
     * callbacks, read by the click handlers and getMarkerById, and cleared in onDestroy.
     */
    private Map<Marker, String> markerIdMap = new HashMap<>();

    /**
     * The same mapping for controls, consulted by onMarkerClick only when a marker has no entry in
     * markerIdMap.
     */
    private Map<Marker, String> controlIdMap = new HashMap<>();

    /**
     * Waypoints from the last drawRoute; only the driving query passes them on.
     */
    private List<LatLonPoint> throughPoints = new ArrayList<>();

    /**
     * Created in onAttachedToWebView and registered for touch, gesture and camera events.
     */
    private MapEventListener mapEventListener;

    /**
     * Calculate the rotate angle of rider icon
     */
    private float calculateRiderRotate(LatLng from, LatLng to) {
        Projection projection = mMapView.getMap().getProjection();
        Point fromPoint = projection.toScreenLocation(from);
        Point toPoint = projection.toScreenLocation(to);
        // Screen y grows downward, so deltaY is positive when the target lies above the start.
        // Negating deltaX in the next line turns the x term into to.x minus from.x.
        float deltaX = fromPoint.x - toPoint.x, deltaY = fromPoint.y - toPoint.y;
        // atan2 gives an angle in (-180, 180]; adding 360 and taking the remainder maps it into
        // [0, 360). Example: from (100,100) to (100,0) gives deltaX 0, deltaY 100, so atan2(100,
        // 0) is 90 degrees. Going to (100,200) instead gives -90, which becomes 270.
        return ((float) Math.toDegrees(Math.atan2(deltaY, -deltaX)) + 360) % 360;
    }

    /**
     * Without parameters the default view is returned and currentZoomLevel keeps its initial
     * value. With parameters, zoom buttons follow the parsed flag, and a camera target is set only
     * when the parsed latitude or longitude is nonzero, so a position of exactly (0, 0) counts as
     * unset.
     */
    private TextureMapView generateMapView(Context context) {
        if (mParams == null || mParams.isEmpty()) {
            return new TextureMapView(context);
        }
        AMapOptions options = new AMapOptions();
        options.zoomControlsEnabled(UniversalParamParser.isZoomButtonEnable(mParams));
        LatLng latLng = new LatLng(UniversalParamParser.getLatLng(mParams).mLatitude,
                UniversalParamParser.getLatLng(mParams).mLongitude);
        if (latLng.latitude != 0 || latLng.longitude != 0) {
            // The parsed zoom is stored so that later moveTo calls keep the same zoom level.
            currentZoomLevel = UniversalParamParser.getZoom(mParams);
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(latLng);
            builder.c(currentZoomLevel);
            options.camera(builder.build());
        }
        return new TextureMapView(context, options);
    }

    /**
     * Linear scan over the tracked markers that returns the first one whose id equals the
     * argument, or null when none does. With duplicate ids, the marker returned depends on HashMap
     * iteration order. The argument must be non-null because equals is called on it.
     */
    private Marker getMarkerById(String id) {
        Set<Marker> markers = markerIdMap.keySet();
        for (Marker marker : markers) {
            String value = markerIdMap.get(marker);
            if (id.equals(value)) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Width and height fall back to the bitmap's own pixel size unless the position gives a
     * positive dp size. Example: a 48x48 bitmap with width 0 and height 20 keeps width 48 and uses
     * dp2px(20) as the height. The control is added as a draggable marker.
     */
    private Marker renderControl(Position position, MarkerOptions markerOptions, Bitmap icon, AMap mAMap) {
        int width = icon.getWidth(), height = icon.getHeight();
        double left = 0, top = 0;
        if (position != null) {
            if (position.getWidth() > 0) {
                width = (int) UIUtils.dp2px(mActivity, position.getWidth());
            }
            if (position.getHeight() > 0) {
                height = (int) UIUtils.dp2px(mActivity, position.getHeight());
            }
            // left and top are the control's position relative to the map view. They are then
            // passed through dp2px in renderControl. Without a position, the control sits at
            // (0, 0).
            left = position.getLeft();
            top = position.getTop();
        }
        // The false flag tells createScaledBitmap not to filter, so the icon is resized without
        // smoothing.
        markerOptions.draggable(true).icon(BitmapDescriptorFactory.fromBitmap(
                Bitmap.createScaledBitmap(icon, width, height, false)));
        final Marker marker = mAMap.addMarker(markerOptions);
        marker.setPositionByPixels(UIUtils.dp2px(mActivity, left), UIUtils.dp2px(mActivity, top));
        return marker;
    }

    /**
     * Scales the marker bitmap to the requested dp size and keeps the bitmap's own size for any
     * dimension that is zero or negative, then adds the marker. A callout supplies the info
     * window's title, snippet and offset. A fixed point places the marker by pixel coordinates; in
     * that case addMarkers leaves the geographic position unset.
     */
    private Marker renderMarker(final com.alibaba.triver.map.wrap.model.Marker rawMarker, Bitmap bitmap,
                                MarkerOptions options, AMap map) {
        int width = rawMarker.getWidth() > 0 ? (int) UIUtils.dp2px(mActivity, rawMarker.getWidth()) : bitmap.getWidth(),
                height = rawMarker.getHeight() > 0 ? (int) UIUtils.dp2px(mActivity,
                        rawMarker.getHeight()) : bitmap.getHeight();
        options.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, width, height, false)));
        Callout callout = rawMarker.getCallout();
        if (callout != null) {
            options.setInfoWindowOffset(callout.getOffsetX(), callout.getOffsetY());
            options.snippet(callout.getDesc());
            options.title(callout.getTitle());
        }
        Marker marker = map.addMarker(options);
        if (callout != null) {
            marker.p();
        }

        com.alibaba.triver.map.wrap.model.Marker.FixedPoint fixedPoint = rawMarker.getFixedPoint();
        if (fixedPoint != null) {
            marker.setPositionByPixels(UIUtils.dp2px(mActivity, fixedPoint.getOriginX()),
                    UIUtils.dp2px(mActivity, fixedPoint.getOriginY()));

        }

        return marker;
    }

    /**
     * get bus route plan
     */
    private void startBusQuery(RouteSearch routeSearch, RouteSearch.FromAndTo start, int mode, String city,
                               String destinationCity) {
        RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(start, mode, city, 0);
        // The destination city is set only when non-empty; otherwise the query carries only the
        // start city.
        if (!TextUtils.isEmpty(destinationCity)) {
            busRouteQuery.setCityd(destinationCity);
        }
        routeSearch.a(busRouteQuery);
    }

    /**
     * get driving route according to the origin and destination coordinates
     */
    private void startDriveQuery(RouteSearch routeSearch, RouteSearch.FromAndTo fromAndTo, int mode) {
        // The only query that receives the stored waypoints; the last two arguments are null and
        // an empty string.
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, mode,
                throughPoints, null, "");
        routeSearch.a(driveRouteQuery);
    }

    /**
     * get riding route
     */
    private void startRideQuery(RouteSearch routeSearch, RouteSearch.FromAndTo fromAndTo) {
        routeSearch.a(new RouteSearch.RideRouteQuery(fromAndTo));
    }

    /**
     * plan walk route
     */
    private void startWalkQuery(RouteSearch routeSearch, RouteSearch.FromAndTo fromAndTo) {
        routeSearch.a(new RouteSearch.WalkRouteQuery(fromAndTo));
    }

    @Override
    public void addCircles(List<Circle> circles) {
        // A null or empty list is ignored. The radius is in meters. The stroke width is converted
        // from dp to pixels.
        if (circles == null || circles.isEmpty()) {
            return;
        }
        AMap map = mMapView.getMap();
        for (Circle circle : circles) {
            // No handle to the added circle is kept. Both colors pass through
            // MiniAppMapColorParser.
            map.addCircle(new CircleOptions()
                    .center(new LatLng(circle.getCenter().mLatitude, circle.getCenter().mLongitude))
                    .strokeColor(MiniAppMapColorParser.parse(circle.getColor()))
                    .fillColor(MiniAppMapColorParser.parse(circle.getFillColor()))
                    .radius(circle.getRadius()).strokeWidth(
                            UIUtils.dp2px(mActivity, circle.getStrokeWidth())));
        }
    }

    /**
     * Controls are markers placed at screen positions. Each icon loads through ResourceUtils, and
     * the marker is created only in the callback, so a control appears and becomes clickable only
     * after its image arrives. Exceptions while rendering one control are caught inside its
     * callback. Controls with an empty id are drawn but not recorded in controlIdMap.
     */
    @Override
    public void addControls(List<Control> controls) {
        if (controls == null || controls.isEmpty()) {
            return;
        }
        try {
            final AMap aMap = mMapView.getMap();
            for (Control control : controls) {
                // Captured as finals so the image callback sees this control's values even if it
                // runs after the loop has moved on.
                final String id = control.getId();
                final MarkerOptions markerOptions = new MarkerOptions();
                final Position position = control.getPosition();
                String icon = control.getIconPath();
                ResourceUtils.loadImage(mApp, icon, new ResourceUtils.ImageCallback() {
                    @Override
                    public void onFinish(Bitmap bitmap) {
                        try {
                            Marker marker = renderControl(position, markerOptions, bitmap, aMap);
                            if (!TextUtils.isEmpty(id)) {
                                controlIdMap.put(marker, id);
                            }
                        } catch (Throwable e) {

                        }
                    }
                });
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Builds options from the raw marker's alpha, anchor, rotation and title, then leaves icon
     * scaling and addMarker to the image callback. A failure while rendering one marker is caught
     * in its own callback, so the other markers are unaffected. An exception thrown in the loop
     * itself stops the markers after it.
     */
    @Override
    public void addMarkers(List<com.alibaba.triver.map.wrap.model.Marker> markers) {
        if (markers == null || markers.isEmpty()) {
            return;
        }
        try {
            final AMap aMap = mMapView.getMap();
            aMap.a(new MapInfoWindowAdapter(mActivity));
            for (final com.alibaba.triver.map.wrap.model.Marker rawMarker : markers) {
                final String id = rawMarker.getId();
                com.alibaba.triver.map.wrap.model.Marker.FixedPoint fixedPoint = rawMarker.getFixedPoint();
                final MarkerOptions markerOptions = new MarkerOptions().alpha(rawMarker.getAlpha())
                        .anchor(rawMarker.getAnchorX(), rawMarker.getAnchorY())
                        .rotateAngle((float)rawMarker.getRotate())
                        .title(rawMarker.getTitle());
                // A fixed-point marker gets no geographic position here; renderMarker places it by
                // pixels instead.
                if (fixedPoint == null) {
                    markerOptions.position(new LatLng(rawMarker.getLatitude(), rawMarker.getLongitude()));
                }
                String icon = rawMarker.getIconPath();
                ResourceUtils.loadImage(mApp, icon, new ResourceUtils.ImageCallback() {
                    @Override
                    public void onFinish(Bitmap bitmap) {
                        try {
                            Marker marker = renderMarker(rawMarker, bitmap, markerOptions, aMap);
                            if (!TextUtils.isEmpty(id)) {
                                markerIdMap.put(marker, id);
                            }
                        } catch (Throwable e) {

                        }
                    }
                });
            }

        } catch (Throwable e) {

        }

    }

    /**
     * The whole loop runs inside one try. An exception on one polygon, for example a null point
     * list, stops the polygons after it, while those already added stay. Outline width is
     * converted from dp.
     */
    @Override
    public void addPolygons(List<Polygon> polygons) {
        try {
            if (polygons == null || polygons.isEmpty()) {
                return;
            }
            for (Polygon polygon : polygons) {
                PolygonOptions polygonOptions = new PolygonOptions();
                for (com.alibaba.triver.map.wrap.model.Point point : polygon.getPoints()) {
                    polygonOptions.add(new LatLng(point.getLatitude(), point.getLongitude()));
                }
                polygonOptions.strokeColor(MiniAppMapColorParser.parse(polygon.getColor()))
                        .fillColor(MiniAppMapColorParser.parse(polygon.getFillColor()))
                        .strokeWidth(UIUtils.dp2px(mActivity, polygon.getWidth()));
                mMapView.getMap().addPolygon(polygonOptions);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Points are added in list order, so each line follows them as given. There is no try here, so
     * an exception reaches the caller. Color, dp width and dotted style come from each polyline.
     */
    @Override
    public void addPolylines(List<Polyline> polylines) {
        if (polylines == null || polylines.isEmpty()) {
            return;
        }
        AMap map = mMapView.getMap();
        for (Polyline polyline : polylines) {
            PolylineOptions options = new PolylineOptions();
            for (com.alibaba.triver.map.wrap.model.Point point : polyline.getPoints()) {
                options.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
            options.
                    color(MiniAppMapColorParser.parse(polyline.getColor())).
                    width(UIUtils.dp2px(mActivity, polyline.getWidth())).
                    setDottedLine(polyline.isDottedLine());

            map.addPolyline(options);
        }
    }

    /**
     * Disk and memory caching are both enabled for the overlay, each with a size of 100000.
     */
    @Override
    public void addTileOverlay(final TileOverlay tileOverlay) {
        if(tileOverlay == null) {
            return;
        }
        AMap map = mMapView.getMap();
        map.a(2);
        map.addTileOverlay(new TileOverlayOptions()
                .tileProvider(new UrlTileProvider(tileOverlay.tileWidth, tileOverlay.tileHeight) {
                    @Override
                    public URL getTileUrl(int x, int y, int z) {
                        try {
                            // The template receives z, x, y and then z again, and its format
                            // specifiers consume them in that order; String.format ignores extra
                            // arguments. Example: a template ending in %d/%d/%d.png with x 3, y 5
                            // and z 10 yields 10/3/5.png. A malformed template or URL gives a null
                            // URL for that tile.
                            return new URL(String.format(tileOverlay.getMergeUrl(), z, x, y, z));
                        } catch (Throwable e) {
                            return null;
                        }
                    }
                })
                .zIndex(tileOverlay.zIndex)
                .diskCacheEnabled(true)
                .diskCacheSize(100000)
                .memoryCacheEnabled(true)
                .memCacheSize(100000));
    }

    /**
     * Animates the camera to the smallest bounds that hold every point, inset by the padding. A
     * single point gives bounds of zero size. The padding fields are passed in left, right, top,
     * bottom order, and a default IncludePadding is used when none is given.
     */
    @Override
    public void animateBounds(List<com.alibaba.triver.map.wrap.model.Point> points, IncludePadding padding) {
        if (points == null || points.isEmpty()) {
            return;
        }
        AMap map = mMapView.getMap();
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (com.alibaba.triver.map.wrap.model.Point point : points) {
            builder.include(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        if (padding == null) {
            padding = new IncludePadding();
        }
        map.animateCamera(
                CameraUpdateFactory.newLatLngBoundsRect(builder.build(), padding.left, padding.right, padding.top,
                        padding.bottom),
                null);
    }

    @Override
    public void clear() {
        mMapView.getMap().a();
    }

    /**
     * Converts the route and stores its waypoints, width, color and endpoints in fields, then
     * starts one search whose result returns through MapRouteSearchListener to an onRouteSearched
     * overload. The overloads read those fields when the result arrives, so a result that arrives
     * after a newer drawRoute renders with the newer values. A null conversion or any exception
     * ends without calling the listener.
     */
    @Override
    public void drawRoute(Route route, IRouteResultListener listener) {
        try {
            AmapRoute amapRoute = MapUtils.toAmapRoute(route);
            if (amapRoute == null) {
                return;
            }
            throughPoints = amapRoute.getThroughPoints();
            routeWidth = amapRoute.getWidth();
            routeColor = amapRoute.getColor();
            routeStart = amapRoute.getStart();
            routeEnd = amapRoute.getEnd();
            RouteSearch routeSearch = new RouteSearch(mActivity);
            MapRouteSearchListener mapRouteSearchListener = new MapRouteSearchListener(this, listener);
            routeSearch.a(mapRouteSearchListener);
            LatLng startLatLng = amapRoute.getStart(), endLatLng = amapRoute.getEnd();
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    new LatLonPoint(startLatLng.latitude, startLatLng.longitude),
                    new LatLonPoint(endLatLng.latitude, endLatLng.longitude));

            int mode = amapRoute.getMode();
            // Any type other than BUS, DRIVE or RIDE falls through to the walk query. Only the bus
            // query uses the cities, and only the bus and drive queries pass the mode.
            switch (amapRoute.getType()) {
                case BUS:
                    startBusQuery(routeSearch, fromAndTo, mode,
                            amapRoute.getCity(), amapRoute.getDestinationCity());
                    break;
                case DRIVE:
                    startDriveQuery(routeSearch, fromAndTo, mode);
                    break;
                case RIDE:
                    startRideQuery(routeSearch, fromAndTo);
                    break;
                default:
                    startWalkQuery(routeSearch, fromAndTo);
                    break;
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Returns null until the view has been laid out with a positive size.
     */
    @Override
    public com.alibaba.triver.map.wrap.model.Point getCenterLocation() {
        int w = mMapView.getWidth(), h = mMapView.getHeight();
        if(w <= 0 || h <= 0) {
            return null;
        }
        // The center is taken in the map view's own coordinates.
        // Example: size 400x800 gives (200, 400).
        Point point = new Point(w / 2, h / 2);
        // The current projection turns that middle pixel into the coordinate shown under it.
        LatLng latLng = mMapView.getMap().getProjection().fromScreenLocation(point);
        com.alibaba.triver.map.wrap.model.Point result = new com.alibaba.triver.map.wrap.model.Point();
        result.setLatitude(latLng.latitude);
        result.setLongitude(latLng.longitude);
        return result;
    }

    public TextureMapView getMapView() {
        return mMapView;
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public View getView() {
        return mMapView;
    }

    /**
     * The context is cast to Activity, so any other Context type throws ClassCastException here.
     * The params map is stored without copying, so update and the caller share it. This must run
     * before any method that uses mMapView.
     */
    @Override
    public void init(Context context, App app, Map<String, String> params) {
        this.mActivity = (Activity) context;
        this.mApp = app;
        this.mParams = params;
        this.mMapView = generateMapView(context);
    }

    /**
     * A point at exactly (0, 0) is treated as unset and ignored. The private overload keeps the
     * current zoom level.
     */
    @Override
    public void moveTo(com.alibaba.triver.map.wrap.model.Point point) {
        if (point.getLongitude() == 0 && point.getLatitude() == 0) {
            return;
        }
        this.moveTo(new LatLng(point.toLatLng().mLatitude, point.toLatLng().mLongitude));
    }

    /**
     * Registers this object for map-loaded, marker-click and info-window-click events and a new
     * MapEventListener for touch, gesture and camera events, then applies fixed UiSettings flags.
     * The map view must already exist from init.
     */
    @Override
    public void onAttachedToWebView() {
        mMapView.getMap().setOnMapLoadedListener((AMap.OnMapLoadedListener) this);
        mMapView.getMap().setOnMarkerClickListener((AMap.OnMarkerClickListener) this);
        mMapView.getMap().setOnInfoWindowClickListener((AMap.OnInfoWindowClickListener) this);
        mapEventListener = new MapEventListener(this);
        mMapView.getMap().setOnMapTouchListener((AMap.OnMapTouchListener)mapEventListener);
        mMapView.getMap().setAMapGestureListener((AMapGestureListener) mapEventListener);
        mMapView.getMap().setOnCameraChangeListener((AMap.OnCameraChangeListener) mapEventListener);
        UiSettings uiSettings = mMapView.getMap().getUiSettings();
        uiSettings.i(false);
        uiSettings.f(false);
        uiSettings.b(false);
        uiSettings.c(true);
        uiSettings.k(true);
        isFirstTime = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(mMapView != null) {
            mMapView.onCreate(savedInstanceState);
        }
    }

    /**
     * Clears both id maps before destroying the view. Setting mMapView to null turns the
     * null-checked lifecycle and UI methods into no-ops; only init assigns a new view.
     */
    @Override
    public void onDestroy() {
        if(markerIdMap != null) {
            markerIdMap.clear();
        }
        if(controlIdMap != null) {
            controlIdMap.clear();
        }
        if(mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }


    }

    /**
     * The id is null when the marker has no recorded id or is a control, and the proxy receives
     * that null unchanged.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        String id = markerIdMap.get(marker);
        MapServiceProxy proxy = MapServiceProxy.getInstance();
        proxy.onInfoWindowClick(id);
    }

    /**
     * Sends the current parameter map, including anything merged by update, to the proxy as a
     * fastjson JSONObject.
     */
    @Override
    public void onMapLoaded() {
        MapServiceProxy proxy = MapServiceProxy.getInstance();
        if (proxy != null) {
            proxy.update((JSONObject) JSON.toJSON(mParams));
        }
    }

    /**
     * Markers and controls share one click path: a recorded marker id takes priority, otherwise
     * controlIdMap is consulted, which yields null for untracked markers. Returning false leaves
     * the click unconsumed.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        String id = markerIdMap.get(marker);
        MapServiceProxy proxy = MapServiceProxy.getInstance();
        if (!TextUtils.isEmpty(id)) {
            proxy.onMarkerClick(id);
        } else {
            proxy.onControlClick(controlIdMap.get(marker));
        }
        return false;
    }

    @Override
    public void onPause() {
        if(mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onResume() {
        if(mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void setCompass(boolean show) {
        if(mMapView != null) {
            if (show) {
                mMapView.getMap().getUiSettings().b(true);
            } else {
                mMapView.getMap().getUiSettings().b(false);
            }
        }

    }

    @Override
    public void setGestureEnable(boolean enable) {
        if(mMapView != null) {
            if (enable) {
                mMapView.getMap().getUiSettings().g(true);
                mMapView.getMap().getUiSettings().j(true);
                mMapView.getMap().getUiSettings().h(true);
                mMapView.getMap().getUiSettings().e(true);
            } else {
                mMapView.getMap().getUiSettings().g(false);
                mMapView.getMap().getUiSettings().j(false);
                mMapView.getMap().getUiSettings().h(false);
                mMapView.getMap().getUiSettings().e(false);
            }
        }

    }

    /**
     * Each overlay is stretched over the bounds of its includePoints. Transparency is the
     * complement of alpha: alpha 0.8 gives a transparency of about 0.2. FileUtils converts the
     * image's app URL to a file path before it is loaded.
     */
    @Override
    public void setGroundOverlays(List<GroundOverlay> overlays) {
        for(GroundOverlay overlay : overlays) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for(com.alibaba.triver.map.wrap.model.Point point : overlay.includePoints) {
                builder.include(new LatLng(point.getLatitude(), point.getLongitude()));
            }
            LatLngBounds bounds = builder.build();
            mMapView.getMap().addGroundOverlay(new GroundOverlayOptions().
                    transparency(1 - overlay.alpha).
                    zIndex(overlay.zIndex).
                    image(BitmapDescriptorFactory.b(FileUtils.apUrlToFilePath(overlay.image))).
                    positionFromBounds(bounds));
        }
    }

    @Override
    public void setScaleControl(boolean show) {
        if(mMapView != null) {
            if (show) {
                mMapView.getMap().getUiSettings().f(true);
            } else {
                mMapView.getMap().getUiSettings().f(false);
            }
        }
    }

    @Override
    public void setTrafficEnable(boolean enable) {
        mMapView.getMap().c(enable);
    }

    /**
     * Builds a location style with the bundled location-point drawable, interval 1000 and location
     * type 5, and sets it on the map before the final call.
     */
    @Override
    public void showLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle().myLocationIcon(
                    BitmapDescriptorFactory.fromResource(R.drawable.triver_ic_map_location_point));
        myLocationStyle.interval(1000);
        myLocationStyle.myLocationType(5);
        AMap map = mMapView.getMap();
        map.setMyLocationStyle(myLocationStyle);
        map.b(true);
    }

    @Override
    public void showMapText(boolean showMapText) {
        mMapView.getMap().d(showMapText);
    }

    /**
     * Finds the marker by id and builds an animation set with a translation to the destination,
     * plus a rotation that starts from the marker's current angle. With autoRotate,
     * calculateRiderRotate computes the target angle from the screen heading between the current
     * position and the destination. Otherwise a nonzero rotate value is used directly, and 0 means
     * no rotation. Returns false when no marker has the id or anything throws.
     */
    @Override
    public boolean translateMarker(MarkerTranslation markerTranslation) {
        try {
            Marker marker = getMarkerById(markerTranslation.getMarkerId());
            if(marker == null) {
                return false;
            }

            AnimationSet animationSet = new AnimationSet(false);
            animationSet.a(markerTranslation.getDuration());
            LatLng endPoint = new LatLng(markerTranslation.getDestination().getLatitude(),
                    markerTranslation.getDestination().getLongitude());
            TranslateAnimation translateAnimation = new TranslateAnimation(endPoint);
            animationSet.addAnimation(translateAnimation);

            float fromRotate = marker.h();
            if(markerTranslation.isAutoRotate()) {
                float toRotate = calculateRiderRotate(marker.getPosition(), endPoint);
                RotateAnimation rotateAnimation = new RotateAnimation(fromRotate, toRotate);
                animationSet.addAnimation(rotateAnimation);
            } else if(markerTranslation.getRotate() != 0) {
                RotateAnimation rotateAnimation = new RotateAnimation(fromRotate, markerTranslation.getRotate());
                animationSet.addAnimation(rotateAnimation);
            }
            marker.setAnimation(animationSet);
            marker.q();

            // Completion is reported to the proxy without a marker id, so the receiver learns only
            // that a translation ended.
            marker.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                    MapServiceProxy proxy = MapServiceProxy.getInstance();
                    if (proxy != null) {
                        proxy.onMarkerTranslationEnd();
                    }
                }
            });
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Merges into the stored map, and new values replace old ones for duplicate keys; nothing is
     * redrawn here. The call is ignored when either map is null.
     */
    @Override
    public void update(Map<String, String> updateParams) {
        if(mParams == null || updateParams == null) {
            return;
        }
        mParams.putAll(updateParams);
    }

    /**
     * The level is stored before the camera update is applied, so later moveTo calls keep it.
     */
    @Override
    public void zoomTo(float level) {
        currentZoomLevel = level;
        CameraUpdate update = CameraUpdateFactory.c(level);
        mMapView.getMap().b(update);
    }

    /**
     * Builds a camera position from the target and currentZoomLevel, so moving keeps the zoom set
     * by params or zoomTo.
     */
    private void moveTo(LatLng latLng) {
        if(latLng == null) {
            return;
        }
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(latLng);
        builder.c(currentZoomLevel);
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(builder.build());
        mMapView.getMap().a(update);
    }

    /**
     * Converts a pixel in the map view's coordinates to the coordinate under it, using the
     * projection at the time of the call.
     */
    LatLng point2LatLng(Point point) {
        return mMapView.getMap().getProjection().fromScreenLocation(point);
    }

    /**
     * Only error code 1000 counts as success; any other code reports failure with zero distance,
     * duration and count. On success the first path is drawn with the style saved by drawRoute,
     * and the listener gets its distance, its duration and the number of paths found. An empty
     * result returns without calling the listener.
     */
    void onRouteSearched(WalkRouteResult routeResult, int errorCode, IRouteResultListener listener) {
        if(errorCode != 1000) {
            if(listener != null) {
                listener.onRouteResult(false, 0f, 0, 0);
            }
            return;
        }

        if(routeResult == null || routeResult.getPaths() == null || routeResult.getPaths().isEmpty()) {
            return;
        }

        WalkPath walkPath = routeResult.getPaths().get(0);
        RouteRender.render(mMapView, walkPath, routeStart, routeEnd, routeWidth, routeColor);
        if(listener != null) {
            listener.onRouteResult(true, walkPath.getDistance(), walkPath.getDuration(), routeResult.getPaths().size());
        }
    }

    /**
     * Follows the walk overload, except that an empty result is reported as a failure. A null
     * first path returns without calling the listener.
     */
    void onRouteSearched(RideRouteResult routeResult, int errorCode, IRouteResultListener listener) {
        if(errorCode != 1000) {
            if(listener != null) {
                listener.onRouteResult(false, 0f, 0, 0);
            }
            return;
        }
        if(routeResult != null && routeResult.getPaths() != null && routeResult.getPaths().size() > 0) {
            RidePath ridePath = routeResult.getPaths().get(0);
            if(ridePath == null) {
                return;
            }
            RouteRender.render(mMapView, ridePath, routeStart, routeEnd, routeWidth, routeColor);
            if(listener != null) {
                listener.onRouteResult(true, ridePath.getDistance(), ridePath.getDuration(), routeResult.getPaths().size());
            }
        } else {
            if(listener != null) {
                listener.onRouteResult(false, 0f, 0, 0);
            }
        }
    }

    /**
     * Reports failure both for an error code other than 1000 and for an empty result. A null first
     * path returns without calling the listener.
     */
    void onRouteSearched(DriveRouteResult routeResult, int errorCode, IRouteResultListener listener) {
        if(errorCode != 1000) {
            if(listener != null) {
                listener.onRouteResult(false, 0f, 0, 0);
            }
            return;
        }

        if(routeResult == null || routeResult.getPaths() == null || routeResult.getPaths().size() <= 0) {
            if(listener != null) {
                listener.onRouteResult(false, 0f, 0, 0);
            }
            return;
        }

        DrivePath drivePath = routeResult.getPaths().get(0);
        if(drivePath == null) {
            return;
        }
        RouteRender.render(mMapView, drivePath, routeStart, routeEnd, routeWidth, routeColor);
        if(listener != null) {
            listener.onRouteResult(true, drivePath.getDistance(), drivePath.getDuration(), routeResult.getPaths().size());
        }
    }

    /**
     * The distance reported is the path's bus distance. As in the walk overload, an empty result
     * returns without calling the listener.
     */
    void onRouteSearched(BusRouteResult routeResult, int errorCode, IRouteResultListener listener) {
        if(errorCode != 1000) {
            if(listener != null) {
                listener.onRouteResult(false, 0f, 0, 0);
            }
            return;
        }

        if(routeResult == null || routeResult.getPaths() == null || routeResult.getPaths().isEmpty()) {
            return;
        }

        BusPath path = routeResult.getPaths().get(0);
        RouteRender.render(mMapView, path, routeStart, routeEnd, routeWidth, routeColor);
        if(listener != null) {
            listener.onRouteResult(true, path.getBusDistance(), path.getDuration(), routeResult.getPaths().size());
        }
    }
}
