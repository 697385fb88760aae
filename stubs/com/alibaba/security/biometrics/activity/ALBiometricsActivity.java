// Stand-in for the liveness SDK's liveness screen: the manager that starts it is kept under the ticket the
// intent carries.
package com.alibaba.security.biometrics.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.security.biometrics.build.BiometricsManager;
import com.alibaba.security.biometrics.logic.view.ALBiometricsDialogParentView;
import com.alibaba.security.biometrics.logic.view.ALBiometricsParentView;
import com.alibaba.security.biometrics.logic.view.AbsBiometricsParentView;

import java.util.HashMap;
import java.util.Map;

public class ALBiometricsActivity extends BaseAlBioActivity {

    public static final String KEY_TICKET = "K_BIO_TICKET";
    public static final String KEY_DIALOG = "K_BIO_DIALOG";

    private static final Map<String, BiometricsManager> MANAGERS = new HashMap<>();

    public static void start(Context context, String ticket, BiometricsManager manager) {
        start(context, ticket, manager, false);
    }

    static void start(Context context, String ticket, BiometricsManager manager, boolean dialog) {
        synchronized (MANAGERS) {
            MANAGERS.put(ticket, manager);
        }
        Intent intent = new Intent(context, ALBiometricsActivity.class);
        intent.putExtra(KEY_TICKET, ticket);
        intent.putExtra(KEY_DIALOG, dialog);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected BiometricsManager findManager() {
        String ticket = getIntent().getStringExtra(KEY_TICKET);
        synchronized (MANAGERS) {
            return ticket == null ? null : MANAGERS.get(ticket);
        }
    }

    @Override
    protected AbsBiometricsParentView createParentView() {
        if (getIntent().getBooleanExtra(KEY_DIALOG, false)) {
            return new ALBiometricsDialogParentView(this);
        }
        return new ALBiometricsParentView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            String ticket = getIntent().getStringExtra(KEY_TICKET);
            synchronized (MANAGERS) {
                if (ticket != null) {
                    MANAGERS.remove(ticket);
                }
            }
        }
    }
}
