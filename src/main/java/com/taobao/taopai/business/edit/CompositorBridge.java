/*
 * Operations a compositor exposes to editing code for setting beauty, face-shaping and filter
 * parameters and reading the filter index.
 */
package com.taobao.taopai.business.edit;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.project.SimpleFaceInfo;

public interface CompositorBridge {
    int getFilterIndex();
    void setFaceBeautifier(BeautyData beautyData);
    void setFaceShaper(SimpleFaceInfo simpleFaceInfo);
    void setFilter(FilterRes1 filterRes);
    void setFilterIndex(int filterIndex);
}
