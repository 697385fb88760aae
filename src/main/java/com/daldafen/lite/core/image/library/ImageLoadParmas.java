/*
 * Bundles the options for one image load: placeholder and error images, target size, cache
 * skipping, priority, custom effects, and success and failure callbacks. Callers fill the public
 * fields directly before handing the object to a loader, so unset int fields stay 0 and object
 * fields stay null.
 */
package com.daldafen.lite.core.image.library;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.List;

public class ImageLoadParmas {
  public int placeholderResId;
  public Drawable placeholder;
  public int errorResId;
  public int targetWidth;
  public int targetHeight;
  public boolean skipMemoryCache;
  public boolean skipDiskCache;

  /**
   * The only numeric option here with a nonzero default.
   */
  public int priority = 1;

  public List<IImageEffect> effects; // 自定义效果集合

  public boolean autoRelease = false;

  public interface LoadSuccListener {
    public void onSuccess(ImageView imageHost,String uriString,
                          Drawable succDrawable, boolean directCall, Object... extras);
  }

  public interface LoadFailListener {
    public void onFail(ImageView imageHost,String uriString, int errorCode);
  }

  public interface LoadProgressListener {
    public void onProgress(ImageView imageHost, String uriString, int current);
  }
  public LoadSuccListener succListener;
  public LoadFailListener failListener;
}
