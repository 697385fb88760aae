// Stand-in for the runtime-permission helper library: checks the platform's grants; missing ones are asked for from an Activity, and the granted or denied task runs on the platform's answer (with no Activity to ask from, the denied one runs at once).
package com.taobao.runtimepermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

public class PermissionUtil {

    public static PermissionRequestTask buildPermissionRequestTask(Context context, String[] permissions) {
        return new PermissionRequestTask(context, permissions);
    }

    public static PermissionRequestTask buildPermissionTask(Context context, String[] permissions) {
        return buildPermissionRequestTask(context, permissions);
    }

    public static PermissionRequestTask a(Context context, String[] permissions) {
        return buildPermissionRequestTask(context, permissions);
    }

    public static class PermissionRequestTask {
        private static final int REQUEST_CODE = 0x5e1;
        private final Context context;
        private final String[] permissions;
        private String rational;
        private Runnable granted;
        private Runnable denied;
        private Runnable setByA;
        private Runnable setByB;

        PermissionRequestTask(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions == null ? new String[0] : permissions;
        }

        public PermissionRequestTask setRationalStr(String rational) {
            this.rational = rational;
            return this;
        }

        public PermissionRequestTask setRationale(String rational) {
            return setRationalStr(rational);
        }

        public PermissionRequestTask setOnGranted(Runnable task) {
            return setTaskOnPermissionGranted(task);
        }

        public PermissionRequestTask setOnDenied(Runnable task) {
            return setTaskOnPermissionDenied(task);
        }

        public PermissionRequestTask a(String rational) {
            return setRationalStr(rational);
        }

        public PermissionRequestTask setTaskOnPermissionGranted(Runnable task) {
            this.granted = task;
            return this;
        }

        /**
         * The library's obfuscated forms come in two versions: chained .a(granted).b(denied).b(), and
         * task.b(granted); task.a(denied); task.a(). Which one it was shows in the call that starts the task.
         */
        public PermissionRequestTask a(Runnable task) {
            this.setByA = task;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionDenied(Runnable task) {
            this.denied = task;
            return this;
        }

        public PermissionRequestTask b(Runnable task) {
            this.setByB = task;
            return this;
        }

        public void execute() {
            run(granted, denied);
        }

        private void run(Runnable granted, Runnable denied) {
            boolean all = true;
            for (String p : permissions) {
                if (context == null || context.checkPermission(p, android.os.Process.myPid(),
                        android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    all = false;
                    break;
                }
            }
            if (all) {
                if (granted != null) {
                    granted.run();
                }
                return;
            }
            if (context instanceof Activity && Build.VERSION.SDK_INT >= 23) {
                AnswerFragment ask = new AnswerFragment();
                ask.permissions = permissions;
                ask.granted = granted;
                ask.denied = denied;
                ((Activity) context).getFragmentManager().beginTransaction().add(ask, null).commitAllowingStateLoss();
                return;
            }
            if (denied != null) {
                denied.run();
            }
        }

        public void a() {
            run(granted != null ? granted : setByB, denied != null ? denied : setByA);
        }

        public void b() {
            run(granted != null ? granted : setByA, denied != null ? denied : setByB);
        }
    }

    /** Asks the platform from the Activity it is added to, and runs the task that the answer picks. */
    public static class AnswerFragment extends Fragment {
        String[] permissions;
        Runnable granted;
        Runnable denied;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, PermissionRequestTask.REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            boolean all = results.length > 0;
            for (int result : results) {
                all &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            Runnable task = all ? granted : denied;
            if (task != null) {
                task.run();
            }
        }
    }
}
