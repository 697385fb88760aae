/*
 * Plain holder of five public boxed fields, each null until assigned.
 */
package com.taobao.message.business.mtop.eventsubmit;

public class Header {

    public Integer eventType;
    public String topic;
    public String uniqueId;
    public Integer serializeType;
    public Long sendTimeStamp;

}
