package com.taobao.taopai.android.content;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.tracking.Trackers;

public class ContentSupport {

  @Nullable
  public static Cursor query(
      @NonNull ContentResolver contentResolver,
      @NonNull Uri uri,
      String[] projection,
      String selection,
      String[] selectionArgs,
      String sortOrder) {
    // Throwable is caught so that any provider failure, including security or runtime errors,
    // becomes a reported error.
    try {
      return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
    } catch (Throwable t) {
      Trackers.reportError(0,t);
      // Callers must handle null both on failure and when the resolver itself returns null.
      return null;
    }
  }
}
