/*
 * Shows a Weex page inside a resizable container over a tinted, tappable backdrop, configured
 * entirely from the launching intent's data URI. onCreate first calls getParamsFromUrl, which
 * fills the mUrl, mWidth, mHeight and mColor fields and may veto the page. It then applies the
 * color, sizes the container and loads mUrl into it. Tapping the backdrop closes the page, and a
 * later intent with hide=true closes it too. Transition animations are suppressed on entry and in
 * onPause.
 */
package com.taobao.message.ui.biz.redpackage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.message.uibiz.redpackage.R;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.weex.WXSDKInstance;

/**
 * 用于渲染带背景蒙层的Weex页面的Activity
 */
public class WeexAlphaBgActivity extends CustomBaseActivity {

  private WeexPageFragment mWeexPageFragment;
  private View mWeexRoot;
  private View mRoot;

  /**
   * Query-parameter names read from the data URI; cWidth and cHeight must both be positive
   * integers for the container to be resized.
   */
  private final static String KEY_BG_COLOR = "bgColor";
  private final static String KEY_ALPHA = "alpha";
  private final static String KEY_WIDTH = "cWidth";
  private final static String KEY_HEIGHT = "cHeight";
  private final static String KEY_URL = "url";
  private final static String KEY_HIDE = "hide";

  /**
   * Filled by getParamsFromUrl before any view setup; mColor is by then prefixed with '#' and,
   * when alpha was given, two hex alpha digits.
   */
  private String mColor;
  private String mWidth;
  private String mHeight;
  private String mUrl;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Called before super.onCreate so the page opens with no transition animation.
    overridePendingTransition(0,0);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_weex_alpha_bg);
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }

    // A false result means hide=true or a parameter failed to parse, so the page closes before any
    // view or Weex work happens.
    if(!getParamsFromUrl(getIntent())){
      finish();
      return;
    }

    mWeexRoot = findViewById(R.id.container);
    mRoot = findViewById(R.id.root);
    if (!TextUtils.isEmpty(mColor)) {
      // An unparsable color throws from Color.parseColor; it is swallowed and the backdrop keeps
      // its layout-defined background.
      try {
        mRoot.setBackgroundColor(Color.parseColor(mColor));
      } catch (Throwable th) {
      }
    }
    // 点击背景空白区域关闭页面
    mRoot.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // 点击container区域不处理
    mWeexRoot.setOnClickListener(new View.OnClickListener() {
      // The empty handler still makes the container clickable, so taps inside it are consumed and
      // never reach the backdrop listener that finishes the page.
      @Override
      public void onClick(View v) {
      }
    });

    int width = 0;
    int height = 0;
    // A non-numeric size leaves that dimension at 0, which skips the resizing below.
    try {
      if(!TextUtils.isEmpty(mWidth)) {
        width = Integer.parseInt(mWidth);
      }
      if(!TextUtils.isEmpty(mHeight)) {
        height = Integer.parseInt(mHeight);
      }
    } catch (Throwable th) {
    }

    if (width > 0 && height > 0) {
      double screenWidth = DisplayUtil.getScreenWidth();
      // Sizes scale with screen width: cWidth=375 and cHeight=200 on a 1080-pixel-wide screen give
      // 375*1080/750=540 by 200*1080/750=288 pixels.
      int realWidth = (int) (1.0 * width * screenWidth / 750);
      int realHeight = (int) (1.0 * height * screenWidth / 750);
      FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mWeexRoot.getLayoutParams();
      if(lp != null) {
        lp.height = realHeight;
        lp.width = realWidth;
      } else {
        lp = new FrameLayout.LayoutParams(realWidth, realHeight);
      }
      mWeexRoot.setLayoutParams(lp);
    }

    mWeexPageFragment = (WeexPageFragment) WeexPageFragment.newInstanceWithUrl(this,WeexPageFragment.class,mUrl
      ,mUrl,R.id.container);
    mWeexPageFragment.setRenderListener(new WeexPageFragment.WXRenderListenerAdapter(){
      @Override public void onViewCreated(WXSDKInstance instance, View view) {
        super.onViewCreated(instance, view);

      }

      // Any render exception shows a network-error toast and closes the page instead of leaving an
      // empty container.
      @Override public void onException(WXSDKInstance instance, boolean isTryLoadTemplate, String errCode, String msg) {
        Toast.makeText(WeexAlphaBgActivity.this,"网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
        finish();
      }
    });
  }

  /**
   * 获取Url的参数配置
   * @param intent
   * @return true:继续展示页面，false:关闭页面
   */
  private boolean getParamsFromUrl(Intent intent){
    // With no intent or no data URI every field stays null and the page is still shown.
    if(intent != null && intent.getData() != null) {
      String uri = intent.getData().toString();
      Uri parse = Uri.parse(uri);
      try {
        mUrl = parse.getQueryParameter(KEY_URL);
        mWidth = parse.getQueryParameter(KEY_WIDTH);
        mHeight = parse.getQueryParameter(KEY_HEIGHT);
        mColor = parse.getQueryParameter(KEY_BG_COLOR);
        if(!TextUtils.isEmpty(mColor)){
          String alpha = parse.getQueryParameter(KEY_ALPHA);
          if(!TextUtils.isEmpty(alpha)){
            // A non-numeric alpha throws here and is caught below, which closes the page.
            double a = Double.parseDouble(alpha);
            // The fraction becomes two hex digits prepended to the color: alpha=0.5 and
            // bgColor=000000 give 127, then "7" and "f", so mColor is "#7f000000"; without alpha
            // it is just "#000000".
            int a256 = (int) (a * 255);
            String hexAlpha = "#" + Integer.toHexString(a256 / 16) + Integer.toHexString(a256 % 16);
            mColor = hexAlpha + mColor;
          }else{
            mColor = "#" + mColor;
          }
        }
        String hide = parse.getQueryParameter(KEY_HIDE);
        if(TextUtils.isEmpty(hide)){
          return true;
        }
        // Only the exact string "true" hides; any other non-empty value shows the page.
        return ! "true".equals(hide);
      }catch(Exception e){
        return false;
      }
    }
    return true;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // Only the hide parameter of a new intent is acted on; url, size and color are ignored, and
    // hide=true closes the running page.
    if(intent != null && intent.getData() != null){
      try {
        String uri = intent.getData().toString();
        Uri parse = Uri.parse(uri);
        String hide = parse.getQueryParameter(KEY_HIDE);
        if(!TextUtils.isEmpty(hide) &&  "true".equals(hide)){
          finish();
        }
      }catch (Exception e){

      }
    }
  }

  @Override
  protected void onPause() {
    overridePendingTransition(0,0);
    super.onPause();
  }
}
