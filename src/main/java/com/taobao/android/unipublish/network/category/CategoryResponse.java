/*
 * Holds the parsed CategoryModel and returns it through getData as a plain Object, so readers cast
 * it.
 */
package com.taobao.android.unipublish.network.category;

import com.taobao.android.unipublish.network.BaseResponse;

public class CategoryResponse extends BaseResponse {

    public CategoryModel data;

    @Override
    public Object getData() {
        return data;
    }
}
