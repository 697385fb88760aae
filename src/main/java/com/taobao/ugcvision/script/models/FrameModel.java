package com.taobao.ugcvision.script.models;

import java.io.Serializable;

/**
 * Frame of a visual as the script gives it; nothing reads its parts yet.
 */
public class FrameModel implements Serializable {
}
