package com.taobao.taopai.business.request.buyershow;

import java.io.Serializable;

/**
 * Extra data attached to a recorder template, deserialized from the template list response.
 */
public class ExtraInfo implements Serializable {
    public long duration;
    public String description;
    public String frontDescription;
    public String videoUrl;
    public String downloadUrl;
}
