/*
 * Registers the forwarding module with the boot framework under the name "service_forwarding",
 * with the base and network modules as dependencies and no synchronous init. Its only work runs at
 * start point 2, where Login.login(false) is called when the session check passes.
 */
package com.daldafen.lite.module.forwarding;

import android.app.Application;

import com.daldafen.lite.module.core.boot.BaseBundle;
import com.taobao.login4android.Login;

public class BundleForwarding extends BaseBundle {
    @Override
    public String getName() {
        return "service_forwarding";
    }

    @Override
    public String[] processList() {
        return new String[0];
    }

    @Override
    public void dependency(String s) {
        addDepends("core_base");
        addDepends("core_net");
    }

    @Override
    public void syncInit(Application application) {
    }

    @Override
    public void execute(int startPoint) {
        if (startPoint == 2) {
            if (Login.checkSessionValid()) {
                Login.login(false);
            }
        }
    }
}
