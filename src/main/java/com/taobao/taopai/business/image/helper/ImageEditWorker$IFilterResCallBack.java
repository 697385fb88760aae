/*
 * Callback that gets a loaded FilterRes1, or an error message on failure.
 */
package com.taobao.taopai.business.image.helper;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;

interface ImageEditWorker$IFilterResCallBack {
    void onFilterFileSuc(FilterRes1 filterRes1);
    void onFilterFileFail(String errorMsg);
}
