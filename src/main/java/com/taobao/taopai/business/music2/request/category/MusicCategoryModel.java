package com.taobao.taopai.business.music2.request.category;

import java.io.Serializable;
import java.util.List;

/**
 * The music categories of a channel.
 */
public class MusicCategoryModel implements Serializable {

    public List<CategoryInfo> result;

    public static class CategoryInfo implements Serializable {

        public String name;

        public String logo;

        /**
         * The category's tag, which the music list of the category is asked for by.
         */
        public int tag;
    }
}
