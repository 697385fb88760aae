package com.daldafen.lite.module.container.business.miniapp;

import com.taobao.windmill.bundle.WMLActivity;

/**
 * The app's own windmill mini-app screen: the one ContainerServiceImpl opens for the app's
 * mini-app urls and checks for an outdated version when the app goes to the background.
 */
public class QnWMLActivity extends WMLActivity {
}
