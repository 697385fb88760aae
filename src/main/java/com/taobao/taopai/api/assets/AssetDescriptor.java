/*
 * Holds an asset's name, type, zip file and content id as a Serializable record. Getters for the
 * content id and name return "" in place of null, while path and type may come back null. Setters
 * store their arguments as given, so each getter reflects the last setter call.
 */
package com.taobao.taopai.api.assets;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.io.File;
import java.io.Serializable;

public class AssetDescriptor implements Serializable {
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public String name;

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public String materialType;

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public File zipPath;

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public String tid;

  @NonNull
  public String getContentId() {
    // The content id is stored in tid, so setContentId and getContentId share this field.
    return (null == tid) ? "" : tid;
  }

  @NonNull
  public String getName() {
    return (null != name) ? name : "";
  }

  @Nullable
  public File getPath() {
    return zipPath;
  }

  @Nullable
  public String getType() {
    return materialType;
  }

  public void setContentId(@NonNull String contentId) {
    tid = contentId;
  }

  public void setName(@NonNull String name) {
    this.name = name;
  }

  public void setPath(@NonNull File path) {
    this.zipPath = path;
  }

  public void setType(@NonNull String type) {
    this.materialType = type;
  }
}
