// Stand-in for the liveness SDK's log record listener.
package com.alibaba.security.biometrics.service.listener;

import android.os.Bundle;

public interface OnLogTrackListener {

    void onOldLogRecord(Bundle bundle);
}
