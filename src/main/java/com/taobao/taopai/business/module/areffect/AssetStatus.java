/*
 * Integer codes for whether an asset is not yet downloaded or is downloaded.
 */
package com.taobao.taopai.business.module.areffect;

public interface AssetStatus {
    int UN_DOWNLOAD = 0;
    int DOWNLOADED = 1;
}
