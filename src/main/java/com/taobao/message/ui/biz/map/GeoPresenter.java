/*
 * Presents a map screen that either shows a given location (VIEW_MODE) or lets the user pick one
 * (SELECT_MODE). The screen is reached only through the nested View interface. onCreate reads the
 * mode and coordinates from the intent data, then sets up the map and adds a marker. As the map's
 * LocationSource, the presenter starts a single location request when activated. As the camera
 * listener, it tracks the map centre and reverse-geocodes it in select mode. onSendBtnClick packs
 * the camera target, the address and a map screenshot into the result intent and finishes the
 * view.
 */
package com.taobao.message.ui.biz.map;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.FileUtil;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.map.R;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.File;
import java.io.FileOutputStream;

public class GeoPresenter implements AMapLocationListener, AMap.OnCameraChangeListener, LocationSource {

    private static final String TAG = "GeoPresenter";
    public static final String MODE = "mode";
    public static final int VIEW_MODE = 0;
    public static final int SELECT_MODE = 1;

    private static final int DEFAULT_ZOOM = 18;
    private View mView;

    private AMap aMap;
    private GeocodeSearch geocoder;
    /**
     * Set only after a successful location fix. Until then the send button does nothing.
     */
    private boolean isInit = false;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private Marker marker;
    private MarkerOptions markerOption;
    /**
     * Defaults to VIEW_MODE and is replaced by the intent's mode parameter. A value other than 0
     * or 1 matches neither mode branch in initTilte, setUpMap or addMarker.
     */
    private int mode = GeoPresenter.VIEW_MODE;
    /**
     * Camera centre and address. The initial values stay if the intent gives none; view-mode
     * intent data and every camera change overwrite them. mCameraAddress is the address that send
     * returns.
     */
    private double mCameraLatitude = 39.915085;
    private double mCameraLongitude = 116.368324;
    private String mCameraAddress = "未知位置";
    /**
     * Last device location, starting at the same values as the camera centre. Each location
     * callback overwrites it.
     */
    private double myLocationLatitude = 39.915085;
    private double myLocationLongitude = 116.368324;

    public GeoPresenter(View view) {
        mView = view;
    }

    /**
     * Order matters. parseIntent must set mode and coordinates before the next three steps read
     * them, and addMarker needs the aMap that setUpMap fetches.
     */
    public void onCreate() {
        geocoder =  new GeocodeSearch(mView.getContext());
        parseIntent();
        initTilte();
        setUpMap();
        addMarker();
    }

    /**
     * Expects data such as ?mode=0&latitude=30.1&longitude=120.2&address=X. Any parse error is
     * swallowed. A missing or non-numeric mode leaves VIEW_MODE. A later failure keeps the fields
     * read so far: with mode=0&latitude=30 and a bad longitude, latitude becomes 30 and longitude
     * keeps its default.
     */
    private void parseIntent() {
        Intent intent = mView.getIntent();
        if (intent != null && intent.getData() != null) {
            try {
                Uri uri = Uri.parse(intent.getData().toString());
                mode = Integer.parseInt(uri.getQueryParameter(MODE));
                if (mode == VIEW_MODE) {
                    mCameraLatitude = Double.parseDouble(uri.getQueryParameter("latitude"));
                    mCameraLongitude = Double.parseDouble(uri.getQueryParameter("longitude"));
                    // The address may be null here. addMarker then shows the default text, but
                    // mCameraAddress itself stays null.
                    mCameraAddress = uri.getQueryParameter("address");
                }
            } catch (Exception e) {
            }
        }
    }

    private void initTilte() {
        if (mode == SELECT_MODE) {
            mView.showSendBtn();
            mView.showMyLocationBtn();
        }
        mView.setTitle("位置");
    }

    public void onResume() {
    }

    /**
     * Send is ignored until a location fix has succeeded. If the map has no camera target, the
     * screen closes without setting a result.
     */
    public void onSendBtnClick() {
        if (!isInit) {
            return;
        }
        if (aMap == null || aMap.a() == null || aMap.a().target == null) {
            mView.finish();
            return;
        }
        mView.showProgress();
        if (marker != null) {
            marker.c();
        }
        // The screenshot is requested from a pool thread after a one-second pause. The callback
        // writes it as a JPEG at quality 100 into the disk cache, named by the current millisecond
        // time. Whether or not the write succeeded, it returns -1 (Activity.RESULT_OK) with the
        // camera target, address and file path, then finishes.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                aMap.a(new AMap.OnMapScreenShotListener() {
                    @Override
                    public void onMapScreenShot(Bitmap bitmap) {
                        String path = FileUtil.getDiskCacheDir(mView.getContext(),
                                System.currentTimeMillis() + ".jpg");
                        File file = new File(path);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mView.hideProgress();
                            }
                        });
                        // Coordinates come from the map's current target, not from the mCamera
                        // fields. The address is the last one reverse-geocoded, or the intent's
                        // address in view mode.
                        LatLng cameraPosition = aMap.a().target;
                        Intent intent = new Intent();
                        intent.putExtra("latitude", cameraPosition.latitude);
                        intent.putExtra("longitude", cameraPosition.longitude);
                        intent.putExtra("address", mCameraAddress);
                        intent.putExtra("pic_url", file.getAbsolutePath());
                        mView.setResult(-1, intent);
                        mView.finish();
                    }
                });
            }
        });
    }

    public void onBackBtnClick() {
        mView.finish();
    }

    /**
     * 我的位置
     */
    public void onMyLocationClick() {
        // Passes the last location fix to the map, or the default coordinates if no fix has
        // arrived yet.
        aMap.a(CameraUpdateFactory.a(new LatLng(myLocationLatitude, myLocationLongitude)));
    }

    /**
     * Hands this object to the map both as LocationSource and as OnCameraChangeListener; the casts
     * pick the overload. That is how activate and the camera callbacks get called. The location
     * marker style has zero stroke width and transparent fill and stroke.
     */
    private void setUpMap() {
        aMap = mView.getMap();
        aMap.a(1);// 地图模式
        aMap.a((LocationSource) this);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle
                .strokeWidth(0)
                .radiusFillColor(Color.TRANSPARENT)
                .strokeColor(Color.TRANSPARENT)
                .myLocationIcon(BitmapDescriptorFactory.a(R.drawable.aliwx_ic_position_blue));
        aMap.a(myLocationStyle);

        aMap.a(CameraUpdateFactory.a(new LatLng(mCameraLatitude, mCameraLongitude)));
        aMap.a(CameraUpdateFactory.a(17.0f));
        aMap.a((AMap.OnCameraChangeListener) this);
        // VIEW_MODE passes false and SELECT_MODE passes true to the same two map settings. Only
        // SELECT_MODE shows the locating dialog, which onLocationChanged hides.
        if (mode == VIEW_MODE) {
            aMap.b().a(false);// 禁止滑动
            aMap.a(false);
        } else if (mode == SELECT_MODE) {
            aMap.b().a(true);
            aMap.a(true);
            mView.showFindLocationDialog();
        }

        // The info window is inflated from location_mark_info, with the marker's text placed in
        // its content view.
        aMap.a(new AMap.InfoWindowAdapter() {
            @Override
            public android.view.View getInfoWindow(Marker marker) {
                android.view.View infoWindow = LayoutInflater.from(mView.getContext()).inflate(
                        R.layout.location_mark_info, mView.getMapView(), false);
                TextView textView = (TextView) infoWindow.findViewById(R.id.content);
                textView.setText(marker.a());

                return infoWindow;
            }

            @Override
            public android.view.View getInfoContents(Marker marker) {
                return null;
            }
        });

        // Runs on every touch in both modes; in SELECT_MODE a move also calls marker.c(). It
        // depends on marker, which addMarker assigns right after setUpMap returns.
        aMap.a(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                LocalLog.i(TAG, "setOnMapTouchListener");

                marker.a(true);
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == SELECT_MODE) {
                            marker.c();
                        }
                        break;
                }
            }
        });
    }

    /**
     * The marker uses the orange position icon. In VIEW_MODE it gets a title, the address (or the
     * default text when empty) and the camera coordinates. In SELECT_MODE it is placed at screen
     * pixel (width/2, height/2), for example (540, 960) on a 1080x1920 screen.
     */
    private void addMarker() {
        markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory.a(BitmapFactory.decodeResource(
                mView.getResources(), R.drawable.icon_tao_position_orange)));
        marker = aMap.a(markerOption);
        marker.b();

        if (mode == VIEW_MODE) {
            marker.a(false);
            LatLng latlng = new LatLng(mCameraLatitude, mCameraLongitude);
            marker.a("位置");
            marker.b(TextUtils.isEmpty(mCameraAddress) ? "未知位置" : mCameraAddress);
            marker.b();
            marker.a(latlng);
        } else if (mode == SELECT_MODE) {
            //选择模式，marker放在屏幕中心
            marker.a(false);
            marker.a(DisplayUtil.getScreenWidth() / 2, DisplayUtil.getScreenHeight() / 2);
        }
    }


    /**
     * Destroys the location client only if activate created one and deactivate has not already
     * cleared it.
     */
    public void onDestory() {
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(mView.getContext());
            mLocationOption = new AMapLocationClientOption();

            mLocationOption.setOnceLocation(true);
            mLocationOption.setInterval(10000);
            //设置定位监听
            mlocationClient.a(this);
            //设置为低功耗定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        LocalLog.i(TAG, "onLocationChanged");
        if (mListener == null || aMapLocation == null) {
            return;
        }
        if (aMapLocation.getErrorCode() != 0) {
            LocalLog.i(TAG, "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            TBToast.a(mView.getContext(), "定位失败,").a();
        } else {
            isInit = true;
        }
        mView.hideFindLocationDialog();
        mListener.onLocationChanged(aMapLocation);
        myLocationLatitude = aMapLocation.getLatitude();
        myLocationLongitude = aMapLocation.getLongitude();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        mCameraLatitude = cameraPosition.target.latitude;
        mCameraLongitude = cameraPosition.target.longitude;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        mCameraLatitude = cameraPosition.target.latitude;
        mCameraLongitude = cameraPosition.target.longitude;
        LocalLog.i(TAG, "onCameraChangeFinish");
        if (mode == VIEW_MODE) {
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                LatLonPoint latLonPoint = new LatLonPoint(mCameraLatitude, mCameraLongitude);
                RegeocodeQuery regeocodeQuery = new RegeocodeQuery(
                        latLonPoint, 100, "autonavi");
                try {
                    final RegeocodeAddress reGeocodeResult = geocoder.a(regeocodeQuery);
                    if (reGeocodeResult == null) {
                        return;
                    }
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            marker.a("位置:");
                            mCameraAddress = reGeocodeResult.getFormatAddress();
                            marker.b(mCameraAddress);
                            try {
                                marker.b();
                            } catch (Throwable throwable) {
                                MessageLog.e(TAG, throwable);
                            }
                        }
                    });
                } catch (AMapException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Everything the presenter needs from its screen: the map and its container, the intent and
     * resources, a context, and hooks for buttons, progress, dialogs and the result.
     */
    public interface View {

        public void showSendBtn();

        public void showMyLocationBtn();

        public AMap getMap();

        public ViewGroup getMapView();

        public Resources getResources();

        public Intent getIntent();

        public void showProgress();

        public void hideProgress();

        public void finish();

        public Context getContext();

        public void setTitle(String title);

        /**
         * onSendBtnClick passes -1, the value of Activity.RESULT_OK.
         */
        public void setResult(int resultType, Intent intent);

        public void showFindLocationDialog();

        public void hideFindLocationDialog();

    }
}
