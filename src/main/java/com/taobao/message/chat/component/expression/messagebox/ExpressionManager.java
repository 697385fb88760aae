/*
 * Singleton that owns the list of installed expression packages for the current account: it
 * downloads package zips through DownloadDeque, unpacks them into the expression directory, builds
 * ExpressionPackage objects from each package's info.json, and persists the list as JSON in a
 * per-user .conf file. readExpressionsConf must run first, since it records the identity that
 * writeExpressionsConf needs and loads or rebuilds mData; writes before that are skipped. mData is
 * replaced, added to and removed from under mLock, while requsetList tracks download progress by
 * package id for queryPackage. Adds and deletes are announced with local broadcasts.
 */
package com.taobao.message.chat.component.expression.messagebox;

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
import com.taobao.message.chat.R;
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
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ExpressionManager {
    /**
     * Guards every change and serialization of mData.
     */
    private final Object mLock = new Object();
    private List<ExpressionPackage> mData = new ArrayList<ExpressionPackage>();
    /**
     * Created lazily by the first downloadPackage call, together with the two URL maps.
     */
    private DownloadDeque mDownloadDeque;
    private String TAG = "ExpressionManager";
    public static final String DIR = "expression" + File.separator;
    public static final String SUFFIX_S = "_s.png";
    public static final String SUFFIX_B = "_b.png";
    public static final String SUFFIX_G = ".gif";
    private String fileDir;
    /**
     * Package id to download progress, 0 to 95, while a download is queued or running; an entry's
     * presence makes queryPackage report downloading.
     */
    private HashMap<String, Integer> requsetList = new HashMap<>();
    private Map<String, String> mUrl2IdMap;
    private Map<String, DownloadPackageListener> mUrl2ListenerMap;
    /**
     * Written to shared preferences on each save; readExpressionsConf rebuilds packages from their
     * files when the stored value differs.
     */
    private int mVersion = 1;
    private String identity = "";
    /**
     * Grid size for the built-in package; expressionRow and expressionColumn below apply to
     * downloaded packages.
     */
    private int defaultExpressionColumn;
    private int defaultExpressionRow;
    private int expressionRow;
    private int expressionColumn;

    // expression management
    public static final String ACTION_ADD = "com.taobao.tao.msgcenter.EXPRESSION_ADD"; // pkg added
    public static final String ACTION_DEL = "com.taobao.tao.msgcenter.EXPRESSION_DEL";// pkg deleted

    /**
     * The holder class defers creating the singleton until getInstance is first called; class
     * initialization runs once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static ExpressionManager instance = new ExpressionManager();
    }

    public static ExpressionManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Resolves the storage directory eagerly and reads the four grid dimensions from integer
     * resources, so the application from Env must be available when getInstance is first called.
     */
    private ExpressionManager() {
        getExpressionDirPath();
        defaultExpressionColumn = Env.getApplication().getResources().getInteger(R.integer.mp_chat_default_expression_column);
        defaultExpressionRow = Env.getApplication().getResources().getInteger(R.integer.mp_chat_default_expression_row);
        expressionRow = Env.getApplication().getResources().getInteger(R.integer.mp_chat_expression_row);
        expressionColumn = Env.getApplication().getResources().getInteger(R.integer.mp_chat_expression_column);
    }

    /**
     * On a new thread, removes the first package with this id, broadcasts ACTION_DEL, calls the
     * listener with the id whether or not a package was found, then saves the list. Package files
     * on disk are left in place.
     */
    public void deletePackage(@NonNull final String id, @Nullable final DownloadPackageListener listener) {
        new CMThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    Iterator<ExpressionPackage> it = mData.iterator();
                    while (it.hasNext()) {
                        ExpressionPackage item = it.next();
                        if (id.equals(item.id)) {
                            it.remove();
                            break;
                        }
                    }
                }
                LocalLog.d(TAG, "deletePackage " + id);

                Intent intent = new Intent(ACTION_DEL);
                LocalBroadcastManager.getInstance(Env.getApplication()).sendBroadcast(intent);

                if (listener != null) {
                    listener.onFinished(id);
                }
                writeExpressionsConf();
            }
        }, "expression_async", "expression_async").start();
    }

    public void downloadPackage(@NonNull String requestUrl, @NonNull final String id, @Nullable final DownloadPackageListener listener) {
        // Example: id 12 downloads to msgcenter_expression_12.zip.
        final String filename = "msgcenter_expression_" + id + ".zip";
        if (mDownloadDeque == null) {
            mDownloadDeque = new DownloadDeque();
            mUrl2IdMap = new HashMap<>();
            mUrl2ListenerMap = new HashMap<>();
            // Each callback looks up the package id and listener registered for the URL in the two
            // maps filled below.
            mDownloadDeque.setmDownloadListener(new DownloadDeque.DownloadListener() {
                @Override
                public void onStartDownload(String url) {
                    String id = mUrl2IdMap.get(url);
                    // Starting a download resets the package's progress to 0.
                    DownloadPackageListener l = mUrl2ListenerMap.get(url);
                    requsetList.put(id, 0);
                    if (l != null) {
                        l.onRecive(id, 0);
                    }
                }

                @Override
                public void onFail(String url, int errorCode, String errormsg) {
                    String id = mUrl2IdMap.get(url);
                    DownloadPackageListener dl = mUrl2ListenerMap.get(url);
                    // Failure drops the progress entry and reports "Fail" instead of an id, then
                    // forgets the URL.
                    requsetList.remove(id);
                    if (dl != null) {
                        dl.onFinished("Fail");
                    }
                    mUrl2IdMap.remove(url);
                    mUrl2ListenerMap.remove(url);
                }

                @Override
                public void onSuccess(String url, String filePath) {
                    File zipFile = new File(filePath);
                    ExpressionPackage item;
                    String id = mUrl2IdMap.get(url);
                    DownloadPackageListener dl = mUrl2ListenerMap.get(url);
                    try {
                        // Before extracting, every entry is checked to resolve inside the
                        // expression directory; the package is then built from the extracted
                        // info.json, and a null result is turned into an exception so it is
                        // reported as "Fail".
                        if (zipFile.canRead()) {
                            checkZipEntries(zipFile, getExpressionDirPath());
                            FileUtil.unZipFile(zipFile, getExpressionDirPath());
                            item = generatePackage(id);
                            requsetList.remove(id);
                            if (item == null) {
                                throw new IOException();
                            }
                            synchronized (mLock) {
                                // Index 1 places the new package right after the default package,
                                // which readExpressionsConf keeps at index 0.
                                mData.add(1, item);
                            }
                            writeExpressionsConf();

                            Intent intent = new Intent(ACTION_ADD);
                            LocalBroadcastManager.getInstance(Env.getApplication()).sendBroadcast(intent);
                        }
                        // With no listener there is nothing to notify, so the exception routes to
                        // the catch, which only clears progress.
                        if (dl == null) {
                            throw new IOException();
                        }
                        dl.onFinished(id);
                    } catch (Exception e) {
                        requsetList.remove(id);
                        if (dl != null) {
                            dl.onFinished("Fail");
                        }
                    }
                    mUrl2IdMap.remove(url);
                    mUrl2ListenerMap.remove(url);
                }

                @Override
                public void onProgress(String url, long progress, long total) {
                    String id = mUrl2IdMap.get(url);
                    DownloadPackageListener l = mUrl2ListenerMap.get(url);
                    // Progress is scaled to at most 95, e.g. 50 of 200 bytes gives (int) 23.75 =
                    // 23.
                    requsetList.put(id, (int) (progress / (float) total * 95));
                    if (l != null) {
                        l.onRecive(id, 0);
                    }
                }
            });
        }
        // The deque ignores a URL that is already queued or running, but the maps below are still
        // overwritten with this call's id and listener.
        mDownloadDeque.add(requestUrl, filename);
        mUrl2IdMap.put(requestUrl, id);
        mUrl2ListenerMap.put(requestUrl, listener);
        requsetList.put(id, 0);
        if (listener != null) {
            listener.onRecive(id, 0);
        }
    }

    private static void checkZipEntries(File zipFile, String destDir) throws IOException {
        // Canonical paths resolve .. segments and symlinks, so an entry like ../x yields a path
        // outside base and is rejected; the separator suffix stops a sibling directory whose name
        // begins with base from matching.
        String base = new File(destDir).getCanonicalPath();
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                String target = new File(destDir, entries.nextElement().getName()).getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(basePrefix)) {
                    throw new IOException("zip entry outside target dir");
                }
            }
        } finally {
            zf.close();
        }
    }

    public ExpressionPackage generateDefaultPackage() {
        // One cell per page is reserved for the delete button. With 7 columns and 3 rows pageSize
        // is 20, so a delete entry is inserted before table items 20, 40 and so on, and one more
        // closes the list.
        int pageSize = defaultExpressionColumn * defaultExpressionRow - 1;  //the last item for delete
        List<Expression> list = new ArrayList<>();
        for (int i = 0; i < ExpressionTable.getExpressionMap().size(); ++i) {
            if (i != 0 && i % pageSize == 0) {
                Expression expression = new Expression(-1, "-1", "删除");
                expression.index = -1;
                list.add(expression);
            }
            Expression expression = new Expression(String.valueOf(i), ExpressionTable.getExpressionMap().get(i).value, ExpressionTable.getExpressionMap().get(i).meaning);
            expression.index = i;
            list.add(expression);
        }
        Expression expression = new Expression(-1, "-1", "删除");
        expression.index = -1;
        list.add(expression);
        // Built with id "default", which ExpressionConverter and readExpressionsConf check to
        // treat it as the built-in package.
        ExpressionPackage ep = new ExpressionPackage(list, String.valueOf(0), "default");
        ep.setColumAndRow(defaultExpressionColumn, defaultExpressionRow);
        return ep;
    }

    public ExpressionPackage generatePackage(@NonNull String id) {
        String dir = id + File.separator;
        List<Expression> list = new ArrayList<>();
        try {
            // Reads id/info.json under the expression directory; any exception while reading or
            // parsing makes the method return null.
            String configPath = isExistPackageJson(id);
            String jsonStr = new String(FileUtil.readFile(configPath), "UTF-8");
            JSONObject json = (JSONObject) JSON.parse(jsonStr);
            JSONArray jArray = json.getJSONArray("list");
            for (int i = 0; i < jArray.size(); ++i) {
                JSONObject item = jArray.getJSONObject(i);
                // Each item's local files are named by its index: index 3 without gifUrl gives
                // source id/3_b.png and preview id/3_s.png, with gifUrl the source is id/3.gif;
                // the network image URL gets "&widthxheight" appended.
                String source = dir + item.getIntValue("index");
                String gifUrl = item.getString("gifUrl");
                String networkSource = item.getString("imgUrl");
                String source4Gif = networkSource + String.format("&%dx%d", item.getIntValue("width"), item.getIntValue("height"));
                Expression ef = new Expression(1,
                        item.getString("cid"),
                        item.getIntValue("index"),
                        source + (TextUtils.isEmpty(gifUrl) ? SUFFIX_B : SUFFIX_G),
                        source + SUFFIX_S,
                        source4Gif,
                        item.getString("name"),
                        gifUrl);
                list.add(ef);
            }
            ExpressionPackage ep = new ExpressionPackage(list, dir + "icon.png", id, json.getString("name"), json.getString("desc"));
            ep.icon4Bar = dir + "icon_bar.png";
            ep.type = 1;
            ep.setColumAndRow(expressionColumn, expressionRow);
            LocalLog.d(TAG, "generatePackage " + id);
            // Each successful build also schedules a save of the current list.
            writeExpressionsConf();
            return ep;
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
    }

    public synchronized String getExpressionDirPath() {
        // Resolved once and cached; if resolution fails fileDir stays unset and the next call
        // retries.
        if (TextUtils.isEmpty(fileDir)) {
            try {
                fileDir = FileUtil.getDiskFileDir(Env.getApplication(), DIR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileDir;
    }

    /**
     * Joins the relative path onto the expression directory with no separator added.
     */
    public String getExpressionPath(String expressionPath) {
        StringBuilder builder = new StringBuilder(getExpressionDirPath());
        builder.append(expressionPath);
        return builder.toString();
    }

    /**
     * index is 1-based: index 1 reads the first expression of the package. An unknown package, an
     * index out of range or an empty source yields null.
     */
    public String getExpressionPath(@NonNull String packId, int index) {
        for (ExpressionPackage ep : mData) {
            if (ep.id.equals(packId)) {
                try {
                    String source = ep.list.get(index - 1).source;
                    if (!TextUtils.isEmpty(source)) {
                        StringBuilder builder = new StringBuilder(getExpressionDirPath());
                        builder.append(source);
                        return builder.toString();
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    public Drawable loadExpression(String path) {
        return null;
    }

    public List<ExpressionPackage> getExpressions() {
        return mData;
    }

    public Map<String, Integer> getRequsetList() {
        return requsetList;
    }

    public String isExistPackageJson(@NonNull String packageDir) {
        StringBuilder builder = new StringBuilder(getExpressionDirPath());
        builder.append(packageDir);
        builder.append(File.separator);
        builder.append("info.json");
        File info = new File(builder.toString());
        if (info.exists()) {
            return builder.toString();
        } else {
            return null;
        }
    }

    /**
     * Installed packages match ignoring case; in-progress downloads match the exact id in
     * requsetList.
     */
    public int queryPackage(@NonNull String packageId) {
        for (ExpressionPackage item : getExpressions()) {
            if (item.id.equalsIgnoreCase(packageId)) {
                return 104; // 104 DOWNLOAD_FINISHED
            }
        }
        if (requsetList.containsKey(packageId)) {
            return 102; // 102 DOWNLOADING
        }
        return 101;// 101 NONE;
    }

    /**
     * Records identity so later saves know the account, then loads, on a background task, the list
     * from the .conf file named by the MD5 of that account's user id.
     */
    public void readExpressionsConf(final String identity) {
        this.identity = identity;
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                new File(getExpressionDirPath()).mkdir();
                String path = "" + AccountContainer.getInstance().getAccount(identity).getUserId();
                boolean needRebuild = false;
                path = MD5Util.getInstance().getMD5String(path) + ".conf";
                synchronized (mLock) {
                    List<ExpressionPackage> list = null;
                    try {
                        byte[] bytes = FileUtil.readFile(getExpressionDirPath().concat(path));
                        if (bytes != null) {
                            list = JSON.parseArray(new String(bytes, "UTF-8"), ExpressionPackage.class);
                        }
                        // The stored version defaults to 0, so a device that never saved triggers
                        // a rebuild; a read or parse error leaves needRebuild false and list
                        // possibly null.
                        needRebuild = mVersion != SharedPreferencesUtil.getIntSharedPreference("ExpressionsConfVersion", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A missing or empty list, or one whose first package is not of type 0, is
                    // replaced by a list holding only the default package.
                    if (list == null || list.size() < 1 || list.get(0).type != 0) {
                        mData = new ArrayList<ExpressionPackage>();
                        mData.add(generateDefaultPackage());
                    } else {
                        // On a version change every package is rebuilt from its files, keeping the
                        // saved order; otherwise the deserialized list is used as is.
                        if (needRebuild) {
                            mData = new ArrayList<ExpressionPackage>();
                            for (ExpressionPackage ep : list) {
                                if ("default".equals(ep.id)) {
                                    mData.add(generateDefaultPackage());
                                } else {
                                    // generatePackage returns null when a package's files are
                                    // gone; such packages are skipped in a rebuild.
                                    ExpressionPackage rebuilt = generatePackage(ep.id);
                                    if (rebuilt != null) {
                                        mData.add(rebuilt);
                                    }
                                }
                            }
                        } else {
                            mData = list;
                        }
                    }
                }
                LocalLog.d("BaseRunnable", "readExpressionsConf " + path);
            }
        });
    }

    public void writeExpressionsConf() {
        new CMThread(new Runnable() {
            @Override
            public void run() {
                // Saves are skipped until readExpressionsConf has set identity.
                if (TextUtils.isEmpty(identity)) {
                    return;
                }
                String path = AccountContainer.getUserId(identity);
                path = MD5Util.getInstance().getMD5String(path) + ".conf";
                synchronized (mLock) {
                    // Serializing under mLock keeps mData from changing mid-write; the version is
                    // stored alongside so the next read will not rebuild.
                    boolean result = FileUtil.writeFile(getExpressionDirPath().concat(path), JSON.toJSONBytes(mData));
                    SharedPreferencesUtil.addIntSharedPreference("ExpressionsConfVersion", ExpressionManager.this.mVersion);
                    LocalLog.d(TAG, "writeExpressionsConf " + path + result);
                }
            }
        }, "expression_async", "expression_async").start();
    }

    public interface DownloadPackageListener {
        void onRecive(String packageid, int status);

        /**
         * Called with the package id on success, or "Fail".
         */
        void onFinished(String status);
    }
}
