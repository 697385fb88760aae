/*
 * Picks the model out of a decoded response map: the non-null "result" entry first, then the
 * non-null "model" entry, otherwise the whole map.
 */
package com.taobao.message.zhouyi.mvvm.support.net;

import java.util.HashMap;
import java.util.Map;

public class MtopResponseData extends BaseResponse<HashMap> {
    @Override
    public Object getModel() {
        if (!(data instanceof Map)
                || data.get("result") == null) {
            if ((data instanceof Map)
                    && data.get("model") != null) {

                return data.get("model");
            }
        } else {
            return data.get("result");
        }
        return data;
    }

    public void setData(HashMap data) {
        this.data = data;
    }
}
