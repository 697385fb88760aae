package com.taobao.taopai.business.bizrouter;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the pages that the workflow controller (TPControllerManager) opens.
 */
public abstract class BaseControllerActivity extends AppCompatActivity {
}
