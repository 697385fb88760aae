// Stand-in for the liveness SDK's message sender type.
package com.alibaba.security.biometrics.service.build;

import android.os.Message;

public interface MessageSender2 {

    Message createMessage(int what);

    Message createMessage(int what, Object obj);

    void sendMessage(Message msg);
}
