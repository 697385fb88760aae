/*
 * Receives ACCS callbacks. Only onData acts: it turns the pushed bytes into a string and passes it
 * to MessageSyncFacade.passiveSync for whatever identifier TaoIdentifierProvider currently
 * returns. Bind, unbind, send and response events are only logged.
 */
package com.taobao.message.init.accs;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.sync_sdk.MessageSyncFacade;

/**
 * ACCS receiver of the messaging sync service ("amp-sync"): pushed data starts a passive sync of the
 * current account.
 */
public class AccsReceiverCallback extends TaoBaseService {

    private static final String TAG = "AccsReceiverCallback";

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        // serviceId and userId are not checked, so any data delivered here syncs the current
        // account, whichever user it was addressed to.
        MessageLog.e(TAG, "onData " + serviceId + " " + dataId);
        if (data != null) {
            // new String(data) decodes with the platform default charset; a null payload is logged
            // and then skipped.
            MessageSyncFacade.getInstance().passiveSync(TaoIdentifierProvider.getIdentifier(), new String(data));
        }
    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        MessageLog.d(TAG, "onBind " + serviceId + " " + errorCode);
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        MessageLog.d(TAG, "onUnbind " + serviceId + " " + errorCode);
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {
        MessageLog.d(TAG, "onSendData " + serviceId + " " + dataId + " " + errorCode);
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] responseData, ExtraInfo extraInfo) {
        MessageLog.d(TAG, "onResponse " + serviceId + " " + dataId + " " + errorCode);
    }
}
