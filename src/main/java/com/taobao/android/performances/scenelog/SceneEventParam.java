/*
 * Payload type handed to scene-ID change listeners; it declares no fields or methods.
 */
package com.taobao.android.performances.scenelog;

public class SceneEventParam {

}
