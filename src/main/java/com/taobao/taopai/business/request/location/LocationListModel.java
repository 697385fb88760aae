/*
 * One page of location results: two paging counters and the LocationInfo entries.
 */
package com.taobao.taopai.business.request.location;

import java.io.Serializable;
import java.util.List;

public class LocationListModel implements Serializable {
    public int                maxPage;
    public int                pageNo;
    public List<LocationInfo> model;
}
