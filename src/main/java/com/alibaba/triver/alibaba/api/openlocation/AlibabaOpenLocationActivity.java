/*
 * Shows one destination point on an AMap map and lets the user send it to an installed navigation
 * app as a route. onCreate calls parseArgs to copy the intent extras into fields, then initViews
 * builds a map whose camera starts on those coordinates, adds a marker with a custom info window
 * and wires the my-location button. Tapping the info window opens a dialog listing the installed
 * map apps. Choosing one builds a route URI from the origin and destination fields and starts that
 * app. The activity's lifecycle callbacks are forwarded to mMapView, which both branches of
 * initViews create.
 */
package com.alibaba.triver.alibaba.api.openlocation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.alibaba.api.R;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlibabaOpenLocationActivity extends AppCompatActivity {

    private View myLocationBtn;
    private TextureMapView mMapView;
    private FrameLayout mMapContainer;

    private Bundle args;
    /**
     * -1 means "not parsed". initViews builds the full map only when both values differ from -1,
     * so a real coordinate of exactly -1 is treated as missing.
     */
    private double mLat = -1;
    private double mLng = -1;
    /**
     * Used when the "scale" extra is absent or fails to parse. move2MyLocation reuses it.
     */
    private float currentZoomLevel = 15;
    private String mName;
    private String mAddress;
    /**
     * The origin is kept as the raw extra strings. move2MyLocation parses them, and the route URIs
     * embed them unchanged.
     */
    private String mOriginLat;
    private String mOriginLng;
    /**
     * Set from this app's label in parseArgs. It becomes the sourceApplication or src parameter of
     * the route URIs, and stays null if the label lookup fails.
     */
    private String mAppName;

    private static final String AMAP_SCHEME = "amapuri://route/plan/?";
    private static final String AMAP_MAP_PACKAGE = "com.autonavi.minimap";

    private static final String BAIDU_SCHEME = "baidumap://map/direction?";
    private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    public static final String TAG=AlibabaOpenLocationActivity.class.getSimpleName();

    /**
     * Builds the info window from the name and address given at construction rather than from the
     * marker, so every marker would show the same text.
     */
    public class MapInfoWindowAdapter implements AMap.InfoWindowAdapter {
        private Context context;
        private String name;
        private String address;

        public MapInfoWindowAdapter(Context context, String name, String address) {
            this.context = context;
            this.name = name;
            this.address = address;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // A new view is inflated on each call. setText(null) shows empty text, so a missing
            // name or address leaves that line blank.
            View view = LayoutInflater.from(context).inflate(R.layout.triver_open_location_info_window_layout, null);
            TextView nameTv = view.findViewById(R.id.open_location_name);
            nameTv.setText(name);
            TextView addressTv = view.findViewById(R.id.open_location_address);
            addressTv.setText(address);
            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // getInfoWindow always returns a view, so no separate contents view is supplied.
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triver_open_location_map_layout);
        // Must run before initViews, which reads args, mLat, mLng and currentZoomLevel.
        parseArgs();
        initViews();
    }


    private void parseArgs() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            args = getIntent().getExtras();
        } else {
            args = new Bundle();
        }
        // The bridge puts both keys even when their values are null. In that case parseDouble
        // throws, the exception is caught, and the coordinate stays -1. Latitude is parsed first:
        // with latitude "30.27" and longitude "abc", mLat becomes 30.27 but mLng stays -1, so
        // initViews takes the plain-map branch.
        if (args.containsKey("longitude") && args.containsKey("latitude")) {
            try {
                mLat = Double.parseDouble(args.getString("latitude"));
                mLng = Double.parseDouble(args.getString("longitude"));
            } catch (Exception e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
        }
        if (args.containsKey("scale")) {
            try {
                currentZoomLevel = Float.parseFloat(args.getString("scale"));
            } catch (Exception e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
        }
        if (args.containsKey("name")) {
            mName = args.getString("name");
        }
        if (args.containsKey("address")) {
            mAddress = args.getString("address");
        }
        // The origin is stored only when both keys are present. The bridge adds them in jumpToMap
        // once it has a location fix.
        if (args.containsKey("currentLatitude") && args.containsKey("currentLongitude")) {
            mOriginLat = args.getString("currentLatitude");
            mOriginLng = args.getString("currentLongitude");
        }

        try {
            // If the label is not a string resource, getString throws. The broad catch leaves
            // mAppName null instead of failing onCreate.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            mAppName = getResources().getString(pi.applicationInfo.labelRes);
        } catch (Throwable e) {
            RVLogger.w(TAG, Log.getStackTraceString(e));
        }
    }

    private void initViews() {
        mMapContainer = findViewById(R.id.open_location_map_layout);
        myLocationBtn = findViewById(R.id.triver_open_location_mylocation);
        initActionBar();
        // Without a parsed destination, a bare map view is created and never added to the
        // container. It exists only so the lifecycle forwards and onSaveInstanceState have a
        // non-null target.
        if (args != null && !args.isEmpty() && mLat != -1 && mLng != -1) {
            AMapOptions aMapOptions = new AMapOptions();
            aMapOptions.zoomControlsEnabled(false);
            LatLng tmpLatLng = new LatLng(mLat, mLng);
            CameraPosition.Builder mapStatusBuilder = new CameraPosition.Builder();
            mapStatusBuilder.target(tmpLatLng);
            mapStatusBuilder.c(currentZoomLevel);
            aMapOptions.camera(mapStatusBuilder.build());
            mMapView = new TextureMapView(this,aMapOptions);
            // No saved state is passed to the map view, so it always starts from the camera set in
            // aMapOptions.
            mMapView.onCreate(null);
            mMapView.getMap().setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    showNaviDlg();
                }
            });
            mMapView.getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    //点击Marker不要弹出InfoWindow
                    return true;
                }
            });
            mMapContainer.addView(mMapView);

            myLocationBtn.bringToFront();
            myLocationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    move2MyLocation();
                }
            });

            // The marker goes at the same point the camera was centred on, so it starts in the
            // middle of the view.
            LatLng latLng = new LatLng(mLat, mLng);
            addCenterMarker(latLng);
            showLocation();
        } else {
            mMapView = new TextureMapView(this);
        }
    }

    /**
     * Does nothing when the origin strings are missing or fail to parse. Otherwise it builds a
     * camera position at the origin, keeping currentZoomLevel, and passes it to the map.
     */
    private void move2MyLocation() {
        if (TextUtils.isEmpty(mOriginLat) || TextUtils.isEmpty(mOriginLng)) {
            return;
        }
        LatLng tmpLatLng = null;
        try {
            tmpLatLng = new LatLng(Double.valueOf(mOriginLat), Double.valueOf(mOriginLng));
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        if (tmpLatLng != null) {
            CameraPosition.Builder mapStatusBuilder = new CameraPosition.Builder();
            mapStatusBuilder.target(tmpLatLng);
            mapStatusBuilder.c(currentZoomLevel);
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(mapStatusBuilder.build());
            mMapView.getMap().a(cu);
        }
    }

    /**
     * 显示地图定位图标
     */
    private void showLocation() {
        // Configures how the user's own position is drawn: a custom icon and an interval of 1000.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.triver_open_location_current_location));
        myLocationStyle.interval(1000);
        myLocationStyle.myLocationType(5);
        AMap aMap = mMapView.getMap();
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.b(true);
    }

    /**
     * The dialog items come from the same list in the same order, so `which` indexes mapApplist
     * directly. If neither map app is installed, a toast is shown and no dialog appears.
     */
    private void showNaviDlg() {
        final List<Item> mapApplist = getMapAppList();
        String appNameList[] = getAppNameList(mapApplist);
        if (appNameList.length < 1) {
            TriverToastUtils.showToast(this, "没有找到地图应用");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
        builder.setItems(appNameList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openMap(mapApplist.get(which).id);
            }
        });
        builder.create().show();
    }

    /**
     * Dispatches on the package id stored in Item. Ids other than the two known packages are
     * ignored.
     */
    private void openMap(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        switch (packageName) {
            case AMAP_MAP_PACKAGE:
                openAMap();
                break;
            case BAIDU_MAP_PACKAGE:
                openBaiduMap();
                break;
        }
    }

    /**
     * setPackage limits the intent to the AMap app. The origin is added only when both origin
     * strings are non-empty. The destination always comes from mLat and mLng, e.g. "30.27".
     */
    private void openAMap(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(AMAP_MAP_PACKAGE);
        LocationWithName fromLoc = null;
        if (!TextUtils.isEmpty(mOriginLat) && !TextUtils.isEmpty(mOriginLng)) {
            fromLoc = new LocationWithName(mOriginLat, mOriginLng, "我的位置");
        }
        LocationWithName toLoc = new LocationWithName(String.valueOf(mLat), String.valueOf(mLng), mName);
        intent.setData(amapDirectionUri(fromLoc, toLoc));
        startActivity(intent);
    }

    /**
     * The origin is always built here, even when its coordinates are null. Its fixed name makes
     * isValid true, so baiduDirectionUri still includes an origin, formatted from that name alone.
     */
    private void openBaiduMap(){
        Intent intent = new Intent();
        LocationWithName fromLoc = new LocationWithName(mOriginLat, mOriginLng, "我的位置");
        LocationWithName toLoc = new LocationWithName(String.valueOf(mLat),String.valueOf(mLng), mName);
        intent.setData(baiduDirectionUri(fromLoc, toLoc));
        startActivity(intent);
    }

    /**
     * 高德设置导航路径
     *
     * @param from 导航起点坐标，可为null
     * @param to   导航终点坐标
     */
    private Uri amapDirectionUri(LocationWithName from, LocationWithName to) {
        if (to == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(AMAP_SCHEME).append("sourceApplication=").append(mAppName);
        if (from != null) {
            sb.append("&").append(from.formatAMap(true));
        }
        sb.append("&").append(to.formatAMap(false)).append("&t=0");
        return Uri.parse(sb.toString());
    }

    /**
     * 百度设置导航路径
     *
     * @param from 导航起点坐标
     * @param to   导航终点坐标
     */
    private Uri baiduDirectionUri(LocationWithName from, LocationWithName to) {
        if (to == null || !to.isValid()) {
            return null;
        }
        Uri uri;
        if (from.isValid()) {
            uri = Uri.parse(BAIDU_SCHEME + "origin=" + from.formatBaidu() + "&destination=" + to.formatBaidu() +
                    "&coord_type=gcj02" + "&src=" + mAppName);
        } else {
            uri = Uri.parse(BAIDU_SCHEME + "destination=" + to.formatBaidu() + "&coord_type=gcj02" + "&src=" + mAppName);
        }
        return uri;
    }

    /**
     * 添加中心点的位置标记及InfoWindow
     */
    private void addCenterMarker(LatLng latLng) {
        // The adapter is installed before the marker is added, so the marker's info window shows
        // mName and mAddress.
        mMapView.getMap().setInfoWindowAdapter(new MapInfoWindowAdapter(this, mName, mAddress));
        MarkerOptions mMarkerOptions = new MarkerOptions();
        mMarkerOptions.position(latLng).icon(
                BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.triver_open_location_marker)));
        Marker marker = mMapView.getMap().addMarker(mMarkerOptions);
        if (marker != null) {
            marker.p();
        }
    }

    public void initActionBar() {
        getSupportActionBar().setTitle("位置");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        int itemId = mi.getItemId();
        // Home closes the activity, and the item is still passed on to super.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(mi);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the map view saves its own state with the activity's.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * Lists only the installed apps, AMap first and then Baidu. The result can be empty.
     */
    private List<Item> getMapAppList() {
        List<Item> items = new ArrayList<Item>();
        PackageInfo pi = getPackageInfo(this, AMAP_MAP_PACKAGE);
        if (pi != null) {
            Item item = new Item();
            item.id = AMAP_MAP_PACKAGE;
            item.title = "高德地图";
            items.add(item);
        }
        pi = getPackageInfo(this, BAIDU_MAP_PACKAGE);
        if (pi != null) {
            Item item = new Item();
            item.id = BAIDU_MAP_PACKAGE;
            item.title = "百度地图";
            items.add(item);
        }
        return items;
    }

    /**
     * Returns null when the package is not installed.
     */
    private PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pi;
    }

    private String[] getAppNameList(List<Item> items) {
        String[] itemNames = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            itemNames[i] = items.get(i).title;
        }
        return itemNames;
    }

    /**
     * id holds the package name that openMap dispatches on; title is the label shown in the
     * dialog.
     */
    class Item implements Serializable {
        public String id;
        public String title;
    }

    /**
     * Coordinates stay strings so the origin extras and String.valueOf(double) results can be
     * inserted into URIs as they are.
     */
    private static class LocationWithName {
        private String latitude;
        private String longitude;
        private String name;

        public LocationWithName(String latitude, String longitude, String name) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.name = name;
        }

        /**
         * 高德导航的URI Query格式
         *
         * @param isSource 是否是源
         * @return 返回格式化的导航路径
         */
        private String formatAMap(boolean isSource) {
            // The prefix is "s" for the origin and "d" for the destination. For example, name "A",
            // latitude "1", longitude "2" and isSource true give "sname=A&slat=1&slon=2&dev=0".
            // With no name, the result starts with "&".
            StringBuilder sb = new StringBuilder();
            String prefix = isSource ? "s" : "d";
            if (!TextUtils.isEmpty(name)) {
                sb.append(prefix).append("name=").append(name);
            }
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                sb.append("&").append(prefix).append("lat=").append(latitude)
                        .append("&").append(prefix).append("lon=").append(longitude).append("&dev=0");
            }
            return sb.toString();
        }

        /**
         * 百度导航的URI Query格式
         */
        private String formatBaidu() {
            // For example, name "A" with coordinates "1" and "2" gives "name:A|latlng:1,2". With
            // no name, the result starts with "|". An invalid location yields "".
            if (!isValid()) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(name)) {
                sb.append("name:").append(name);
            }
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                sb.append("|").append("latlng:").append(latitude).append(",").append(longitude);
            }
            return sb.toString();
        }

        /**
         * 经纬度和位置名称不能都为空
         */
        private boolean isValid() {
            return (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) || !TextUtils.isEmpty(name);
        }
    }
}
