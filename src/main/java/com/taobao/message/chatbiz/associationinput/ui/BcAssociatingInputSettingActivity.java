/*
 * Settings screen with one checkbox that turns association input on or off for the current
 * account. The checked state is read from BcAssociationInputHelper when the screen is created.
 * Each click writes the new state back and records a tracking click that carries the seller nick
 * passed in the intent. A custom title view replaces the action bar title, and onResume recolours
 * it to match the festival skin when one is active.
 */
package com.taobao.message.chatbiz.associationinput.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.taobao.TBActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.android.festival.FestivalMgr;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.activity.MessageBaseActivity;
import com.taobao.message.chatbiz.ChatTBSUtil;
import com.taobao.message.chatbiz.associationinput.BcAssociationInputHelper;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.track.UTWrapper;

import java.util.HashMap;
import java.util.Map;

import message.taobao.com.biz_tb_logic.R;

public class BcAssociatingInputSettingActivity extends MessageBaseActivity {

    private CheckBox inputSwitch;
    private IAccount account;
    private boolean associatingInputEnable;
    private TextView leftText;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associating_input_setting);
        //pageName for utWrapper
        setUTPageName("Page_Message");
        //pageName for TBS
        ChatTBSUtil.updatePageName("Page_Message");
        UTWrapper.record4Page(this,null);
        initTitleView();
        // The "SellerNick" extra is used only as the tracking argument; if the extra is missing,
        // null goes into the tracking map.
        final String sellerNick = getIntent().getStringExtra("SellerNick");
        account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        inputSwitch =  (CheckBox) findViewById(R.id.input_config_switch);
        // An account that never changed the switch shows as checked, because hasClose defaults to
        // false.
        associatingInputEnable = !BcAssociationInputHelper.getInstance().hasClose(account);
        inputSwitch.setChecked(associatingInputEnable);
        inputSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox has already toggled by the time onClick runs, so isChecked is the
                // state the user just chose.
                if (inputSwitch.isChecked()) {
                    BcAssociationInputHelper.getInstance().openAssociationInput(account);
                } else {
                    BcAssociationInputHelper.getInstance().closeAssociationInput(account);
                }
                Map<String, String> args = new HashMap<>(1);
                args.put("nick", sellerNick);
                if (inputSwitch.isChecked()) {
                    ChatTBSUtil.ctrlClick("Smartinput-SettingOpen", args);
                } else {
                    ChatTBSUtil.ctrlClick("Smartinput-SettingClose", args);
                }
            }
        });
    }

    private void initTitleView() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.custom_title_layout, null);
        // Without a support action bar the title view is never attached and both text fields stay
        // null, which is why onResume checks them.
        if (getSupportActionBar() != null) {
            leftText = view.findViewById(R.id.left_text);
            titleText = view.findViewById(R.id.title_text);
            leftText.setText("返回");
            titleText.setText("智能联想");
            leftText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setCustomView(view);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        }
    }

    /**
     * Returning false from both menu callbacks keeps the options menu from being shown.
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
        // During an active global festival period the title text uses the festival colour, or
        // white if none is set; otherwise it uses the theme's title colour resource.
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
