/*
 * Lets a host Activity be told to add a new media item.
 */
package com.taobao.taopai.business.unipublish;

public interface UniPublishActivityInterface {
    void onAddNewMedia();
}
