/*
 * Adds nothing to GPUImageMediaView and only gives it another class name.
 */
package com.taobao.gpuview.view;

public class VideoView extends GPUImageMediaView {
}
