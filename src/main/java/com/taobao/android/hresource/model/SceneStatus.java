package com.taobao.android.hresource.model;

/**
 * The app's current scene, sent to the vendor service as JSON.
 */
public class SceneStatus {
}
