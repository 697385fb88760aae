package com.taobao.taopai.business;

import android.content.Intent;

/**
 * A screen that checks its entry intent before it starts its work.
 */
public interface ICheckParamsAvailable {

    boolean isParamsAvailable(Intent intent);
}
