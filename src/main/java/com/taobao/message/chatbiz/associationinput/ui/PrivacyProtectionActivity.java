/*
 * Shows the privacy protection terms from a fixed layout, with a custom title bar whose back text
 * closes the screen. onResume applies the festival action bar background and chooses the title
 * text colour in the same way as the association input settings screen.
 */
package com.taobao.message.chatbiz.associationinput.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.taobao.TBActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.festival.FestivalMgr;
import com.taobao.message.activity.MessageBaseActivity;

import message.taobao.com.biz_tb_logic.R;

/**
 * Description :隐私保护条款
 */

public class PrivacyProtectionActivity extends MessageBaseActivity {
    private TextView leftText;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_protection_taobao);
        initTitleView();
    }

    private void initTitleView() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.custom_title_layout, null);
        // Without a support action bar the custom title is not installed and leftText and
        // titleText stay null, so onResume checks them before use.
        if (getSupportActionBar() != null) {
            leftText = view.findViewById(R.id.left_text);
            titleText = view.findViewById(R.id.title_text);
            leftText.setText("返回");
            titleText.setText("隐私保护条款");
            leftText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Unlike the settings screen, this one also hides the home icon, so only the custom
            // view shows.
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setCustomView(view);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        }
    }

    /**
     * Both menu callbacks return false, so no options menu appears.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //针对NormalActionBar的后续处理，保持与所在的背景皮肤一致
        FestivalMgr.getInstance().setBgUI4Actionbar(this, TBActionBar.ActionBarStyle.NORMAL);

        int textColor;
        // In an active global festival range the colour comes from the festival config, or white
        // if none is set; otherwise it comes from the theme's title colour resource.
        if (FestivalMgr.getInstance().isInValidTimeRange("global")) {
            textColor = FestivalMgr.getInstance().getGlobalColor("actionbarTextColor", Color.WHITE);
        } else {
            textColor = ResourcesCompat.getColor(getResources(), R.color.abc_title_color, getTheme());
        }
        if (titleText != null) {
            titleText.setTextColor(textColor);
        }
        if (leftText != null) {
            leftText.setTextColor(textColor);
        }

    }
}
