// Stand-in for the liveness SDK's screen base: runs the camera permission component and the presenter through
// the activity's life, and hands the result back to the caller's listener.
package com.alibaba.security.biometrics.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.build.BiometricsManager;
import com.alibaba.security.biometrics.build.BiometricsPresenter;
import com.alibaba.security.biometrics.build.CameraPermissionComponent;
import com.alibaba.security.biometrics.build.ComponentManager;
import com.alibaba.security.biometrics.build.ResultEvent;
import com.alibaba.security.biometrics.build.RestartBiometricsTask;
import com.alibaba.security.biometrics.build.ServiceLocator;
import com.alibaba.security.biometrics.build.ThemeManager;
import com.alibaba.security.biometrics.component.AudioSettingComponent;
import com.alibaba.security.biometrics.logic.view.AbsBiometricsParentView;

public abstract class BaseAlBioActivity extends Activity implements ResultEvent {

    /** Broadcast that restarts the detection with an error code (extra "code"). */
    public static final String ACTION_RESTART = "com.alibaba.security.biometrics.RESTART";

    protected BiometricsManager manager;
    protected BiometricsPresenter presenter;
    protected CameraPermissionComponent permissionComponent;
    protected AbsBiometricsParentView parentView;
    private RestartBiometricsBroadcast restartReceiver;

    protected abstract BiometricsManager findManager();

    protected abstract AbsBiometricsParentView createParentView();

    public BiometricsManager getManager() {
        return manager;
    }

    public AbsBiometricsParentView getParentView() {
        return parentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        manager = findManager();
        if (manager == null) {
            finish();
            return;
        }
        ThemeManager.getInstance().setContext(this);
        if (manager.getParams().theme != null) {
            ThemeManager.getInstance().setTheme(manager.getParams().theme);
        }
        ServiceLocator.register(ResultEvent.class, this);
        ComponentManager.getComponent(AudioSettingComponent.class).attach(this);
        permissionComponent = ComponentManager.getComponent(CameraPermissionComponent.class);
        presenter = ServiceLocator.getService(BiometricsPresenter.class);
        ALBiometricsEventListener listener = manager.getEventListener();
        if (permissionComponent.onCreateActivity(this)
                || permissionComponent.onInitialize(this, manager.getParams(), manager.getConfig(), listener)) {
            return;
        }
        presenter.init(this, manager.getParams(), manager.getConfig(), listener);
        presenter.setEventListener(listener);
        parentView = createParentView();
        setContentView(parentView);
        presenter.bindView(this, parentView);
        restartReceiver = new RestartBiometricsBroadcast();
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(restartReceiver, new IntentFilter(ACTION_RESTART), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(restartReceiver, new IntentFilter(ACTION_RESTART));
        }
        if (!permissionComponent.ensurePermission(this)) {
            presenter.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionComponent.onPermissionResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && !isFinishing()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.start();
            } else {
                permissionComponent.ensurePermission(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null && !permissionComponent.onResumeActivity(this)) {
            presenter.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        if (presenter != null) {
            presenter.onPause(this);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (presenter == null || !presenter.onBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.stop();
        }
        if (restartReceiver != null) {
            unregisterReceiver(restartReceiver);
        }
        ServiceLocator.unregister(ResultEvent.class, this);
        if (isFinishing()) {
            ComponentManager.reset();
        }
        super.onDestroy();
    }

    /** The detection succeeded: the caller gets the result and the screen closes. */
    @Override
    public void onResult(Bundle result) {
        if (manager.getEventListener() != null) {
            manager.getEventListener().onSuccess(result);
        }
        presenter.stop();
        finish();
    }

    public class RestartBiometricsBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler(Looper.getMainLooper()).post(new RestartBiometricsTask(this, intent.getIntExtra("code", -1)));
        }
    }
}
