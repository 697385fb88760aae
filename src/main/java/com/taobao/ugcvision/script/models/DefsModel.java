package com.taobao.ugcvision.script.models;

import java.io.Serializable;
import java.util.List;

/**
 * Visuals that the script refers to by id (masks, head and tail).
 */
public class DefsModel implements Serializable {
    public List<ImageModel> images;
    public List<ShapeModel> shapes;
    public List<VideoModel> videos;
}
