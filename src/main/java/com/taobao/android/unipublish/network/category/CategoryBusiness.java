/*
 * Requests the category list: loadCategories builds a default CategoryRequest and passes it with
 * the listener to the inherited execute, while getResponseClass names CategoryResponse as the
 * result type.
 */
package com.taobao.android.unipublish.network.category;

import android.content.Context;

import com.taobao.android.unipublish.network.BaseBusiness;
import com.taobao.android.unipublish.network.BaseResponse;
import com.taobao.android.unipublish.network.IBusinessListener;

/**
 * 类目数据请求Business,封装一层数据处理
 *
 */
public class CategoryBusiness extends BaseBusiness {
    public CategoryBusiness(Context context){
        super(context);
    }

    /**
     * 获取类目数据
     * @param listener
     */
    public void loadCategories(IBusinessListener listener){
        // Each call sends a new request with the defaults: the fixed api name, version 1.0 and
        // empty params.
        CategoryRequest request = new CategoryRequest();
        execute(request,listener);
    }

    @Override
    protected Class<? extends BaseResponse> getResponseClass() {
        return CategoryResponse.class;
    }
}
