/*
 * A developer settings screen for dynamic bundle deployment: onCreate shows a preference fragment
 * and a progress dialog while an AsyncTask fetches the online deployable versions into static
 * arrays, then hands them to the fragment. Picking an online version or tapping the local-update
 * entry opens a confirm dialog that registers a progress listener and runs a BundleUpdateAction,
 * with progress shown as a notification. The online switch and both menu items end by killing the
 * app's processes. The activity, fragment and listeners share state through static fields.
 */
package com.taobao.test;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.taobao.atlas.framework.Framework;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.taobao.atlas.versionInfo.BaselineInfoManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.update.bundle.BundleUpdater;
import com.taobao.update.dialog.Dialog;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.result.BundleUpdateStep;
import com.taobao.update.test.api.BundleUpdateAction;
import com.taobao.update.test.api.UpdateParams;
import com.taobao.update.test.api.mtop.MtopUpdateDataApi;
import com.taobao.update.utils.UpdateUtils;
import com.taobao.updateTest.R;

import java.io.File;
import java.util.List;

public class UpdateSettingsActivity extends Activity {
    GeneralPreferenceFragment preferenceFragment;
    ProgressDialog progressDialog;
    /**
     * Both are read from BundleUpdateAction's static fields once, when this class initialises, so
     * a later reassignment of those fields would not reach this screen.
     */
    protected static MtopUpdateDataApi dataApi = BundleUpdateAction.testDataApi;
    protected static UpdateParams updateParams = BundleUpdateAction.updateParams;
    private static Preference.OnPreferenceChangeListener onlineUpdateListener
            = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            if (preference instanceof SwitchPreference) {
                // The switch hands in its new checked state as a Boolean; it is stored in
                // updateParams before killAppProcesses(false) runs, and returning true lets the
                // switch keep it.
                boolean result = (boolean) value;
                updateParams.setOnlineUpdateState(result);
                killAppProcesses(false);
                if (result) {
                    preference.setSummary("线上部署处于打开状态");
                } else {
                    preference.setSummary("线上部署处于关闭状态");
                }
            }
            return true;
        }
    };

    private static BundleUpdater.UpdateStateLister updateStateListener = new BundleUpdater.UpdateStateLister() {
        private static final int notificationId = 1123;

        @Override
        public void onUpdateFinish(Boolean success) {
            // Unregistering on finish means each later update needs a fresh registration, which
            // startUpdateDialog does on accept.
            BundleUpdater.unRegistUpdateLister(this);
        }

        @Override
        public void onStateUpdated(BundleUpdateStep currentState, boolean success, String message) {
            // 以通知展示部署进度
            if(notificationManager == null) {
                // Created on the first step only; the builder is kept and reused, and the fixed
                // notificationId makes each step replace the previous notification.
                notificationManager
                        = (NotificationManager) RuntimeVariables.androidApplication.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationBuilder = new Notification.Builder(UpdateRuntime.getContext());
            }
            notificationBuilder.setContentTitle("动态部署进行中...")
                    .setContentText(String.format("%s | %s", currentState.getDesc(), message))
                    .setSmallIcon(android.R.drawable.stat_sys_download);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        preferenceFragment = new GeneralPreferenceFragment();
        // Kept in a field so onPostExecute can later fill its version list and local-update entry.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, preferenceFragment)
                .commit();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请求部署信息,请稍后...");
        progressDialog.show();

        // Result codes: 1 when version arrays are available, 0 when the response reports no
        // update, -1 when the query returns null.
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... voids) {
                // Arrays cached from an earlier fetch in this process are reused, so recreating
                // the activity skips the query.
                if (versionEntries != null && versionValues != null) {
                    return 1;
                }

                JSONObject result = dataApi.queryAllDynamicInfo(updateParams);
                if (result == null) {
                    return -1;
                }

                // A response without "hasUpdate" counts as having no update and returns 0.
                if ("true".equals(result.getString("hasUpdate"))) {
                    // Each version yields an entry "type:  version" and a value of the bare
                    // version; type main and version 1.2.3 show "main:  1.2.3" and pass "1.2.3"
                    // on.
                    JSONArray array = result.getJSONArray("versions");
                    int size = array.size();
                    versionEntries = new String[size];
                    versionValues = new String[size];
                    for (int i = 0; i < size; i++) {
                        JSONObject info = array.getJSONObject(i);
                        String type = info.getString("type");
                        String version = info.getString("version");
                        versionEntries[i] = String.format("%s:  %s", type, version);
                        versionValues[i] = version;
                    }
                    return 1;
                } else {
                    return 0;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                if(TextUtils.isEmpty(updateParams.targetVersion) ||
                        TextUtils.isEmpty(updateParams.buildId)) {
                    Toast.makeText(getApplicationContext(), "缺少本地部署信息，仅支持线上部署", Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
                if (result == -1) {
                    Toast.makeText(getApplicationContext(), "未获取到线上动态部署数据", Toast.LENGTH_SHORT).show();
                } else if (result == 0) {
                    Toast.makeText(getApplicationContext(), "没有线上可动态部署数据", Toast.LENGTH_SHORT).show();
                }
                // Runs for every result code, so a failed or empty query still reaches the
                // fragment, which then disables the list.
                preferenceFragment.setVersionEntries(versionEntries, versionValues);
                preferenceFragment.refreshLocalUpdate();
            }

        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Passes clearData true, so three data directories are deleted before the processes are
        // killed.
        MenuItem quit = menu.add("回到容器版本");
        quit.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        quit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                killAppProcesses(true);
                return true;
            }
        });


        MenuItem rollback = menu.add("回滚");
        rollback.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        rollback.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The rollback is applied first, because killAppProcesses may end the current
                // process and nothing after it can be relied on.
                BaselineInfoManager.instance().rollback();
                killAppProcesses(false);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Acts only when the current process name contains the package name: it kills every other
     * process named with the package plus a colon, ignoring any exception from that scan,
     * optionally deletes three fixed directories, and kills its own process last so the earlier
     * steps get to run.
     */
    public static void killAppProcesses(boolean clearData) {
        if(RuntimeVariables.sCurrentProcessName.contains(UpdateRuntime.getContext().getPackageName())){
            try {
                ActivityManager am = (ActivityManager) RuntimeVariables.androidApplication.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runnings = am.getRunningAppProcesses();
                for (int i = 0; i < runnings.size(); i++) {
                    ActivityManager.RunningAppProcessInfo info = runnings.get(i);
                    // The colon matches secondary processes named like package:suffix; the main
                    // process, named exactly as the package, is not matched and dies only at the
                    // end if it is the caller.
                    if (info.processName.contains(RuntimeVariables.androidApplication.getPackageName() + ":")) {
                        Process.killProcess(info.pid);
                    }
                }
            }catch (Exception e){}
            if(clearData) {
                Framework.deleteDirectory(new File("/data/data/com.taobao.taobao/files/storage"));
                Framework.deleteDirectory(new File("/data/data/com.taobao.taobao/files/bundleBaseline"));
                Framework.deleteDirectory(new File("/data/data/com.taobao.taobao/files/bundlelisting"));
            }
            Process.killProcess(android.os.Process.myPid());
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {

        /**
         * The check reads the static versionEntries, not the entries parameter; with none, the
         * list is disabled, otherwise picking an entry opens the online dialog with that version
         * and an empty build id.
         */
        public void setVersionEntries(String[] entries, String[] values) {
            ListPreference pref = (ListPreference) findPreference("onLineUpdateEntries");
            if (versionEntries == null || versionEntries.length == 0) {
                pref.setSelectable(false);
                pref.setSummary("无数据");
            } else {
                pref.setEntries(entries);
                pref.setEntryValues(values);
                pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object value) {
                        startUpdateDialog((String) value, "", true);
                        return true;
                    }
                });
            }
        }

        /**
         * Enabled only when both buildId and targetVersion are non-null; an empty string still
         * enables it, though onPostExecute's isEmpty check has already shown the missing-info
         * toast for it.
         */
        public void refreshLocalUpdate() {
            Preference pref = findPreference("local_update");
            if (updateParams.buildId != null && updateParams.targetVersion != null) {
                pref.setSummary("本地部署，升级到版本：" + updateParams.targetVersion);
                pref.setSelectable(true);
            } else {
                pref.setSummary("不支持本地部署");
                pref.setSelectable(false);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_update);
            setHasOptionsMenu(false);

            // The switch and its summary are set from updateParams before onlineUpdateListener is
            // attached.
            Preference updateSwitch = findPreference("update_switch");
            boolean online = updateParams.onLineUpdateEnabled;
            ((SwitchPreference) updateSwitch).setChecked(online);
            updateSwitch.setOnPreferenceChangeListener(onlineUpdateListener);
            if (online) {
                updateSwitch.setSummary("线上部署处于打开状态");
            } else {
                updateSwitch.setSummary("线上部署处于关闭状态");
            }


            // Pairs the installed baseline version with the package's current versionName; if the
            // package lookup fails, the second slot reads "读取失败".
            Preference updateState = findPreference("update_state");
            String baseLineVersion = RuntimeVariables.sInstalledVersionName;
            // 打印基线版本和当前版本
            try {
                PackageInfo packageInfo = getActivity()
                        .getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                updateState.setSummary(String.format("基线版本号：%s | 部署版本号：%s", baseLineVersion, packageInfo.versionName));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                updateState.setSummary(String.format("基线版本号：%s | 部署版本号：%s", baseLineVersion, "读取失败"));
            }

        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            // Only the local_update key opens the dialog, and only when isUpdateAllowed passes;
            // the superclass handling runs for every click.
            if (preference.getKey().equals("local_update") && isUpdateAllowed()) {
                startUpdateDialog(updateParams.targetVersion, updateParams.buildId, false);
            }
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        /**
         * Online mode passes the target version to doUpdate, local mode a URL built from the build
         * id; the listener is registered before the update starts so its first step is shown.
         */
        public void startUpdateDialog(final String target, final String buildId, final boolean online) {
            String content = online
                    ? String.format("准备动态部署到线上版本：%s", target)
                    : String.format("准备动态部署到开发版本：%s,构建号：%s", target, buildId);
            Dialog dialog = new Dialog(getActivity(), "提示", content, true);
            dialog.addAcceptButton("开始", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 注册部署进度监听
                    BundleUpdater.registUpdateLister(updateStateListener);
                    if (!online) {
                        // 本地部署会执行单独的段落
                        final String url = String.format("https://build.example/rpc/dynamicBundle/get_bdl_data_via_id_v_2_mudp.json?buildTaskId=%s&sourceVersion=%s",
                                buildId, UpdateUtils.getVersionName());
                        // The URL carries buildId and the current version name from UpdateUtils as
                        // query parameters, and the toast shows it in full.
                        UpdateRuntime.toast("开始动态更新，" + url);
                        UpdateRuntime.execute(new Runnable() {
                            @Override
                            public void run() {
                                new BundleUpdateAction().doUpdate(url);
                            }
                        });

                    } else {
                        // 需要传入执行最终更新的版本号
                        UpdateRuntime.toast("开始动态更新，目标版本：" + target);
                        UpdateRuntime.execute(new Runnable() {
                            @Override
                            public void run() {
                                new BundleUpdateAction().doUpdate(target);
                            }
                        });
                    }
                }
            });
            dialog.addCancelButton("取消");
            dialog.show();
        }


        /**
         * Returns false with a toast once UpdateRuntime.sBundleUpdateSuccess is set; only the
         * local-update click consults it, the online list path does not.
         */
        public boolean isUpdateAllowed() {
            if (UpdateRuntime.sBundleUpdateSuccess) {
                Toast.makeText(getActivity().getApplicationContext(),
                        "已经发生过部署，进程重启前不允许多次部署", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        }
    }


    /**
     * Null until a fetch in this process reports hasUpdate true, then reused by later onCreate
     * calls; entries and values stay index-aligned.
     */
    private static String[] versionEntries;
    private static String[] versionValues;
    private static NotificationManager notificationManager;
    private static Notification.Builder notificationBuilder;

}
