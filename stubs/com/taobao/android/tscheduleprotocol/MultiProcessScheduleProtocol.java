// Stand-in for the preload scheduler's contract: which process a url opens in.
package com.taobao.android.tscheduleprotocol;

import android.content.Context;

/**
 * Says which process a url opens in, so that its data is preloaded there.
 */
public interface MultiProcessScheduleProtocol {
    String getTargetProcessNameByUrl(Context context, String url);
}
