/*
 * Picture viewer screen: it loads the URL from the "key_common_pic_url" extra into a TUrlImageView
 * with a TouchFeature attached, and turns on the up button in whichever action bar is present.
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api_adapter.R;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.uibiz.mediaviewer.TouchFeature;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 显示大头像需要用到
 */
public class ShowHeadIconActivity extends MessageBaseActivity {
    private TUrlImageView headIcon;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_head_icon);

        // The support action bar is tried first. The platform bar is used only when no support bar
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        String profileUrl = getIntent().getStringExtra("key_common_pic_url");

        // A missing or empty extra becomes "", so setImageUrl never receives null.
        if (TextUtils.isEmpty(profileUrl)) {
            profileUrl = "";
        }
        headIcon = (TUrlImageView) findViewById(R.id.head_icon);
        TouchFeature touchFeature = new TouchFeature(headIcon);
        headIcon.addFeature(touchFeature);
        headIcon.setImageUrl(profileUrl);
    }

    @Override
    protected void onReady() {

    }
}
