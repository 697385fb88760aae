/*
 * Shows the privacy-protection terms layout under a custom title bar whose back label closes the
 * activity. The options menu is suppressed.
 */
package com.taobao.message.uibiz.chat.associateinput.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.uibiz.chat.R;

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
    View titleLayout = LayoutInflater.from(this).inflate(R.layout.custom_title_layout, null);
    // Unlike the settings screen, there is no fallback to the platform action bar; without a
    // support action bar the title views are never looked up and the default title stays.
    if(null != getSupportActionBar()) {
      leftText = (TextView) titleLayout.findViewById(R.id.left_text);
      titleText = (TextView) titleLayout.findViewById(R.id.title_text);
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
      // Also hides the home area, which the settings screen leaves unchanged.
      getSupportActionBar().setDisplayShowHomeEnabled(false);
      getSupportActionBar().setCustomView(titleLayout);
      getSupportActionBar().setDisplayShowCustomEnabled(true);
    }
  }



  /**
   * Adds nothing beyond the parent's onResume.
   */
  @Override protected void onResume() {
    super.onResume();

  }

  /**
   * Returning false from both menu callbacks means no options menu appears.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return false;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return false;
  }

  @Override protected void onReady() {
  }
}
