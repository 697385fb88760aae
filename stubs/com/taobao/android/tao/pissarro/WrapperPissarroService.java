// Stand-in for Taobao's wrapper of the image picker service: hands each request to the picker's own ServiceImpl.
package com.taobao.android.tao.pissarro;

import android.content.Context;

import com.taobao.android.pissarro.external.Callback;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.IService;
import com.taobao.android.pissarro.external.ServiceImpl;

public class WrapperPissarroService implements IService {

    private final IService service;

    public WrapperPissarroService(Context context) {
        service = new ServiceImpl(context);
    }

    @Override
    public void openCamera(Config config, Callback callback) {
        service.openCamera(config, callback);
    }

    @Override
    public void openAlbum(Config config, Callback callback) {
        service.openAlbum(config, callback);
    }

    @Override
    public void openCameraOrAlbum(Config config, Callback callback) {
        service.openCameraOrAlbum(config, callback);
    }

    @Override
    public void editPicture(Config config, String path, Callback callback) {
        service.editPicture(config, path, callback);
    }

    @Override
    public void onDestory() {
        service.onDestory();
    }
}
