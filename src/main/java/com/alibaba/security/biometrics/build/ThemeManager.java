/*
 * Supplies themed images, text colors and configuration to the face-detection UI through a lazily
 * created singleton. The singleton shares the context, the current theme name, the parsed theme
 * config and a queue of pending downloads. setContext must come before any asset or file access.
 * setTheme must come before image lookups for a non-default theme, since those read the stored
 * config. setImageByName tries, in order, a packaged asset png, a built-in drawable, a per-theme
 * asset png, and then the theme config's local file, starting a download if that file is missing.
 * startDownloads fills the shared queue and runs parallel chains that drain it through
 * downloadNext.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;
import com.alibaba.security.common.log.Logging;
import com.alibaba.security.common.utils.FileUtils;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主题定制
 */
public class ThemeManager {

    /**
     * Starts as the blue default. getDrawableResId maps the theme-specific drawables only while
     * this equals DEFAULT_THEME, and setImageByName uses it to build asset and download paths.
     */
    public String theme = DEFAULT_THEME;

    /**
     * 重置单例
     */
    public static void resetInstance() {
        // The next getInstance call then builds a fresh manager, so context, theme, config and
        // pending downloads all return to their defaults.
        ThemeManager.instance = null;
    }

    /**
     * 主题名称
     */
    public static String THEME_ORANGE = "ic_orange";
    public static String THEME_BLUE = "ic_blue";

    /**
     * 资源文件名，不带扩展名
     */
    public static String NAV_BUTTON_IMAGE = "identity_face_nav_button";
    public static String TOP_BACK_IMAGE = "face_top_back";
    public static String TOP_SOUND_OFF_IMAGE = "face_top_sound_off";
    public static String TOP_SOUND_ON_IMAGE = "face_top_sound_on";
    public static String RESULT_FAIL_BG_IMAGE = "face_result_icon_fail_bg";
    public static String RESULT_OK_BG_IMAGE = "face_result_icon_ok_bg";

    public static String RESULT_FAIL_ICON = "face_result_icon_fail";
    public static String RESULT_OK_ICON = "face_result_icon_ok";

    public static String WAITING_IMAGE = "face_waiting";

    public static String PROMPT_TEXT_COLOR = "color_prompt_text";
    public static String TIP_TEXT_COLOR = "color_tip_text";

    /**
     * THEME_BLUE is not final, so this value is fixed when the class initializes and does not
     * follow later reassignments of THEME_BLUE.
     */
    public final static String DEFAULT_THEME = THEME_BLUE;

    /**
     * 动态下载URL时的存储目录
     */
    private String getFilesDirPath() {
        // Needs context to be set first. The trailing separator lets callers append a name
        // directly.
        String path = context.getFilesDir().getAbsolutePath();
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        return path;
    }

    /**
     * 动态下载URL时本地资源存储目录
     */
    private String getThemeDirPath(String theme) {
        // Example: theme ic_orange gives <filesDir>/ic_orange/, the folder used both by download
        // paths and by lookups.
        return getFilesDirPath() + theme + File.separator;
    }

    /**
     * Only the blue and orange themes have a config asset. Null comes back for any other name, for
     * a missing asset, or for JSON that fails to parse, and the parse failure is logged.
     */
    private JSONObject readThemeConfig(String theme) {

        String themeFileName;
        if (THEME_BLUE.equals(theme)) {
            themeFileName = "theme_blue.json";
        } else if (THEME_ORANGE.equals(theme)) {
            themeFileName = "theme_orange.json";
        } else {
            Logging.logMessage("ALBiometricsTheme", "readConfigFromAsset ... UnknownTheme:" + theme);
            return null;
        }

        JSONObject config = null;

        try {
            byte[] bytes = FileUtils.readAssetFile(context, themeFileName);
            if (bytes == null) {
                return null;
            }

            // Decoded with the platform default charset.
            String json = new String(bytes);
            config = new JSONObject(json);
        } catch (Throwable e) {
            Logging.logThrowable("ALBiometricsTheme", e);
        }

        return config;
    }

    /**
     * 获取某个主题需要先下载的资源，本地已存在且大小正确的文件则忽略
     */
    public ConcurrentLinkedQueue<Bundle> getResourcesToDownload(String theme) {

        ConcurrentLinkedQueue<Bundle> downloadQueue = new ConcurrentLinkedQueue<>();

        // The blue theme never downloads anything, so for it this always returns an empty queue.
        if (DEFAULT_THEME.equals(theme)) {
            return downloadQueue;
        }

        try {
            JSONObject config = readThemeConfig(theme);
            if (config == null) {
                return downloadQueue;
            }
            // A missing files array throws and is caught below. A failure partway through the loop
            // returns whatever was queued before it.
            JSONArray files = config.getJSONArray("files");
            if (files != null) {
                for (int i = 0; i < files.length(); ++i) {
                    Bundle bundle = parseFileBundle(files.getJSONObject(i));
                    // Example: name face_top_back with no type gives face_top_back.png under the
                    // theme folder, and this path is stored in the bundle for downloadNext.
                    String saveFileName = bundle.getString("name") + "." + bundle.getString("type");
                    String path = getThemeDirPath(theme) + saveFileName;
                    bundle.putString("path", path);

                    int length = bundle.getInt("size", -1);
                    int code = ResourceDownloader.checkFile(path, length);
                    // Only files that checkFile does not report as FILE_READY are queued.
                    if (code != ResourceDownloader.FILE_READY) {
                        downloadQueue.add(bundle);
                    }
                }
            }
        } catch (Throwable e) {
            Logging.logThrowable("ALBiometricsTheme", e);
        }

        return downloadQueue;
    }

    /**
     * 解析JSON配置文件，得到某个资源的配置信息
     */
    private Bundle findFileBundle(String imageName) {
        try {

            // themeConfig is null until setTheme has loaded a non-default config. The resulting
            // exception is logged and null is returned.
            JSONArray files = themeConfig.getJSONArray("files");
            for (int i = 0; i < files.length(); ++i) {
                JSONObject jsonObject = files.getJSONObject(i);
                // The first entry with a matching name wins and later duplicates are ignored.
                // Entries without a name compare as empty.
                if (jsonObject.optString("name", "").equals(imageName)) {
                    return parseFileBundle(jsonObject);
                }
            }
        } catch (Throwable e) {
            Logging.logThrowable("ALBiometricsTheme", e);
        }

        return null;
    }

    /**
     * 根据名字定位得到，默认App中的资源
     */
    private int getDrawableResId(String imageName) {

        // The waiting and result icons resolve for every theme. The remaining names resolve only
        // under the default theme and return -1 otherwise, so non-default themes fall through to
        // their own assets or downloads.
        if (WAITING_IMAGE.equals(imageName)) {
            return R.drawable.face_waiting;
        }

        if (RESULT_OK_ICON.equals(imageName)) {
            return R.drawable.face_result_icon_ok;
        }

        if (RESULT_FAIL_ICON.equals(imageName)) {
            return R.drawable.face_result_icon_fail;
        }

        if (!DEFAULT_THEME.equals(theme)) {
            return -1;
        }

        if (NAV_BUTTON_IMAGE.equals(imageName)) {
            return R.drawable.face_nav_button;
        }

        if (RESULT_OK_BG_IMAGE.equals(imageName)) {
            return R.drawable.face_result_icon_ok_bg;
        }

        if (RESULT_FAIL_BG_IMAGE.equals(imageName)) {
            return R.drawable.face_result_icon_fail_bg;
        }

        if (TOP_BACK_IMAGE.equals(imageName)) {
            return R.drawable.face_top_back;
        }

        if (TOP_SOUND_OFF_IMAGE.equals(imageName)) {
            return R.drawable.face_top_sound_off;
        }

        if (TOP_SOUND_ON_IMAGE.equals(imageName)) {
            return R.drawable.face_top_sound_on;
        }

        return -1;
    }

    /**
     * 设置主题，从资源文件中读取配置信息
     */
    public void setTheme(String theme) {
        this.theme = theme;
        // The default theme needs no config file, and for it themeConfig is left as it was.
        if (!DEFAULT_THEME.equals(theme)) {
            themeConfig = readThemeConfig(theme);
            if (themeConfig == null) {
                Logging.logMessage("ALBiometricsTheme", "changeTheme mConfig == null");
            }
        }
    }

    public Context context;
    public ConcurrentLinkedQueue<Bundle> pendingDownloads;
    public JSONObject themeConfig;

    /**
     * Starts min(nThread, queue size) chains, each with its own ResourceDownloader, all polling
     * the same queue. For example, nThread 3 with 2 files starts 2 chains, and nThread 0 starts
     * none.
     */
    public void startDownloads(String theme, int nThread) {
        try {
            pendingDownloads = getResourcesToDownload(theme);
            int size = pendingDownloads.size();

            for (int i = 0; i < nThread && i < size; ++i) {
                downloadNext(new ResourceDownloader(context));
            }

        } catch (Throwable e) {
            Logging.logThrowable("ALBiometricsTheme", e);
        }
    }

    /**
     * Returns this so it can be chained after getInstance().
     */
    public ThemeManager setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * 单例模式
     */
    public static ThemeManager instance;

    /**
     * Created on the first call and kept until resetInstance.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public JSONObject customConfig;

    // 加载自定义的配置文件
    public void loadCustomConfig(boolean isOuterTheme) {
        // Loads only once, since after a successful read later calls do nothing. So the first
        // isOuterTheme value that finds a theme.json decides which folder is used. A missing asset
        // leaves customConfig null, and the next call tries again.
        if (customConfig == null) {
            String theme;

            if (isOuterTheme) {
                theme = "outerfacetheme/";
            } else {
                theme = "facetheme/";
            }
            try {
                byte[] bytes = FileUtils.readAssetFile(context, theme + "theme.json");
                if (bytes == null) {
                    return;
                }

                String json = new String(bytes);
                customConfig = new JSONObject(json);
            } catch (Throwable e) {
                Logging.logMessage("ALBiometricsTheme", "readCustomizeConfig is not found theme");
            }
        }
    }

    // 设置文字颜色
    public void setTextColorByName(View view, String name) {
        // Null or empty names are ignored. A parsed color of 0 is treated as no color, so fully
        // transparent black is never applied.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        int color = ColorParser.parseColor(name);
        if (color != 0) {
            setTextColor2(view, color);
        }

    }

    // 设置图片
    public void setImageByName(final View view, boolean isOuterTheme, String imageName) {

        // 先从打包进apk的资源中寻找
        String theme;
        // The same folder choice as in loadCustomConfig, and it prefixes both asset lookups below.
        if (isOuterTheme) {
            theme = "outerfacetheme/";
        } else {
            theme = "facetheme/";
        }

        try {
            byte[] bytes = FileUtils.readAssetFile(context, theme + imageName + ".png");
            if (bytes != null) {
                Bitmap original = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (original != null) {
                    setBitmap(view, original);
                    return;
                }
            }

        } catch (Throwable e) {
            Logging.logMessage("ALBiometricsTheme", "setImageBitmap is not found theme");
        }

        // 再依次从内置drawable资源、当前主题目录及已下载的资源中寻找
        try {
            // Second source. The positive check rejects the -1 that getDrawableResId returns for
            // unknown names.
            int resId = getDrawableResId(imageName);
            if (resId > 0) {
                // ImageViews get the drawable as their image and other views get it as background,
                // matching setBitmap.
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(resId);
                } else {
                    view.setBackgroundResource(resId);
                }
                return;
            }

            try {
                // Third source, for example facetheme/ic_orange/face_top_back.png for the orange
                // theme. A failure here is logged and the search continues.
                byte[] bytes = FileUtils.readAssetFile(context, theme + this.theme + "/" + imageName + ".png");
                if (bytes != null) {
                    Bitmap original = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (original != null) {
                        setBitmap(view, original);
                        return;
                    }
                }

            } catch (Throwable e) {
                Logging.logThrowable("ALBiometricsTheme", e);
            }

            // Last source is the theme config entry. The search gives up silently when the name is
            // not listed.
            Bundle fileBundle = findFileBundle(imageName);

            if (fileBundle == null) {
                return;
            }

            String fileName = fileBundle.getString("name") + "." + fileBundle.getString("type");
            String fileUrl = fileBundle.getString("url");
            // Built the same way as in getResourcesToDownload, so files fetched by startDownloads
            // are found here.
            String filePath = getThemeDirPath(this.theme) + fileName;
            int size = fileBundle.getInt("size", -1);

            int code = ResourceDownloader.checkFile(filePath, size);
            if (code == ResourceDownloader.FILE_READY) {
                setBitmap(view, BitmapFactory.decodeFile(filePath));
            } else {
                ResourceDownloader downloader = new ResourceDownloader(context);
                // When the file is missing or not ready, it is fetched now, and ImageLoadCallback
                // receives this manager and the view.
                downloader.download(fileUrl, filePath, size, null, new ImageLoadCallback(this, view));
            }
        } catch (Throwable e) {
            Logging.logMessage("ALBiometricsTheme", "setImageBitmap is not found theme");
        }
    }

    /**
     * Defaults are type png, size -1, and empty md5 and url; a missing name becomes an empty
     * string.
     */
    private Bundle parseFileBundle(JSONObject jsonObject) {
        Bundle object = new Bundle();

        object.putString("name", jsonObject.optString("name"));
        object.putString("type", jsonObject.optString("type", "png"));
        object.putInt("size", jsonObject.optInt("size", -1));
        object.putString("md5", jsonObject.optString("md5", ""));
        object.putString("url", jsonObject.optString("url", ""));

        return object;
    }

    private void downloadNext(final ResourceDownloader downloader) {
        try {
            // poll hands each bundle to exactly one chain even when several chains run at once. An
            // empty queue ends this chain.
            final Bundle fileBundle = pendingDownloads.poll();
            if (fileBundle == null) {
                return;
            }

            String fileName = fileBundle.getString("name") + "." + fileBundle.getString("type");
            String fileUrl = fileBundle.getString("url");
            String filePath = fileBundle.getString("path");
            int size = fileBundle.getInt("size", -1);

            // Already-present files are skipped by recursing, one stack frame per skipped file,
            // until a file needs downloading or the queue is empty.
            int code2 = ResourceDownloader.checkFile(filePath, size);
            if (code2 == ResourceDownloader.FILE_READY) {
                // 如果存在且大小正确，则跳过该图片
                downloadNext(downloader);
                return;
            }

            // DownloadCallback receives this manager and the same downloader instance that this
            // chain uses.
            downloader.download(fileUrl, filePath, size, null, new DownloadCallback(this, downloader));

        } catch (Throwable e) {
            Logging.logThrowable("ALBiometricsTheme", e);
        }
    }

    private void setBitmap(View vew, Bitmap bitmap) {
        // 如果是ImageView直接显示

        try {
            if (vew instanceof ImageView) {
                ((ImageView) vew).setImageBitmap(bitmap);
            } else {
                // 设置背景
                if (Build.VERSION.SDK_INT >= 16) {
                    vew.setBackground(new BitmapDrawable(bitmap));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setTextColor2(View view, int color) {
        // Views that are not TextViews are left unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    public ALBiometricsConfig biometricsConfig;

    public ALBiometricsConfig getBiometricsConfig() {
        // Built lazily from the builder's defaults when no config has been set.
        if (biometricsConfig == null) {
            biometricsConfig = new ALBiometricsConfig.Builder().build();
        }
        return biometricsConfig;
    }

    public void setBiometricsConfig(ALBiometricsConfig biometricsConfig) {
        this.biometricsConfig = biometricsConfig;
    }

    /**
     * These static helpers let other classes reach the private setBitmap and downloadNext, and the
     * pending queue, of a given instance.
     */
    public static void applyBitmap(ThemeManager instance, View view, Bitmap bitmap) {
        instance.setBitmap(view, bitmap);
    }

    public static void startDownload(ThemeManager instance, ResourceDownloader downloader) {
        instance.downloadNext(downloader);
    }

    public static ConcurrentLinkedQueue getPendingDownloads(ThemeManager instance) {
        return instance.pendingDownloads;
    }
}
