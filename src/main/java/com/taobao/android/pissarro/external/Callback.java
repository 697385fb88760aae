package com.taobao.android.pissarro.external;

import com.taobao.taopai.business.image.external.Image;

import java.util.List;

/**
 * Told how a picker, camera or editor session ended: the images it returned, or cancelled.
 */
public interface Callback {

    void onComplete(List<Image> images);

    void onCancel();
}
