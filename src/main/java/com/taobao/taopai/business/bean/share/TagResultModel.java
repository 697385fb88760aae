/*
 * Serializable holder for video tag data: a list of groups, each with a category id, a name and a
 * list of tags, each tag an id and a name. The members are plain getters and setters with no
 * checks, so any field stays null until it is set.
 */
package com.taobao.taopai.business.bean.share;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Video tags offered for a publish: groups (categories), each with its tags.
 */
public class TagResultModel implements Serializable {

    /**
     * Null until setGroups is called. getGroups hands out the stored list itself, so a caller that
     * changes it changes this model.
     */
    private ArrayList<GroupBean> groups;

    public ArrayList<GroupBean> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<GroupBean> groups) {
        this.groups = groups;
    }

    public static class GroupBean implements Serializable {

        private String categoryId;
        private String categoryName;
        private ArrayList<TagsBean> tags;

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public ArrayList<TagsBean> getTags() {
            return tags;
        }

        public void setTags(ArrayList<TagsBean> tags) {
            this.tags = tags;
        }

        /**
         * Nested inside GroupBean, so its full name is TagResultModel.GroupBean.TagsBean; it is
         * serialized along with its group.
         */
        public static class TagsBean implements Serializable {

            private String tagId;
            private String name;

            public String getTagId() {
                return tagId;
            }

            public void setTagId(String tagId) {
                this.tagId = tagId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
