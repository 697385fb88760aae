/*
 * Holds the camera display orientation in degrees, starting from 90, and adds fixed corrections in
 * setOrientation for two device models matched through Build.MODEL and Build.BRAND.
 */
package com.taobao.android.camera;

import android.os.Build;

import java.util.Locale;

public class CameraConfig
{
  private static int orientation = 90;

  static
  {
    setOrientation(90);
  }

  public static int getOrientation()
  {
    return orientation;
  }

  public static void setOrientation(int paramInt)
  {
    int i = paramInt;
    if ((Build.MODEL.contains("M9")) && (Build.BRAND.contains("Meizu")))
      i = paramInt + 90;
    if (Build.MODEL.toLowerCase(Locale.US).replace(" ", "").contains("nexus5x"))
      i += 180;
    orientation = i;
  }
}
