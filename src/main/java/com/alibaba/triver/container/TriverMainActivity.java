package com.alibaba.triver.container;

import com.alibaba.triver.TriverActivity;

/**
 * The mini-app screen of the main process, used when AppManager gives no sub-process slot.
 */
public class TriverMainActivity extends TriverActivity {
}
