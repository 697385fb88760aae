/*
 * Runs one camera on its own HandlerThread: public methods post work to cameraHandler, the
 * synchronized do* methods touch the Camera there, and open, failure and release events go back to
 * the main looper through cameraCallback. doOpen retries opening, then sets focus, NV21 format,
 * preview size and orientation, sizes previewBuffer and registers this object as the buffered
 * preview callback. onPreviewFrame keeps the latest frame in previewBuffer for takePicture and
 * passes it to previewCallback; reuseBuffer decides who queues the buffer back. Retry counts and
 * intervals come from OrangeConfig, and a field keeps its default when its value is missing or not
 * an integer.
 */
package com.taobao.android.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.taobao.orange.OrangeConfig;
import com.taobao.taobao.scan.camera.PreviewFrameCallback;
import com.taobao.taobao.scan.camera.SettingRunnable;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraThread
  implements Camera.PreviewCallback
{
  /**
   * Written on the camera thread in doOpen and releaseCamera; volatile so that getCamera on other
   * threads sees the latest handle or null.
   */
  protected volatile Camera camera;
  protected Handler cameraHandler;
  private CameraCallback cameraCallback;
  private OpenCameraDriver cameraDriver = new OpenCameraDriver();
  /**
   * Started in the constructor; every posted task runs on this single thread, so camera calls run
   * one at a time in posting order.
   */
  private HandlerThread handlerThread = new HandlerThread("CameraWrapperThread");
  private Handler mainHandler;
  private volatile boolean mirrored = false;
  private volatile byte[] previewBuffer;
  private volatile PreviewFrameCallback previewCallback;
  public volatile int previewRetryCount = 10;
  public volatile int previewRetryInterval = 100;
  /**
   * Set by onPreviewFrame and cleared whenever allocateBuffer replaces the buffer, so
   * doTakePicture never hands out a buffer that has not yet received a frame.
   */
  private boolean frameReceived = false;
  private volatile boolean frontCamera = false;
  private volatile boolean opened = false;
  /**
   * Number of extra attempts doOpen makes after the first failure; the default of 10 gives 11
   * attempts in all.
   */
  private volatile int openRetryCount = 10;
  private volatile int openRetryInterval = 100;
  /**
   * When true, the frame callback owns the buffer and must call addCallbackBuffer itself, and
   * onPreviewFrame skips re-queuing it.
   */
  private volatile boolean reuseBuffer;

  /**
   * The thread is started before cameraHandler is created because getLooper returns null for a
   * thread that was never started.
   */
  public CameraThread(Context paramContext)
  {
    this.handlerThread.start();
    this.cameraHandler = new Handler(this.handlerThread.getLooper());
    this.mainHandler = new Handler(Looper.getMainLooper());
    // Each value is parsed on its own; a config error or a non-integer string leaves only that
    // field at its default, so an interval of "abc" keeps 100 ms.
    try
    {
      this.openRetryCount = Integer.valueOf(OrangeConfig.getInstance().getConfig("scan_camera_sdk", "open_camera_retry_count", "10")).intValue();
    }
    catch (Exception localException1)
    {
    }
    try
    {
      this.openRetryInterval = Integer.valueOf(OrangeConfig.getInstance().getConfig("scan_camera_sdk", "open_camera_retry_interval", "100")).intValue();
    }
    catch (Exception localException2)
    {
    }
    try
    {
      this.previewRetryCount = Integer.valueOf(OrangeConfig.getInstance().getConfig("scan_camera_sdk", "preview_retry_count", "10")).intValue();
    }
    catch (Exception localException3)
    {
    }
    try
    {
      this.previewRetryInterval = Integer.valueOf(OrangeConfig.getInstance().getConfig("scan_camera_sdk", "preview_retry_interval", "100")).intValue();
    }
    catch (Exception localException4)
    {
    }
  }

  // NV21 frames take width * height * 3 / 2 bytes
  private void allocateBuffer(Camera paramCamera)
  {
    Camera.Size localSize = paramCamera.getParameters().getPreviewSize();
    int bufferSize = localSize.width * localSize.height * 3 / 2;
    // The buffer is kept when the size is unchanged. For example, 1280x720 needs 1,382,400 bytes,
    // so reopening at that size keeps the array and the frameReceived flag.
    if ((this.previewBuffer == null) || (this.previewBuffer.length != bufferSize))
    {
      this.previewBuffer = new byte[bufferSize];
      this.frameReceived = false;
    }
  }

  private Point choosePreviewSize(Camera paramCamera)
  {
    return chooseBestPreviewSize(paramCamera.getParameters());
  }

  // Picks the narrowest supported size at least 1280 wide, height capped at 720 when that size is supported
  private static Point chooseBestPreviewSize(Camera.Parameters paramParameters)
  {
    int width = 1280;
    // With no parameters or no size list, the method falls back to 1280x720.
    if (paramParameters == null)
      return new Point(1280, 720);
    List<Camera.Size> localList = paramParameters.getSupportedPreviewSizes();
    if ((localList == null) || (localList.isEmpty()))
      return new Point(1280, 720);
    // Sorting the list by width in place lets the scan below stop at the first, narrowest size
    // that is at least 1280 wide.
    Collections.sort(localList, new Comparator<Camera.Size>()
    {
      @Override
      public int compare(Camera.Size paramSize1, Camera.Size paramSize2)
      {
        return paramSize1.width - paramSize2.width;
      }
    });
    Iterator<Camera.Size> localIterator = localList.iterator();
    int height;
    // Example: sizes 960x540, 1280x960 and 1920x1080 give 1280x960. If no size reaches 1280 wide,
    // the widest supported size is returned.
    while (true)
    {
      if (!localIterator.hasNext())
      {
        height = localList.get(localList.size() - 1).height;
        width = localList.get(localList.size() - 1).width;
        break;
      }
      Camera.Size localSize = localIterator.next();
      if (localSize.width >= 1280)
      {
        height = localSize.height;
        width = localSize.width;
        break;
      }
    }
    // If 1280x960 was picked and 1280x720 is also listed, the height drops to 720; without
    // 1280x720 in the list, 960 stays.
    if ((height > 720) && (isSupportedSize(localList, width, 720)))
      height = 720;
    return new Point(width, height);
  }

  private static boolean isSupportedSize(List<Camera.Size> paramList, int paramWidth, int paramHeight)
  {
    for (Camera.Size localSize : paramList)
      if ((localSize.width == paramWidth) && (localSize.height == paramHeight))
        return true;
    return false;
  }

  /**
   * Detaches the display surface before stopping. A null camera returns quietly and any camera
   * exception is only logged, so callers never see a failure.
   */
  protected synchronized void doStopPreview()
  {
    try
    {
      Camera localCamera = this.camera;
      if (localCamera == null)
        return;
      localCamera.setPreviewDisplay(null);
      localCamera.stopPreview();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  private synchronized void doTakePicture(PictureCallback paramPictureCallback)
  {
    // previewBuffer holds the last frame copied by onPreviewFrame; before any frame has arrived,
    // the callback gets null buffer and camera together with the mirror flag.
    if (this.frameReceived)
    {
      paramPictureCallback.onPicture(this.previewBuffer, this.camera, this.mirrored);
      return;
    }
    paramPictureCallback.onPicture(null, null, this.mirrored);
  }

  private synchronized void doZoom(float paramFloat)
  {
    applyZoom(paramFloat, false);
  }

  /**
   * Returns -1 when zoom is unsupported, which applyZoom clamps to 0 before checking support
   * again.
   */
  private int getMaxZoom(Camera paramCamera)
  {
    Camera.Parameters localParameters = paramCamera.getParameters();
    if ((localParameters == null) || (!localParameters.isZoomSupported()))
      return -1;
    return localParameters.getMaxZoom();
  }

  private synchronized void notifyOpenFailed()
  {
    // Clears opened under the lock and then delivers the failure on the main looper; the callback
    // field is read when the task runs, not when it is posted.
    this.opened = false;
    this.mainHandler.post(new RunnableEx()
    {
      @Override
      public void runSafely()
      {
        if (CameraThread.this.cameraCallback != null)
          CameraThread.this.cameraCallback.onCameraOpenFailed();
      }
    });
  }

  /**
   * Reads back the preview size the camera actually kept, which can differ from the requested size
   * if setParameters threw, and reports it on the main looper with height as the first argument
   * and width as the second.
   */
  private synchronized void notifyOpened()
  {
    this.opened = true;
    Camera.Size localSize = this.camera.getParameters().getPreviewSize();
    final int width = localSize.width;
    final int height = localSize.height;
    this.mainHandler.post(new RunnableEx()
    {
      @Override
      public void runSafely()
      {
        if (CameraThread.this.cameraCallback != null)
          CameraThread.this.cameraCallback.onCameraOpened(height, width);
      }
    });
  }

  // Flash control is skipped on G750 models
  private synchronized void setFlashMode(String paramString)
  {
    Camera localCamera = this.camera;
    if (localCamera == null)
      return;
    if (Build.MODEL.contains("G750"))
      return;
    Camera.Parameters localParameters = localCamera.getParameters();
    if (localParameters == null)
      return;
    List<String> localList = localParameters.getSupportedFlashModes();
    if ((localList == null) || (localList.isEmpty()) || (!localList.contains(paramString)))
      return;
    localParameters.setFlashMode(paramString);
    localCamera.setParameters(localParameters);
  }

  /**
   * Queues previewBuffer as the only callback buffer. With setPreviewCallbackWithBuffer, frames
   * are delivered only into queued buffers, so the next frame arrives only after addCallbackBuffer
   * hands the buffer back; passing null skips queuing and unregisters.
   */
  private void setPreviewCallback(Camera.PreviewCallback paramPreviewCallback)
  {
    Camera localCamera = this.camera;
    if (localCamera != null)
    {
      if (paramPreviewCallback != null)
        localCamera.addCallbackBuffer(this.previewBuffer);
      localCamera.setPreviewCallbackWithBuffer(paramPreviewCallback);
    }
  }

  /**
   * Scales the factor against getMaxZoom and clamps the result to the range 0 to max: with max 30,
   * a factor of 0.5 gives 15 and 1.2 gives 30. Smooth zoom is used only when requested and
   * supported, and doZoom never requests it. Returns false for no camera, unsupported zoom or an
   * exception.
   */
  private boolean applyZoom(float paramFloat, boolean paramBoolean)
  {
    if (this.camera == null)
      return false;
    Camera localCamera = this.camera;
    if (localCamera == null)
      return false;
    int zoom = Math.round(getMaxZoom(localCamera) * paramFloat);
    if (zoom > getMaxZoom(localCamera))
      zoom = getMaxZoom(localCamera);
    if (zoom < 0)
      zoom = 0;
    try
    {
      Camera.Parameters localParameters = localCamera.getParameters();
      if ((paramBoolean) && (localParameters.isSmoothZoomSupported()))
      {
        localCamera.startSmoothZoom(zoom);
        return true;
      }
      if ((localParameters != null) && (localParameters.isZoomSupported()))
      {
        localParameters.setZoom(zoom);
        localCamera.setParameters(localParameters);
        return true;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return false;
  }

  public Camera getCamera()
  {
    return this.camera;
  }

  public boolean isFrontCamera()
  {
    return this.frontCamera;
  }

  public synchronized boolean isOpened()
  {
    return this.opened;
  }

  public void open()
  {
    this.cameraHandler.post(new RunnableEx()
    {
      @Override
      public void runSafely()
      {
        CameraThread.this.doOpen();
      }
    });
  }

  /**
   * Loops until a camera opens or the retry budget runs out, and returns at once while a camera is
   * already open. A null from the driver waits openRetryInterval ms before the next try; a thrown
   * error releases any half-opened camera and retries without waiting.
   */
  protected synchronized void doOpen()
  {
    int attempt = 0;
    while (true)
    {
      try
      {
        if (this.opened)
          return;
        this.camera = this.cameraDriver.openCamera(this.frontCamera);
        Camera localCamera = this.camera;
        if (localCamera != null)
        {
          this.mirrored = this.frontCamera;
          Camera.Parameters localParameters = localCamera.getParameters();
          if (localParameters.getSupportedFocusModes().contains("continuous-picture"))
            localParameters.setFocusMode("continuous-picture");
          Point localPoint = choosePreviewSize(localCamera);
          // NV21 is the format that allocateBuffer sizes for.
          localParameters.setPreviewFormat(ImageFormat.NV21);
          localParameters.setPreviewSize(localPoint.x, localPoint.y);
          localCamera.setDisplayOrientation(CameraConfig.getOrientation());
          // A rejected parameter set is ignored. allocateBuffer and notifyOpened read the size
          // back from the camera, so the buffer and the reported size follow what the driver kept.
          try
          {
            localCamera.setParameters(localParameters);
          }
          catch (Throwable localThrowable1)
          {
          }
          allocateBuffer(localCamera);
          setPreviewCallback(this);
          notifyOpened();
          return;
        }
        try
        {
          Thread.sleep(this.openRetryInterval);
        }
        catch (InterruptedException localInterruptedException)
        {
          localInterruptedException.printStackTrace();
        }
      }
      catch (Throwable localThrowable2)
      {
        Camera localOpenedCamera = this.camera;
        if (localOpenedCamera != null)
        {
          this.camera = null;
          this.opened = false;
          try
          {
            localOpenedCamera.release();
          }
          catch (Throwable localThrowable3)
          {
          }
        }
      }
      // With the default count of 10, the attempts are numbered 0 to 10, so failure is reported
      // after the eleventh try.
      if (attempt >= this.openRetryCount)
      {
        notifyOpenFailed();
        return;
      }
      attempt++;
    }
  }

  @Override
  public synchronized void onPreviewFrame(byte[] paramArrayOfByte, Camera paramCamera)
  {
    // Frames that arrive before open completes, after release, or with null arguments are dropped
    // without returning the buffer.
    if ((!this.opened) || (this.previewBuffer == null))
      return;
    if ((paramArrayOfByte == null) || (paramCamera == null))
      return;
    try
    {
      byte[] arrayOfByte = this.previewBuffer;
      // When the camera delivers a different array, its bytes are copied into previewBuffer so
      // that doTakePicture sees the newest frame.
      if ((paramArrayOfByte != arrayOfByte) && (arrayOfByte != null))
        System.arraycopy(paramArrayOfByte, 0, arrayOfByte, 0, arrayOfByte.length);
      this.frameReceived = true;
      PreviewFrameCallback localPreviewFrameCallback = this.previewCallback;
      // With no consumer, the buffer goes straight back to the camera to keep frames flowing.
      if (localPreviewFrameCallback == null)
      {
        paramCamera.addCallbackBuffer(paramArrayOfByte);
        return;
      }
      localPreviewFrameCallback.onFrame(paramArrayOfByte, paramCamera, this.mirrored);
      if (!this.reuseBuffer)
        paramCamera.addCallbackBuffer(paramArrayOfByte);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void post(Runnable paramRunnable)
  {
    this.cameraHandler.post(paramRunnable);
  }

  /**
   * The camera may be null when the task runs, for example before open or after release;
   * makeSetting receives it as it is.
   */
  public void postSettingRunnable(final SettingRunnable paramSettingRunnable)
  {
    this.cameraHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        paramSettingRunnable.makeSetting(CameraThread.this.camera);
      }
    });
  }

  public void release()
  {
    this.cameraHandler.post(new RunnableEx()
    {
      @Override
      public void runSafely()
      {
        CameraThread.this.releaseCamera();
      }
    });
  }

  /**
   * Unregisters the frame callback before release so that no frame arrives for a released camera,
   * then clears the handle. It posts onCameraReleased to the main looper even when no camera was
   * open.
   */
  protected synchronized void releaseCamera()
  {
    this.opened = false;
    Camera localCamera = this.camera;
    if (localCamera != null)
    {
      try
      {
        localCamera.setPreviewCallbackWithBuffer(null);
      }
      catch (Exception localException1)
      {
        localException1.printStackTrace();
      }
      try
      {
        localCamera.release();
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
      this.camera = null;
    }
    this.mainHandler.post(new RunnableEx()
    {
      @Override
      public void runSafely()
      {
        if (CameraThread.this.cameraCallback != null)
          CameraThread.this.cameraCallback.onCameraReleased();
      }
    });
  }

  public void setCameraCallback(CameraCallback paramCameraCallback)
  {
    this.cameraCallback = paramCameraCallback;
  }

  /**
   * Both fields are volatile and read on every frame, so a change applies from the next frame.
   */
  public void setPreviewFrameCallback(boolean paramBoolean, PreviewFrameCallback paramPreviewFrameCallback)
  {
    this.previewCallback = paramPreviewFrameCallback;
    this.reuseBuffer = paramBoolean;
  }

  public void setTorch(final boolean paramBoolean)
  {
    this.cameraHandler.post(new RunnableEx()
    {
      @Override
      public void runSafely()
      {
        CameraThread.this.setFlashMode(paramBoolean ? "torch" : "off");
      }
    });
  }

  public void setZoom(final float paramFloat)
  {
    this.cameraHandler.post(new RunnableEx()
    {
      @Override
      public void runSafely()
      {
        CameraThread.this.doZoom(paramFloat);
      }
    });
  }

  /**
   * Posts the release first. quitSafely on API 18 and later still runs tasks already queued, and
   * older versions post quit as a task so that it runs after the release.
   */
  public void shutdown()
  {
    this.cameraHandler.post(new RunnableEx()
    {
      @Override
      public void runSafely()
      {
        CameraThread.this.releaseCamera();
      }
    });
    if (this.handlerThread == null)
      return;
    if (Build.VERSION.SDK_INT >= 18)
    {
      this.handlerThread.quitSafely();
      return;
    }
    this.cameraHandler.post(new RunnableEx()
    {
      @Override
      public void runSafely()
      {
        CameraThread.this.handlerThread.quit();
      }
    });
  }

  public void stopPreview()
  {
    this.cameraHandler.post(new RunnableEx()
    {
      @Override
      public void runSafely()
      {
        CameraThread.this.doStopPreview();
      }
    });
  }

  public void switchCamera(final boolean paramBoolean)
  {
    this.cameraHandler.post(new RunnableEx()
    {
      @Override
      public void runSafely()
      {
        CameraThread.this.doSwitchCamera(paramBoolean);
      }
    });
  }

  protected synchronized void doSwitchCamera(boolean paramBoolean)
  {
    this.frontCamera = paramBoolean;
    doOpen();
  }

  /**
   * Releases first because doOpen returns early while opened is true; the flipped frontCamera then
   * selects the other camera.
   */
  protected synchronized void doToggleCamera()
  {
    this.frontCamera = (!this.frontCamera);
    releaseCamera();
    doOpen();
  }

  /**
   * The picture is the last preview frame, read on the camera thread. The onException override
   * answers with nulls so the callback still gets a reply if the task reports a failure.
   */
  public synchronized void takePicture(final PictureCallback paramPictureCallback)
  {
    this.cameraHandler.post(new RunnableEx()
    {
      @Override
      public void runSafely()
      {
        CameraThread.this.doTakePicture(paramPictureCallback);
      }

      @Override
      public void onException(Throwable paramThrowable)
      {
        paramPictureCallback.onPicture(null, null, false);
      }
    });
  }

  public void toggleCamera()
  {
    this.cameraHandler.post(new RunnableEx()
    {
      @Override
      public void runSafely()
      {
        CameraThread.this.doToggleCamera();
      }
    });
  }

  /**
   * All three methods are called on the main looper, and onCameraOpened gets the preview height
   * first and the width second.
   */
  public static abstract interface CameraCallback
  {
    public abstract void onCameraOpenFailed();

    public abstract void onCameraOpened(int paramInt1, int paramInt2);

    public abstract void onCameraReleased();
  }

  /**
   * Receives the NV21 preview buffer, the camera and whether the image is mirrored, or nulls when
   * no frame is available.
   */
  public static abstract interface PictureCallback
  {
    public abstract void onPicture(byte[] paramArrayOfByte, Camera paramCamera, boolean paramBoolean);
  }
}
