/*
 * Debug-only screen that sends search engine queries from button taps and writes every callback
 * result to the error log. onCreate binds the views and then gets the SearchEngineAPI instance for
 * the current identifier. onClick reads the trimmed key from the main text field and passes it to
 * search with a type value fixed per button. The two range buttons go to searchRangeConversation
 * instead, which reads its own code field. Both query methods build a filter map holding one empty
 * nested map, and pass a callback that only logs data, completion and errors.
 */
package com.taobao.message.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.search.api.SearchEngineAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.HashMap;
import java.util.Map;

import message.taobao.com.biz_tb_logic.R;

public class TestSearchApIActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "SearchAPI";
    private Button mContactBtn, mImbaBtn, mGroupBtn, mGroupMemberBtn, mConversationBtn, mMessageBtn, mAllBtn, mGoodsBtn;
    private Button mBtnSearchConversationGoods;
    private Button mBtnSearchConversationImage;

    private EditText mEditText, mEditTextCCdoe;

    /**
     * Assigned at the end of onCreate, so it is set before any click can be delivered to onClick.
     */
    private SearchEngineAPI mSearchEngineAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_test_search_ap_i);
        // Outside debug builds the activity asks to close, but finish() does not return from
        // onCreate, so the views and the API are still set up.
        if (!Env.isDebug()) {
            finish();
        }
        initView();
        mSearchEngineAPI = SearchEngineAPI.getInstance(TaoIdentifierProvider.getIdentifier());
    }

    /**
     * Every button shares this activity as its listener, so onClick tells them apart by view id;
     * the two edit fields get no listener and are read only when a button is pressed.
     */
    private void initView() {
        mEditText = (EditText) findViewById(R.id.edit_key);
        mContactBtn = (Button) findViewById(R.id.testContact);
        mContactBtn.setOnClickListener(this);
        mImbaBtn = (Button) findViewById(R.id.testIMBA);
        mImbaBtn.setOnClickListener(this);
        mGroupBtn = (Button) findViewById(R.id.testGroup);
        mGroupBtn.setOnClickListener(this);
        mGroupMemberBtn = (Button) findViewById(R.id.testGroupMember);
        mGroupMemberBtn.setOnClickListener(this);
        mConversationBtn = (Button) findViewById(R.id.testConversation);
        mConversationBtn.setOnClickListener(this);
        mMessageBtn = (Button) findViewById(R.id.testMessage);
        mMessageBtn.setOnClickListener(this);
        mGoodsBtn = (Button) findViewById(R.id.testGoods);
        mGoodsBtn.setOnClickListener(this);
        mAllBtn = (Button) findViewById(R.id.testALL);
        mAllBtn.setOnClickListener(this);

        mBtnSearchConversationGoods = (Button) findViewById(R.id.testSearchGoods);
        mBtnSearchConversationGoods.setOnClickListener(this);
        mBtnSearchConversationImage = (Button) findViewById(R.id.testSearchImage);
        mBtnSearchConversationImage.setOnClickListener(this);
        mEditTextCCdoe = (EditText) findViewById(R.id.edit_key_code);
    }

    @Override
    public void onClick(View v) {
        // The key is read on every click, including the two range buttons, which ignore it and
        // read the code field instead.
        String key = mEditText.getText().toString().trim();
        // Each button maps to a fixed type value: contact 16, IMBA 32, group 4, group member 8,
        // conversation 2, message 1, goods 64; the all button passes -1.
        if (v.getId() == R.id.testContact) {
            search(key, 16);
        } else if (v.getId() == R.id.testIMBA) {
            search(key, 32);
        } else if (v.getId() == R.id.testGroup) {
            search(key, 4);
        } else if (v.getId() == R.id.testGroupMember) {
            search(key, 8);
        } else if (v.getId() == R.id.testConversation) {
            search(key, 2);
        } else if (v.getId() == R.id.testMessage) {
            search(key, 1);
        } else if (v.getId() == R.id.testGoods) {
            search(key, 64);
        } else if (v.getId() == R.id.testALL) {
            search(key, -1);
        } else if (v.getId() == R.id.testSearchImage) {
            // The image button passes 2 and the goods button passes 8 to the range search.
            searchRangeConversation(2);
        } else if (v.getId() == R.id.testSearchGoods) {
            searchRangeConversation(8);
        }
    }

    /**
     * Results arrive only through the callback, so this returns at once and nothing is shown on
     * screen; output appears in the log under the SearchAPI tag.
     */
    private void search(String key, int type) {
        Map<String,Object> filter = new HashMap<>();
        // The filter carries nothing but an empty map under the scopeParams key.
        filter.put("scopeParams",new HashMap<String,Object>());
        mSearchEngineAPI.search(filter, key, type, new DataCallback<Map<String, Object>>() {
            @Override
            public void onData(Map<String, Object> data) {
                MessageLog.e(TAG, "search data is --> " + data);
            }

            @Override
            public void onComplete() {
                MessageLog.e(TAG, "search onComplete --> ");
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                MessageLog.e(TAG, "search onError is --> " + errorCode + " errorMsg " + errorMsg + " " + postData);
            }
        });
    }

    /**
     * Uses the trimmed text of the code field as the key and an empty string as the second
     * argument, together with the given type; like search, it reports only to the log.
     */
    private void searchRangeConversation(int type) {
        String key = mEditTextCCdoe.getText().toString().trim();
        Map<String,Object> filter = new HashMap<>();
        // Unlike search, the empty nested map goes under searchTypeParams.
        filter.put("searchTypeParams",new HashMap<String,Object>());
        mSearchEngineAPI.searchRangeConversation(filter, "", type, key, new DataCallback<Map<String, Object>>() {
            @Override
            public void onData(Map<String, Object> data) {
                MessageLog.e(TAG, "search data is --> " + data);
            }

            @Override
            public void onComplete() {
                MessageLog.e(TAG, "search onComplete --> ");
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                MessageLog.e(TAG, "search onError is --> " + errorCode + " errorMsg " + errorMsg + " " + postData);
            }
        });
    }
}
