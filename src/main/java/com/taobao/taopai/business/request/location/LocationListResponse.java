/*
 * Wraps the parsed location page in data, which getData returns to LocationListBusiness.onSuccess.
 */
package com.taobao.taopai.business.request.location;

import mtopsdk.mtop.domain.BaseOutDo;

public class LocationListResponse extends BaseOutDo {
    public LocationListModel data;

    @Override
    public LocationListModel getData() {
        return data;
    }
}
