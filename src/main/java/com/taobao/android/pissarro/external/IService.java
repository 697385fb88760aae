package com.taobao.android.pissarro.external;

/**
 * Opens the picker's screens with a config; the result comes back through the callback.
 */
public interface IService {

    void openCamera(Config config, Callback callback);

    void openAlbum(Config config, Callback callback);

    void openCameraOrAlbum(Config config, Callback callback);

    void editPicture(Config config, String path, Callback callback);

    void onDestory();
}
