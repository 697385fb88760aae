package com.taobao.taopai.material.bean;

import java.io.Serializable;

/**
 * A music category or song list of the music library: id, title, cover, kind ("category" or
 * another list type), how often it was used, and the ids of the vendor category and collection
 * behind it.
 */
public class MusicCategoryBean implements Serializable {

    public static class SubCategories implements Serializable {
        public String vendorCategoryId;
        public String relatedCollectionId;
    }

    public long id;

    public String name;

    public String logoUrl;

    public String type;

    public int useCount;

    public SubCategories subCategories;
}
