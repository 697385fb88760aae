package com.taobao.windmill.bundle.remote;

import com.taobao.windmill.bundle.WMLActivity;

/**
 * Activity of windmill which is for remote use.
 */

public class RemoteWMLActivity extends WMLActivity {

}
