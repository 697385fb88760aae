package com.taobao.tixel.api.android.camera;

import android.support.annotation.NonNull;

@Deprecated
public abstract class PictureStrategy {
    /**
     * Selects one entry of optionList against the given restrictions.
     */
    @NonNull
    public abstract int[] selectCandidate(@NonNull int[][] optionList, @NonNull int[] restriction, int totalRestrictionCount);
}
