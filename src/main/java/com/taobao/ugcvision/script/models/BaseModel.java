package com.taobao.ugcvision.script.models;

import java.io.Serializable;

/**
 * Time window of a script element; autoId ties the parts of one scene together.
 */
public class BaseModel implements Serializable {
    public long from;
    public long to;
    public String autoId;
    public boolean isAppearing;
}
