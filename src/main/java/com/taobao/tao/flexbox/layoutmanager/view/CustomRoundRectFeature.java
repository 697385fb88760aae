package com.taobao.tao.flexbox.layoutmanager.view;

import android.widget.ImageView;

import com.taobao.uikit.feature.features.AbsFeature;

/**
 * The rounded-corner feature the engine adds to its image views; the video component takes it off
 * before an image view goes back to the cache.
 */
public class CustomRoundRectFeature extends AbsFeature<ImageView> {
}
