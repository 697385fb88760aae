package com.taobao.android.minicamera;

/**
 * Camera events of the embedded mini-app camera: stop, device and flash state, errors and scanned codes.
 */
public interface ICameraCallback {

    void onStop(Object o);

    void deviceState(int i);

    void flashState(int i);

    void onError(Object o);

    void scanSuccess(Object o);
}
