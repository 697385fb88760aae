package com.taobao.message.ui.category.view.head;

import com.taobao.message.ui.category.model.CategoryModel;

import java.util.List;

/**
 * The category head's entries kept between screens, shown before the tree answers.
 */
public interface CategoryHeadCache {

    List<CategoryModel> get();

    boolean isInit();

    void sync();

    void destory();
}
