/*
 * Full-screen activity that previews a list of images passed as JSON in the intent's data URI.
 * onCreate applies a translucent theme, hides the action bar and parses the imgData query
 * parameter into the item format that PageViewItemLayout reads. When parsing yields no items, it
 * shows a toast and finishes. Otherwise the pager container shows the items from the requested
 * index, and its drag feedback fades the black backdrop. Opening and closing both skip the window
 * animation.
 */
package com.taobao.android.miniimage.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.miniimage.R;

public class SimpleImagePreviewActivity extends AppCompatActivity {
    public static final String IMG_INDEX = "imgIndex";
    public static final String IMG_PATH = "imgPath";
    public static final String IMG_LIST_DATA = "imgData";
    private JSONArray jsonArray;
    /**
     * Start page index. It is static, so all instances share it, and onDestroy resets it to 0.
     */
    private static int picIndex;
    private BasicPreviewPagerViewContainer containerView;
    private View backgroundView;

    private void initView() {
        containerView = (BasicPreviewPagerViewContainer) findViewById(R.id.layout_container);
        backgroundView = findViewById(R.id.rate_image_bg);
        containerView.setDefaultHeaderView();
        if (jsonArray != null) {
            containerView.setData(picIndex, jsonArray);
        }
        containerView.setTranslationListener(new PageViewItemLayout.TranslationListener() {
            @Override
            public void begin() {
            }

            @Override
            public void update(float progress, float translation) {
                // A progress of 0.5 gives alpha 127, a half-transparent black backdrop; the 0.1
                // floor from the page keeps alpha at 25 or more.
                backgroundView.setBackgroundColor(Color.argb((int) (255f * progress), 0, 0, 0));
            }

            @Override
            public void restore() {
                backgroundView.setBackgroundColor(Color.argb(255, 0, 0, 0));
            }
        });
    }

    /**
     * Expects imgData such as {"imgIndex":1,"imgPath":["a.jpg","b.jpg"]}, and turns each path into
     * {"type":"PIC","pic":{"picUrl":path}}. Returns true only when at least one item results;
     * malformed JSON clears the list and returns false.
     */
    private boolean processIntent(Intent data) {
        if (data != null) {
            String imgDataStr = data.getData() != null ? data.getData().getQueryParameter("imgData") : null;
            try {
                if (!TextUtils.isEmpty(imgDataStr)) {
                    JSONObject obj = JSON.parseObject(imgDataStr);
                    if (obj != null) {
                        // A missing imgIndex reads as 0.
                        picIndex = obj.getIntValue(IMG_INDEX);
                        JSONArray temp = obj.getJSONArray(IMG_PATH);
                        if (temp != null) {
                            jsonArray = new JSONArray();
                            for (int i = 0; i < temp.size(); i++) {
                                JSONObject item = new JSONObject();
                                String path = temp.getString(i);
                                item.put("type", "PIC");
                                JSONObject pic = new JSONObject();
                                pic.put("picUrl", path);
                                item.put("pic", pic);
                                jsonArray.add(i, item);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                jsonArray = null;
                e.printStackTrace();
            }
            if (jsonArray != null && jsonArray.size() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the exit animation so the preview closes at once.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the window being created.
        setTheme(R.style.Theme_Windmill_Translucent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.windmill_basic_pager_layout);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Without usable image data, the activity shows a failure toast and closes before any view
        // setup.
        if (!processIntent(getIntent())) {
            Toast.makeText(this, "数据读取失败，请重试！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initView();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the item list and tears down the pager container, then resets the shared start
        // index so the next launch does not inherit it.
        if (jsonArray != null) {
            jsonArray.clear();
            jsonArray = null;
        }
        if (containerView != null) {
            containerView.removeAllViews();
            containerView.destroy();
        }
        picIndex = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back goes through finish so that the no-animation exit applies.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
