/*
 * Keeps an in-memory list of expression packages for one account and persists it as JSON in a conf
 * file under the app's expression directory. `readExpressionsConf` sets the account and loads or
 * rebuilds the list on a background task; `deletePackage` and `writeExpressionsConf` each run on a
 * new thread, and changes to the list are made under `mLock`. Package downloads go through a
 * lazily created `DownloadDeque`. URL-keyed maps lead each download back to its package id and
 * listener, while `requsetList` records ids in progress for `queryPackage`. A finished download is
 * unzipped, parsed from `info.json`, inserted at index 1, saved, and announced by local broadcast.
 * Nothing is saved until `readExpressionsConf` has set a non-empty identity.
 */
package com.taobao.message.ui.expression.messagebox;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.expression.messagebox.ExpressionPackage;
import com.taobao.message.kit.apmmonitor.business.base.thread.CMThread;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.uikit.media.expression.Expression;
import com.taobao.message.uikit.media.expression.ExpressionTable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExpressionManager {
    /**
     * Local broadcast actions sent after a package is added or deleted, so listeners can reload
     * the list.
     */
    public static final String ACTION_ADD = "com.taobao.tao.msgcenter.EXPRESSION_ADD";
    public static final String ACTION_DEL = "com.taobao.tao.msgcenter.EXPRESSION_DEL";
    /**
     * File suffixes: `generatePackage` uses `_s.png` for one image and `.gif` or `_b.png` for the
     * other, depending on whether `gifUrl` is empty.
     */
    public static final String SUFFIX_S = "_s.png";
    public static final String SUFFIX_B = "_b.png";
    public static final String SUFFIX_G = ".gif";
    public static final String DIR = "expression" + File.separator;
    /**
     * Guards `mData` during conf reading and writing, deletion and insertion.
     */
    private final Object mLock = new Object();
    private String fileDir;
    /**
     * `readExpressionsConf` only accepts a stored list whose first entry has type 0. Downloaded
     * packages, which have type 1, are inserted at index 1, right after that entry.
     */
    private List<ExpressionPackage> mData = new ArrayList<>();
    private String TAG = "ExpressionManager";
    /**
     * Maps a package id to its download progress while the download is queued or running; while an
     * id is present, `queryPackage` returns 102.
     */
    private HashMap<String, Integer> requsetList = new HashMap<>();
    private Map<String, DownloadPackageListener> mUrl2ListenerMap;
    /**
     * Written to SharedPreferences on every save. A different stored value on read makes
     * `readExpressionsConf` rebuild the packages instead of trusting the saved list.
     */
    private int mVersion = 1;
    /**
     * Empty until `readExpressionsConf` runs, and `writeExpressionsConf` does nothing while it is
     * empty.
     */
    private String identity = "";
    private DownloadDeque mDownloadDeque;
    /**
     * Created together with `mDownloadDeque` and `mUrl2ListenerMap` on the first download, and
     * keyed by URL.
     */
    private Map<String, String> mUrl2IdMap;

    public ExpressionManager() {
        getExpressionDirPath();
    }

    public void readExpressionsConf(final String identity) {
        // Only the identity is set synchronously; `getExpressions` can still return the previous
        // list until the background task finishes.
        this.identity = identity;
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                String confFileName = "";
                boolean isEverUnZip = false;
                // Makes sure the directory exists before the conf file is read; the mkdir result
                // is ignored.
                new File(getExpressionDirPath()).mkdir();
                // The conf name is the MD5 of the account's user id plus `.conf`, so each account
                // keeps its own list.
                confFileName = MD5Util.getInstance().getMD5String("" +
                       AccountContainer.getInstance().getAccount(identity).getUserId()) + ".conf";
                synchronized (mLock) {
                    List<ExpressionPackage> list = null;
                    try {
                        // If the conf file is missing, `readFile` returns no bytes and `list`
                        // stays null, which leads to the default-only branch below.
                        byte[] fileBytes = FileUtil.readFile(getExpressionDirPath().concat(confFileName));
                        if (fileBytes != null) {
                            list = JSON.parseArray(new String(fileBytes, "UTF-8"),
                                    ExpressionPackage.class);
                        }
                        // A missing preference reads as 0, so with `mVersion` at 1 a device that
                        // never saved counts as a version change.
                        if (mVersion != SharedPreferencesUtil.getIntSharedPreference("ExpressionsConfVersion", 0)) {
                            isEverUnZip = true;
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                    if (list != null && list.size() >= 1 && list.get(0).type == 0) {
                        // the conf version changed, so rebuild every package from its files
                        if (isEverUnZip) {
                            // The default package is rebuilt from `ExpressionTable` rather than
                            // from files, and the stored package order is kept.
                            mData = new ArrayList<>();
                            for (ExpressionPackage expressionPackage : list) {
                                if ("default".equals(expressionPackage.id)) {
                                    mData.add(generateDefaultPackage());
                                } else {
                                    // A package whose files cannot be read comes back null and is
                                    // skipped.
                                    ExpressionPackage rebuilt = generatePackage(expressionPackage.id);
                                    if (rebuilt != null) {
                                        mData.add(rebuilt);
                                    }
                                }
                            }
                        } else {
                            // The versions match, so the parsed list is used as-is.
                            mData = list;
                        }
                    } else {
                        // Used when the conf is missing, unreadable, empty, or its first entry is
                        // not type 0.
                        mData = new ArrayList<>();
                        mData.add(generateDefaultPackage());
                    }
                }
                LocalLog.d(TAG, "readExpressionsConf " + confFileName);
            }
        });
    }

    /**
     * Returns the expression directory path.
     */
    public synchronized String getExpressionDirPath() {
        // Cached after the first non-empty result; if resolving throws, `fileDir` stays empty and
        // the next call tries again.
        if (TextUtils.isEmpty(fileDir)) {
            try {
                fileDir = FileUtil.getDiskFileDir(Env.getApplication(), DIR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileDir;
    }

    public List<ExpressionPackage> getExpressions() {
        // Returns the live list, not a copy. `readExpressionsConf` replaces the whole list, so a
        // reference taken earlier keeps showing the old list.
        return mData;
    }

    public Drawable loadExpression(String url) {
        return null;
    }

    public Map<String, Integer> getRequsetList() {
        return requsetList;
    }

    public String getExpressionPath(String path) {
        // Plain concatenation onto the directory, for example with `<id>/icon_bar.png`.
        return getExpressionDirPath() + path;
    }

    public String getExpressionPath(@NonNull String pkgId, int index) {
        for (ExpressionPackage pkg : mData) {
            if (pkg.id.equals(pkgId)) {
                try {
                    // The index is 1-based: index 1 reads list element 0. An out-of-range index,
                    // an empty source or an unknown package id all give null.
                    String preview = pkg.list.get(index - 1).source;
                    return TextUtils.isEmpty(preview) ? null : getExpressionDirPath() + preview;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns 104 if a package with this id is held (ignoring case), 102 if it is in
     * `requsetList`, and 101 otherwise.
     */
    public int queryPackage(@NonNull String pkgId) {
        for (ExpressionPackage pkg : getExpressions()) {
            if (pkg.id.equalsIgnoreCase(pkgId)) {
                return 104;
            }
        }
        if (requsetList.containsKey(pkgId)) {
            return 102;
        }
        return 101;
    }

    public void deletePackage(@NonNull final String pkgId, @Nullable final DownloadPackageListener listener) {
        final String taskName = "expression_async";
        new CMThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    // Removes only the first package whose id matches exactly.
                    for(Iterator<ExpressionPackage> iterator = mData.iterator(); iterator.hasNext();){
                        ExpressionPackage pkg = iterator.next();
                        if (pkgId.equals(pkg.id)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                LocalLog.d(TAG, "deletePackage " + pkgId);
                // The broadcast and the listener run before the save, and the save runs on yet
                // another thread, so the conf file can lag behind them.
                Intent intent = new Intent(ACTION_DEL);
                LocalBroadcastManager.getInstance(Env.getApplication()).sendBroadcast(intent);
                if (listener != null) {
                    listener.onFinished(pkgId);
                }
                writeExpressionsConf();
            }
        }, taskName, "expression_async").start();
    }

    public void downloadPackage(@NonNull final String url, @NonNull final String pkgId, @Nullable final DownloadPackageListener listener) {
        // The deque, both maps and one shared listener are created once; every later download
        // reuses them.
        if (mDownloadDeque == null) {
            mDownloadDeque = new DownloadDeque();
            mUrl2IdMap = new HashMap<>();
            mUrl2ListenerMap = new HashMap<>();

            mDownloadDeque.setmDownloadListener(new DownloadDeque.DownloadListener() {
                @Override
                public void onStartDownload(String url) {
                    String id = mUrl2IdMap.get(url);
                    DownloadPackageListener listener = mUrl2ListenerMap.get(url);
                    requsetList.put(id, 0);
                    if (listener != null) {
                        listener.onRecive(id, 0);
                    }
                }

                @Override
                public void onSuccess(String url, String filePath) {
                    // Runs on the UI thread, because `DownloadDeque` posts its callbacks there.
                    File callbackFile = new File(filePath);
                    String id = mUrl2IdMap.get(url);
                    DownloadPackageListener listener = mUrl2ListenerMap.get(url);

                    try {
                        if (callbackFile.canRead()) {
                            // Unzipping into the expression directory is expected to create
                            // `<id>/info.json`, which `generatePackage` then parses.
                            FileUtil.unZipFile(callbackFile, getExpressionDirPath());
                            ExpressionPackage expressionPackage = generatePackage(id);
                            // Removed before the null check, so the id leaves the in-progress list
                            // whether parsing succeeds or not.
                            requsetList.remove(id);
                            if (expressionPackage == null) {
                                throw new IOException();
                            }
                            synchronized (mLock) {
                                // Inserted after the first entry. With an empty list, `add(1, …)`
                                // throws, and the catch reports the download as `"Fail"`.
                                mData.add(1, expressionPackage);
                            }
                            writeExpressionsConf();
                            Intent intent = new Intent(ACTION_ADD);
                            LocalBroadcastManager.getInstance(Env.getApplication()).sendBroadcast(intent);
                        }
                        // An unreadable file skips installation, but a listener is still called
                        // with the id.
                        if (listener != null) {
                            listener.onFinished(id);
                        } else {
                            throw new IOException();
                        }
                    } catch (Exception e) {
                        requsetList.remove(id);
                        if (listener != null) {
                            // Failures are reported with the literal `"Fail"` in place of the
                            // package id.
                            listener.onFinished("Fail");
                        }
                    }

                    // Both maps are cleared on every outcome, so the same URL can be downloaded
                    // again.
                    mUrl2IdMap.remove(url);
                    mUrl2ListenerMap.remove(url);
                }

                @Override
                public void onFail(String url, int errorCode, String errorMsg) {
                    String id = mUrl2IdMap.get(url);
                    DownloadPackageListener listener = mUrl2ListenerMap.get(url);
                    requsetList.remove(id);
                    if (listener != null) {
                        listener.onFinished("Fail");
                    }

                    mUrl2IdMap.remove(url);
                    mUrl2ListenerMap.remove(url);
                }

                @Override
                public void onProgress(String url, long pos, long total) {
                    String id = mUrl2IdMap.get(url);
                    DownloadPackageListener listener = mUrl2ListenerMap.get(url);
                    // Progress is scaled to 0–95: pos 50 of total 100 gives 47.5, truncated to 47.
                    // A total of 0 produces NaN or infinity, which the int cast turns into 0 or
                    // `Integer.MAX_VALUE`.
                    requsetList.put(id, (int) ((float) pos / total * 95.0f));
                    if (listener != null) {
                        listener.onRecive(id, 0);
                    }
                }
            });
        }

        // The zip file is named after the package id.
        String name = "msgcenter_expression_" + pkgId + ".zip";

        // `DownloadDeque` ignores a URL that is already pending, but the maps below are still
        // overwritten with this call's id and listener.
        mDownloadDeque.add(url, name);

        mUrl2IdMap.put(url, pkgId);
        mUrl2ListenerMap.put(url, listener);

        // Marked as in progress at once, so `queryPackage` returns 102 even while the download is
        // only queued.
        requsetList.put(pkgId, 0);
        if (listener != null) {
            listener.onRecive(pkgId, 0);
        }
    }

    /**
     * Returns the path only if `<dir><id>/info.json` exists; otherwise null.
     */
    public String isExistPackageJson(@NonNull final String id) {
        StringBuilder path = new StringBuilder(getExpressionDirPath());
        path.append(id);
        path.append(File.separator);
        path.append("info.json");
        File file = new File(path.toString());
        if (file.exists()) {
            return path.toString();
        }
        return null;
    }

    public ExpressionPackage generatePackage(@NonNull final String id) {
        String dir = id + File.separator;
        List<Expression> iconList = new ArrayList<>();
        JSONObject object, listObject;
        try {
            // Any failure while reading or parsing goes to the catch, and the method returns null.
            object = (JSONObject) JSON.parse(FileUtil.readFile(isExistPackageJson(id)));
            JSONArray array = object.getJSONArray("list");
            for (int i = 0; i < array.size(); i++) {
                listObject = array.getJSONObject(i);
                // For index 3, the base is `<id>/3`, giving `<id>/3.gif` (or `<id>/3_b.png` when
                // `gifUrl` is empty) and `<id>/3_s.png`.
                String basePath = dir + listObject.getIntValue("index");
                String preview = listObject.getString("gifUrl");
                // The size is appended to the image URL: width 120 and height 80 give `imgUrl +
                // "&120x80"`.
                String value = listObject.getString("imgUrl") + String.format("&%dx%d",listObject.getIntValue("width"),
                        listObject.getIntValue("height"));
                Expression expression = new Expression(1, listObject.getString("cid"),
                        listObject.getIntValue("index"), basePath.concat(TextUtils.isEmpty(preview) ?  SUFFIX_B : SUFFIX_G),
                        basePath.concat(SUFFIX_S), value,
                        listObject.getString("name"), preview);
                iconList.add(expression);
            }
            ExpressionPackage pkg = new ExpressionPackage(iconList, dir + "icon.png",
                    id, object.getString("name"), object.getString("desc"));
            pkg.icon4Bar = dir + "icon_bar.png";
            pkg.type = 1;
            pkg.setColumAndRow(4, 2);
            LocalLog.d(TAG, "generatePackage " + id);
            // Each successful parse also starts an asynchronous save of the current list.
            writeExpressionsConf();
            return pkg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ExpressionPackage generateDefaultPackage() {
        List<Expression> iconList = new ArrayList<>();
        for (int i = 0; i < ExpressionTable.getExpressionMap().size(); i++) {
            // A delete entry is inserted before every 23rd table entry. Each run of 23 expressions
            // plus one delete entry fills 24 cells, matching the 8 by 3 grid set below.
            if (i != 0 && i % 23 == 0) {
                Expression expression = new Expression(-1, "-1", "\u5220\u9664");
                expression.index = -1;
                iconList.add(expression);
            }
            // The id is the table index as text, and the index field is set for the converter's
            // resource lookup.
            Expression expression = new Expression(String.valueOf(i),
                    ExpressionTable.getExpressionMap().get(i).value,
                    ExpressionTable.getExpressionMap().get(i).meaning);
            expression.index = i;
            iconList.add(expression);
        }
        /**Delete Icon*/
        Expression expression = new Expression(-1, "-1", "\u5220\u9664");
        expression.index = -1;
        iconList.add(expression);
        // The icon string `"0"` is parsed by the converter as a table index.
        ExpressionPackage defaultPackage = new ExpressionPackage(iconList, String.valueOf(0), "default");
        defaultPackage.setColumAndRow(8, 3);
        return defaultPackage;
    }

    public void writeExpressionsConf() {
        final String taskName = "expression_async";
        new CMThread(new Runnable() {
            @Override
            public void run() {
                String confFileName = identity;
                // Nothing is saved until `readExpressionsConf` has set an identity.
                if (TextUtils.isEmpty(confFileName)) {
                    return;
                }
                // Uses the same MD5-of-user-id naming as the read path, so reads and writes hit
                // the same file.
                confFileName = MD5Util.getInstance().getMD5String(AccountContainer.getUserId(identity)) + ".conf";
                synchronized (mLock) {
                    // The whole list is serialized under the lock, and the version is recorded
                    // whether or not the write succeeded.
                    boolean res = FileUtil.writeFile(getExpressionDirPath().concat(confFileName),
                            JSON.toJSONBytes(mData));
                    SharedPreferencesUtil.addIntSharedPreference("ExpressionsConfVersion", mVersion);
                    LocalLog.d(TAG, "writeExpressionsConf " + confFileName + res);
                }
            }
        }, taskName, "expression_async").start();
    }

    /**
     * 下载回调
     */
    public interface DownloadPackageListener {
        /**
         * 下载状态回调
         *
         * @param code
         */
        void onRecive(String pkgId, int code);

        /**
         * 下载完成
         */
        void onFinished(String pkgId);
    }

    public static ExpressionManager getInstance() {
        // The holder class creates the instance on the first `getInstance` call, and the JVM's
        // class initialization makes that creation thread-safe.
        return ExpressionManager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static ExpressionManager instance = new ExpressionManager();
    }
}
