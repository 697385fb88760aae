/*
 * Shows a keyword box above a list of places. The search key sends a keyword place search, limited
 * to the city passed in the launch intent, and the hits fill the list through the adapter. Tapping
 * a row converts that place with AddressUtils and returns it as an OK result. The result is set to
 * cancelled up front, so leaving without a pick reports a cancel.
 */
package com.alibaba.triver.ebiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.adapter.KeyWordSearchAdapter;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;
import com.alibaba.triver.ebiz.request.PoiKeywordParams;
import com.alibaba.triver.ebiz.request.PoiKeywordRequest;
import com.alibaba.triver.ebiz.request.PoiKeywordRspData;
import com.alibaba.triver.ebiz.utils.AddressUtils;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * The place search of the add-address screen: the user searches places by keyword (in the
 * "search_address_city" extra's city, when given) and picks one, which goes back as the
 * "deliverSearch" extra of an OK result. Leaving the screen cancels.
 */
public class SearchAddressActivity extends Activity {

    private KeyWordSearchAdapter mAdapter;
    /**
     * City from the launch intent. It is null when the extra is absent and is sent as is with
     * every search.
     */
    private String mCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCity = getIntent().getStringExtra("search_address_city");

        final EditText keyword = new EditText(this);
        keyword.setHint("搜索地点");
        keyword.setSingleLine(true);
        keyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for any editor action id, not only search, and always reports the action as
                // handled.
                search(keyword.getText().toString());
                return true;
            }
        });
        mAdapter = new KeyWordSearchAdapter(this, new KeyWordSearchAdapter.OnAddressOptionListener() {
            @Override
            public void onLongClick(WlcPoiNearbyInfo info) {
            }

            @Override
            public void onClick(WlcPoiNearbyInfo info, int position, boolean isTips) {
                // Only the place is used; position and isTips are ignored. The pick replaces the
                // cancelled result set in onCreate.
                setResult(RESULT_OK, new Intent().putExtra("deliverSearch", AddressUtils.toArriveAddressInfo(info)));
                finish();
            }
        });
        ListView places = new ListView(this);
        places.setAdapter(mAdapter);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(keyword);
        content.addView(places);
        setContentView(content);
        // Set in onCreate so a back press before any pick still returns RESULT_CANCELED.
        setResult(RESULT_CANCELED);
    }

    private void search(String keyword) {
        // Empty text sends nothing; text of only spaces is still sent.
        if (keyword.isEmpty()) {
            return;
        }
        PoiKeywordParams params = new PoiKeywordParams();
        params.keyword = keyword;
        params.city = mCity;
        // Always the first page of ten places; no later pages are requested.
        params.pageNum = 1;
        params.pageSize = 10;
        new PoiKeywordRequest(params, new CommonListener<PoiKeywordRspData, JSONObject>() {
            @Override
            public void onSuccess(PoiKeywordRspData data) {
                // A success without data or without a pois list leaves the list as it was.
                if (data != null && data.pois != null) {
                    mAdapter.setData(data.pois);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, JSONObject failure) {
                // Only the message is shown; the failure's data object is not used.
                AddressUtils.showToast(SearchAddressActivity.this, errorMsg);
            }
        }).execute();
    }
}
