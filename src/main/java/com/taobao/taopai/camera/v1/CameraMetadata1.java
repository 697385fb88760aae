/*
 * Public class in the camera v1 package that declares no members.
 */
package com.taobao.taopai.camera.v1;

public class CameraMetadata1 {
}
