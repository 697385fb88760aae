// Stand-in for the privacy-authorization SDK's host contract: the host's page navigation.
package com.alibaba.wireless.aliprivacy.adapter;

/**
 * The host's page navigation, given to the privacy module at init.
 */
public interface INavigationAdapter {
}
