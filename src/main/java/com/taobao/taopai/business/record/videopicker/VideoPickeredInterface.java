package com.taobao.taopai.business.record.videopicker;

/**
 * The picked videos strip's events, handled by its host page.
 */
public interface VideoPickeredInterface {

    void moved(int indexTo, int indexFrom);

    void delete(int position);
}
