package com.taobao.ugcvision.script.models;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A decoration of a scene: its type picks the creator, images and texts are its children.
 */
public class DecorationModel extends VisualBaseModel implements Serializable {
    public String type;
    public String src;
    public List<ImageModel> images;
    public List<TextModel> texts;
    public Map extra;
}
