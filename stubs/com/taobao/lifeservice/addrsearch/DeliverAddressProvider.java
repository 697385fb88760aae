// Stand-in for the life-service address search SDK: the place a user picked on its search page (returned under "deliverSearch").
package com.taobao.lifeservice.addrsearch;

import java.io.Serializable;

public class DeliverAddressProvider {

    public static class ArriveAddressInfo implements Serializable {
        public String name;
        public String address;
        public String lon;
        public String lat;
        public String cityCode;
    }
}
