// Stand-in for the privacy-authorization SDK's host contract: the host's remote configuration.
package com.alibaba.wireless.aliprivacy.adapter;

/**
 * The host's remote configuration, given to the privacy module at init.
 */
public interface IConfigAdapter {
}
