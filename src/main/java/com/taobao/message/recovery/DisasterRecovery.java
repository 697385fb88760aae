/*
 * Fans one recovery request out to a fixed static list, in insertion order: an ACCS sync restart,
 * then conversation refreshes for the imba and im_cc identifier types.
 */
package com.taobao.message.recovery;

import java.util.ArrayList;
import java.util.List;

public class DisasterRecovery {

    private static List<IRecovery> recoveries = new ArrayList<>();

    static {
        recoveries.add(new AccsRecovery());
        recoveries.add(new SyncRecovery("imba"));
        recoveries.add(new SyncRecovery("im_cc"));
    }

    /**
     * 恢复接口
     */
    public static void recovery(String identifier) {
        for (IRecovery recovery : recoveries) {
            recovery.recovery(identifier);
        }
    }
}
