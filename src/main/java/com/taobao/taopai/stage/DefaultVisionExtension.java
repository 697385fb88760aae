package com.taobao.taopai.stage;

import com.taobao.taopai.media.ImageDescriptor;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.recoder.FaceDetectWorker;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.tixel.api.stage.VisionExtension;

import io.reactivex.disposables.Disposable;

/**
 * Face detection on the camera preview: frames go to the detect worker, and its results become
 * the compositor's frame data (the faces the stickers and the face shaper follow). A frame waiting
 * for its result is laid out once the result is in.
 */
public class DefaultVisionExtension extends AbstractExtension
        implements VisionExtension, DataHost, OnFaceDetectedListener {

    private final ExtensionHost host;

    private final FaceDetectWorker worker;

    private final Disposable initResult;

    private volatile ResourceView faces;

    private final PreviewReceiver bufferConsumer = new PreviewReceiver() {
        @Override
        public void onPreviewConfigure(ImageDescriptor descriptor) {
            worker.setImageDescriptor(descriptor);
        }

        @Override
        public void onPreviewFrame(TimedImage<?> image) {
            // the worker releases each image it takes
            image.retain();
            worker.queueImage(image);
        }
    };

    public DefaultVisionExtension(ExtensionHost host, FaceDetectWorker worker, Disposable initResult) {
        this.host = host;
        this.worker = worker;
        this.initResult = initResult;
        worker.setFaceDetectedListener(this);
    }

    @Override
    protected void onAttach() {
        host.setDataHost(this);
    }

    @Override
    protected void onDetach() {
        host.setDataHost(null);
    }

    @Override
    public PreviewReceiver getBufferConsumer() {
        return bufferConsumer;
    }

    @Override
    public void setDeviceOrientation(int orientation) {
        worker.setDeviceOrientation(orientation);
    }

    @Override
    public void updateFaceInfo(ResourceView faces, TimedImage<?> image) {
        host.getCommandQueue().post(() -> {
            this.faces = faces;
            if (host.isActive()) {
                host.invalidate();
            }
        });
    }

    @Override
    public boolean isReady() {
        return null != faces;
    }

    @Override
    public ResourceView getResourceView() {
        ResourceView faces = this.faces;
        return null != faces ? faces : ResourceView.EMPTY;
    }

    @Override
    public void close() {
        initResult.dispose();
        worker.setFaceDetectedListener(null);
        worker.close();
    }
}
