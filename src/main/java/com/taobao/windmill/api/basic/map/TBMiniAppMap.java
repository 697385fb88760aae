/*
 * Wraps an AMap TextureMapView for a mini-app page, builds its content from a string parameter map
 * and reports user actions back as JSON event strings. The constructor creates the view with a
 * starting camera taken from the params and hooks the host activity's lifecycle;
 * onAttachedToWebView must run next to create and resume the view, register the listeners and turn
 * on lifecycle forwarding. When the map finishes loading, update re-adds markers, controls,
 * polygons, polylines, circles, a tile overlay and an optional walking route from the params, then
 * fits the camera to the included points. Marker and control icons load asynchronously, and their
 * callbacks fill markerIdMap and controlIdMap, which the click handlers read before firing events
 * through the MapEventFirer. Route search results arrive later in onRouteSearched, which reads
 * route fields shared with both drawRoute methods.
 */
package com.taobao.windmill.api.basic.map;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.api.basic.R;
import com.taobao.windmill.api.basic.map.model.CallbackMarker;
import com.taobao.windmill.api.basic.map.model.Callout;
import com.taobao.windmill.api.basic.map.model.Circle;
import com.taobao.windmill.api.basic.map.model.Control;
import com.taobao.windmill.api.basic.map.model.Polygon;
import com.taobao.windmill.api.basic.map.model.Polyline;
import com.taobao.windmill.api.basic.map.model.Position;
import com.taobao.windmill.api.basic.map.model.TileOverlay;
import com.taobao.windmill.rt.file.WMLFileManager;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.service.IWMLImageService;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TBMiniAppMap implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener {

    private static final String TAG = TBMiniAppMap.class.getSimpleName();

    /**
     * Latest parameter map. update replaces it with a copy, and every add/show helper reads its
     * input from here, as does each event when it adds the bridgeId.
     */
    private Map<String, String> mParams;

    private TextureMapView mMapView;

    /**
     * Host activity. The lifecycle callbacks compare against it, and it also supplies the display
     * density for dp2px, the info window adapter's context and the route search context.
     */
    private Activity mActivity;

    /**
     * Maps each rendered AMap marker to its mini-app marker id. Entries appear only once the icon
     * has loaded and the marker is on the map, and markers with an empty id are never recorded, so
     * clicks on them fire nothing.
     */
    private Map<Marker, String> markerIdMap = new HashMap<>();

    /**
     * Controls are drawn as markers too; this map lets onMarkerClick tell a control tap from a
     * marker tap, since it is consulted only when markerIdMap has no id.
     */
    private Map<Marker, String> controlIdMap = new HashMap<>();

    /**
     * Null until setEventFirer runs; while null, every event handler returns without sending
     * anything.
     */
    private MapEventFirer mEventFirer;

    /**
     * Stays true until onAttachedToWebView finishes, which keeps the create and resume callbacks
     * from forwarding to a map view not yet created.
     */
    private boolean isFirstTime = true;

    /**
     * Zoom reused by moveTo, so re-centering keeps the zoom last set through the params or zoomTo.
     * It stays 16 when the map is built from empty params.
     */
    private float currentZoomLevel = 16;

    /**
     * Route endpoints and style shared by both drawRoute methods and onRouteSearched. They are
     * read when the search result arrives, not when the query is sent.
     */
    private int routeColor;
    private LatLng routeStart;
    private LatLng routeEnd;
    private double routeWidth;

    /**
     * The context must be an Activity, or the cast throws. The callbacks are registered on the
     * Application, so they see every activity in the process. Every callback acts only for
     * mActivity.
     */
    public TBMiniAppMap(final Context context, Map params) {

        mActivity = (Activity) context;
        mParams = params;
        // generateMapView reads mParams and may set currentZoomLevel, so mParams must be assigned
        // before this call.
        mMapView = generateMapView(context);
        final Application application = mActivity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // onAttachedToWebView 之前不转发生命周期
                if (isFirstTime == false && activity == mActivity) {
                    mMapView.onCreate(savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // onAttachedToWebView 之前不转发生命周期
                if (isFirstTime == false && activity == mActivity) {
                    mMapView.onResume();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Pause is forwarded even before onAttachedToWebView, unlike create and resume.
                if (activity == mActivity) {
                    mMapView.onPause();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                if (activity == mActivity) {
                    mMapView.onSaveInstanceState(outState);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == mActivity) {
                    mMapView.onDestroy();
                    // Unregistering after destroy drops the Application's reference to this
                    // callback, and through it to this map, once the host activity is gone.
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (mEventFirer == null) {
            return;
        }
        String id = markerIdMap.get(marker);
        if (!TextUtils.isEmpty(id)) {
            CallbackMarker callbackMarker = new CallbackMarker();
            callbackMarker.setId(id);
            JSONObject jsonObject = (JSONObject) JSON.toJSON(callbackMarker);
            jsonObject.put("eventType", "onCalloutTap");
            jsonObject.put("bridgeId", TBMiniAppMapParamParser.getBridgeId(mParams));
            mEventFirer.fire(jsonObject.toJSONString());
        }
    }

    @Override
    public void onMapLoaded() {
        update(mParams);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        if (mEventFirer == null) {
            return true;
        }
        String markerId = markerIdMap.get(marker);
        if (!TextUtils.isEmpty(markerId)) {
            CallbackMarker callbackMarker = new CallbackMarker();
            callbackMarker.setId(markerId);
            JSONObject object = (JSONObject) JSON.toJSON(callbackMarker);
            object.put("eventType", "onMarkerTap");
            object.put("bridgeId", TBMiniAppMapParamParser.getBridgeId(mParams));
            mEventFirer.fire(object.toJSONString());
        } else {
            String controlId = controlIdMap.get(marker);
            if (!TextUtils.isEmpty(controlId)) {
                CallbackMarker callbackMarker = new CallbackMarker();
                callbackMarker.setId(controlId);
                JSONObject object = (JSONObject) JSON.toJSON(callbackMarker);
                object.put("eventType", "onControlTap");
                object.put("bridgeId", TBMiniAppMapParamParser.getBridgeId(mParams));
                mEventFirer.fire(object.toJSONString());
            }
        }
        return true;
    }

    /**
     * Reports the LatLng under the view's center pixel. For a 1080x1920 view that is pixel (540,
     * 960), converted through point2LatLng and serialized as a model Point.
     */
    public void onRegionChange() {
        if (mEventFirer != null) {
            Point centerPoint = new Point(mMapView.getWidth() / 2, mMapView.getHeight() / 2);
            JSONObject jsonObject = (JSONObject) JSON.toJSON(com.taobao.windmill.api.basic.map.model.Point.fromLatLng(point2LatLng(centerPoint)));
            jsonObject.put("eventType", "onRegionChange");
            jsonObject.put("bridgeId", TBMiniAppMapParamParser.getBridgeId(mParams));
            mEventFirer.fire(jsonObject.toJSONString());
        }
    }

    /**
     * 单击事件回调
     */
    public void onTap() {
        if (mEventFirer != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("eventType", "onTap");
            jsonObject.put("bridgeId", TBMiniAppMapParamParser.getBridgeId(mParams));
            mEventFirer.fire(jsonObject.toJSONString());
        }
    }

    /**
     * Each no-argument helper below pulls one list or value out of mParams through
     * TBMiniAppMapParamParser and hands it to the public overload of the same name, which callers
     * can also use directly.
     */
    private void addMarkers() {
        List<com.taobao.windmill.api.basic.map.model.Marker> markers = TBMiniAppMapParamParser.getMarkerList(mParams);
        addMarkers(markers);
    }
    private void addControls() {
        List<Control> controlList = TBMiniAppMapParamParser.getControlList(mParams);
        addControls(controlList);
    }

    private void addPolygons() {
        List<Polygon> list = TBMiniAppMapParamParser.getPolygonList(mParams);
        addPolygons(list);
    }

    private void addPolylines() {
        List<Polyline> list = TBMiniAppMapParamParser.getPolylineList(mParams);
        addPolylines(list);
    }

    private void addCircles() {
        List<Circle> list = TBMiniAppMapParamParser.getCircleList(mParams);
        addCircles(list);
    }

    private void addTileOverlay() {
        TileOverlay tileOverlay = TBMiniAppMapParamParser.getTileOverlay(mParams);
        addTileOverlay(tileOverlay);
    }

    private void animateBounds() {
        List<LatLng> points = TBMiniAppMapParamParser.getIncludePoints(mParams);
        animateBounds(points);
    }

    private void showMapText() {
        boolean showMapText = TBMiniAppMapParamParser.getShowMapText(mParams);
        mMapView.getMap().d(showMapText);
    }

    public void setEventFirer(MapEventFirer eventFirer) {
        mEventFirer = eventFirer;
    }

    /**
     * With null or empty params it builds a default view and currentZoomLevel stays 16. Otherwise
     * the camera position is built from the params' LatLng and zoom, and that zoom is stored so
     * later moveTo calls reuse it.
     */
    private TextureMapView generateMapView(Context context) {

        TextureMapView mapView;
        if (mParams == null || mParams.isEmpty()) {
            mapView = new TextureMapView(context);
        } else {
            AMapOptions aMapOptions = new AMapOptions();
            LatLng latLng = TBMiniAppMapParamParser.getLatLng(mParams);
            currentZoomLevel = TBMiniAppMapParamParser.getZoom(mParams);
            CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
            cameraPositionBuilder.a(latLng);
            cameraPositionBuilder.c(currentZoomLevel);
            aMapOptions.camera(cameraPositionBuilder.a());
            mapView = new TextureMapView(context, aMapOptions);
        }
        return mapView;
    }

    /**
     * Must be called once before the view can show anything. onCreate gets null because there is
     * no saved state at attach time, and all listeners are registered before onResume. The single
     * MapEventListener instance is registered for touch, gesture and camera changes, and
     * isFirstTime is cleared last so the lifecycle callbacks only start forwarding after the view
     * exists.
     */
    public void onAttachedToWebView() {
        mMapView.onCreate(null);

        mMapView.getMap().a((AMap.OnMapLoadedListener) this);
        mMapView.getMap().a((AMap.OnMarkerClickListener) this);
        mMapView.getMap().a((AMap.OnInfoWindowClickListener) this);

        MapEventListener mapEventListener = new MapEventListener(this);
        mMapView.getMap().a((AMap.OnMapTouchListener) mapEventListener);
        mMapView.getMap().a((AMapGestureListener) mapEventListener);
        mMapView.getMap().a((AMap.OnCameraChangeListener) mapEventListener);

        mMapView.onResume();
        isFirstTime = false;
    }

    /**
     * Sets a my-location style with the bundled location_point icon and an update interval of 1000
     * ms, then registers a location change listener that only formats a string.
     */
    public void showLocation() {
        // 显示地图蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.a(R.drawable.location_point));
        myLocationStyle.interval(1000);
        myLocationStyle.myLocationType(5);
        AMap map = mMapView.getMap();
        map.a(myLocationStyle);
        map.b(true);
        map.a(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                String log = String.format("location is: %s", location.toString());
            }
        });
    }

    /**
     * Runs on every map load and can be called again with new params. The params are copied, so
     * later changes to the caller's map do not reach this object. Overlays are added back from the
     * params in a fixed order, and the route is requested only when both route ends parse.
     * animateBounds runs last, so the camera move comes after all overlays have been requested.
     */
    public void update(Map<String, String> params) {
        mParams = new HashMap<>(params);
        AMap map = mMapView.getMap();

        map.a();
        showMapText();
        boolean showLocation = TBMiniAppMapParamParser.getShowLocation(mParams);
        if (showLocation) {
            showLocation();
        }

        // A new DefaultInfoWindowAdapter is set on every update.
        map.a(new DefaultInfoWindowAdapter(mActivity));

        addMarkers();
        addControls();
        addPolygons();
        addPolylines();
        addCircles();
        addTileOverlay();

        if (TBMiniAppMapParamParser.getRouteStart(mParams) != null && TBMiniAppMapParamParser.getRouteEnd(mParams) != null) {
            drawRoute();
        }
        animateBounds();
    }

    public View getView() {
        return mMapView;
    }

    /**
     * Null is ignored. The target is paired with currentZoomLevel, so moving never changes the
     * zoom.
     */
    public void moveTo(LatLng latLng) {
        if (latLng == null) {
            return;
        }

        CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
        cameraPositionBuilder.a(latLng);
        cameraPositionBuilder.c(currentZoomLevel);
        CameraUpdate cameraUpdate = CameraUpdateFactory.a(cameraPositionBuilder.a());
        mMapView.getMap().a(cameraUpdate);
    }

    /**
     * Stores the level first, so later moveTo calls keep it.
     */
    public void zoomTo(float zoomLevel) {
        currentZoomLevel = zoomLevel;
        CameraUpdate cameraUpdate = CameraUpdateFactory.c(currentZoomLevel);
        mMapView.getMap().a(cameraUpdate);
    }

    /**
     * The +0.5 rounds non-negative values to the nearest pixel. At density 3.0, 20 dp gives 20 *
     * 3.0 + 0.5 = 60.5, which truncates to 60.
     */
    private int dp2px(double sc) {
        return (int) (sc * (mActivity.getResources().getDisplayMetrics().density) + 0.5);
    }


    /**
     * Returns early on a null or empty list. Each marker's options are built up front and
     * captured, with the icon loading afterwards. Paths that start with "/" are resolved inside
     * the local app package and decoded by BitmapDecodeTask, and any other path goes to
     * IWMLImageService. Markers therefore reach the map in the order their icons finish, not in
     * list order.
     */
    public void addMarkers(List<com.taobao.windmill.api.basic.map.model.Marker> markers) {
        if (markers == null || markers.isEmpty()) {
            return;
        }

        try {
            final AMap aMap = mMapView.getMap();
            for (final com.taobao.windmill.api.basic.map.model.Marker rawMarker : markers) {

                final String id = rawMarker.getId();
                final MarkerOptions markerOptions = new MarkerOptions()
                        .alpha(rawMarker.getAlpha())
                        .anchor(rawMarker.getAnchorX(), rawMarker.getAnchorY())
                        .position(rawMarker.getLatLng())
                        .rotateAngle((float) rawMarker.getRotate())
                        .title(rawMarker.getTitle());

                String icon = rawMarker.getIconPath();
                // For example, "/img/pin.png" becomes "local/img/pin.png" before
                // getLocalZipFilePath resolves it to a file path.
                if (icon.startsWith("/")) {
                    WMLFileManager wmlFileManager = WMLFileManager.getInstance();
                    icon = wmlFileManager.getLocalZipFilePath("local" + rawMarker.getIconPath(), AppInstance.WMLocalResType.image);
                    new BitmapDecodeTask(new BitmapDecodeTask.OnDecodedListener() {
                        @Override
                        public void onDecoded(Bitmap bitmap) {
                            Marker marker = renderMarker(rawMarker, bitmap, markerOptions, aMap);
                            if (!TextUtils.isEmpty(id)) {
                                markerIdMap.put(marker, id);
                            }
                        }
                    }).execute(icon);
                } else {
                    IWMLImageService imageService = WMLServiceManager.getService(IWMLImageService.class);

                    imageService.loadImage(icon, null, new IWMLImageService.ImageListener() {
                        @Override
                        public void onImageFinish(Drawable drawable) {
                            try {
                                // A drawable that is not a BitmapDrawable fails this cast, and the
                                // exception is caught, so that marker is never added.
                                BitmapDrawable bd = (BitmapDrawable) drawable;
                                Bitmap bitmap = bd.getBitmap();
                                Marker marker = renderMarker(rawMarker, bitmap, markerOptions, aMap);
                                if (!TextUtils.isEmpty(id)) {
                                    markerIdMap.put(marker, id);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Width and height are in dp; a value of 0 or less keeps the bitmap's own size. For example,
     * width 30 at density 2.0 scales the icon to 60 px. When a callout exists, its title replaces
     * the marker title, its desc becomes the snippet and its offsets position the info window, and
     * p() is called on the added marker only in that case.
     */
    private Marker renderMarker(com.taobao.windmill.api.basic.map.model.Marker rawMarker, Bitmap bitmap, MarkerOptions markerOptions, AMap amap) {
        int width = rawMarker.getWidth() > 0 ? (dp2px(rawMarker.getWidth())) : bitmap.getWidth();
        int height = rawMarker.getHeight() > 0 ? (dp2px(rawMarker.getHeight())) : bitmap.getHeight();
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        markerOptions.icon(BitmapDescriptorFactory.a(bitmap));
        Callout callout = rawMarker.getCallout();
        if (callout != null) {
            markerOptions.setInfoWindowOffset(callout.getOffsetX(), callout.getOffsetY());
            markerOptions.snippet(callout.getDesc());
            markerOptions.title(callout.getTitle());
        }
        Marker marker = amap.a(markerOptions);
        if (callout != null) {
            marker.p();
        }
        return marker;
    }

    /**
     * Loads control icons the same way addMarkers does. Unlike markers, every control is recorded
     * in controlIdMap even with an empty id, but onMarkerClick ignores empty ids.
     */
    public void addControls(List<Control> controlList) {
        if (controlList == null || controlList.isEmpty()) {
            return;
        }

        try {
            final AMap aMap = mMapView.getMap();
            for (final Control control : controlList) {

                final String id = control.getId();
                final MarkerOptions markerOptions = new MarkerOptions();
                final Position position = control.getPosition();

                String iconPath = control.getIconPath();
                if (iconPath.startsWith("/")) {
                    WMLFileManager wmlFileManager = WMLFileManager.getInstance();
                    iconPath = wmlFileManager.getLocalZipFilePath("local" + iconPath, AppInstance.WMLocalResType.image);
                    new BitmapDecodeTask(new BitmapDecodeTask.OnDecodedListener() {
                        @Override
                        public void onDecoded(Bitmap bitmap) {
                            Marker marker = renderControl(position, markerOptions, bitmap, aMap);
                            controlIdMap.put(marker, id);
                        }
                    }).execute(iconPath);
                } else {
                    IWMLImageService imageService = WMLServiceManager.getService(IWMLImageService.class);
                    imageService.loadImage(iconPath, null, new IWMLImageService.ImageListener() {
                        @Override
                        public void onImageFinish(Drawable drawable) {
                            try {
                                BitmapDrawable bd = (BitmapDrawable) drawable;
                                Bitmap bitmap = bd.getBitmap();
                                Marker marker = renderControl(position, markerOptions, bitmap, aMap);
                                controlIdMap.put(marker, id);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no Position, the bitmap keeps its natural size and the offset is (0, 0). Otherwise
     * positive width and height in dp override that size, and left and top are converted from dp
     * to pixels before being handed to the added marker.
     */
    private Marker renderControl(Position position, MarkerOptions markerOptions, Bitmap bitmap, AMap amap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double dx = 0;
        double dy = 0;
        if (position != null) {
            if (position.getWidth() > 0) {
                width = dp2px(position.getWidth());
            }
            if (position.getHeight() > 0) {
                height = dp2px(position.getHeight());
            }
            dx = position.getLeft();
            dy = position.getTop();
        }

        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        markerOptions
                .draggable(true)
                .icon(BitmapDescriptorFactory.a(bitmap));
        Marker marker = amap.a(markerOptions);
        marker.a(dp2px(dx), dp2px(dy));
        return marker;
    }

    /**
     * The whole loop sits in one try, so an exception on one polygon stops the remaining ones
     * while those already added stay on the map. Colors go through TBMiniAppMapColorParser, and
     * the stroke width is converted from dp.
     */
    public void addPolygons(List<Polygon> polygons) {
        try {
            if (polygons == null || polygons.isEmpty()) {
                return;
            }
            for (Polygon polygon : polygons) {
                PolygonOptions polygonOptions = new PolygonOptions();
                List<com.taobao.windmill.api.basic.map.model.Point> points = polygon.getPoints();
                for (com.taobao.windmill.api.basic.map.model.Point point : points) {
                    polygonOptions.add(point.toLatLng());
                }
                polygonOptions.strokeColor(TBMiniAppMapColorParser.parse(polygon.getColor()))
                        .fillColor(TBMiniAppMapColorParser.parse(polygon.getFillColor()))
                        .strokeWidth(dp2px(polygon.getWidth()));
                mMapView.getMap().a(polygonOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each polyline's points are added in list order. The width is converted from dp, and the
     * dotted flag is passed through unchanged.
     */
    public void addPolylines(List<Polyline> polylines) {
        if (polylines == null || polylines.isEmpty()) {
            return;
        }

        final AMap aMap = mMapView.getMap();
        for (Polyline polyline : polylines) {
            PolylineOptions polylineOptions = new PolylineOptions();

            List<com.taobao.windmill.api.basic.map.model.Point> points = polyline.getPoints();
            for (com.taobao.windmill.api.basic.map.model.Point point : points) {
                polylineOptions.add(point.toLatLng());
            }

            polylineOptions
                    .color(TBMiniAppMapColorParser.parse(polyline.getColor()))
                    .width(dp2px(polyline.getWidth()))
                    .setDottedLine(polyline.isDottedLine());

            aMap.a(polylineOptions);
        }
    }

    /**
     * The radius is passed through unconverted, in AMap's meters, while the stroke width is
     * converted from dp to pixels.
     */
    public void addCircles(List<Circle> circles) {
        if (circles == null || circles.isEmpty()) {
            return;
        }

        final AMap aMap = mMapView.getMap();
        for (Circle circle : circles) {

            CircleOptions circleOptions = new CircleOptions()
                    .center(circle.getCenter())
                    .strokeColor(TBMiniAppMapColorParser.parse(circle.getColor()))
                    .fillColor(TBMiniAppMapColorParser.parse(circle.getFillColor()))
                    .radius(circle.getRadius())
                    .strokeWidth(dp2px(circle.getStrokeWidth()));
            aMap.a(circleOptions);
        }
    }

    /**
     * A null overlay is ignored. Tiles are fetched from URLs of the form base/z/x-y-z.png; for
     * base "T" and x=3, y=5, z=10 that is "T/10/3-5-10.png". A malformed URL yields null for that
     * tile. Tiles are cached under "amap_tile" in the document directory.
     */
    public void addTileOverlay(final TileOverlay tileOverlay) {
        if (tileOverlay == null) {
            return;
        }

        final AMap aMap = mMapView.getMap();
        final String log = String.format("tileOverlay width: %d, height: %d", tileOverlay.getTileWidth(), tileOverlay.getTileHeight());
        aMap.a(2);
        aMap.a(new TileOverlayOptions()
                .tileProvider(new UrlTileProvider(tileOverlay.getTileWidth(), tileOverlay.getTileHeight()) {
                    @Override
                    public URL getTileUrl(int x, int y, int z) {
                        try {
                            String url = String.format("%s/%d/%d-%d-%d.png", tileOverlay.getUrl(), z, x, y, z);
                            return new URL(url);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                })
                .zIndex((float) tileOverlay.getzIndex())
                .diskCacheEnabled(true)
                .diskCacheDir(WMLFileManager.getInstance().getDocumentDirectory() + File.separator + "amap_tile")
                .diskCacheSize(100000)
                .memoryCacheEnabled(true)
                .memCacheSize(100000));
    }

    /**
     * Copies the route ends, color and width from the params into the shared route fields, and
     * sends no query if either end is missing.
     */
    private void drawRoute() {
        routeStart = TBMiniAppMapParamParser.getRouteStart(mParams);
        routeEnd = TBMiniAppMapParamParser.getRouteEnd(mParams);
        routeColor = TBMiniAppMapParamParser.getRouteColor(mParams);
        routeWidth = TBMiniAppMapParamParser.getRouteWidth(mParams);

        if (routeStart == null || routeEnd == null) {
            return;
        }

        drawRouteInternal();
    }

    /**
     * Overwrites the shared route fields, so the next onRouteSearched draws with these values.
     */
    public void drawRoute(LatLng start, LatLng end, int color, double width) {
        this.routeStart = start;
        this.routeEnd = end;
        this.routeColor = color;
        this.routeWidth = width;
        drawRouteInternal();
    }

    /**
     * Starts an asynchronous walking route search with a new RouteSearch for each call.
     * MapRouteSearchListener receives the result, and any exception while building or sending the
     * query is printed and swallowed.
     */
    private void drawRouteInternal() {
        try {
            RouteSearch routeSearch = new RouteSearch(mActivity);
            RouteSearch.OnRouteSearchListener listener = new MapRouteSearchListener(this);
            routeSearch.a(listener);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    new LatLonPoint(routeStart.latitude, routeStart.longitude),
                    new LatLonPoint(routeEnd.latitude, routeEnd.longitude));
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
            routeSearch.a(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts only errorCode 1000. The line runs from routeStart, through every polyline point of
     * every step of every path in order, to routeEnd; one path with two steps of 3 and 2 points
     * gives 1 + 5 + 1 = 7 points. A null or empty result still draws a straight start-to-end
     * segment. The width is converted from dp.
     */
    public void onRouteSearched(WalkRouteResult result, int errorCode) {
        if (errorCode != 1000 || routeStart == null || routeEnd == null) {
            return;
        }

        List<LatLng> allPoints = new ArrayList<>();
        if (routeStart != null) {
            allPoints.add(routeStart);
        }

        if (result != null && result.getPaths() != null && !result.getPaths().isEmpty()) {
            List<WalkPath> paths = result.getPaths();
            for (WalkPath walkPath: paths) {
                List<WalkStep> steps = walkPath.getSteps();
                for (WalkStep walkStep: steps) {
                    List<LatLonPoint> points = walkStep.getPolyline();
                    for (LatLonPoint point: points) {
                        LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                        allPoints.add(latLng);
                    }
                }
            }
        }

        if (routeEnd != null) {
            allPoints.add(routeEnd);
        }

        //update route
        if (!allPoints.isEmpty() && mMapView != null) {
            AMap aMap = mMapView.getMap();
            if (aMap != null) {
                aMap.a(new PolylineOptions().addAll(allPoints).width(dp2px(routeWidth)).color(routeColor));
            }
        }
    }

    /**
     * Leaves markerIdMap and controlIdMap untouched; onDestroy empties those.
     */
    public void clear() {
        mMapView.getMap().a();
    }

    /**
     * Does nothing for a null or empty list. Otherwise it feeds every point into a LatLngBounds
     * builder, computes a Float/LatLng pair from the bounds corners with zero padding arguments,
     * and builds the camera update from that LatLng and Float. currentZoomLevel is not updated
     * here, so a later moveTo returns to the earlier zoom.
     */
    public void animateBounds(List<LatLng> points) {
        if (points == null || points.isEmpty()) {
            return;
        }

        //animate to specific region
        AMap aMap = mMapView.getMap();
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng latLng: points) {
            builder.a(latLng);
        }
        LatLngBounds bounds = builder.a();
        Pair<Float, LatLng> center4Bounds = aMap.a(0, 0, 0, 0, bounds.northeast, bounds.southwest);
        aMap.a(CameraUpdateFactory.a(center4Bounds.second, center4Bounds.first), null);
    }

    /**
     * Only empties the id maps. The map view's own destroy is driven by the host activity's
     * lifecycle callback.
     */
    public void onDestroy() {
        if (markerIdMap != null) {
            markerIdMap.clear();
        }

        if (controlIdMap != null) {
            controlIdMap.clear();
        }
    }

    /**
     * Converts a pixel inside the map view to a LatLng; onRegionChange uses it for the view
     * center.
     */
    private LatLng point2LatLng(Point point) {
        return mMapView.getMap().g().a(point);
    }

    /**
     * Returns the host activity captured in the constructor.
     */
    public Context getContext() {
        return mActivity;
    }
}
