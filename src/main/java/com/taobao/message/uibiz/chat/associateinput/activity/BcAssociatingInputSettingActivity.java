/*
 * Settings screen with one switch that turns association input on or off for a single account.
 * Nick and identity come from intent extras, falling back to the query parameters of the intent's
 * data URI. The identity selects the account. BcAssociationInputHelper supplies the switch's
 * starting state and records each change. Every click also logs a tracking event carrying the
 * nick. A custom title bar with a back label replaces the default action bar title.
 */
package com.taobao.message.uibiz.chat.associateinput.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.associateinput.adapter.BcAssociationInputHelper;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class BcAssociatingInputSettingActivity extends MessageBaseActivity {
  private CheckBox inputSwitch;
  private boolean associatingInputEnable;
  private IAccount account;
  private TextView leftText;
  private TextView titleText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_associating_input_setting);
    UTAnalytics.getInstance().getDefaultTracker()
            .updatePageName(this, "Page_Message");
    // The page name is set on both the analytics tracker and ChatTBSUtil before the page view is
    // recorded.
    ChatTBSUtil.updatePageName("Page_Message");
    UTWrapper.record4Page(this, null);
    initTitleView();
    // Extras take priority; a URI parameter is used only for a value the extras left null or
    // empty.
    String customNick = getIntent().getStringExtra("SellerNick");
    String identity = getIntent().getStringExtra("identity");
    Uri uri = getIntent().getData();
    if(uri != null){
      if(TextUtils.isEmpty(customNick)){
        customNick = uri.getQueryParameter("SellerNick");
      }
      if(TextUtils.isEmpty(identity)){
        identity = uri.getQueryParameter("identity");
      }
    }
    account = AccountContainer.getInstance().getAccount(identity);
    inputSwitch = (CheckBox) findViewById(R.id.input_config_switch);
    // The switch starts checked unless the helper reports association input as closed for this
    // account.
    associatingInputEnable = !BcAssociationInputHelper.getInstance().hasClose(account);
    inputSwitch.setChecked(associatingInputEnable);
    // Copied into a final local so the anonymous listener can capture it.
    final String finalCustomNick = customNick;
    inputSwitch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // By the time the click listener runs, the click has already toggled the checkbox, so
        // isChecked gives the state the user just chose.
        if(inputSwitch.isChecked()){
          BcAssociationInputHelper.getInstance().openAssociationInput(account);
        }else{
          BcAssociationInputHelper.getInstance().closeAssociationInput(account);
        }
        // The event name follows that new state: checked logs the open event, unchecked the close
        // event, both carrying the nick.
        Map<String,String> params = new HashMap<>(1);
        params.put("nick", finalCustomNick);
        if(inputSwitch.isChecked()){
          ChatTBSUtil.ctrlClick("Smartinput-SettingOpen",params);
        }else {
          ChatTBSUtil.ctrlClick("Smartinput-SettingClose",params);
        }
      }
    });

  }

  private void initTitleView() {
    // Inflated without a parent because it is installed as the action bar's custom view rather
    // than added to a layout.
    View titleLayout = LayoutInflater.from(this).inflate(R.layout.custom_title_layout, null);
    leftText = (TextView) titleLayout.findViewById(R.id.left_text);
    titleText = (TextView) titleLayout.findViewById(R.id.title_text);
    leftText.setText("返回");
    titleText.setText("智能联想");
    leftText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // Uses the support action bar first and falls back to the platform one; with neither, the
    // custom title is never shown.
    if(null != getSupportActionBar()) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(false);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setCustomView(titleLayout);
      getSupportActionBar().setDisplayShowCustomEnabled(true);
    }else if(null != getActionBar()){
      getActionBar().setDisplayHomeAsUpEnabled(false);
      getActionBar().setDisplayShowTitleEnabled(false);
      getActionBar().setCustomView(titleLayout);
      getActionBar().setDisplayShowCustomEnabled(true);
    }
  }

  /**
   * Returning false from both menu callbacks keeps the options menu from being shown.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return false;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return false;
  }

  /**
   * Left empty; the screen needs no work beyond onCreate.
   */
  @Override protected void onReady() {
  }
}
