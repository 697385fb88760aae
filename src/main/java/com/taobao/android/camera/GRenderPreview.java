/*
 * Shows the camera through a render pipeline: GPiplineManager joins a GRenderSourceCamera source
 * to a GRenderView target, and a GRenderPreviewCameraThread feeds preview frames into that source.
 * Camera events from the thread update cameraOpened, torchOn and the preview size under this
 * object's lock before being passed on to cameraCallback, and an open event binds the render
 * context. A frame is pushed to the renderer when its length matches the stored size and is then
 * handed to every registered frame callback. The thread is told to reuse buffers, so this class
 * re-queues each buffer itself.
 */
package com.taobao.android.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.taobao.android.kaleido.GPiplineManager;
import com.taobao.android.kaleido.GRenderContext;
import com.taobao.android.kaleido.GRenderSourceCamera;
import com.taobao.android.kaleido.GRenderView;
import com.taobao.taobao.scan.camera.ICameraPreview;
import com.taobao.taobao.scan.camera.PreviewFrameCallback;
import com.taobao.taobao.scan.camera.SettingRunnable;

import java.util.ArrayList;
import java.util.Iterator;

public class GRenderPreview
  implements ICameraPreview, GRenderSourceCamera.BufferCallback
{
  private volatile int previewWidth;
  private volatile int previewHeight;
  private CameraThread.CameraCallback cameraCallback;
  private boolean torchOn;
  /**
   * Guarded by this object's lock; destroy sets it to null, and the add and remove methods handle
   * that state.
   */
  private ArrayList<PreviewFrameCallback> frameCallbacks = new ArrayList<>();
  private volatile boolean cameraOpened;
  private final Context context;
  private GPiplineManager pipelineManager;
  private GRenderContext renderContext;
  private GRenderSourceCamera sourceCamera;
  private GRenderView renderView;
  private GRenderPreviewCameraThread cameraThread;

  public GRenderPreview(Context paramContext)
  {
    int i = 0;
    this.cameraOpened = false;
    this.context = paramContext;
    this.pipelineManager = new GPiplineManager();
    this.renderContext = this.pipelineManager.getRenderContext();
    this.sourceCamera = new GRenderSourceCamera(paramContext, this.renderContext);
    this.renderView = new GRenderView(paramContext, this.renderContext);
    this.renderView.setFillMode(2);
    try
    {
      // The display rotation is read once here; if reading it fails, rotation 0 is used.
      i = ((WindowManager)this.context.getSystemService("window")).getDefaultDisplay().getRotation();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    this.pipelineManager.setSource(this.sourceCamera);
    this.pipelineManager.setTarget(this.renderView);
    this.cameraThread = new GRenderPreviewCameraThread(paramContext, this.sourceCamera);
    this.cameraThread.setDisplayRotation(i);
    this.cameraThread.setCameraCallback(new CameraThread.CameraCallback()
    {
      @Override
      public void onCameraOpenFailed()
      {
        synchronized (GRenderPreview.this)
        {
          GRenderPreview.this.cameraOpened = false;
          if (GRenderPreview.this.cameraCallback != null)
            GRenderPreview.this.cameraCallback.onCameraOpenFailed();
        }
      }

      @Override
      public void onCameraOpened(int paramAnonymousInt1, int paramAnonymousInt2)
      {
        // Stores the second argument as width and the first as height and forwards both unchanged.
        // The render context is bound only after cameraOpened is set, because applyRenderContext
        // checks that flag.
        synchronized (GRenderPreview.this)
        {
          GRenderPreview.this.torchOn = false;
          GRenderPreview.this.cameraOpened = true;
          GRenderPreview.this.previewWidth = paramAnonymousInt2;
          GRenderPreview.this.previewHeight = paramAnonymousInt1;
          if (GRenderPreview.this.cameraCallback != null)
            GRenderPreview.this.cameraCallback.onCameraOpened(paramAnonymousInt1, paramAnonymousInt2);
          GRenderPreview.this.applyRenderContext();
        }
      }

      @Override
      public void onCameraReleased()
      {
        synchronized (GRenderPreview.this)
        {
          GRenderPreview.this.torchOn = false;
          GRenderPreview.this.cameraOpened = false;
          if (GRenderPreview.this.cameraCallback != null)
            GRenderPreview.this.cameraCallback.onCameraReleased();
        }
      }
    });
    // Passing true leaves buffer return to this callback; each path below must call
    // addCallbackBuffer, or the camera stops delivering frames once its queue is empty.
    this.cameraThread.setPreviewFrameCallback(true, new PreviewFrameCallback()
    {
      @Override
      public void onFrame(final byte[] paramAnonymousArrayOfByte, final Camera paramAnonymousCamera, boolean paramAnonymousBoolean)
      {
        // A frame is pushed only when its length equals width * height * 3 / 2, for example
        // 1,382,400 bytes for 1280x720; otherwise the buffer is re-queued at once.
        if ((GRenderPreview.this.previewWidth > 0) && (GRenderPreview.this.previewWidth > 0) && (GRenderPreview.this.previewWidth * GRenderPreview.this.previewHeight * 3 / 2 == paramAnonymousArrayOfByte.length))
        {
          GRenderPreview.this.sourceCamera.pushFrame(paramAnonymousArrayOfByte, GRenderPreview.this.cameraThread.getFrameRotation(), GRenderPreview.this.previewWidth, GRenderPreview.this.previewHeight, new GRenderSourceCamera.BufferCallback()
          {
            @Override
            public void returnBuffer(byte[] paramAnonymous2ArrayOfByte)
            {
              // The buffer goes back to the camera only if the renderer returned it and the thread
              // still reports opened; after release it is dropped.
              if ((paramAnonymousCamera != null) && (paramAnonymous2ArrayOfByte != null) && (GRenderPreview.this.cameraThread.isOpened()))
              {
                paramAnonymousCamera.addCallbackBuffer(paramAnonymousArrayOfByte);
                return;
              }
              new StringBuilder().append("GRenderPreview onFrame not returnBuffer , camera == null:").append(paramAnonymousCamera == null).append(", bytes == null:").append(paramAnonymous2ArrayOfByte == null).append(", !mCameraThread.isOpened():").append(!GRenderPreview.this.cameraThread.isOpened()).toString();
            }
          });
        }
        else
        {
          paramAnonymousCamera.addCallbackBuffer(paramAnonymousArrayOfByte);
        }
        ArrayList<PreviewFrameCallback> localCallbacks = null;
        // Callbacks are copied under the lock and called outside it, so a callback that adds or
        // removes callbacks does not disturb the iteration.
        synchronized (GRenderPreview.this)
        {
          if ((GRenderPreview.this.frameCallbacks != null) && (GRenderPreview.this.frameCallbacks.size() > 0))
            localCallbacks = new ArrayList<>(GRenderPreview.this.frameCallbacks);
        }
        if (localCallbacks != null)
        {
          Iterator<PreviewFrameCallback> localIterator = localCallbacks.iterator();
          while (localIterator.hasNext())
            localIterator.next().onFrame(paramAnonymousArrayOfByte, paramAnonymousCamera, paramAnonymousBoolean);
        }
      }
    });
  }

  public synchronized void addPreviewCallback(PreviewFrameCallback paramPreviewFrameCallback)
  {
    if (this.frameCallbacks == null)
      this.frameCallbacks = new ArrayList<>();
    this.frameCallbacks.add(paramPreviewFrameCallback);
  }

  public void closeCamera()
  {
    this.cameraThread.release();
  }

  /**
   * Posts the thread shutdown and drops all listeners; a callback added later recreates the list.
   */
  public synchronized void destroy()
  {
    this.cameraThread.shutdown();
    this.frameCallbacks.clear();
    this.frameCallbacks = null;
    this.cameraCallback = null;
  }

  public Camera getCamera()
  {
    return this.cameraThread.getCamera();
  }

  public boolean isFrontCam()
  {
    return this.cameraThread.isFrontCamera();
  }

  public boolean isTorchOn()
  {
    return this.torchOn;
  }

  /**
   * Both calls are posted to the camera thread, so the release runs before the stop request.
   */
  public void onPause()
  {
    this.cameraThread.release();
    this.cameraThread.stopPreview();
  }

  /**
   * The open is only posted, so applyRenderContext binds here only if cameraOpened is already
   * true; otherwise the bind happens when onCameraOpened arrives.
   */
  public void onResume()
  {
    this.cameraThread.open();
    applyRenderContext();
  }

  @Override
  public void openCamera()
  {
    this.cameraThread.open();
  }

  @Override
  public void openCamera(boolean frontCamera) {
    this.cameraThread.switchCamera(frontCamera);
  }

  @Override
  public void postRunnable(Runnable paramRunnable)
  {
    this.cameraThread.post(paramRunnable);
  }

  @Override
  public void postSettingRunnable(SettingRunnable paramSettingRunnable)
  {
    this.cameraThread.postSettingRunnable(paramSettingRunnable);
  }

  public synchronized void removeAllPreviewCallback()
  {
    if (this.frameCallbacks == null)
      return;
    this.frameCallbacks.clear();
  }

  public synchronized void removePreviewCallback(PreviewFrameCallback paramPreviewFrameCallback)
  {
    if (this.frameCallbacks == null)
      return;
    this.frameCallbacks.remove(paramPreviewFrameCallback);
  }

  /**
   * Required by GRenderSourceCamera.BufferCallback but empty; buffers are returned through the
   * per-frame callbacks set up in the constructor.
   */
  public void returnBuffer(byte[] paramArrayOfByte)
  {
  }

  public void setCameraCallback(CameraThread.CameraCallback paramCameraCallback)
  {
    this.cameraCallback = paramCameraCallback;
  }

  /**
   * A view can have only one parent, so the render view is detached from any previous container
   * before being added with MATCH_PARENT (-1) width and height.
   */
  public void setRenderContainer(FrameLayout paramFrameLayout)
  {
    if (this.renderView.getParent() != null)
      ((ViewGroup)this.renderView.getParent()).removeView(this.renderView);
    paramFrameLayout.addView(this.renderView, -1, -1);
  }

  /**
   * torchOn changes at once, before the posted flash change runs, and opening or releasing the
   * camera resets it to false.
   */
  public void setTorch(boolean paramBoolean)
  {
    this.cameraThread.setTorch(paramBoolean);
    this.torchOn = paramBoolean;
  }

  public void setZoom(float paramFloat)
  {
    this.cameraThread.setZoom(paramFloat);
  }

  public void startPreview()
  {
    applyRenderContext();
  }

  public void stopPreview()
  {
    this.cameraThread.stopPreview();
  }

  @Override
  public void takePicture(final CameraThread.PictureCallback pictureCallback) {
    this.cameraThread.takePicture(pictureCallback);
  }

  public void toggleCamera()
  {
    this.cameraThread.toggleCamera();
  }

  // Only binds the render context once the camera has been opened
  private void applyRenderContext()
  {
    if (!this.cameraOpened)
      return;
    this.cameraThread.bindRenderContext(this.renderContext);
  }
}
