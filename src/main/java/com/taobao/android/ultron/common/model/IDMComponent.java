package com.taobao.android.ultron.common.model;

import com.taobao.android.ultron.common.ValidateResult;

/**
 * A component of the page data model.
 */
public interface IDMComponent {

    /**
     * 0 hidden, 1 normal, 2 disabled.
     */
    int getStatus();

    ValidateResult validate();
}
