package com.taobao.taopai.business.ui.common;

import android.content.Intent;

/**
 * Fragment在被加入或被移除时可以实现这个接口，
 * 然后需要在外面对应的activity实现回调
 *  onAcitivityResult(int requestCode, int resultCode, Intent data) {
 *  if(outerFragment != null) {
 *     if(outerFragment instance of OnActivityResult) {
 *         ((OnActivityResult)outerFragment).onActivityResult(requestCode,resultCode,data)
 *     }
 *  }
 * }
 */
public interface OnActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
