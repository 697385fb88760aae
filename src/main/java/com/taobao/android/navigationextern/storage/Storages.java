/*
 * Factory for the storage backend; each call builds a new AVFS-backed instance.
 */
package com.taobao.android.navigationextern.storage;

public class Storages {

  public static Storage create() {
    return new AVFSStorage();
  }

}
