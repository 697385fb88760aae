/*
 * Front end for one camera preview: the constructor picks an ICameraPreview implementation, and
 * every other method forwards to it unchanged. GRenderPreview is used when the config flag allows
 * it and the SDK is above 19; otherwise SurfacePreview is used. Call order, threading and callback
 * delivery are therefore those of the chosen preview.
 */
package com.taobao.android.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.widget.FrameLayout;

import com.taobao.orange.OrangeConfig;
import com.taobao.taobao.scan.camera.ICameraPreview;

@TargetApi(14)
public class CameraManager
{
  private ICameraPreview preview;

  public CameraManager(Context paramContext)
  {
    boolean useGRender;
    // Any failure reading the config falls back to true; any value other than a case-insensitive
    // "true" yields false, so for example "yes" selects SurfacePreview.
    try
    {
      useGRender = Boolean.valueOf(OrangeConfig.getInstance().getConfig("scan_camera_sdk", "useGRender", "true")).booleanValue();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      useGRender = true;
    }
    // SDK 19 and below always get SurfacePreview, whatever the flag says.
    if ((useGRender) && (Build.VERSION.SDK_INT > 19))
      this.preview = new GRenderPreview(paramContext);
    else
      this.preview = new SurfacePreview(paramContext);
  }

  private void destroyPreview()
  {
    this.preview.destroy();
  }

  public void addPreviewCallback(PreviewFrameCallback paramPreviewFrameCallback)
  {
    this.preview.addPreviewCallback(paramPreviewFrameCallback);
  }

  public Camera getCamera()
  {
    return this.preview.getCamera();
  }

  public boolean isFrontCamera()
  {
    return this.preview.isFrontCam();
  }

  public void takePicture(CameraThread.PictureCallback paramPictureCallback)
  {
    this.preview.takePicture(paramPictureCallback);
  }

  public void destroy()
  {
    destroyPreview();
  }

  public void openCamera()
  {
    this.preview.openCamera();
  }

  public void openCamera(boolean paramBoolean)
  {
    this.preview.openCamera(paramBoolean);
  }

  /**
   * Makes the same call as openCamera(boolean), passing the front-camera flag straight to the
   * preview.
   */
  public void openCameraFront(boolean front)
  {
    this.preview.openCamera(front);
  }

  public void pause()
  {
    this.preview.onPause();
  }

  public void resume()
  {
    this.preview.onResume();
  }

  public void setRenderContainer(FrameLayout paramFrameLayout)
  {
    this.preview.setRenderContainer(paramFrameLayout);
  }

  public void startPreview()
  {
    this.preview.startPreview();
  }

  public void setCameraCallback(CameraThread.CameraCallback paramCameraCallback)
  {
    this.preview.setCameraCallback(paramCameraCallback);
  }

  public void closeCamera()
  {
    this.preview.closeCamera();
  }

  public void post(Runnable paramRunnable)
  {
    this.preview.postRunnable(paramRunnable);
  }
}
