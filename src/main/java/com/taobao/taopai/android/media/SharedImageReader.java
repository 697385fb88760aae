package com.taobao.taopai.android.media;

import android.media.Image;
import android.media.ImageReader;

import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.ref.AtomicRefCounted;

/**
 * Wraps an ImageReader in a reference count. The close callback passed to the superclass closes
 * the reader, and each image handed out holds one extra reference until it is released.
 */
public final class SharedImageReader extends AtomicRefCounted<ImageReader> {
  public SharedImageReader(ImageReader reader) {
    super(reader, SharedImageReader::closeReader);
  }

  private static void closeReader(AtomicRefCounted<ImageReader> target, int status) {
    target.get().close();
  }

  /**
   * Returns null without taking a reference when the reader has no image ready.
   */
  public TimedImage<Image> acquireNextImage2() {
    Image image = get().acquireNextImage();
    if (null == image) {
      return null;
    }

    long timestamp = image.getTimestamp();
    TimedImage<Image> timedImage = new TimedImage<>(image, this::releaseImage);
    timedImage.setTimestamp(timestamp);

    // each handed-out image keeps the reader alive until it is released
    retain();

    return timedImage;
  }

  /**
   * Closes the image and then drops the reference that acquireNextImage2 took for it.
   */
  private void releaseImage(AtomicRefCounted<Image> image, int status) {
    image.get().close();
    release();
  }
}
