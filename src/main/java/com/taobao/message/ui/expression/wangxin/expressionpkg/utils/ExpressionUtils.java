/*
 * Locates, fills and reads the on-disk storage of downloaded expression packs under the app's
 * external files directory, laid out as expression/userId/shopId. A pack's folder path comes from
 * getDownloadCacheDirectory plus the shop id. unzip fills that folder from a pack archive, and
 * isPkgDone treats the folder's existence as completion. The preview and dynamic lookups find
 * image files inside it by name, trying known extensions. getLocalExpressions reads the pack's
 * predynmap.txt JSON index into Expression objects, taking type, hash and size hints from each
 * dynamic URL through Utils.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.utils;

import android.text.TextUtils;

import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情包工具类
 */
public class ExpressionUtils {

    /**
     * 判断表情包是否下载完毕
     */
    public static boolean isPkgDone(ExpressionPkg expressionPkg) {
        // Only the folder's existence is checked. A package rejected by check gives a null path
        // and so counts as not done.
        String path = getExpressionPkgDir(expressionPkg);
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists()) return false;
        return true;
    }

    /**
     * 解压表情包
     *
     * @param path      表情包路径
     * @param targetDir 解压出来的目录
     * @return 是否成功
     */
    public static boolean unzip(ZipFile path, String targetDir) {
        // A null or empty archive, or an empty target, gives false before any file is touched.
        if (path == null || path.size() == 0 || TextUtils.isEmpty(targetDir)) {
            return false;
        }
        // The target folder is created first so that each entry's path below has a parent to write
        // into.
        if (!mkDirsIfNotExists(targetDir)) {
            return false;
        }

        try {
            Enumeration<? extends ZipEntry> entries = path.entries();
            if (entries == null) {
                return false;
            }
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                if (zipEntry != null) {
                    if (zipEntry.isDirectory()) {
                        // Directory entries only create their folder; file entries are written in
                        // the else branch.
                        if (!mkDirsIfNotExists(targetDir + File.separator + zipEntry.getName())) {
                            return false;
                        }
                    } else {
                        InputStream inputStream = null;
                        String targetPath = targetDir + File.separator + zipEntry.getName();
                        // reject entries that would be written outside the target directory
                        if (!new File(targetPath).getCanonicalPath()
                                .startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
                            // For targetDir /a/b and entry ../x.png the canonical path is
                            // /a/x.png, which does not start with /a/b/, so the whole extraction
                            // stops with false. Files already written stay on disk.
                            return false;
                        }
                        try {
                            inputStream = path.getInputStream(zipEntry);
                            // A failed write ends the loop with false; the finally blocks still
                            // close the entry stream and the archive.
                            boolean success = WXFileTools.saveFile(inputStream, targetPath);
                            if (!success) {
                                return false;
                            }
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (Exception e) {
                                    //ignore
                                }
                            }
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            // Any exception while reading entries, including an IOException from getCanonicalPath,
            // turns into false.
            return false;
        } finally {
            // Once extraction has started, the archive is closed on every exit, success or
            // failure, so the caller should not use the ZipFile afterwards.
            if (path != null) {
                try {
                    path.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean fileExist(String fileDir) {
        if (fileDir == null) {
            return false;
        }
        File dir = new File(fileDir);
        return dir.exists();
    }

    /**
     * Returns true when there is nothing to delete (a null path or a missing file). Otherwise it
     * returns what WXFileTools.deleteFile reports.
     */
    public static boolean delDir(String dir) {
        if (dir == null) {
            return true;
        }
        File file = new File(dir);
        if (file.exists() == false) {
            return true;
        }
        if (WXFileTools.deleteFile(file)) {
            return true;
        }
        return false;
    }

    /**
     * True when the path already exists or mkdirs created it. An existing plain file at that path
     * also counts as true.
     */
    public static boolean mkDirsIfNotExists(String dir) {
        if (dir == null) {
            return false;
        }
        File file = new File(dir);
        if (file.exists()) {
            return true;
        }
        return file.mkdirs();
    }

    public static String getExpressionPkgDir(ExpressionPkg expressionPkg) {
        if (!check(expressionPkg)) {
            return null;
        }
        return getExpressionPkgDir(expressionPkg.getShopId(), expressionPkg.getUserId());
    }

    /**
     * For shopId 42 and userId u1 this gives the external files folder plus expression/u1/42. A
     * shop id of zero or below, or no external storage, gives null.
     */
    public static String getExpressionPkgDir(long shopId, String userId) {
        if (shopId <= 0) {
            return null;
        }
        String root = getDownloadCacheDirectory(userId);
        if (TextUtils.isEmpty(root)) {
            return null;
        }
        return root + File.separator + shopId;
    }

    public static final String EXPRESSION_DIR = "expression";
    public static final String EXPRESSION_PREVIEW_DIR = "preview";
    public static final String EXPRESSION_DYNAMIC_DIR = "dynamic";
    public static final String EXPRESSION_CONFIG_FILE = "predynmap.txt";

    /**
     * Builds pkgDir/preview/name and lets getPreviewPathByName pick the first image extension that
     * exists. Any missing part, or no matching file, gives null.
     */
    public static String getExpressionPreviewPath(long shopId, String userId, String name) {
        if (shopId <= 0) {
            return null;
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String pkgDir = getExpressionPkgDir(shopId, userId);
        if (pkgDir == null) {
            return null;
        }
        return getPreviewPathByName(pkgDir + File.separator + EXPRESSION_PREVIEW_DIR + File.separator + name);
    }

    /**
     * Works like the preview lookup but under dynamic/, where getDynamicPathByName also accepts
     * .gif.
     */
    public static String getExpressionDynamicPath(long shopId, String userId, String name) {
        if (shopId <= 0) {
            return null;
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String pkgDir = getExpressionPkgDir(shopId, userId);
        if (pkgDir == null) {
            return null;
        }
        return getDynamicPathByName(pkgDir + File.separator + EXPRESSION_DYNAMIC_DIR + File.separator + name);
    }

    public static String getDynamicPathByName(String key) {
        if (key == null) {
            return null;
        }
        // Extensions are tried in the fixed order gif, jpg, png, jpeg, webp, and the first
        // existing file wins. For key dynamic/smile with both smile.gif and smile.png present, the
        // .gif path is returned.
        for (int i = 0; i < 5; i++) {
            String temp = null;
            switch (i) {
                case 0:
                    temp = key + ".gif";
                    break;
                case 1:
                    temp = key + ".jpg";
                    break;
                case 2:
                    temp = key + ".png";
                    break;
                case 3:
                    temp = key + ".jpeg";
                    break;
                case 4:
                    temp = key + ".webp";
                    break;
                default:
                    break;
            }
            if (temp != null) {
                File file = new File(temp);
                if (file.exists()) {
                    return temp;
                }
            }
        }
        return null;
    }

    public static String getPreviewPathByName(String key) {
        if (key == null) {
            return null;
        }
        // Preview lookup tries jpg, jpeg, png and webp in that order; gif is not among them.
        for (int i = 0; i < 4; i++) {
            String temp = null;
            switch (i) {
                case 0:
                    temp = key + ".jpg";
                    break;
                case 1:
                    temp = key + ".jpeg";
                    break;
                case 2:
                    temp = key + ".png";
                    break;
                case 3:
                    temp = key + ".webp";
                    break;
                default:
                    break;
            }
            if (temp != null) {
                File file = new File(temp);
                if (file.exists()) {
                    return temp;
                }
            }
        }
        return null;
    }

    public static List<Expression> getLocalExpressions(long shopId, String userId) {
        String expressionPkgDir = getExpressionPkgDir(shopId, userId);
        if (expressionPkgDir == null) {
            return null;
        }
        // The index file is parsed as a JSON array of objects with name, desc, preview_url and
        // dynamic_url. A missing or empty file gives null.
        String configFileStr = WXFileTools.readTextFile(expressionPkgDir + File.separator + EXPRESSION_CONFIG_FILE);
        if (TextUtils.isEmpty(configFileStr)) {
            return null;
        }
        List<Expression> result = new ArrayList<Expression>();
        try {
            JSONArray array = new JSONArray(configFileStr);
            if (array == null || array.length() == 0) {
                return null;
            }
            for (int i = 0, size = array.length(); i < size; ++i) {
                Expression localE = new Expression();
                JSONObject tempJson = array.getJSONObject(i);

                // Type, md5, width and height come from the dynamic URL's query parameters via
                // Utils, which fall back to fixed defaults when the URL lacks them.
                String dynamicUrl = tempJson.optString("dynamic_url");
                localE.setMineType(Utils.safeGetSuffix(dynamicUrl));
                localE.setMd5(Utils.safeGetMd5(dynamicUrl));
                localE.setHeight(Utils.safeGetHeight(dynamicUrl));
                localE.setWidth(Utils.safeGetWidth(dynamicUrl));
                localE.setModifyTime(System.currentTimeMillis());
                localE.setStatus(2);
                localE.setName(tempJson.optString("name"));
                localE.setDescription(tempJson.optString("desc"));
                localE.setPreviewPath(tempJson.optString("preview_url"));
                localE.setDynamicPath(dynamicUrl);
                result.add(localE);
            }
        } catch (JSONException e) {
            // On a malformed entry, the objects parsed so far are returned as they are and skip
            // the pid step below.
            e.printStackTrace();
            return result;
        }
        if (result == null || result.size() == 0) {
            return null;
        }
        for (Expression localE : result) {
            if (localE == null || TextUtils.isEmpty(localE.getName())) {
                continue;
            }
            // Only entries with a non-empty name get the shop id as their pid.
            localE.setPid(shopId);
        }
        return result;
    }

    /**
     * Creates the per-user folder as a side effect when it is missing, and returns its path
     * whether or not mkdirs succeeded. It gives null only when getExternalFilesDir returns null.
     */
    public static String getDownloadCacheDirectory(String userId) {
        File expressionDir = Env.getApplication().getExternalFilesDir("");
        if (expressionDir == null) {//app内部生成外部存储设备异常， 请检查Environment.getExternalStorageState()
            return null;
        }
        File baseFile = new File(expressionDir, EXPRESSION_DIR);
        File userDir = new File(baseFile, userId);
        if (!userDir.exists()) {
            userDir.mkdirs();
        }
        return userDir.getAbsolutePath();
    }

    public static boolean check(ExpressionPkg expressionPkg) {
        // A package is usable only with a non-empty user id and a shop id that is positive and not
        // equal to Integer.MAX_VALUE.
        return expressionPkg != null
                && !TextUtils.isEmpty(expressionPkg.getUserId())
                && expressionPkg.getShopId() != Integer.MAX_VALUE
                && expressionPkg.getShopId() > 0;
    }

    /**
     * Whether expression roaming is on for this app: the business switch "expressionRoam" of the
     * config center, on unless it is set to "0".
     */
    public static boolean isSupportRoam() {
        return !"0".equals(ConfigCenterManager.getConfig(ConfigCenterManager.ORANGE_CONFIG_BUSINESS, "expressionRoam", "1"));
    }
}
