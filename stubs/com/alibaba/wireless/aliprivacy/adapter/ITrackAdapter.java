// Stand-in for the privacy-authorization SDK's host contract: the host's tracking.
package com.alibaba.wireless.aliprivacy.adapter;

/**
 * The host's tracking, given to the privacy module at init.
 */
public interface ITrackAdapter {
}
