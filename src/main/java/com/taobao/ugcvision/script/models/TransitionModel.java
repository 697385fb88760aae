package com.taobao.ugcvision.script.models;

import java.io.Serializable;

public class TransitionModel extends BaseModel implements Serializable {
    public String typeName;
    public long duration;
}
