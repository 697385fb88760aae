/*
 * Cursor mapped by fastjson from the keys hasMore and id, kept under code shrinking by @Keep.
 */
package com.taobao.message.ripple.base.procotol.model.v2;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class SyncRebaseCursorModelV2 {

    @JSONField(name = "hasMore")
    public boolean hasMore;

    @JSONField(name = "id")
    public long id;

}
