// Stand-in for the Atlas updater's split of a dex patch: a(items, type) gives the items of one patch type (1 cold, 2 hot).
package com.taobao.atlas.update;

import com.taobao.atlas.update.model.UpdateInfo;

import java.util.ArrayList;
import java.util.List;

public class UpdateBundleDivider {

    public static List<UpdateInfo.Item> a(List<UpdateInfo.Item> items, int patchType) {
        List<UpdateInfo.Item> result = new ArrayList<>();
        if (items != null) {
            for (UpdateInfo.Item item : items) {
                if (item.patchType == patchType) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
