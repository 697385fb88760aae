package com.taobao.taopai.business.beautysticker.json;

import java.io.Serializable;

/**
 * A sprite sheet: the frames cut from its image and, in meta, the size of the image.
 */
public class SpriteSheet1 implements Serializable {

    public FrameInfo1[] frames;

    public Meta meta;

    public static class Meta implements Serializable {

        public SizeObject size;
    }
}
