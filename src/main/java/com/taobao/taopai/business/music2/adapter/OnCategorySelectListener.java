/*
 * Called with the position and data of the category the user picked.
 */
package com.taobao.taopai.business.music2.adapter;

import com.taobao.taopai.business.music2.request.category.MusicCategoryModel;

public interface OnCategorySelectListener {

    void categorySelected(int position, MusicCategoryModel.CategoryInfo info);
}
