package com.taobao.ugcvision.script.models;

import java.io.Serializable;

/**
 * A property animation: name is the property, valueType is "float" or "int", from the start time.
 */
public class AnimatorModel extends BaseModel implements Serializable {
    public String name;
    public String valueType;
    public int toValue;
    public long duration;
    public int repeatCount;
}
