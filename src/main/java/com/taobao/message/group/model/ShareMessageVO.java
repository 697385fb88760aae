/*
 * A plain holder for the fields that ShareMessageVOConvert copies out of a shared-goods message,
 * including the price as a BigDecimal.
 */
package com.taobao.message.group.model;

import java.math.BigDecimal;

public class ShareMessageVO  {


    public String title;
    public String from;
    public String msgID;
    public String actionUrl;
    public String picUrl;
    public long sendTime;
    public String content;
    public BigDecimal price;
}
