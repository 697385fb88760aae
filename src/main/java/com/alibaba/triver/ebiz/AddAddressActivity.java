/*
 * Collects a new delivery address on an Android form and submits it, then returns the saved
 * address to the caller as the activity result. The name and phone watchers, the nearby-POI lookup
 * and the search-page result each fill parts of one shared AddrInfo, mNewDeliverAddr. A device
 * location fix is reverse-looked-up into a nearby POI; otherwise the user picks a place on
 * SearchAddressActivity. On save, checkNewAddress validates the shared record, addNewAddress posts
 * it, and the success callback turns it into an ArriveAddressInfo that onAddDeliverAddressResult
 * hands back before finishing.
 */
package com.alibaba.triver.ebiz;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.resources.ebiz.R;
import com.alibaba.triver.ebiz.model.AddrInfo;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;
import com.alibaba.triver.ebiz.request.AddAddrReqBody;
import com.alibaba.triver.ebiz.request.AddAddrRequest;
import com.alibaba.triver.ebiz.request.AddAddrRspData;
import com.alibaba.triver.ebiz.request.PoiNearbyParams;
import com.alibaba.triver.ebiz.request.PoiNearbyRequest;
import com.alibaba.triver.ebiz.request.PoiNearbyRspData;
import com.alibaba.triver.ebiz.utils.AddressUtils;
import com.alibaba.triver.ebiz.utils.DeliverAddrProvider;
import com.alibaba.triver.kit.api.network.CommonListener;

import java.util.List;

public class AddAddressActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG                  = "TRiverAddAddress";
    /**
     * Request code that ties the permission request in getLocation to the matching branch in
     * onRequestPermissionsResult.
     */
    private static final int    ACCESS_FINE_LOCATION_CODE = 0x72;

    private EditText mPeopleName;
    private EditText mPeoplePhone;
    private EditText mAppendAddrView;
    private TextView mPleaseSelectLoc;
    private ImageView mSelectLocation;

    private View     mAddAddressMain;
    private View     mAddAddress;
    private TextView mSaveBtn;

    /**
     * Shared form record filled from several places: the text watchers write fullName and mobile,
     * the POI lookup or search result writes addressDetail, city and divisionCode, and saving
     * writes post and the server's deliverId. onDestroy sets it to null, which the add-address
     * success callback checks for.
     */
    private AddrInfo                            mNewDeliverAddr = new AddrInfo();
    private LocationManager mLocationManager;
    /**
     * Coordinates of the chosen place, where 0.0 means not yet known. They are seeded from intent
     * extras, then replaced by a location fix or a search result. addNewAddress and
     * onAddressToArriveAddress send them as strings, and checkNewAddress warns when either is
     * zero.
     */
    private double                              mLon            = 0.0d;
    private double                              mLat            = 0.0d;
    /**
     * City passed to the search page; onToSearchPage sends coordinates only when this is non-null.
     */
    private String                              mCity           = null;
    /**
     * Chooses the result format in onAddDeliverAddressResult: false returns one serialized object,
     * true returns separate string extras.
     */
    private boolean                             mIsReturnFields = false;
    /**
     * Last search-page result; province, area and street in the returned address come only from
     * here, and only onActivityResult replaces it.
     */
    private DeliverAddrProvider.ArriveAddressInfo mAddrInfoCache = new DeliverAddrProvider.ArriveAddressInfo();

    private String mBizFrom;

    /**
     * One-shot listener: the first fix is handled and then the listener unregisters itself, so
     * later network updates never start another POI lookup.
     */
    private LocationListener mLocationListener      = new LocationListener() {

                                                        @Override
                                                        public void onLocationChanged(Location location) {
                                                            onLocationChangedEvent(location);
                                                            mLocationManager.removeUpdates(mLocationListener);
                                                        }

                                                        @Override
                                                        public void onStatusChanged(String s, int i,
                                                                                    Bundle bundle) {

                                                        }

                                                        @Override
                                                        public void onProviderEnabled(String s) {

                                                        }

                                                        @Override
                                                        public void onProviderDisabled(String s) {

                                                        }
                                                    };

    /**
     * Keeps fullName in sync with the field; the phone watcher below does the same for mobile.
     */
    private TextWatcher         mPeopleNameWatcher     = new TextWatcher() {

                                                           @Override
                                                           public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                                                           }

                                                           @Override
                                                           public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                                           }

                                                           @Override
                                                           public void afterTextChanged(Editable editable) {
                                                               mNewDeliverAddr.fullName = editable.toString();
                                                               // When the field is emptied, the current hint is
                                                               // parked in the view's tag and the hint is cleared,
                                                               // so an empty focused field shows no placeholder;
                                                               // onEditFocusChange later restores it from the tag.
                                                               if (mNewDeliverAddr.fullName == null || mNewDeliverAddr.fullName.isEmpty()) {
                                                                   String tag = mPeopleName.getHint().toString();
                                                                   mPeopleName.setTag(tag);
                                                                   mPeopleName.setHint("");
                                                               }
                                                           }
                                                       };

    private TextWatcher         mPhoneTextWatcher = new TextWatcher() {

                                                      @Override
                                                      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                                                      }

                                                      @Override
                                                      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                                      }

                                                      @Override
                                                      public void afterTextChanged(Editable editable) {
                                                          // Every edit overwrites mobile with the whole field
                                                          // text, so checkNewAddress always validates what is
                                                          // currently typed.
                                                          mNewDeliverAddr.mobile = editable.toString();
                                                          if (mNewDeliverAddr.mobile == null || mNewDeliverAddr.mobile.isEmpty()) {
                                                              String tag = mPeoplePhone.getHint().toString();
                                                              mPeoplePhone.setTag(tag);
                                                              mPeoplePhone.setHint("");
                                                          }
                                                      }
                                                  };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triver_gethome_add_address_book_main);

        initActionBar();

        initView();
        // Extras are read after the views exist. If the intent carries no extras, the resulting
        // exception is logged and the fields keep their defaults: zero coordinates, null city and
        // false for return fields.
        try {
            mLon = getIntent().getExtras().getDouble("addressAutoFillLon");
            mLat = getIntent().getExtras().getDouble("addressAutoFillLat");
            mCity = getIntent().getExtras().getString("addressAutoFillCity");

            mIsReturnFields = getIntent().getExtras().getBoolean("addressReturnFields");
            mBizFrom = getIntent().getExtras().getString("from");
        } catch (Exception e) {
            Log.e("TRiverAddAddress", "onCreate: ", e);
        }

        // Acquired last because only getLocation and onDestroy use it, and neither can run before
        // onCreate returns.
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    private void initActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setTitle("");//隐藏原来系统自带的标题
        mActionBar.setDisplayShowCustomEnabled(true);//设置可以显示定制布局
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(Gravity.CENTER);//让自定义布局可以居中显示
        View mTitleView = getLayoutInflater().inflate(R.layout.triver_gethome_search_actionbar, null);//使用自定义布局
        TextView title = (TextView) mTitleView.findViewById(R.id.gethome_home_actionbar_address_text);
        title.setText("添加新地址");
        mActionBar.setCustomView(mTitleView, params);
    }

    private void initView() {
        mAddAddressMain = findViewById(R.id.add_address_main);
        // Hides the keyboard on any touch of the background, and returns false so the touch still
        // reaches other handlers.
        mAddAddressMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideIMM();
                return false;
            }
        });
        mAddAddress = findViewById(R.id.home_add_address_content);

        mPeopleName = (EditText) findViewById(R.id.home_add_address_contact_person_edit);
        mPeopleName.addTextChangedListener(mPeopleNameWatcher);
        mPeopleName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (mNewDeliverAddr != null) {
                    onEditFocusChange(view, b, mNewDeliverAddr.fullName);
                }
            }
        });
        mPeopleName.setOnClickListener(this);
        // Seeds the tag with the placeholder so onEditFocusChange can read getTag() before the
        // user has typed anything.
        mPeopleName.setTag("必填");

        mPeoplePhone = (EditText) findViewById(R.id.home_add_address_phone_edit);
        mPeoplePhone.addTextChangedListener(mPhoneTextWatcher);
        mPeoplePhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (mNewDeliverAddr != null) {
                    onEditFocusChange(view, b, mNewDeliverAddr.mobile);
                }
            }
        });
        mPeoplePhone.setOnClickListener(this);
        mPeoplePhone.setTag("必填");

        mPleaseSelectLoc = (TextView) findViewById(R.id.home_add_address_select_loc);
        mPleaseSelectLoc.setOnClickListener(this);

        mSelectLocation = (ImageView) findViewById(R.id.home_add_address_select_loc_guide);
        mSelectLocation.setOnClickListener(this);

        mAppendAddrView = (EditText) findViewById(R.id.home_add_address_detail_bc_edit);
        mAppendAddrView.setOnClickListener(this);

        mSaveBtn = (TextView) findViewById(R.id.home_address_book_add_newaddr_btn);
        mSaveBtn.setOnClickListener(this);
    }

    /**
     * Without the fine-location permission it only asks for it and returns;
     * onRequestPermissionsResult calls back in here once the permission is granted.
     */
    private void getLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //未授予权限，申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_CODE);
            return;
        }

        // Checks last-known fixes from enabled providers in the order GPS, network, passive,
        // stopping at the first non-null one.
        List<String> providers = mLocationManager.getProviders(true);

        Location location = null;
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location == null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null && providers.contains(LocationManager.PASSIVE_PROVIDER)) {
            location = mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
        // Asks for network updates at most every 3000 ms with no minimum distance; the listener
        // handles the first fix and then unregisters itself.
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, mLocationListener);
    }


    /**
     * Runs only for the location request code. A grant retries getLocation, which now passes the
     * permission check. A denial on API 23 and later shows a dialog whose button opens the
     * settings intent from AddressUtils; older versions show a plain tip instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ACCESS_FINE_LOCATION_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                //用户拒绝了获取定位权限，弹出提醒用户给权限的Dialog
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    new AlertDialog.Builder(AddAddressActivity.this)
                            .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(AddressUtils.getSettingsIntent(AddAddressActivity.this));
                                    dialog.dismiss();
                                }
                            })
                            .setMessage(getString(R.string.triver_address_location_tips))
                            .setCancelable(true).create().show();
                } else {
                    AddressUtils.showTips(AddAddressActivity.this, getString(R.string.triver_address_location_tips));
                }
            }
        }
    }

    /**
     * Converts a fix into coordinates and starts the POI lookup. A null location or a failed
     * conversion leaves both values at zero, and the zero check then returns without touching any
     * state.
     */
    private void onLocationChangedEvent(Location location) {
        double latitude = 0.0d;
        double longitude = 0.0d;
        String city = "";
        if (location != null) {
            try {
                // The converted array is read as [latitude, longitude]; an index swap here would
                // swap the coordinates stored in mLon and mLat.
                double[] location_double = AddressUtils.convertLocation(location.getLatitude(),location.getLongitude());
                latitude = location_double[0];
                longitude = location_double[1];
            } catch (Exception e) {
                Log.e("TRiverAddAddress", "onGDLocation: ", e);
            }
            city = null;
        }
        if (longitude == 0 && latitude == 0) {
            return;
        }

        mLon = longitude;
        mLat = latitude;
        // On this path city is null whenever a location was given, so mCity becomes null and
        // onToSearchPage then opens the search page without passing coordinates.
        mCity = city;

        fillCurLocation(mLon, mLat);
    }

    /**
     * Asks for POIs near the given point and, when any come back, uses the first one as the
     * selected place; a failure or an empty list leaves the form unchanged.
     */
    private void fillCurLocation(double lon, double lat) {
        PoiNearbyParams params = new PoiNearbyParams();
        params.poiType = 2;
        params.latitude = lat;
        params.longitude = lon;
        params.needDetail = true;

        PoiNearbyRequest request = new PoiNearbyRequest(params, new CommonListener<PoiNearbyRspData, JSONObject>() {
            @Override
            public void onFailure(String s, String s1, JSONObject jsonObject) {

            }

            @Override
            public void onSuccess(PoiNearbyRspData poiNearbyRspData) {
                // A null response, a null list or an empty list all keep the earlier selection, if
                // there was one.
                if (poiNearbyRspData == null || poiNearbyRspData.pois == null || poiNearbyRspData.pois.size() <= 0) {
                    return;
                }

                WlcPoiNearbyInfo poiNearbyInfo = poiNearbyRspData.pois.get(0);
                mPleaseSelectLoc.setText(poiNearbyInfo.getName());
                mPleaseSelectLoc.setGravity(Gravity.LEFT);
                // These three values are the same ones onActivityResult sets from a search result,
                // so either source can feed checkNewAddress and the returned address.
                mNewDeliverAddr.addressDetail = poiNearbyInfo.getName();
                mNewDeliverAddr.city = poiNearbyInfo.getCityname();
                mNewDeliverAddr.divisionCode = poiNearbyInfo.getAdcode();
            }
        });
        request.execute();
    }

    /**
     * Shows one dialog for the first failed rule and returns false. The rules are: name 2 to 15
     * characters, mobile exactly 11 characters starting with "1", a selected place and a non-empty
     * extra detail, and a combined detail of at most 30 characters. Zero coordinates only trigger
     * a toast and do not block the save.
     */
    private boolean checkNewAddress(AddrInfo info) {
        if (info.fullName == null || info.fullName.isEmpty() || info.fullName.length() < 2) {
            new AlertDialog.Builder(AddAddressActivity.this)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setMessage(getString(R.string.triver_address_input_people_name_short))
                    .setCancelable(true).create().show();
            return false;
        }

        if (info.fullName.length() > 15) {
            new AlertDialog.Builder(AddAddressActivity.this)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setMessage(getString(R.string.triver_address_input_people_name_long))
                    .setCancelable(true).create().show();
            return false;
        }

        // 匹配手机支持验证不严格
        String mobile = null;
        if (info.mobile != null && !info.mobile.isEmpty()) {
            // Takes the first character only when mobile is non-empty, so substring never sees an
            // empty string. For example, "13800000000" passes, while "23800000000" or "1380000000"
            // (10 characters) fails.
            mobile = info.mobile.substring(0, 1);
        }
        if (info.mobile == null || info.mobile.isEmpty() || info.mobile.length() != 11 || mobile == null || !mobile.equals("1")) {
            new AlertDialog.Builder(AddAddressActivity.this)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setMessage(getString(R.string.triver_address_input_people_mobile_error))
                    .setCancelable(true).create().show();
            return false;
        }

        // Concatenated without a separator, so the 30-character limit ignores the space that
        // addNewAddress inserts. For example, a 20-character place name plus 11 typed characters
        // gives 31 and is rejected.
        String addrDetail = info.addressDetail + mAppendAddrView.getText().toString();
        if (info.addressDetail == null || info.addressDetail.isEmpty() || mAppendAddrView.getText().toString().isEmpty()) {
            new AlertDialog.Builder(AddAddressActivity.this)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setMessage(getString(R.string.triver_address_input_people_detail_address))
                    .setCancelable(true).create().show();
            return false;
        }

        if (addrDetail.length() > 30) {
            new AlertDialog.Builder(AddAddressActivity.this)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setMessage(getString(R.string.triver_address_input_people_max_detail_address))
                    .setCancelable(true).create().show();
            return false;
        }

        // Only a warning; the method still returns true, so an address with zero coordinates is
        // still sent.
        if (mLon == 0.0d || mLat == 0.0d) {
            Toast.makeText(AddAddressActivity.this, "经纬度坐标为0, 可能无法添加该地址~", Toast.LENGTH_LONG).show();
        }

        return true;
    }

    /**
     * Builds the request from the validated record and the current coordinates. On success it
     * stores the returned id and finishes with the result; on failure it toasts the second error
     * string from the listener.
     */
    private void addNewAddress(AddrInfo addr) {
        AddAddrReqBody body = new AddAddrReqBody();
        body.fullName = addr.fullName;
        body.mobile = addr.mobile;
        // The server receives the place name and the typed detail joined by a space, but the
        // returned ArriveAddressInfo carries only the place name.
        body.addressDetail = mNewDeliverAddr.addressDetail + " " + mAppendAddrView.getText().toString();
        body.longitude = String.valueOf(mLon);
        body.latitude = String.valueOf(mLat);

        AddAddrRequest request = new AddAddrRequest(body, new CommonListener<AddAddrRspData, JSONObject>() {
            @Override
            public void onFailure(String s, String s1, JSONObject jsonObject) {
                Toast.makeText(AddAddressActivity.this, s1, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(AddAddrRspData addAddrRspData) {
                // Guards against a response arriving after onDestroy has cleared the record.
                if (mNewDeliverAddr == null) {
                    return;
                }
                if (addAddrRspData == null || addAddrRspData.addressId == null) {
                    // 地址id为null,添加新地址可能失败
                    Toast.makeText(AddAddressActivity.this, "添加新地址错误", Toast.LENGTH_LONG).show();
                    return;
                }

                // The returned id must be set before conversion, because onAddressToArriveAddress
                // copies deliverId into addressid.
                mNewDeliverAddr.deliverId = addAddrRspData.addressId;
                DeliverAddrProvider.ArriveAddressInfo info = onAddressToArriveAddress(mNewDeliverAddr);
                onAddDeliverAddressResult(AddAddressActivity.this, info, mIsReturnFields);
            }
        });
        request.execute();
    }

    /**
     * Maps the form record to the result type. Coordinates come from the activity fields rather
     * than the record, and status is always 0. It returns null for null input, which
     * onAddDeliverAddressResult treats as nothing to return.
     */
    private DeliverAddrProvider.ArriveAddressInfo onAddressToArriveAddress(AddrInfo info) {
        if (info != null) {
            DeliverAddrProvider.ArriveAddressInfo ai = new DeliverAddrProvider.ArriveAddressInfo();
            ai.addressid = info.deliverId;
            ai.name = info.fullName;
            ai.address = info.addressDetail;
            ai.city = info.city;
            ai.cityCode = info.divisionCode;
            // Province, area and street come from the last search result; after a POI-lookup-only
            // selection they are whatever the initial empty cache object holds.
            if (mAddrInfoCache != null) {
                ai.province = mAddrInfoCache.province;
                ai.area = mAddrInfoCache.area;
                ai.street = mAddrInfoCache.street;
            }
            // String.valueOf of a double, so a coordinate of 120.1 becomes "120.1" and an unknown
            // one becomes "0.0".
            ai.lon = String.valueOf(mLon);
            ai.lat = String.valueOf(mLat);
            ai.tel = info.mobile;
            ai.status = 0;

            return ai;
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // While the keyboard is active and the window's soft-input mode equals the hidden state,
        // the first back press only hides the keyboard; otherwise back closes the activity.
        if (imm.isActive() && getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // 隐藏软键盘代码
            hideIMM();
        } else {
            super.onBackPressed();
        }
    }

    private void hideIMM() {
        // Needs a focused view to get a window token; with no focus there is nothing to hide.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Swaps a field's hint between the view and its tag according to the field's text. For
     * example, focusing an empty name field moves the hint into the tag and clears it, and leaving
     * it still empty puts the hint back. Focusing a field that already has text copies the tag
     * back into the hint, which stays hidden behind the text.
     */
    private void onEditFocusChange(View view, boolean b, String hintText) {
        EditText edit = (EditText) view;
        if (b) {
            if (hintText != null && !hintText.isEmpty()) {
                edit.setHint(edit.getTag().toString());
            } else {
                String tag =  edit.getHint().toString();
                edit.setTag(tag);
                edit.setHint("");
            }
        } else {
            if (hintText == null || hintText.isEmpty()) {
                edit.setHint(edit.getTag().toString());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the record makes a late add-address response return early, and removing updates
        // stops the location listener from firing after destroy.
        mAddrInfoCache = null;
        mNewDeliverAddr = null;
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationManager = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity but still falls through to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the place chosen on the search page, which is matched by the same request code
     * onToSearchPage uses. It copies the name, city and code into the record, keeps the whole
     * result as the cache for province, area and street, and takes its coordinates.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 1114) {

            if (data == null) {
                return;
            }

            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }

            // A missing or null "deliverSearch" extra leaves the form as it was.
            DeliverAddrProvider.ArriveAddressInfo ai = (DeliverAddrProvider.ArriveAddressInfo) bundle.get("deliverSearch");
            if (ai == null) {
                return;
            }

            mNewDeliverAddr.addressDetail = ai.name;
            mNewDeliverAddr.city = ai.city;
            mNewDeliverAddr.divisionCode = ai.cityCode;
            mAddrInfoCache = ai;
            double lon = 0.0d;
            double lat = 0.0d;
            try {
                // An empty string or one that fails to parse gives 0.0; because parsing stops at
                // the first failure, a bad lon also leaves lat at 0.0.
                lon = TextUtils.isEmpty(ai.lon) ? 0.0d : Double.valueOf(ai.lon);
                lat = TextUtils.isEmpty(ai.lat) ? 0.0d : Double.valueOf(ai.lat);
            } catch (Exception e) {}
            mLon = lon;
            mLat = lat;

            mAddAddress.setVisibility(View.VISIBLE);
            mSaveBtn.setVisibility(View.VISIBLE);

            mPleaseSelectLoc.setText(mNewDeliverAddr.addressDetail);
            mPleaseSelectLoc.setGravity(Gravity.LEFT);
        }
        // Runs for every result, including a cancelled search, so the save button hidden by
        // onToSearchPage always comes back.
        mAddAddress.setVisibility(View.VISIBLE);
        mSaveBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the save button while searching, and onActivityResult shows it again. Coordinates and
     * city go along only when both coordinates are non-zero and the city is known; otherwise the
     * search page opens with no extras.
     */
    private void onToSearchPage() {
        mSaveBtn.setVisibility(View.GONE);
        Intent intent = null;
        if (mLon != 0 && mLat != 0 && mCity != null) {
            Bundle bundle = new Bundle();
            bundle.putDouble("search_address_lon", mLon);
            bundle.putDouble("search_address_lat", mLat);
            bundle.putString("search_address_city", mCity);
            bundle.putBoolean("search_address_intry", false);
            intent = new Intent(AddAddressActivity.this, SearchAddressActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1114);
        } else {
            intent = new Intent(AddAddressActivity.this, SearchAddressActivity.class);
            startActivityForResult(intent, 1114);
        }
    }

    /**
     * Makes the field focusable, focuses it and toggles the soft keyboard; the phone handler below
     * does the same for its field.
     */
    private void onPeopleNameClick() {
        mPeopleName.setFocusable(true);
        mPeopleName.setFocusableInTouchMode(true);
        mPeopleName.requestFocus();

        InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void onPeoplePhoneClick() {
        mPeoplePhone.setFocusable(true);
        mPeoplePhone.setFocusableInTouchMode(true);
        mPeoplePhone.requestFocus();

        InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Every field click first hides the keyboard and then refocuses the target field before
     * toggling the keyboard, while both place views open the search page.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.home_add_address_contact_person_edit) {
            hideIMM();
            onPeopleNameClick();
        } else if (view.getId() == R.id.home_add_address_phone_edit) {
            hideIMM();
            onPeoplePhoneClick();
        } else if (view.getId() == R.id.home_add_address_select_loc) {
            hideIMM();
            onToSearchPage();
        } else if (view.getId() == R.id.home_add_address_select_loc_guide) {
            hideIMM();
            onToSearchPage();
        } else if (view.getId() == R.id.home_add_address_detail_bc_edit) {
            hideIMM();
            mAppendAddrView.setFocusable(true);
            mAppendAddrView.setFocusableInTouchMode(true);
            mAppendAddrView.requestFocus();

            InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (view.getId() == R.id.home_address_book_add_newaddr_btn) {
            if (checkNewAddress(mNewDeliverAddr)) {
                // Post code is fixed to "000000" only after validation passes, just before the
                // record is submitted.
                mNewDeliverAddr.post = "000000";
                addNewAddress(mNewDeliverAddr);
            }
        }
    }

    /**
     * Sets RESULT_OK and finishes the activity; a null activity or info returns without setting
     * any result.
     */
    private void onAddDeliverAddressResult(Activity activity, DeliverAddrProvider.ArriveAddressInfo info, boolean isReturnFields) {
        if (activity == null || info == null) {
            return;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (!isReturnFields) {
            bundle.putSerializable("deliverAddress", info);
        } else {
            // Flat form: each field goes under its own key as a string, including coordinates
            // already converted by String.valueOf.
            bundle.putString("id", info.id);
            bundle.putString("name", info.name);
            bundle.putString("address", info.address);
            bundle.putString("city", info.city);
            bundle.putString("lon", info.lon);
            bundle.putString("lat", info.lat);
            bundle.putString("tel", info.tel);
            bundle.putString("cityCode", info.cityCode);
            bundle.putString("addressid", info.addressid);
            bundle.putString("province", info.province);
            bundle.putString("area", info.area);
            bundle.putString("street", info.street);
        }
        intent.putExtras(bundle);
        activity.setResult(RESULT_OK, intent);
        activity.finish();
        return;
    }

}
