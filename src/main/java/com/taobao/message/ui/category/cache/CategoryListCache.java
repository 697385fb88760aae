package com.taobao.message.ui.category.cache;

import com.taobao.message.ui.category.model.CategoryModel;

import java.util.List;

/**
 * The category list's entries of a tree node kept between screens, shown before the tree answers.
 */
public interface CategoryListCache {

    List<CategoryModel> get(String nodeId);

    /**
     * Whether the kept entries are only the first part of the list.
     */
    boolean isOnlyPartData();
}
