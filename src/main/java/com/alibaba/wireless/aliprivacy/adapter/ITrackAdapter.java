package com.alibaba.wireless.aliprivacy.adapter;

/**
 * The host's tracking, given to the privacy module at init.
 */
public interface ITrackAdapter {
}
