package com.taobao.windmill.bundle.alive;

/**
 * The first task slot of the older way to set the app manager up (AppManager.addActivityTask).
 */
public class WMLActivity1 extends WMLActivityX {
}
