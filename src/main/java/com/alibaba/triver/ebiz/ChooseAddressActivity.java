/*
 * Runs a screen for choosing a delivery address and broadcasting the choice back to its caller.
 * onCreate reads the display flags from the intent extras, builds the three panes (saved addresses
 * with a current-location header, search history, keyword results) and loads the saved addresses.
 * onResume starts a location fix, and the first fix is sent to a nearby-place request whose
 * nearest result fills the header. Typing runs an input-tips search, the keyboard search action
 * runs a paged keyword search, and picking any entry converts it to ArriveAddressInfo and goes
 * through onResultToHomeAct, which broadcasts it and finishes. The text watcher, scroll listener
 * and request callbacks coordinate through shared fields: mInputStr, mPageNum, isTipsSearch,
 * isLoading and noMoreData.
 */
package com.alibaba.triver.ebiz;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.resources.ebiz.R;
import com.alibaba.triver.ebiz.adapter.DeliverAddrAdapter;
import com.alibaba.triver.ebiz.adapter.HistorySearchAdapter;
import com.alibaba.triver.ebiz.adapter.KeyWordSearchAdapter;
import com.alibaba.triver.ebiz.model.DeliverAddrInfo;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;
import com.alibaba.triver.ebiz.request.DeliverAddrListRspData;
import com.alibaba.triver.ebiz.request.DeliverAddrListParams;
import com.alibaba.triver.ebiz.request.DeliverAddrListRequest;
import com.alibaba.triver.ebiz.request.InputTipsSearchParams;
import com.alibaba.triver.ebiz.request.InputTipsSearchRequest;
import com.alibaba.triver.ebiz.request.InputTipsSearchRspData;
import com.alibaba.triver.ebiz.request.PoiIdSearchParams;
import com.alibaba.triver.ebiz.request.PoiIdSearchRequest;
import com.alibaba.triver.ebiz.request.PoiIdSearchRspData;
import com.alibaba.triver.ebiz.request.PoiKeywordParams;
import com.alibaba.triver.ebiz.request.PoiKeywordRequest;
import com.alibaba.triver.ebiz.request.PoiKeywordRspData;
import com.alibaba.triver.ebiz.request.PoiNearbyParams;
import com.alibaba.triver.ebiz.request.PoiNearbyRequest;
import com.alibaba.triver.ebiz.request.PoiNearbyRspData;
import com.alibaba.triver.ebiz.utils.AddressUtils;
import com.alibaba.triver.ebiz.utils.DeliverAddrProvider;
import com.alibaba.triver.ebiz.utils.DeliverAddrProvider.ArriveAddressInfo;
import com.alibaba.triver.kit.api.network.CommonListener;

import java.util.Arrays;
import java.util.List;

/**
 * Receives every click through onClick, which dispatches on the view id, and receives permission
 * results through onRequestPermissionsResult.
 */
public class ChooseAddressActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnClickListener {

    private static final String TAG = "WMLChooseAddress";
    /**
     * Current search text. It is null before any typing and after the cancel button, and it is ""
     * after the clear icon. The difference matters: the search-box click loads stored history only
     * while this is null.
     */
    private String mInputStr = null;
    /**
     * One-based page index for the keyword search. A new search resets it to 1, and the scroll
     * listener increments it before it requests the next page.
     */
    private int mPageNum = 1;
    /**
     * Lets the search-box click load stored history only on the first tap while the input is null.
     * The cancel button sets it back to true.
     */
    private boolean isFirstClickEditText = true;
    /**
     * Set to true only after the nearby-place request returns at least one place. While it is
     * false, tapping the header opens the settings dialog instead of returning an address.
     */
    private boolean isLocationSuccess = false;
    private TextView mCurLocationTextView;
    /**
     * Place shown in the location header. The header click converts and returns it when
     * isLocationSuccess is true.
     */
    private WlcPoiNearbyInfo mWMLWlcPoiNearbyInfo = new WlcPoiNearbyInfo();
    /**
     * Chooses what the retry button does: true reloads saved addresses and false reruns the
     * keyword search. Only a keyword request failure sets it to false.
     */
    private boolean isFlushDeliver = true;
    private boolean isBackActivity = false;
    private String mHomeDeliverAddrId = null;
    /**
     * True while the header shows the location-disabled prompt. It makes a tap on the tail text
     * open settings instead of refreshing, and flushCurLocation clears it.
     */
    private boolean isOpenLocation = false;
    private ImageView mCurLocationIconView;
    /**
     * City sent with keyword and tips searches. It keeps this default until a nearby-place result
     * supplies a city name.
     */
    private String mCurCity = "北京";
    /**
     * Number of saved addresses; -1 means the list has not loaded yet. onToAddAddressPage compares
     * it against a limit of 20.
     */
    private int mDeliverNum = -1;
    /**
     * Request code that doNext compares against before it reacts to a permission result.
     */
    private int ACCESS_FINE_LOCATION_CODE = 113;
    private ImageView mClear;
    private TextView mCancelBtn;
    private ListView mKeyWordSearchListView;
    private InputMethodManager imm;
    /**
     * Guards paging. It is set when a next page is requested and cleared in onLoadComplete, so an
     * idle scroll at the bottom cannot queue a second request for the same page.
     */
    private boolean isLoading;
    private DeliverAddrAdapter mAdapter;
    private TextView mDeliverAddrtile;
    private View mDeliverAddLine;
    /**
     * Sent as bizType with the saved-address request. It stays 0 when the "biztype" extra is
     * absent.
     */
    private int mBizType = 0;
    private View mNetErrorView;
    private View mHistoryView;
    private View mKeyWordView;
    private View mDeliverView;
    private View mErrorView;
    private View mCurLocationBtn;
    private TextView mCurLocationTailView;
    private TextView clearBtn;
    private LocationManager mLocationManager;
    /**
     * Converted latitude from onGDLocation. It and mCurLon both being 0.0 means there is no usable
     * fix.
     */
    private double mCurLat;
    private double mCurLon;
    private HistorySearchAdapter mWMLHistorySearchAdapter;
    private KeyWordSearchAdapter mWMLKeyWordSearchAdapter;
    private ListView mHistoryListView;
    private ListView mDeliverAddressListView;
    private View mDeliverListHeaderView;
    private View mHistoryFooter;
    private View mKeyWordFooter;
    private View mNoResultView;
    private Button mErrorFlushView;
    private EditText mAddressSearch;
    private View searchViewContainer;
    private TextView addAddressTextView;
    /**
     * These three flags come from the intent extras, default to true and decide whether the
     * location header, the add-address text and the search bar are shown.
     */
    private boolean isShowLocateAddress = true;
    private boolean isShowAddAddress = true;
    private boolean isShowSearchAddress = true;
    /**
     * Passed unchanged to the nearby-address query when the add-address text is tapped.
     */
    private String mBizFrom;
    /**
     * Stops scroll paging once a later page comes back empty while earlier pages filled the list.
     * fillKeyWordData clears it whenever page 1 is requested.
     */
    private boolean noMoreData = false;
    /**
     * Shared by both location listeners so that only the first fix from either provider is
     * processed. It is volatile because the field is written by the listener callbacks and by
     * flushCurLocation.
     */
    private volatile boolean locationDefined = false;
    /**
     * The onScroll callback writes these three positions and onScrollStateChanged reads them to
     * detect that the list is at its bottom.
     */
    private int firstItem;
    private int lastItem;
    private int totalItem;

    /**
     * Reacts to every change in the search box, including changes made by setText in code.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Resets the text to the typing colour. A successful keyword load later switches it to
            // the result colour.
            mAddressSearch.setTextColor(getResources().getColor(R.color.triver_address_list_item_text_color1));
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mInputStr = s.toString();
            // An emptied box hides the clear icon and shows the history pane. onKeyInputing then
            // returns early on the empty string, so no request is made.
            if (mInputStr != null && !mInputStr.isEmpty()) {
                mClear.setVisibility(View.VISIBLE);
            } else {
                mClear.setVisibility(View.GONE);
                showSearchHistory();
            }
            // A history click sets the text itself and starts a keyword search. The flag makes the
            // watcher skip the tips search for that one change and is consumed here.
            if (!bClickHistoryItem) {
                onKeyInputing(mInputStr);
            } else {
                bClickHistoryItem = false;
            }
        }
    };

    /**
     * Handles taps on saved-address rows; long presses are ignored.
     */
    private DeliverAddrAdapter.OnAddressOptionListener addressOptionListener = new DeliverAddrAdapter.OnAddressOptionListener() {
        @Override
        public void onClick(DeliverAddrInfo deliverAddrInfo, int position) {
            onDeliverAddressItemClick(deliverAddrInfo, position);
        }

        @Override
        public void onLongClick(DeliverAddrInfo deliverAddrInfo) {
        }
    };
    /**
     * Handles taps on history rows; long presses are ignored.
     */
    private HistorySearchAdapter.OnAddressOptionListener addressOptionListener1 = new HistorySearchAdapter.OnAddressOptionListener() {
        @Override
        public void onClick(String item, int position) {
            onHistoryRecordItemClick(item, position);
        }

        @Override
        public void onLongClick(String item) {
        }
    };
    /**
     * Set just before onHistoryRecordItemClick calls setText and cleared by the text watcher.
     */
    private boolean bClickHistoryItem = false;
    /**
     * Handles taps on keyword-list rows. The flag tells whether the row came from the tips search
     * or from a full keyword search.
     */
    private KeyWordSearchAdapter.OnAddressOptionListener addressOptionListener2 = new KeyWordSearchAdapter.OnAddressOptionListener() {
        @Override
        public void onClick(WlcPoiNearbyInfo wlcPoiNearbyInfo, int position, boolean bTipsSearch) {
            if (bTipsSearch) {
                // 输入提示结果需要根据 poi id 查找经纬度
                requestPoiData(wlcPoiNearbyInfo);
                // Saves the history record only on the tips path, because the keyboard search
                // action already saved it for full keyword results.
                saveSearchHistoryRecord();
            } else {
                onKeyWordItemClick(wlcPoiNearbyInfo);
            }
        }

        @Override
        public void onLongClick(WlcPoiNearbyInfo wlcPoiNearbyInfo) {
        }
    };

    /**
     * Accepts the first non-null fix only when no fix has been taken yet, then unregisters itself.
     * If the GPS listener already won, this listener just unregisters itself on its next update.
     */
    private LocationListener mNetWorkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null && !locationDefined) {
                locationDefined = true;
                onGDLocation(location);
                mLocationManager.removeUpdates(mNetWorkLocationListener);
            } else if (locationDefined) {
                mLocationManager.removeUpdates(mNetWorkLocationListener);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Mirror of the network listener. Whichever provider reports first sets locationDefined and
     * runs onGDLocation, and the other listener then only unregisters itself.
     */
    private LocationListener mGPSLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null && !locationDefined) {
                locationDefined = true;
                onGDLocation(location);
                mLocationManager.removeUpdates(mGPSLocationListener);
            } else if (locationDefined) {
                mLocationManager.removeUpdates(mGPSLocationListener);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before initView because the show flags decide what initView hides and
        // whether the header is added. The action bar is built first because initView hides the
        // add-address text it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triver_gethome_location);

        initActionBar();
        mHomeDeliverAddrId = null;
        // If there are no extras the first call throws and is caught, and every field below keeps
        // its initial value. One failing getter also skips all the getters after it.
        try {
            mHomeDeliverAddrId = getIntent().getExtras().getString("deliverAddressId");
            mBizType = getIntent().getExtras().getInt("biztype");
            mBizFrom = getIntent().getExtras().getString("from");
            isShowAddAddress = getIntent().getExtras().getBoolean("showAddAddress", true);
            isShowSearchAddress = getIntent().getExtras().getBoolean("showSearchAddress", true);
            isShowLocateAddress = getIntent().getExtras().getBoolean("showLocateAddress", true);
        } catch (Exception e) {
            Log.e(TAG, "onCreate: ", e);
        }

        // Needed by flushCurLocation, which onResume calls after onCreate.
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 资源初始化
        initView();
        // Loads only the saved addresses; the location header is filled from onResume.
        fillData();
    }


    /**
     * Puts a centred custom view into the action bar. Its add-address text is routed to onClick,
     * and initView may hide it afterwards.
     */
    public void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(Gravity.CENTER);
        //自定义布局的载入
        View view = getLayoutInflater().inflate(R.layout.triver_gethome_change_address_actionbar, null);
        addAddressTextView = (TextView) view.findViewById(R.id.gethome_home_actionbar_add_address_text);
        addAddressTextView.setOnClickListener(this);
        actionBar.setCustomView(view, params);
    }

    /**
     * Builds the three list panes and looks up the error views. It must run after initActionBar
     * and after the extras are read.
     */
    private void initView() {
        if (!isShowAddAddress && addAddressTextView != null) {
            addAddressTextView.setVisibility(View.INVISIBLE);
        }

        searchViewContainer = findViewById(R.id.gethome_Address_search_bar);
        if (!isShowSearchAddress && searchViewContainer != null) {
            searchViewContainer.setVisibility(View.GONE);
        }
        initSearchBarView();
        mAdapter = new DeliverAddrAdapter(this, addressOptionListener);
        mAdapter.setHomeAddressId(mHomeDeliverAddrId);
        mDeliverAddressListView = (ListView) findViewById(R.id.delivery_address_list);
        mDeliverListHeaderView = getLayoutInflater().inflate(R.layout.triver_gethome_address_list_header, null);
        // The header is added only when the location header is enabled, and it is added before
        // setAdapter as older ListView versions require. Its child views are still looked up
        // below, so those fields are non-null either way.
        if (isShowLocateAddress) {
            mDeliverAddressListView.addHeaderView(mDeliverListHeaderView);
        }
        mDeliverAddressListView.setAdapter(mAdapter);

        mWMLHistorySearchAdapter = new HistorySearchAdapter(this, addressOptionListener1);
        mHistoryListView = (ListView) findViewById(R.id.history_list_block);
        // The history footer holds the clear-history button.
        mHistoryFooter = getLayoutInflater().inflate(R.layout.triver_gethome_history_list_view_footer, null);
        mHistoryFooter.setVisibility(View.VISIBLE);
        mHistoryListView.addFooterView(mHistoryFooter);
        mHistoryListView.setAdapter(mWMLHistorySearchAdapter);
        clearBtn = (TextView) mHistoryFooter.findViewById(R.id.history_clear);
        clearBtn.setOnClickListener(this);

        mWMLKeyWordSearchAdapter = new KeyWordSearchAdapter(this, addressOptionListener2);
        mKeyWordSearchListView = (ListView) findViewById(R.id.keyword_list_block);
        // The keyword footer acts as a loading indicator: a new search or a page load shows it and
        // onLoadComplete hides it.
        mKeyWordFooter = getLayoutInflater().inflate(R.layout.triver_gethome_keyword_list_view_footer, null);
        mKeyWordFooter.setVisibility(View.GONE);
        mKeyWordSearchListView.addFooterView(mKeyWordFooter);
        mKeyWordSearchListView.setAdapter(mWMLKeyWordSearchAdapter);
        // Pages the keyword results. For example, with 10 rows plus the footer totalItemCount is
        // 11; if the first visible row is 3 and 8 rows are visible, lastItem is 11, so stopping
        // the scroll requests page 2.
        mKeyWordSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Tips results come as one unpaged list, so they are never extended by scrolling.
                if (isTipsSearch) {
                    return;
                }
                if (noMoreData) {
                    return;
                }
                // Scroll state 0 is SCROLL_STATE_IDLE, so a request goes out only once scrolling
                // stops at the bottom.
                if (totalItem == lastItem && scrollState == 0 && !isLoading) {
                    isLoading = true;
                    // When the first row is still visible the whole list fits on screen, so the
                    // loading footer stays hidden for that request.
                    if (firstItem == 0) {
                        mKeyWordFooter.setVisibility(View.GONE);
                    } else {
                        mKeyWordFooter.setVisibility(View.VISIBLE);
                    }
                    mPageNum++;
                    fillKeyWordData();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount;
                totalItem = totalItemCount;
                firstItem = firstVisibleItem;
            }
        });

        mDeliverView = findViewById(R.id.gethome_cur_location);
        mHistoryView = findViewById(R.id.history_search_record);
        mKeyWordView = findViewById(R.id.keyword_search_record);

        // Header child views are found in the separately inflated header rather than the activity
        // layout, so they resolve even when the header is not attached.
        mCurLocationBtn = mDeliverListHeaderView.findViewById(R.id.gethome_cur_location_btn);
        mCurLocationBtn.setOnClickListener(this);
        mCurLocationIconView = (ImageView) mDeliverListHeaderView.findViewById(R.id.gethome_cur_location_icon);
        mCurLocationTextView = (TextView) mDeliverListHeaderView.findViewById(R.id.gethome_cur_location_text);
        mCurLocationTailView = (TextView) mDeliverListHeaderView.findViewById(R.id.gethome_cur_location_fail);
        mCurLocationTailView.setOnClickListener(this);

        mErrorView = findViewById(R.id.gethome_location_search_error);
        mNoResultView = findViewById(R.id.gethome_location_search_no_result);
        mNetErrorView = findViewById(R.id.gethome_location_search_net_error);

        mErrorFlushView = (Button) findViewById(R.id.gethome_location_search_net_error_flush);
        mErrorFlushView.setOnClickListener(this);

        mDeliverAddrtile = (TextView) mDeliverListHeaderView.findViewById(R.id.gethome_history_address_tile);

        mDeliverAddLine = mDeliverAddressListView.findViewById(R.id.wml_address_history_address_line);
    }

    /**
     * Handles a tap on the header tail text. While the disabled prompt is shown (isOpenLocation),
     * API 23 and above offer app settings only if the permission is missing, and do nothing if it
     * is granted. Older versions open the system location settings. Otherwise the tap retries the
     * location.
     */
    private void onCurLocationFailClick() {
        if (isOpenLocation) {
            if (Build.VERSION.SDK_INT >= 23) {
                int check = this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                if (check != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog dialog = new AlertDialog.Builder(ChooseAddressActivity.this)
                            .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(AddressUtils.openAppSettingsIntent(ChooseAddressActivity.this));
                                    dialog.dismiss();
                                }
                            })
                            .setMessage(getString(R.string.triver_address_location_tips))
                            .setCancelable(false)
                            .create();
                    dialog.show();
                }
            } else {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        } else {
            flushCurLocation();
        }
    }

    /**
     * Wires the search box: a text watcher, an editor-action handler and a click handler, plus the
     * clear icon and the cancel button, which both start hidden.
     */
    private void initSearchBarView() {

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mAddressSearch = (EditText) findViewById(R.id.gethome_search_term);
        mAddressSearch.addTextChangedListener(mTextWatcher);
        mAddressSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isConsumed = false;
                // Every listed action, including a plain Enter key, is consumed and closes the
                // keyboard, but only the search action starts a keyword search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_PREVIOUS ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        // 软键盘回车事件响应
                        actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    isConsumed = true;
                    hideIMM();
                    // Starts page 1 of a full keyword search. It clears isTipsSearch so scroll
                    // paging works, and it clears old tips from the adapter so the results do not
                    // mix with them.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        isTipsSearch = false;
                        mErrorView.setVisibility(View.GONE);
                        mNoResultView.setVisibility(View.GONE);
                        mNetErrorView.setVisibility(View.GONE);
                        mDeliverView.setVisibility(View.GONE);
                        mHistoryView.setVisibility(View.GONE);
                        mKeyWordFooter.setVisibility(View.GONE);
                        mKeyWordView.setVisibility(View.GONE);
                        mPageNum = 1;
                        if (mInputStr != null && !mInputStr.isEmpty()) {
                            mKeyWordView.setVisibility(View.VISIBLE);
                            mKeyWordFooter.setVisibility(View.VISIBLE);
                            mWMLKeyWordSearchAdapter.clearData();
                            fillKeyWordData();
                            saveSearchHistoryRecord();
                        }
                    }
                    if (mInputStr == null || mInputStr.isEmpty()) {
                        mClear.setVisibility(View.GONE);
                    }
                }
                return isConsumed;
            }
        });
        mAddressSearch.setOnClickListener(this);

        mClear = (ImageView) findViewById(R.id.clear_search);
        mClear.setOnClickListener(this);
        mClear.setVisibility(View.GONE);

        mCancelBtn = (TextView) findViewById(R.id.gethome_address_search_cencel_button);
        mCancelBtn.setOnClickListener(this);
        mCancelBtn.setVisibility(View.GONE);
    }

    /**
     * Hiding needs the window token of the focused view, so nothing happens when no view has
     * focus.
     */
    public void hideIMM() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Switches to the history pane without reloading its data, which is loaded once on the first
     * search-box tap.
     */
    private void showSearchHistory() {
        mDeliverView.setVisibility(View.GONE);
        mHistoryView.setVisibility(View.VISIBLE);
        mKeyWordView.setVisibility(View.GONE);
    }

    /**
     * Converts the tapped saved address and returns it to the caller; a null entry is ignored.
     */
    private void onDeliverAddressItemClick(DeliverAddrInfo deliverAddr, int position) {
        if (deliverAddr != null) {
            onResultToHomeAct(ChooseAddressActivity.this, AddressUtils.toArriveAddressInfo(deliverAddr));
        }

    }

    /**
     * Fills the box with the history entry and runs page 1 of a keyword search for it. The flag is
     * set before setText so the watcher skips its tips search.
     */
    private void onHistoryRecordItemClick(String historyItem, int position) {
        bClickHistoryItem = true;
        mInputStr = historyItem;
        mAddressSearch.setText(mInputStr);
        mAddressSearch.setTextColor(getResources().getColor(R.color.triver_address_list_item_text_color));
        Editable sb = mAddressSearch.getText();
        // Moves the cursor to the end of the inserted text.
        Selection.setSelection(sb, sb.length());
        hideIMM();
        mErrorView.setVisibility(View.GONE);
        mNoResultView.setVisibility(View.GONE);
        mNetErrorView.setVisibility(View.GONE);
        mDeliverView.setVisibility(View.GONE);
        mHistoryView.setVisibility(View.GONE);
        mKeyWordView.setVisibility(View.VISIBLE);
        mPageNum = 1;
        isTipsSearch = false;
        if (mInputStr != null) {
            mKeyWordFooter.setVisibility(View.VISIBLE);
            mWMLKeyWordSearchAdapter.clearData();
            fillKeyWordData();
        }
    }

    /**
     * Looks up a tips entry by its id and returns the first place found. An empty or null id sends
     * no request, and on failure or an empty result the screen stays as it is.
     */
    private void requestPoiData(WlcPoiNearbyInfo wlcPoiNearbyInfo) {
        if (wlcPoiNearbyInfo.getId() != null && !wlcPoiNearbyInfo.getId().isEmpty()) {
            PoiIdSearchParams commonParams = new PoiIdSearchParams();
            commonParams.id = wlcPoiNearbyInfo.getId();

            new PoiIdSearchRequest(commonParams, new CommonListener() {
                @Override
                public void onFailure(String errorCode, String errorMessage, Object error) {
                    handleFailure(errorCode, errorMessage, (JSONObject) error);
                }

                @Override
                public void onSuccess(Object data) {
                    handleData((PoiIdSearchRspData) data);
                }

                public void handleData(PoiIdSearchRspData data) {
                    if (data != null && data.pois != null && data.pois.size() > 0) {
                        onKeyWordItemClick(data.pois.get(0));
                    }
                }

                public void handleFailure(String errorCode, String errorMessage, JSONObject errorMsg) {

                }
            }).execute();
        }
    }

    /**
     * Converts the place and returns it to the caller; a null place is ignored.
     */
    private void onKeyWordItemClick(WlcPoiNearbyInfo wlcPoiNearbyInfo) {
        DeliverAddrProvider.getInstance();
        if (wlcPoiNearbyInfo != null) {
            onResultToHomeAct(ChooseAddressActivity.this, AddressUtils.toArriveAddressInfo(wlcPoiNearbyInfo));
        }
    }

    private void fillData() {
        fillDeliverAddress();
    }

    /**
     * Shows the failure state when both coordinates are zero. Otherwise it requests nearby places
     * sorted by distance and shows the first one, which is the nearest.
     */
    private void fillCurLocation() {
        mCurLocationTailView.setVisibility(View.GONE);
        double lon = mCurLon;
        double lat = mCurLat;
        // onGDLocation leaves both values at 0.0 when there is no fix or the conversion throws.
        if (lon == 0.0f && lat == 0.0f) {
            mCurLocationTailView.setVisibility(View.VISIBLE);
            mCurLocationTailView.setText("刷新一下");
            mCurLocationIconView.setImageResource(R.drawable.triver_address_location_button_icon_ray);
            mCurLocationTextView.setText("定位失败");
            mCurLocationTextView.setTextColor(getResources().getColor(R.color.triver_address_list_item_text_color));
            isLocationSuccess = false;
            return;
        }

        PoiNearbyParams poiParams = new PoiNearbyParams();
        poiParams.pageNum = 1;
        poiParams.longitude = lon;
        poiParams.latitude = lat;
        poiParams.sortByDistance = true;

        new PoiNearbyRequest(poiParams, new CommonListener() {
            @Override
            public void onFailure(String errorCode, String errorMessage, Object error) {
                handleFailure(errorCode, errorMessage, (JSONObject) error);
            }

            @Override
            public void onSuccess(Object data) {
                handleData((PoiNearbyRspData) data);
            }

            public void handleData(PoiNearbyRspData data) {
                if (data == null || data.pois == null || data.pois.size() <= 0) {
                    // Mtop 成功，没数据也是失败
                    mCurLocationTailView.setVisibility(View.VISIBLE);
                    mCurLocationTailView.setText("刷新一下");
                    mCurLocationIconView.setImageResource(R.drawable.triver_address_location_button_icon_ray);
                    mCurLocationTextView.setText("定位失败");
                    mCurLocationTextView.setTextColor(getResources().getColor(R.color.triver_address_list_item_text_color));
                    isLocationSuccess = false;
                    return;
                }

                WlcPoiNearbyInfo ret = data.pois.get(0);
                mCurLocationTextView.setText(ret.getName());
                mWMLWlcPoiNearbyInfo = ret;
                mCurLocationIconView.setImageResource(R.drawable.triver_address_location_button_icon);
                mCurLocationTextView.setTextColor(getResources().getColor(R.color.triver_address_title_bg2));
                isLocationSuccess = true;
                // From here on, keyword and tips searches are sent for the city of this place.
                mCurCity = ret.getCityname();
            }

            public void handleFailure(String errorCode, String errorMessage, JSONObject errorMsg) {
                mCurLocationTailView.setVisibility(View.VISIBLE);
                mCurLocationTailView.setText("刷新一下");
                mCurLocationIconView.setImageResource(R.drawable.triver_address_location_button_icon_ray);
                mCurLocationTextView.setText("定位失败");
                mCurLocationTextView.setTextColor(getResources().getColor(R.color.triver_address_list_item_text_color));
                isLocationSuccess = false;
            }
        }).execute();
    }

    private void fillDeliverAddress() {
        fillDeliverAddress(false);
    }

    /**
     * Loads up to 100 saved addresses and replaces the adapter data. With isAdd true it continues
     * the add flow once the count is known: 19 addresses open the add page and 20 show the limit
     * toast.
     */
    private void fillDeliverAddress(final boolean isAdd) {

        mDeliverView.setVisibility(View.VISIBLE);
        mDeliverAddrtile.setVisibility(View.VISIBLE);

        DeliverAddrListParams commonParams = new DeliverAddrListParams();
        commonParams.pageSize = 100;
        commonParams.bizType = mBizType;

        new DeliverAddrListRequest(commonParams, new CommonListener() {
            @Override
            public void onFailure(String errorCode, String errorMessage, Object error) {
                handleFailure(errorCode, errorMessage, (JSONObject) error);
            }

            @Override
            public void onSuccess(Object data) {
                handleData((DeliverAddrListRspData) data);
            }

            public void handleData(DeliverAddrListRspData data) {
                if (data != null && data.result != null) {
                    mAdapter.setData(data.result);
                    mDeliverNum = data.result.size();
                    if (isAdd && mDeliverNum < 20) {
                        // Empty strings are passed because onToAddAddressPage calls equals on both
                        // arguments and they must not be null.
                        onToAddAddressPage("", "");
                    } else if (isAdd) {
                        // 地址达到上限，无法添加
                        AddressUtils.showToast(ChooseAddressActivity.this, "地址达到上限，无法添加");
                    }
                } else {
                    mDeliverAddrtile.setVisibility(View.GONE);
                }
            }

            // A failure only logs, so mDeliverNum keeps its previous value, which is -1 if the
            // list never loaded.
            public void handleFailure(String errorCode, String errorMessage, JSONObject errorMsg) {
                Log.e(TAG, "onMtopRequestException() called with: retCode = [" + errorCode + "], retMsg = [" + errorMessage + "]");
            }
        }).execute();
    }

    /**
     * Requests one page of 10 places for mInputStr in mCurCity and appends the results. Results go
     * through handleList with code 0 for a response and 2 for a failure.
     */
    private void fillKeyWordData() {
        if (mPageNum == 1) {
            noMoreData = false;
        }
        mKeyWordView.setVisibility(View.VISIBLE);
        PoiKeywordParams poiKeywordParams = new PoiKeywordParams();
        poiKeywordParams.keyword = mInputStr;
        poiKeywordParams.pageSize = 10;
        poiKeywordParams.pageNum = mPageNum;
        poiKeywordParams.city = mCurCity;

        new PoiKeywordRequest(poiKeywordParams, new CommonListener() {
            @Override
            public void onFailure(String errorCode, String errorMessage, Object error) {
                handleFailure(errorCode, errorMessage, (JSONObject) error);
            }

            @Override
            public void onSuccess(Object data) {
                handleData((PoiKeywordRspData) data);
            }

            public void handleData(PoiKeywordRspData data) {
                if (data != null && data.pois != null) {
                    handleList(data.pois, 0);
                } else {
                    handleList(null, 0);
                }
            }

            public void handleFailure(String errorCode, String errorMessage, JSONObject errorMsg) {
                handleList(null, 2);
            }

            // Example: page 1 returning an empty list while the adapter is empty shows the
            // no-result view. Page 3 returning an empty list after 20 rows sets noMoreData. A
            // failure shows the network error and points the retry button at the keyword search. A
            // null list on success falls to the last branch.
            private void handleList(List<WlcPoiNearbyInfo> keyWordList, int resultCode) {
                if (keyWordList != null && keyWordList.size() > 0) {
                    OnShowKeyWordList();
                    mWMLKeyWordSearchAdapter.addData(keyWordList);
                    onLoadComplete();
                    mWMLKeyWordSearchAdapter.notifyDataSetChanged();
                    mAddressSearch.setTextColor(getResources().getColor(R.color.triver_address_list_item_text_color));
                }

                int totalCount = mWMLKeyWordSearchAdapter.getCount();
                if (resultCode == 1
                        || (resultCode == 0 && keyWordList != null && keyWordList.size() <= 0 && totalCount == 0)) {
                    OnShowNoDataError();
                } else if (resultCode == 2) {
                    OnShowNetError();
                    isFlushDeliver = false;
                } else {
                    if (resultCode == 0 && totalCount != 0 && keyWordList != null && keyWordList.size() <= 0) {
                        noMoreData = true;
                    }
                    onLoadComplete();
                }
            }
        }).execute();
    }

    /**
     * Shows the keyword pane and hides all three error views.
     */
    public void OnShowKeyWordList() {
        mErrorView.setVisibility(View.GONE);
        mNoResultView.setVisibility(View.GONE);
        mNetErrorView.setVisibility(View.GONE);
        mKeyWordView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the keyword pane and shows the error container with the network-error child.
     */
    public void OnShowNetError() {
        mKeyWordView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mNoResultView.setVisibility(View.GONE);
        mNetErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the keyword pane and shows the error container with the no-result child.
     */
    public void OnShowNoDataError() {
        mKeyWordView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mNoResultView.setVisibility(View.VISIBLE);
        mNetErrorView.setVisibility(View.GONE);
    }

    /**
     * Hides the loading footer and clears isLoading so the next idle scroll at the bottom can
     * request another page.
     */
    public void onLoadComplete() {
        mKeyWordFooter.setVisibility(View.GONE);
        isLoading = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, including the return from a settings screen, so turning on
        // location or granting the permission there takes effect.
        flushCurLocation();
        if (isBackActivity) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared provider and unregisters both listeners. The listeners are inner
        // classes that hold this activity.
        DeliverAddrProvider provider = DeliverAddrProvider.getInstance();
        provider.release();
        mAdapter = null;
        mWMLHistorySearchAdapter = null;
        mWMLKeyWordSearchAdapter = null;
        mWMLWlcPoiNearbyInfo = null;
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mGPSLocationListener);
            mLocationManager.removeUpdates(mNetWorkLocationListener);
            mLocationManager = null;
        }
    }

    /**
     * On API 23 and above this checks only the fine-location permission. Below 23 it checks
     * whether GPS or network is enabled, and when both are off it also sets the header to the
     * disabled prompt before returning false.
     */
    private boolean isLocationOpen() {
        if (Build.VERSION.SDK_INT >= 23) {
            int check = this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (check != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (gps || network) {
            } else {
                mCurLocationIconView.setImageResource(R.drawable.triver_address_location_button_icon_ray);
                SpannableString sText = new SpannableString("未开启定位");
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.triver_address_manager_text_color2));
                sText.setSpan(span, 0, sText.length(), 0);
                mCurLocationTextView.setText(sText);
                mCurLocationTailView.setVisibility(View.VISIBLE);
                mCurLocationTailView.setText("去开启定位");
                isOpenLocation = true;
                isLocationSuccess = false;
                return false;
            }
        }
        return true;
    }


    /**
     * Location calls are made only after isLocationOpen returns true, and on API 23 and above that
     * requires the fine-location permission.
     */
    @SuppressLint("MissingPermission")
    private void flushCurLocation() {
        // Skips all location work when the header is hidden.
        if (!isShowLocateAddress) {
            return;
        }
        if (!isLocationOpen()) {
            // With location unavailable, onGDLocation(null) stores zero coordinates and shows
            // either the disabled prompt or the failure state.
            onGDLocation(null);
            return;
        }

        Location location = null;
        // getProviders(true) lists only enabled providers, so each last-known lookup runs only if
        // its provider is on and no earlier one produced a location.
        List<String> providers = mLocationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location == null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null && providers.contains(LocationManager.PASSIVE_PROVIDER)) {
            location = mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }

        // Clears the disabled-prompt mode and shows the locating text until a listener reports a
        // fix.
        isOpenLocation = false;
        mCurLocationTailView.setVisibility(View.GONE);
        mCurLocationTextView.setText("定位中…");

        // Reset before registering so the new listeners can accept a fix. Both providers are asked
        // for updates at most every 3000 ms with no minimum distance, and the first to report
        // wins.
        locationDefined = false;
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0,
                mNetWorkLocationListener);
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0,
                mGPSLocationListener);
    }

    /**
     * Converts the fix with AddressUtils.convertCoordinate, which returns latitude then longitude.
     * Without a fix, or if the conversion throws, the coordinates stay 0.0.
     */
    private void onGDLocation(Location location) {
        double lat = 0.0, lon = 0.0;
        if (location != null) {
            try {
                double[] location1 = AddressUtils.convertCoordinate(location.getLatitude(), location.getLongitude());
                lat = location1[0];
                lon = location1[1];
            } catch (Exception exception) {
                Log.e(TAG, "onGDLocation: ", exception);
            }
        }
        mCurLon = lon;
        mCurLat = lat;

        // isLocationOpen is checked again only when a coordinate is zero or the fix is null. For
        // example, if the permission is granted but the conversion throws, it returns true and
        // fillCurLocation shows the failure state with a refresh option.
        if ((mCurLon == 0.0f || mCurLat == 0.0f || location == null) && !isLocationOpen()) {
            mCurLocationIconView.setImageResource(R.drawable.triver_address_location_button_icon_ray);
            SpannableString sText = new SpannableString("未开启定位");
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.triver_address_manager_text_color2));
            sText.setSpan(span, 0, sText.length(), 0);
            mCurLocationTextView.setText(sText);
            mCurLocationTailView.setVisibility(View.VISIBLE);
            mCurLocationTailView.setText("去开启定位");
            isOpenLocation = true;
            isLocationSuccess = false;
        } else {
            fillCurLocation();
        }
    }

    /**
     * Queries the shared provider with the current coordinates (zero if there is no fix) and
     * continues in onToAddAddressPage with the action and message it reports.
     */
    private void onAddAddressBtn() {
        DeliverAddrProvider provider = DeliverAddrProvider.getInstance();
        provider.setNearByListener(new DeliverAddrProvider.OnNearByDeliverAddrListener() {
            @Override
            public void onNearByAddress(ArriveAddressInfo deliverAddress, String action, String message) {
                onToAddAddressPage(action, message);
            }
        });
        provider.queryNearByAddress(mCurLon, mCurLat, null, mBizFrom);
    }

    /***
     * 添加地址
     */
    private void onToAddAddressPage(String action, String message) {
        if (action.equals("FAIL_SYS_SESSION_EXPIRED") && message.equals("Session过期")) {
            return;
        }
        // With the count unknown, it loads the list first; that request's callback re-enters here
        // through fillDeliverAddress(true) with the count known.
        if (mDeliverNum == -1) {
            fillDeliverAddress(true);
        } else {
            if (mDeliverNum < 20) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("addressAutoFill", false);
                Intent intent = new Intent(ChooseAddressActivity.this, AddAddressActivity.class);
                intent.putExtras(bundle);
                // Request code 1112 is matched in onActivityResult, which reloads the list when an
                // address comes back.
                startActivityForResult(intent, 1112);
            } else {
                // 地址达到上限，无法添加
                AddressUtils.showToast(ChooseAddressActivity.this, "地址达到上限，无法添加");
            }
        }
    }

    /**
     * True while the keyword pane shows tips rather than paged keyword results; it blocks scroll
     * paging.
     */
    private boolean isTipsSearch = false;

    /**
     * Runs a tips search on each non-empty text change, clearing earlier results first. Empty text
     * returns early because the watcher has already switched to the history pane.
     */
    private void onKeyInputing(String inputStr) {
        if (inputStr == null || inputStr.isEmpty()) {
            return;
        }
        isTipsSearch = true;
        mErrorView.setVisibility(View.GONE);
        mNoResultView.setVisibility(View.GONE);
        mNetErrorView.setVisibility(View.GONE);
        mDeliverView.setVisibility(View.GONE);
        mHistoryView.setVisibility(View.GONE);
        mKeyWordView.setVisibility(View.VISIBLE);
        mKeyWordFooter.setVisibility(View.VISIBLE);
        mWMLKeyWordSearchAdapter.clearData();
        fillTipsSearchData(inputStr);
    }

    /**
     * Sends the text with the current city and coordinates, which are 0.0 without a fix. Tips
     * replace the adapter content through setTipsData, and both outcomes hide the loading footer.
     */
    private void fillTipsSearchData(String inputStr) {
        InputTipsSearchParams commonParams = new InputTipsSearchParams();
        commonParams.keyword = inputStr;
        commonParams.city = mCurCity;
        commonParams.latitude = mCurLat;
        commonParams.longitude = mCurLon;

        new InputTipsSearchRequest(commonParams, new CommonListener() {
            @Override
            public void onFailure(String errorCode, String errorMessage, Object error) {
                handleFailure(errorCode, errorMessage, (JSONObject) error);
            }

            @Override
            public void onSuccess(Object data) {
                handleData((InputTipsSearchRspData) data);
            }

            public void handleData(InputTipsSearchRspData data) {
                if (data != null && data.tips != null && data.tips.size() > 0) {
                    OnShowKeyWordList();
                    mWMLKeyWordSearchAdapter.setTipsData(data.tips);
                }
                onLoadComplete();
            }

            public void handleFailure(String errorCode, String errorMessage, JSONObject errorMsg) {
                onLoadComplete();
            }
        }).execute();
    }


    /**
     * Keeps the history as one string of entries joined by "&", newest first, with at most ten
     * entries. For example, stored "a&b" plus input "c" becomes "c&a&b". With ten stored entries
     * the new one is prepended and the last dropped. An entry already present leaves the string
     * unchanged and is not moved to the front.
     */
    private void saveSearchHistoryRecord() {
        if (mInputStr == null || mInputStr.isEmpty()) {
            return;
        }
        String strTmp = AddressUtils.getSearchHistory(this);
        String strNew = strTmp;
        if (strTmp != null) {
            if (!strTmp.isEmpty()) {
                List<String> listStrings = Arrays.asList(strTmp.split("&"));
                if (!listStrings.contains(mInputStr)) {
                    strNew = mInputStr + "&" + strTmp;
                    if (listStrings.size() == 10) {// 最多十项
                        strNew = strNew.substring(0, strNew.lastIndexOf("&"));
                    }
                }
            } else {
                strNew = mInputStr;
            }
        } else {
            strNew = mInputStr;
        }
        AddressUtils.saveSearchHistory(strNew, this);
    }


    /**
     * Results with code 1112 and an address reload the list. Results with code 1113 are returned
     * to the caller after their name and id are cleared. Every result that reaches the last line,
     * cancellations included, reloads the saved list, and the early returns skip that reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1112) {
            if (data == null) {
                return;
            }
            // 添加地址回来
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            ArriveAddressInfo addr = (ArriveAddressInfo) bundle.get("deliverAddress");
            if (addr == null) {
                return;
            }
            fillDeliverAddress();
        }
        if (resultCode == RESULT_OK && requestCode == 1113) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            ArriveAddressInfo addrInfo = (ArriveAddressInfo) bundle.get("deliverManager");
            if (addrInfo == null) {
                return;
            }
            addrInfo.name = null;
            addrInfo.id = null;
            onResultToHomeAct(ChooseAddressActivity.this, addrInfo);
        }
        fillDeliverAddress();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    /**
     * Retries the location when the matching permission request is granted. It reads only the
     * first grant result.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == ACCESS_FINE_LOCATION_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //已获取权限
                flushCurLocation();
            }
        }
    }

    /**
     * The home button sends the chooser broadcast with result code 0, which matches
     * RESULT_CANCELED, and no address, then finishes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                Intent intentCloseBroadcast = new Intent("com.taobao.triver.api.taobao.chooseAddress.Broadcast");
                intentCloseBroadcast.setPackage(getPackageName());
                intentCloseBroadcast.putExtra("resultCode", 0);
                // The caller's showAddress_page extra is echoed back so the receiver can match the
                // reply.
                intentCloseBroadcast.putExtra("showAddress_page", getIntent().getStringExtra("showAddress_page"));
                sendBroadcast(intentCloseBroadcast);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Dispatches every click registered with this activity by the view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gethome_home_actionbar_add_address_text) {
            onAddAddressBtn();
            // 添加
        } else if (id == R.id.history_clear) {
            // The stored history becomes empty whenever it had content; otherwise what was read is
            // written back. The history pane is hidden, but its adapter keeps its rows.
            String strTmp = AddressUtils.getSearchHistory(this);
            String strNew = "";
            if (strTmp != null && !strTmp.isEmpty()) {
                strNew = "";
            } else {
                strNew = strTmp;
            }

            AddressUtils.saveSearchHistory(strNew, this);
            mHistoryView.setVisibility(View.GONE);

        } else if (id == R.id.gethome_cur_location_btn) {
            // CurLocation click
            if (!isLocationSuccess) {
                // Without a successful nearby lookup, tapping the header offers the app settings
                // screen; otherwise it returns the place shown in the header.
                AlertDialog dialog = new AlertDialog.Builder(ChooseAddressActivity.this)
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(AddressUtils.openAppSettingsIntent(ChooseAddressActivity.this));
                                dialog.dismiss();
                            }
                        })
                        .setMessage(getString(R.string.triver_address_location_tips))
                        .setCancelable(false)
                        .create();
                dialog.show();
            } else {
                onResultToHomeAct(ChooseAddressActivity.this,
                        AddressUtils.toArriveAddressInfo(mWMLWlcPoiNearbyInfo));
            }

        } else if (id == R.id.gethome_cur_location_fail) {
            onCurLocationFailClick();

        } else if (id == R.id.gethome_location_search_net_error_flush) {
            // Retries whichever request failed last, as recorded by isFlushDeliver; a keyword
            // retry restarts from page 1 with an empty adapter.
            if (isFlushDeliver) {
                fillDeliverAddress();
            } else {
                mWMLKeyWordSearchAdapter.clearData();
                mPageNum = 1;
                fillKeyWordData();
            }
        } else if (id == R.id.gethome_search_term) {
            // Makes the box focusable and shows the cancel button. Stored history is loaded and
            // the keyboard toggled only on the first tap while the input is null.
            mCancelBtn.setVisibility(View.VISIBLE);
            mAddressSearch.setFocusable(true);
            mAddressSearch.setFocusableInTouchMode(true);
            mAddressSearch.requestFocus();
            if (mInputStr == null || mInputStr.isEmpty()) {
                showSearchHistory();
            }
            if (mInputStr == null) {
                if (isFirstClickEditText) {
                    isFirstClickEditText = false;
                    String strTmp = AddressUtils.getSearchHistory(this);
                    if (strTmp != null && !strTmp.isEmpty()) {
                        mHistoryView.setVisibility(View.VISIBLE);
                        List<String> listStrings = Arrays.asList(strTmp.split("&"));
                        mWMLHistorySearchAdapter.setData(listStrings);
                    } else {
                        mHistoryView.setVisibility(View.GONE);
                    }

                    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

        } else if (id == R.id.clear_search) {
            // setText with "" runs the text watcher, which switches to the history pane without
            // making a request.
            isTipsSearch = false;
            mInputStr = "";
            mAddressSearch.setText(mInputStr);
            mClear.setVisibility(View.GONE);

        } else if (id == R.id.gethome_address_search_cencel_button) {
            // setText("") runs the watcher first, which shows history and sets mInputStr to "".
            // The lines after it switch back to the saved-address pane and then reset mInputStr to
            // null, so the next tap reloads history.
            mAddressSearch.setText("");
            mErrorView.setVisibility(View.GONE);
            mNoResultView.setVisibility(View.GONE);
            mNetErrorView.setVisibility(View.GONE);
            mDeliverView.setVisibility(View.VISIBLE);
            mHistoryView.setVisibility(View.GONE);
            mKeyWordView.setVisibility(View.GONE);
            mAddressSearch.setFocusable(false);
            mAddressSearch.setFocusableInTouchMode(false);
            isFirstClickEditText = true;
            hideIMM();
            mInputStr = null;
            mClear.setVisibility(View.GONE);
            mCancelBtn.setVisibility(View.GONE);
            isTipsSearch = false;

        }
    }

    /**
     * Broadcasts the chosen address to receivers in this package only, with result code -1, which
     * matches RESULT_OK, then finishes the given activity. A null activity or address does
     * nothing.
     */
    private void onResultToHomeAct(Activity activity, ArriveAddressInfo info) {
        if (activity == null || info == null) {
            return;
        }
        Intent intentCloseBroadcast = new Intent("com.taobao.triver.api.taobao.chooseAddress.Broadcast");
        intentCloseBroadcast.setPackage(getPackageName());
        intentCloseBroadcast.putExtra("resultCode", -1);
        intentCloseBroadcast.putExtra("address", info);
        intentCloseBroadcast.putExtra("showAddress_page", getIntent().getStringExtra("showAddress_page"));
        sendBroadcast(intentCloseBroadcast);
        activity.finish();
    }

    /**
     * The back key sends the same cancel broadcast as the home button and sets RESULT_CANCELED.
     * The key is then passed on to the default handling, which closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intentCloseBroadcast = new Intent("com.taobao.triver.api.taobao.chooseAddress.Broadcast");
            intentCloseBroadcast.setPackage(getPackageName());
            intentCloseBroadcast.putExtra("showAddress_page", getIntent().getStringExtra("showAddress_page"));
            intentCloseBroadcast.putExtra("resultCode", 0);
            sendBroadcast(intentCloseBroadcast);
            setResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }
}
