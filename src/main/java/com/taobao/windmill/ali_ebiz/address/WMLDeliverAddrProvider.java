package com.taobao.windmill.ali_ebiz.address;

import java.io.Serializable;

/**
 * Delivery addresses as the address screen hands them back.
 */
public class WMLDeliverAddrProvider {

    /**
     * One delivery address: who receives it, how to reach them and where it is.
     */
    public static class ArriveAddressInfo implements Serializable {
        public String name;
        public String tel;
        public String province;
        public String city;
        public String cityCode;
        public String area;
        public String areaCode;
        public String street;
        public String streetCode;
        public String address;
        public String lat;
        public String lon;
        public String type;
    }
}
