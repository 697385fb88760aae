package com.taobao.ugcvision.script.models;

import java.io.Serializable;

public class ImageModel extends VisualBaseModel implements Serializable {
    public String id;
    public String src;
}
