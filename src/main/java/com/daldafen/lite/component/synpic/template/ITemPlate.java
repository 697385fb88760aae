/*
 * Declares the asynchronous template generation entry point, whose callback delivers the produced
 * data or a LongPicError.
 */
package com.daldafen.lite.component.synpic.template;

/**
 * 功能描述：生成模板的总体流程
 */
public interface ITemPlate<T> {
    /**
     * 生成模板数据
     * @param callback
     */
    public void gennerateTemplateData(OnTemplateBitmapCallBack<T> callback);

    public interface OnTemplateBitmapCallBack<D>{
        void callBack(D datas, LongPicError error);
    }
}
