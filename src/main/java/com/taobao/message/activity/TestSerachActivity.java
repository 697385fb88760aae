/*
 * Debug-only benchmark screen that fills two message stores with generated text messages and times
 * a keyword search against each. Binding the views also creates two MessageStore instances, named
 * im_bc and im_cc. The insert buttons run on the thread pool, build count × 10000 messages whose
 * summaries are random slices of SearchData.normalData, and write them in batches of 500. The
 * search button starts one task per store and reports each elapsed time. All text view updates are
 * posted back through a Handler created with the activity.
 */
package com.taobao.message.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.mobileim.common.utils.WXUtil;
import com.taobao.message.datasdk.orm.model.MessagePO;
import com.taobao.message.datasdk.ripple.store.MessageStore;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import message.taobao.com.biz_tb_logic.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TestSerachActivity extends Activity implements View.OnClickListener {
    /**
     * Multiplier for the count field: entering 3 generates 30000 messages in one insert run.
     */
    private final int BASE_COUNT = 10000;
    private Button btnInsertBcData, btnInsertCcData, btnSearch;
    private EditText mEditSearch, mEditCount;
    private TextView mTvConut, mTvTime;
    private MessageStore mBcMessageStore, mCcMessageStore;
    /**
     * Created during field initialization on the main thread, so posted runnables run on the UI
     * thread, the only thread allowed to update the text views.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_serach);
        // finish() only requests closing; the rest of onCreate still runs and binds the views.
        if (!Env.isDebug()) {
            finish();
        }
        intView();
    }

    private void intView() {
        btnInsertBcData = (Button) findViewById(R.id.insertBCData);
        btnInsertBcData.setOnClickListener(this);
        btnInsertCcData = (Button) findViewById(R.id.insertCCData);
        btnInsertCcData.setOnClickListener(this);
        btnSearch = (Button) findViewById(R.id.search);
        btnSearch.setOnClickListener(this);
        mEditSearch = (EditText) findViewById(R.id.edit_key);
        mTvConut = (TextView) findViewById(R.id.count);
        mTvTime = (TextView) findViewById(R.id.time);
        mEditCount = (EditText)findViewById(R.id.editCount);

        // Both stores use the same identifier and differ only by name, so BC and CC data land in
        // separate stores and can be counted and searched apart.
        mBcMessageStore = new MessageStore(TaoIdentifierProvider.getIdentifier(), "im_bc");
        mCcMessageStore = new MessageStore(TaoIdentifierProvider.getIdentifier(), "im_cc");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.insertBCData) {
            insertBcData();
        } else if (v.getId() == R.id.insertCCData) {
            insertCcData();
        } else if (v.getId() == R.id.search) {
            searchData();
        }
    }

    /**
     * Runs wholly on a pool thread, so the UI stays responsive while tens of thousands of messages
     * are built and written; only the final count is handed to the UI thread.
     */
    private void insertBcData() {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                long time = System.currentTimeMillis();
                // parseInt throws NumberFormatException for empty or non-numeric text, which ends
                // this task before anything is written; a count of 0 writes nothing and just
                // reports the current total.
                int createCount = Integer.parseInt(mEditCount.getEditableText().toString().trim());
                int maxCount = SearchData.normalData.length();
                Random ran = new Random();
                List<MessagePO> list = new ArrayList<>();
                for (int i = 0; i < createCount * BASE_COUNT; i++) {
                    // rang is 0–19 and start is 0 to maxCount−31, so start+rang stays at most
                    // maxCount−12 and substring cannot overrun; e.g. with 100 characters, start ≤
                    // 69 and end ≤ 88. normalData must exceed 30 characters or nextInt throws, and
                    // rang 0 yields an empty summary.
                    int rang = ran.nextInt(20);
                    int start = ran.nextInt(maxCount - 30);
                    String sum = SearchData.normalData.substring(start, start + rang);
                    MessagePO messagePO = new MessagePO();
                    messagePO.setConvCode("cntaobaodemoshop01");
                    messagePO.setClientID("cntaobaodemoshop01_1546153556810_19696");
                    messagePO.setConvTargetBizType(11001);
                    messagePO.setConvTargetCvsType(0);
                    messagePO.setConvTargetEntityType("U");
                    messagePO.setConvTargetId("cntaobaodemoshop01");
                    messagePO.setConvTargetType("3");
                    messagePO.setDeleteStatus(0);
                    Map<String, Object> map = new HashMap<>();
                    map.put("direction", 0);
                    messagePO.setExtInfo(map);
                    Map<String, String> local = new HashMap<>();
                    local.put("modifyTime", "0");
                    messagePO.setLocalData(local);
                    // A fresh UUID per message keeps message ids distinct across the whole batch.
                    messagePO.setMsgID(WXUtil.getUUID() +"");
                    messagePO.setMsgTime(System.currentTimeMillis());
                    messagePO.setMsgType(101);
                    messagePO.setReadStatus(0);
                    messagePO.setReceiverType("3");
                    messagePO.setReceiverId("cntaobaodemoshop01");
                    messagePO.setSendStatus(11);
                    messagePO.setSenderId("cntaobaodemouser01");
                    messagePO.setSenderType("3");
                    // Sorted time is the millisecond clock multiplied by 1000.
                    messagePO.setSortedTime(System.currentTimeMillis() * 1000);
                    messagePO.setUnReadcount(0);
                    messagePO.setSummary(sum);
                    // The message body is JSON with an empty ext object and the same text as the
                    // summary; if put fails, the message is still added but without msgData.
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("ext", new HashMap<>());
                        jo.put("text", sum);
                        messagePO.setMsgData(jo.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    list.add(messagePO);
                    // write in batches of 500
                    if (list.size() >= 500) {
                        // A new list replaces the written one rather than clearing it, so this
                        // loop never changes the list handed to addBatch. Because 10000 is a
                        // multiple of 500, every run fills whole batches: a count of 2 gives 20000
                        // messages in 40 writes.
                        mBcMessageStore.addBatch(list);
                        MessageLog.e("search", "add  bc date count 500 --success");
                        list = new ArrayList<>();
                    }
                }
                // The logged time covers both generating and writing the messages.
                MessageLog.e("search", "add  bc date " + createCount * BASE_COUNT + " time is " + (System.currentTimeMillis() - time));
                // countMessage runs on the worker thread; only the final number is captured for
                // the UI runnable.
                final long countMessage = mBcMessageStore.countMessage();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The time view is replaced with the count view's text followed by the BC
                        // total.
                        mTvTime.setText(mTvConut.getText() + "  Bc message  count is " + countMessage);
                    }
                });
            }
        });
    }

    /**
     * Same generator as insertBcData, but with group-conversation fields, an extra messageSource
     * entry in extInfo and a body holding only text; it writes to the im_cc store.
     */
    private void insertCcData() {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                long time = System.currentTimeMillis();
                int createCount = Integer.parseInt(mEditCount.getEditableText().toString().trim());
                Random ran = new Random();
                int maxCount = SearchData.normalData.length();
                List<MessagePO> list = new ArrayList<>();
                for (int i = 0; i < createCount * BASE_COUNT; i++) {
                    int rang = ran.nextInt(20);
                    int start = ran.nextInt(maxCount - 30);
                    String sum = SearchData.normalData.substring(start, start + rang);
                    MessagePO messagePO = new MessagePO();
                    messagePO.setConvCode("0_G_100000001#3_1524452048594_0_100000002#3");
                    messagePO.setClientID("0_G_100000001#3_1524452048594_0_100000002#3_1546155485795_37900");
                    messagePO.setConvTargetBizType(12);
                    messagePO.setConvTargetCvsType(0);
                    messagePO.setConvTargetEntityType("G");
                    messagePO.setConvTargetId("0_G_100000001#3_1524452048594_0");
                    messagePO.setConvTargetType("-1");
                    messagePO.setDeleteStatus(0);
                    Map<String, Object> map = new HashMap<>();
                    map.put("direction", 0);
                    map.put("messageSource", 2);
                    messagePO.setExtInfo(map);
                    Map<String, String> local = new HashMap<>();
                    local.put("modifyTime", "0");
                    messagePO.setLocalData(local);
                    messagePO.setMsgID(WXUtil.getUUID()+"");
                    messagePO.setMsgTime(System.currentTimeMillis());
                    messagePO.setMsgType(101);
                    messagePO.setReadStatus(0);
                    messagePO.setReceiverType("3");
                    messagePO.setReceiverId("cntaobaodemoshop01");
                    messagePO.setSendStatus(11);
                    messagePO.setSenderId("100000002");
                    messagePO.setSenderType("-1");
                    messagePO.setSortedTime(System.currentTimeMillis() * 1000);
                    messagePO.setUnReadcount(0);
                    messagePO.setSummary(sum);
                    JSONObject jo = new JSONObject();
                    try {
                        // No ext key here, unlike the BC body.
                        jo.put("text", sum);
                        messagePO.setMsgData(jo.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    list.add(messagePO);
                    // write in batches of 500
                    if (list.size() >= 500) {
                        // Same whole-batch arithmetic as the BC insert, written to the CC store.
                        mCcMessageStore.addBatch(list);
                        MessageLog.e("search", "add  cc date count 500 --success");
                        list = new ArrayList<>();
                    }
                }
                MessageLog.e("search", "add  cc date " + createCount * BASE_COUNT + " time is " + (System.currentTimeMillis() - time));
                final long countMessage = mCcMessageStore.countMessage();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces the time view text with the count view text followed by the CC
                        // total.
                        mTvTime.setText(mTvConut.getText() + "  CC message  count is " + countMessage);
                    }
                });
            }
        });
    }

    /**
     * The key is read on the UI thread before scheduling, because the worker tasks must not touch
     * views; both tasks share this one final value.
     */
    private void searchData() {
        final String key = mEditSearch.getEditableText().toString().trim();
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                long curTime = System.currentTimeMillis();
                // Only the duration is kept and the search result is dropped, so the figure
                // reflects query time alone.
                mBcMessageStore.searchMessage(key);
                final long usbTime = System.currentTimeMillis() - curTime;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Appends to whatever the time view already shows, so repeated searches
                        // pile up; the BC and CC parts appear in whichever order the two tasks
                        // finish.
                        mTvTime.setText(mTvTime.getText() + " <-->  Bc serach  time is " + usbTime);
                    }
                });
            }
        });

        // A separate task from the BC search, so neither search waits for the other to start.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                long curTime2 = System.currentTimeMillis();
                mCcMessageStore.searchMessage(key);
                final long usbTime = System.currentTimeMillis() - curTime2;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvTime.setText(mTvTime.getText() + "  Cc serach  time is " + usbTime);
                    }
                });
            }
        });
    }
}
