/*
 * Hosts the map screen and implements GeoPresenter.View, so the presenter drives the UI through
 * these methods. onCreate sets up the layout and title bar and gives the saved state to the
 * MapView. Only then does it call the presenter's onCreate, which needs the map. The other
 * lifecycle callbacks are forwarded to the MapView and, on destroy, to the presenter. The send and
 * my-location buttons stay hidden until the presenter asks for them in select mode.
 */
package com.taobao.message.ui.biz.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.taobao.message.uibiz.map.R;
import com.taobao.windmill.api.basic.utils.loading.TBCircularProgress;

public class MapActivity extends FragmentActivity implements GeoPresenter.View {
    // 地图相关
    MapView mMapView = null;
    private TextView titleText;
    private TextView rightText;
    private TextView leftText;
    private View mMapMyLocation;
    private TBCircularProgress progress;

    private GeoPresenter mPresenter;
    ProgressDialog coProgressDialog;

    /**
     * 初始化控件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, and here it also runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        super.onCreate(savedInstanceState);
        // The presenter is created before the views exist, but it only uses them from its onCreate
        // at the end of this method.
        mPresenter = new GeoPresenter(this);
        setContentView(R.layout.activity_im_map);

        initTitleView();
        mMapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before the presenter asks for its
        // map.
        mMapView.onCreate(savedInstanceState);
        mPresenter.onCreate();
    }

    private void initTitleView() {
        leftText = (TextView) findViewById(R.id.left_text);
        leftText.setVisibility(android.view.View.VISIBLE);
        leftText.setText("返回");
        leftText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                mPresenter.onBackBtnClick();
            }
        });
        titleText = (TextView) findViewById(R.id.title_text);
        rightText = (TextView) findViewById(R.id.right_text);

        titleText.setText("位置");
        rightText.setText("发送");
        rightText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                mPresenter.onSendBtnClick();
            }
        });
        // Hidden by default; showSendBtn makes it visible in SELECT_MODE.
        rightText.setVisibility(android.view.View.GONE);

        mMapMyLocation = findViewById(R.id.map_my_location);
        progress = (TBCircularProgress) findViewById(R.id.progress);
        progress.setProgressText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause(),暂停地图的绘制
        mMapView.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState(outState)，保存地图当前的状态
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter releases its location client after the map view is destroyed.
        mMapView.onDestroy();
        mPresenter.onDestory();
    }

    @Override
    public AMap getMap() {
        return mMapView.getMap();
    }

    /**
     * Plain delegation; the inherited Activity methods already match the View interface
     * signatures.
     */
    @Override
    public Resources getResources() {
        return super.getResources();
    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    /**
     * Guarded in case it is called before initTitleView has run. It replaces the click listener
     * set in initTitleView with one that does the same thing.
     */
    @Override
    public void showSendBtn() {
        if (rightText == null) {
            return;
        }
        rightText.setVisibility(android.view.View.VISIBLE);
        rightText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                mPresenter.onSendBtnClick();
            }
        });
    }

    @Override
    public void showMyLocationBtn() {
        if (mMapMyLocation == null) {
            return;
        }
        mMapMyLocation.setVisibility(android.view.View.VISIBLE);
        mMapMyLocation.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                mPresenter.onMyLocationClick();
            }
        });
    }

    @Override
    public void showProgress() {
        if (progress == null) {
            return;
        }
        progress.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        if (progress == null) {
            return;
        }
        progress.setVisibility(android.view.View.GONE);
    }

    @Override
    public void showFindLocationDialog() {
        // The dialog is created once and reused. hideFindLocationDialog dismisses it only while it
        // is showing, so it can be called in VIEW_MODE, where the dialog is never shown.
        if(coProgressDialog== null) {
            coProgressDialog = new ProgressDialog(this);
        }
        coProgressDialog.setMessage("定位中..");
        coProgressDialog.show();
    }
    @Override
    public void hideFindLocationDialog(){
        if (coProgressDialog != null && coProgressDialog.isShowing()){
            coProgressDialog.dismiss();
        }
    }

    @Override
    public void setTitle(String title) {
        if (titleText == null) {
            return;
        }
        titleText.setText(title);
    }

    @Override
    public ViewGroup getMapView() {
        return mMapView;
    }

    @Override
    public Context getContext() {
        // Returns the Activity itself, so the presenter's dialogs, toasts, geocoder and layout
        // inflation all use an Activity context.
        return this;
    }
}
