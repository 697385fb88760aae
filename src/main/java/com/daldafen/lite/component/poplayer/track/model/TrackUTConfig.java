package com.daldafen.lite.component.poplayer.track.model;

/**
 * 埋点（UserTrack）上报配置。
 */
public class TrackUTConfig extends TrackCategoryConfig {
}
