package com.taobao.taopai.business.record.videopicker;

/**
 * The local video grid's events, handled by its host page.
 */
public interface VideoPickerInterface {

    void checked(int defaultindex, boolean checked);

    void itemclicked(int position);
}
