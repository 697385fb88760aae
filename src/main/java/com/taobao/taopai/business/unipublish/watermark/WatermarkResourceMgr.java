/*
 * Keeps the watermark script and logos available locally. updateScript reads a JSON descriptor
 * from the Orange key watermark in onion_zone and compares its version with the one
 * ScriptResourceMgr has stored for that script id. Only on a mismatch does it download the zip
 * into the onion_zone cache directory and pass it to ScriptResourceMgr.unzipScript.
 * applyWatermarkInfo publishes the watermark texts and logo URLs to PropertyMgr, then downloads
 * each logo and replaces its property with a value built from the local path once the download
 * finishes.
 */
package com.taobao.taopai.business.unipublish.watermark;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.taopai.business.image.util.MD5Utils;
import com.taobao.android.librace.util.StorageUtils;
import com.taobao.taopai.business.request.watermark.WatermarkInfo;
import com.taobao.ugcvision.UgcVisionConfig;
import com.taobao.ugcvision.script.PropertyMgr;
import com.taobao.ugcvision.script.ScriptResourceMgr;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WatermarkResourceMgr {



  /**
   * Returns null when the config is empty or cannot be parsed.
   */
  public  ScriptInfo getScriptInfo() {
    String script = OrangeConfig.getInstance().getConfig("onion_zone",
        "watermark", "");
    if (TextUtils.isEmpty(script)) {
      return null;
    }
   return  parseScriptInfo(script);
  }


  public void resetConfig() {
    OrangeConfig.getInstance().getConfig("onion_zone",
        "watermark", "");
    UgcVisionConfig.isEnabled();
  }

  /**
   * Creates the directory when absent; script zips and logos share it.
   */
  public static File getResourceDir(Context context) {
    File file = new File(StorageUtils.getCacheDirectory(context, true), "onion_zone");
    if (!file.exists()) {
      file.mkdirs();
    }
    return file;
  }

  public void updateScript(Context context) {

    ScriptInfo scriptInfo = getScriptInfo();


    if (scriptInfo == null || !scriptInfo.isValid()) {
      return;
    }

    String localVersion = ScriptResourceMgr.readVersion(context,
        scriptInfo.id);

    // The local copy is already up to date.
    if (TextUtils.equals(scriptInfo.version,localVersion)) {
      return;
    }

    downloadScript(context, scriptInfo);
  }


  /**
   * id and zipUrl fall back to empty strings when missing, but a missing version makes getString
   * throw, so the result is null; for example {"id":"w","zipUrl":"z"} gives null and updateScript
   * returns.
   */
  private ScriptInfo parseScriptInfo(String config) {
    try {
      ScriptInfo scriptInfo = new ScriptInfo();
      JSONObject jsonObject = new JSONObject(config);
      scriptInfo.id = jsonObject.optString("id");
      jsonObject.optString("name");
      scriptInfo.version = jsonObject.getString("version");
      scriptInfo.zipUrl = jsonObject.optString("zipUrl");
      return scriptInfo;
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }


  public static class ScriptInfo {
    public String id;
    public String version;
    public String zipUrl;

    public boolean isValid() {
      // An empty id or zipUrl marks the info as unusable.
      return !TextUtils.isEmpty(id)
          && !TextUtils.isEmpty(zipUrl)
          && !TextUtils.isEmpty(zipUrl);
    }
  }

  /**
   * Properties are set before any download starts, so the logo properties hold the remote URLs
   * until their downloads finish.
   */
  public void applyWatermarkInfo(Context context, WatermarkInfo watermarkInfo) {
    PropertyMgr.put("title", watermarkInfo.title);
    PropertyMgr.put("iconLogo", watermarkInfo.iconLogo);
    PropertyMgr.put("subTitle", watermarkInfo.subTitle);
    PropertyMgr.put("textLogo", watermarkInfo.textLogo);

    if (!TextUtils.isEmpty(watermarkInfo.iconLogo)) {
      downloadLogo(context, watermarkInfo.iconLogo, "iconLogo");
    }
    if (!TextUtils.isEmpty(watermarkInfo.textLogo)) {
      downloadLogo(context, watermarkInfo.textLogo, "textLogo");
    }
  }

  private void downloadLogo(Context context, String iconLogo, String propertyName) {
    // The hash is md5Base36 of the URL, so the same logo URL always maps to the same hash.
    downloadFile(getResourceDir(context).getAbsolutePath(), iconLogo,
        MD5Utils.md5Base36(iconLogo), true, path -> {
      PropertyMgr.put(propertyName, SchemeInfo.i(path));
        });
  }

  private void downloadScript(Context context, ScriptInfo scriptInfo) {
    // Unlike the logo downloads, the script download passes forceCache as false.
    downloadFile(getResourceDir(context).getAbsolutePath(), scriptInfo.zipUrl,
        MD5Utils.md5Base36(scriptInfo.zipUrl), false, path -> {
          ScriptResourceMgr.unzipScript(context, scriptInfo.id,
              scriptInfo.version, path);
        });
  }

  interface DownloadSuccessCallback {
    void onDownloadSuccess(String path);
  }

  /**
   * Builds one request holding a single item (url and hash) under the onion_zone name and the
   * prefix directory. Of the listener events only onDownloadFinish acts, passing the local path to
   * callback, so a failed download leaves properties and scripts unchanged.
   */
  private void downloadFile(String prefix, String url, String hash,
      boolean forceCache,  DownloadSuccessCallback callback) {


    DownloadRequest request = new DownloadRequest();
    request.b.o = forceCache;
    request.b.g = prefix;
    request.b.a = "onion_zone";
    Item item = new Item();
    item.a = url;
    item.d = hash;
    request.a.add(item);
    Downloader.a().a(request,
        new DownloadListener() {
          @Override
          public void onNetworkLimit(int flowLimit, Param param, NetworkLimitCallback callback) {

          }
          @Override
          public void onDownloadProgress(int progress) {

          }

          @Override
          public void onDownloadFinish(String url, String path) {
            callback.onDownloadSuccess(path);

          }

          @Override
          public void onDownloadError(String url, int errorCode, String msg) {

          }

          @Override
          public void onDownloadStateChange(String url, boolean started) {

          }

          @Override
          public void onFinish(boolean allFinished) {

          }
        });
  }
}
