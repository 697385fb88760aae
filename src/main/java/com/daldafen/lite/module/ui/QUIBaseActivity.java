package com.daldafen.lite.module.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * 页面基类
 */
public class QUIBaseActivity extends AppCompatActivity {
}
