package com.taobao.ugcvision.script.models;

import java.io.Serializable;

public class ShapeModel extends VisualBaseModel implements Serializable {
    public String id;
}
