/*
 * Test settings screen for dynamic bundle deployment. The activity shows a preference fragment,
 * queries the deployable versions in the background at most once per process while the arrays stay
 * filled, and passes them to the fragment. The shared updateParams object carries the online
 * switch state and the local target version and build id, which both the activity and the fragment
 * read. Menu actions and the online switch restart the app by killing its processes, and one menu
 * action first wipes local deployment directories. Accepting a local update registers a static
 * listener that posts progress notifications and unregisters itself when the update finishes.
 */
package com.tmall.test;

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


    /**
     * Both references are taken once, at class initialization, from BundleUpdateAction's static
     * fields, so this screen and the update action work with the same objects.
     */
    protected static MtopUpdateDataApi updateDataApi = BundleUpdateAction.testDataApi;
    protected static UpdateParams updateParams = BundleUpdateAction.updateParams;
    /**
     * Placed as the activity's content; it receives the version entries once the background query
     * completes.
     */
    com.taobao.test.UpdateSettingsActivity.GeneralPreferenceFragment preferenceFragment;
    ProgressDialog progressDialog;

    /**
     * Parallel arrays filled from the query result: labels join type and version for display, and
     * names hold the bare version. Being static, they let a recreated activity skip the network
     * query.
     */
    private static String[] versionLabels;
    private static String[] versionNames;

    /**
     * Created lazily by the first progress callback and reused for every later callback.
     */
    private static NotificationManager notificationManager;
    private static Notification.Builder notificationBuilder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        preferenceFragment = new com.taobao.test.UpdateSettingsActivity.GeneralPreferenceFragment();
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, preferenceFragment)
                .commit();

        // Shown before the query starts and dismissed in onPostExecute, whatever the result.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请求部署信息,请稍后...");
        progressDialog.show();
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // Arrays already filled earlier in this process count as success, and no request
                // is made.
                if(versionLabels!=null && versionNames!=null){
                    return 1;
                }
                // Result codes: -1 when the query returns null, 0 when hasUpdate is not the string
                // "true", and 1 when versions were loaded.
                JSONObject result = updateDataApi.queryAllDynamicInfo(updateParams);
                if(result==null) return -1;
                String hasUpdate = result.getString("hasUpdate");
                // Only the exact string "true" counts; a missing key reads as null and ends in 0.
                if("true".equals(hasUpdate)){
                    JSONArray versions = result.getJSONArray("versions");
                    versionLabels = new String[versions.size()];
                    versionNames = new String[versions.size()];
                    for(int i=0; i<versionLabels.length; i++){
                        JSONObject version = versions.getJSONObject(i);
                        String type = version.getString("type");
                        String versionName = version.getString("version");
                        // For example, an entry with type "X" and version "1.2.0" gives the label
                        // "X:  1.2.0" and the name "1.2.0".
                        versionLabels[i] = String.format("%s:  %s", type, versionName);
                        versionNames[i] = versionName;
                    }
                    return 1;
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                // Runs on the UI thread. Without a local target version or build id, the toast
                // warns that only online deployment is possible.
                if(TextUtils.isEmpty(updateParams.targetVersion) || TextUtils.isEmpty(updateParams.buildId)){
                    Toast.makeText(getApplicationContext(), "缺少本地部署信息，仅支持线上部署", Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
                // Both -1 and 0 show a toast, yet the fragment still gets the arrays, which stay
                // null if nothing was ever loaded in this process.
                if(integer==-1){
                    Toast.makeText(getApplicationContext(), "未获取到线上动态部署数据", Toast.LENGTH_SHORT).show();
                }else if(integer==0){
                    Toast.makeText(getApplicationContext(), "没有线上可动态部署数据", Toast.LENGTH_SHORT).show();
                }
                preferenceFragment.setVersionEntries(versionLabels, versionNames);
                preferenceFragment.refreshLocalUpdate();
            }
        }.execute();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Restores the container version: it restarts with cleanup, so the local deployment
        // directories are deleted before the process is killed.
        MenuItem item = menu.add("回到容器版本");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                restartApp(true);
                return true;
            }
        });
        // Rollback asks the baseline manager to roll back, then restarts without deleting any
        // directories; the item sits only in the overflow menu.
        MenuItem rollbackItem = menu.add("回滚");
        rollbackItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        rollbackItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                BaselineInfoManager.instance().rollback();
                restartApp(false);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Static listener shared by every fragment instance; it saves the switch value into
     * updateParams, which other code reads, and then restarts the app.
     */
    private static Preference.OnPreferenceChangeListener switchChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            if(preference instanceof SwitchPreference){
                // A SwitchPreference reports its new value as a Boolean, unboxed here.
                boolean isOnlineUpdate = (boolean)value;
                updateParams.setOnlineUpdateState(isOnlineUpdate);
                restartApp(false);
                if(isOnlineUpdate){
                    preference.setSummary("线上部署处于打开状态");
                }else{
                    preference.setSummary("线上部署处于关闭状态");
                }
            }
            // Returning true lets the preference store its new checked state.
            return true;
        }
    };

    /**
     * Static, so the same instance can be registered for each accepted update and can remove
     * itself in onUpdateFinish.
     */
    private static BundleUpdater.UpdateStateLister updateStateListener = new BundleUpdater.UpdateStateLister() {
        @Override
        public void onStateUpdated(BundleUpdateStep step, boolean isSuccess, String msg) {
            if(notificationManager==null) {
                notificationManager = (NotificationManager)RuntimeVariables.androidApplication.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationBuilder = new Notification.Builder(UpdateRuntime.getContext());
            }
            notificationBuilder.setContentTitle("动态部署进行中...")
                    .setContentText(String.format("%s | %s", step.getDesc(), msg))
                    .setSmallIcon(android.R.drawable.stat_sys_download);
            // A fixed notification id makes each step replace the previous notification rather
            // than add another.
            notificationManager.notify(1123, notificationBuilder.build());
        }

        @Override
        public void onUpdateFinish(Boolean result) {
            // Removing itself here means later updates post nothing until showUpdateDialog
            // registers the listener again.
            BundleUpdater.unRegistUpdateLister(this);
        }
    };

    /**
     * Acts only when the current process name contains the package name; otherwise it returns
     * without doing anything.
     */
    public static void restartApp(boolean doCleanAction){
        if (RuntimeVariables.sCurrentProcessName.contains(UpdateRuntime.getContext().getPackageName())) {
            try {
                // First kills each running process whose name contains the package name followed
                // by a colon, that is, the app's separately named processes. Any exception while
                // listing or killing is swallowed, so the steps below still run.
                ActivityManager manager = ((ActivityManager)RuntimeVariables.androidApplication.getSystemService(ACTIVITY_SERVICE));
                List<ActivityManager.RunningAppProcessInfo> appList = manager.getRunningAppProcesses();
                for (int i = 0; i < appList.size(); i++) {
                    ActivityManager.RunningAppProcessInfo info = appList.get(i);
                    if (info.processName.contains(RuntimeVariables.androidApplication.getPackageName() + ":")) {
                        android.os.Process.killProcess(info.pid);
                    }
                }
            } catch (Exception e) {
            }

            // A clean restart deletes three fixed directories under the app data folder, holding
            // storage, bundle baseline and bundle listing data.
            if(doCleanAction) {
                Framework.deleteDirectory(new File("/data/data/com.taobao.taobao/files/storage"));
                Framework.deleteDirectory(new File("/data/data/com.taobao.taobao/files/bundleBaseline"));
                Framework.deleteDirectory(new File("/data/data/com.taobao.taobao/files/bundlelisting"));
            }
            // The current process is killed last, after the other processes and the optional
            // cleanup.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_update);
            setHasOptionsMenu(false);
            Preference updategSwitchPreference = findPreference("update_switch");
            // The initial switch state and summary come from updateParams, the same object that
            // switchChangeListener writes to.
            boolean isOnLineUpdate = updateParams.onLineUpdateEnabled;
            ((SwitchPreference)updategSwitchPreference).setChecked(isOnLineUpdate);
            updategSwitchPreference.setOnPreferenceChangeListener(switchChangeListener);
            if(isOnLineUpdate){
                updategSwitchPreference.setSummary("线上部署处于打开状态");
            }else{
                updategSwitchPreference.setSummary("线上部署处于关闭状态");
            }
            Preference statePreference = findPreference("update_state");
            // The summary pairs the installed baseline version with the package's versionName; if
            // the package lookup fails, a read-failure text takes the place of the second value.
            String baseLineVersion = RuntimeVariables.sInstalledVersionName;
            try {
                PackageInfo packageInfo =
                        getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                String containerVersion = packageInfo.versionName;
                statePreference.setSummary(String.format("基线版本号：%s | 部署版本号：%s", baseLineVersion, containerVersion));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                statePreference.setSummary(String.format("基线版本号：%s | 部署版本号：%s",baseLineVersion, "读取失败"));
            }
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            // Only the local_update entry acts here. It deploys the locally configured target
            // version and build id as a non-online update, and every click still falls through to
            // default handling.
            if(preference.getKey().equals("local_update")){
                if(isDeployAllowed()){
                    showUpdateDialog(updateParams.targetVersion, updateParams.buildId, false);
                }
            }
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        public boolean isDeployAllowed(){
            // Once an update has succeeded in this process, further deployments are refused with a
            // toast until the process restarts.
            if(UpdateRuntime.sBundleUpdateSuccess){
                Toast.makeText(getActivity().getApplicationContext(), "已经发生过部署，进程重启前不允许多次部署", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        public void showUpdateDialog(final String targetVersion, final String buildId, final boolean isOnline){
            String msg = null;
            // The message names only the target version for online mode, and both the version and
            // the build id for local mode.
            if(isOnline){
                msg = String.format("准备动态部署到线上版本：%s", targetVersion);
            }else{
                msg = String.format("准备动态部署到开发版本：%s,构建号：%s", targetVersion, buildId);
            }
            Dialog dialog = new Dialog(getActivity(), "提示", msg, true);
            dialog.addAcceptButton("开始", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is registered only on accept, so cancelling leaves none behind;
                    // it removes itself in onUpdateFinish.
                    BundleUpdater.registUpdateLister(updateStateListener);
                    if(!isOnline) {
                        // Local mode builds a request URL from the build id and the current
                        // version name and passes that URL to doUpdate; online mode passes the
                        // bare target version instead.
                        final String url = String.format("https://deploy.example/rpc/dynamicBundle/get_bdl_data_via_id_v_2_mudp.json?buildTaskId=%s&sourceVersion=%s", buildId, UpdateUtils.getVersionName());
                        UpdateRuntime.toast("开始动态更新，" + url);
                        // The update is handed to UpdateRuntime.execute instead of running inside
                        // the click handler.
                        UpdateRuntime.execute(new Runnable() {
                            @Override
                            public void run() {
                                new BundleUpdateAction().doUpdate(url);
                            }
                        });
                    }else{
                        String targetUpdateVersion = targetVersion;
                        UpdateRuntime.toast("开始动态更新，目标版本："+targetUpdateVersion);
                        UpdateRuntime.execute(new Runnable() {
                            @Override
                            public void run() {
                                new BundleUpdateAction().doUpdate(targetUpdateVersion);
                            }
                        });
                    }
                }
            });
            // Cancel only closes the dialog, since no listener has been registered at that point.
            dialog.addCancelButton("取消");
            dialog.show();
        }
    }
}
