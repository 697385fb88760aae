/*
 * Injects the category list component into CategoryListLayer: bind asks the OpenContext for the
 * component registered as "component.message.category.list", keeps only ComponentCategoryList
 * instances, stores each one in target.compList and emits an empty InjectResult as the signal that
 * injection happened.
 */
package com.taobao.message.ui.layer;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.ui.category.ComponentCategoryList;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class CategoryListLayer$$Binder implements TargetBinder<CategoryListLayer> {
    @Override
     public  Observable<InjectResult> bind(final CategoryListLayer target, Object object) {
        return ((OpenContext)object).getComponent("component.message.category.list")
             .ofType(ComponentCategoryList.class)
             .map(new Function<ComponentCategoryList, InjectResult>() {
                 @Override
                 public InjectResult apply(ComponentCategoryList componentCategoryList) throws Exception {
                       // The field is set before the result is emitted, so a subscriber to the
                       // returned stream can already read compList.
                       target.compList = componentCategoryList;
                         InjectResult injectResult = new InjectResult();
                         return injectResult;
                 }
              }
    );
    }

    /**
     * The name-based bind does nothing for this layer.
     */
    @Override
    public void bind(CategoryListLayer target, String name) {

    }
}
