package com.alibaba.aliweex.hc.cache.disk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A size-bounded disk cache in one directory: each key holds valueCount files; when the total
 * passes maxSize the least recently used entries go first. An edit is written to temporary files
 * and takes the key's place only on commit.
 * Names: a(dir, appVersion, valueCount, maxSize) opens; b(key) contains; c(key) snapshot; a(key)
 * editor; d(key) removes; i() deletes all and closes.
 */
public final class DiskLruCache {

  private final File directory;
  private final int valueCount;
  private final long maxSize;
  private boolean closed;

  private DiskLruCache(File directory, int valueCount, long maxSize) {
    this.directory = directory;
    this.valueCount = valueCount;
    this.maxSize = maxSize;
  }

  public static DiskLruCache a(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
    if (maxSize <= 0 || valueCount <= 0) {
      throw new IllegalArgumentException("maxSize and valueCount must be > 0");
    }
    File versioned = new File(directory, "v" + appVersion);
    if (!versioned.isDirectory() && !versioned.mkdirs()) {
      throw new IOException("cannot create " + versioned);
    }
    return new DiskLruCache(versioned, valueCount, maxSize);
  }

  private static String name(String key) {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
      StringBuilder builder = new StringBuilder();
      for (byte b : digest) {
        builder.append(String.format("%02x", b & 0xff));
      }
      return builder.toString();
    } catch (NoSuchAlgorithmException e) {
      return String.valueOf(key.hashCode());
    }
  }

  private File clean(String key, int index) {
    return new File(directory, name(key) + "." + index);
  }

  private File dirty(String key, int index) {
    return new File(directory, name(key) + "." + index + ".tmp");
  }

  private void checkNotClosed() {
    if (closed) {
      throw new IllegalStateException("cache is closed");
    }
  }

  public synchronized boolean isClosed() {
    return closed;
  }

  /** Whether the key has a committed entry. */
  public synchronized boolean b(String key) {
    checkNotClosed();
    for (int i = 0; i < valueCount; i++) {
      if (!clean(key, i).exists()) {
        return false;
      }
    }
    return true;
  }

  /** The key's entry, or null. Reading it counts as a use. */
  public synchronized Snapshot c(String key) throws IOException {
    if (!b(key)) {
      return null;
    }
    File[] files = new File[valueCount];
    long now = System.currentTimeMillis();
    for (int i = 0; i < valueCount; i++) {
      files[i] = clean(key, i);
      files[i].setLastModified(now);
    }
    return new Snapshot(files);
  }

  /** An editor of the key's entry. */
  public synchronized Editor a(String key) {
    checkNotClosed();
    return new Editor(key);
  }

  /** Removes the key's entry; true when there was one. */
  public synchronized boolean d(String key) throws IOException {
    checkNotClosed();
    boolean removed = false;
    for (int i = 0; i < valueCount; i++) {
      File file = clean(key, i);
      if (file.exists()) {
        if (!file.delete()) {
          throw new IOException("cannot delete " + file);
        }
        removed = true;
      }
    }
    return removed;
  }

  /** Closes the cache and deletes all of its files. */
  public synchronized void i() throws IOException {
    closed = true;
    File[] files = directory.listFiles();
    if (files != null) {
      for (File file : files) {
        if (!file.delete()) {
          throw new IOException("cannot delete " + file);
        }
      }
    }
  }

  private synchronized void commit(Editor editor) throws IOException {
    checkNotClosed();
    for (int i = 0; i < valueCount; i++) {
      File dirty = dirty(editor.key, i);
      if (!dirty.exists()) {
        throw new IOException("edit of " + editor.key + " did not write value " + i);
      }
    }
    for (int i = 0; i < valueCount; i++) {
      File target = clean(editor.key, i);
      target.delete();
      if (!dirty(editor.key, i).renameTo(target)) {
        throw new IOException("cannot commit " + target);
      }
    }
    trimToSize();
  }

  private void trimToSize() {
    File[] files = directory.listFiles();
    if (files == null) {
      return;
    }
    long size = 0;
    List<File> entries = new ArrayList<>();
    for (File file : files) {
      if (!file.getName().endsWith(".tmp")) {
        size += file.length();
        entries.add(file);
      }
    }
    File[] byAge = entries.toArray(new File[0]);
    Arrays.sort(byAge, new Comparator<File>() {
      @Override
      public int compare(File a, File b) {
        return Long.compare(a.lastModified(), b.lastModified());
      }
    });
    for (int i = 0; i < byAge.length && size > maxSize; i++) {
      size -= byAge[i].length();
      byAge[i].delete();
    }
  }

  /** The values of one entry. */
  public final class Snapshot {
    private final File[] files;

    Snapshot(File[] files) {
      this.files = files;
    }

    /** A stream of the value at index. */
    public InputStream a(int index) throws FileNotFoundException {
      return new FileInputStream(files[index]);
    }

    /** The length of the value at index. */
    public long b(int index) {
      return files[index].length();
    }
  }

  /** Writes the values of one entry. */
  public final class Editor {
    private final String key;

    Editor(String key) {
      this.key = key;
    }

    /** A stream writing the value at index. */
    public OutputStream a(int index) throws FileNotFoundException {
      return new FileOutputStream(dirty(key, index));
    }

    /** Commits the written values. */
    public void b() throws IOException {
      commit(this);
    }
  }
}
