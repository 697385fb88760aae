package com.taobao.tao;

import android.support.v7.app.AppCompatActivity;

/**
 * 页面基类 (带 ActionBar 的 AppCompat 页面)
 */
public class BaseActivity extends AppCompatActivity {
}
