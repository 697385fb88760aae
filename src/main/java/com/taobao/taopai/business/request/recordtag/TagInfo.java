package com.taobao.taopai.business.request.recordtag;

import java.io.Serializable;

/**
 * A recording tag: its id (tag) and the text shown for it (desc).
 */
public class TagInfo implements Serializable {

    public String tag;

    public String desc;
}
