/*
 * Shows a camera preview on a TextureView inflated into the given parent, and reports surface
 * lifecycle events to the PreviewImpl base class. The surface listener keeps mIsAvailable and the
 * base-class size up to date, then calls configureTransform. configureTransform is also called
 * when the display orientation or the frame size changes. It uses the orientation to build a
 * rotation matrix for the texture, and uses the frame size to size and centre the background
 * container inside the measured total view.
 */
package com.alibaba.triver.embed.camera.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.embed.camera.R;
import com.alibaba.triver.embed.camera.base.PreviewImpl;

@TargetApi(14)
class TextureViewPreview extends PreviewImpl {

    private static final String TAG = "TextureViewPreview";

    private final TextureView mTextureView;

    /**
     * True from onSurfaceTextureAvailable until onSurfaceTextureDestroyed. isReady also requires a
     * non-null surface texture.
     */
    private boolean mIsAvailable = false;

    private final RelativeLayout mBackground;
    /**
     * Its measured width and height set the bounds that the background container is scaled and
     * centred within.
     */
    private final View mTotal;

    /**
     * In degrees. Only values where value % 180 == 90 (such as 90 and 270) and exactly 180 change
     * the matrix; any other value leaves it as the identity.
     */
    private int mDisplayOrientation;

    TextureViewPreview(Context context, ViewGroup parent) {
        // With a non-null parent the layout is attached to it, so the lookups below search the
        // parent's hierarchy.
        final View view = View.inflate(context, R.layout.triver_texture_view, parent);
        mTextureView = (TextureView) view.findViewById(R.id.texture_view);
        mBackground = (RelativeLayout) view.findViewById(R.id.backend);
        mTotal = view.findViewById(R.id.total);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                RVLogger.d(TAG, "onSurfaceTextureAvailable in:" + surfaceTexture + " " + width + " " + height);
                mIsAvailable = true;
                // The size is stored before configureTransform because the rotation corners come
                // from getWidth and getHeight.
                setSize(width, height);
                configureTransform();
                dispatchSurfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                RVLogger.d(TAG, "onSurfaceTextureDestroyed in:" + surfaceTexture);
                mIsAvailable = false;
                // Resetting the size to zero makes later transforms use empty bounds. Returning
                // true lets the TextureView release the SurfaceTexture itself.
                setSize(0, 0);
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                RVLogger.d(TAG, "onSurfaceTextureSizeChanged in:" + surfaceTexture + " " + width + " " + height);
                setSize(width, height);
                configureTransform();
                dispatchSurfaceChanged();
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                RVLogger.d(TAG, "onSurfaceTextureUpdated in:" + surfaceTexture);
                // Called for every new frame, so anything listening for updates runs once per
                // frame.
                dispatchSurfaceUpdate();
            }
        });
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mTextureView.getSurfaceTexture();
    }

    @Override
    public View getView() {
        // Returns only the texture view, not the inflated container around it.
        return mTextureView;
    }

    @Override
    public boolean isReady() {
        return mTextureView.getSurfaceTexture() != null && mIsAvailable;
    }

    @Override
    @TargetApi(15)
    public void setBufferSize(int width, int height) {
        // Requires an existing surface texture, that is isReady() being true; before
        // onSurfaceTextureAvailable the texture is null.
        mTextureView.getSurfaceTexture().setDefaultBufferSize(width, height);
    }

    public void setDisplayOrientation(int displayOrientation) {
        mDisplayOrientation = displayOrientation;
        // Applies the new orientation at once instead of waiting for the next surface callback.
        configureTransform();
    }

    @Override
    public void setFrameSize(int width, int height) {
        // The base class stores the size first, so getFrameWidth and getFrameHeight return the new
        // values inside configureTransform.
        super.setFrameSize(width, height);
        configureTransform();
    }

    void configureTransform() {
        Matrix matrix = new Matrix();
        try {
            // Quarter turns map the four corners of the w×h view onto rotated corners of the same
            // box. For 90, (0,0)→(0,h), (w,0)→(0,0), (0,h)→(w,h) and (w,h)→(w,0).
            if (mDisplayOrientation % 180 == 90) {
                // Rotate the camera preview when the screen is landscape.
                float[] mTempSrc = new float[8];
                float[] mTempDst = new float[8];
                final int width = getWidth();
                final int height = getHeight();
                int index = 0;
                mTempSrc[index++] = 0;
                mTempSrc[index++] = 0;
                mTempSrc[index++] = width;
                mTempSrc[index++] = 0;
                mTempSrc[index++] = 0;
                mTempSrc[index++] = height;
                mTempSrc[index++] = width;
                mTempSrc[index++] = height;
                index = 0;
                if (mDisplayOrientation == 90) {
                    mTempDst[index++] = 0;
                    mTempDst[index++] = height;
                    mTempDst[index++] = 0;
                    mTempDst[index++] = 0;
                    mTempDst[index++] = width;
                    mTempDst[index++] = height;
                    mTempDst[index++] = width;
                    mTempDst[index++] = 0;
                } else {
                    // Opposite quarter turn: (0,0)→(w,0), (w,0)→(w,h), (0,h)→(0,0) and
                    // (w,h)→(0,h).
                    mTempDst[index++] = width;
                    mTempDst[index++] = 0;
                    mTempDst[index++] = width;
                    mTempDst[index++] = height;
                    mTempDst[index++] = 0;
                    mTempDst[index++] = 0;
                    mTempDst[index++] = 0;
                    mTempDst[index++] = height;
                }
                // Four point pairs: each array holds x,y for top-left, top-right, bottom-left and
                // bottom-right, in that order.
                matrix.setPolyToPoly(mTempSrc, 0, mTempDst, 0, 4);
            } else if (mDisplayOrientation == 180) {
                // A half turn keeps the dimensions, so a rotation about the centre is enough.
                matrix.postRotate(180, getWidth() / 2, getHeight() / 2);
            }
            final int layoutWidth = mTotal.getWidth();
            final int layoutHeight = mTotal.getHeight();
            RVLogger.d(TAG, "Frame size: " + getFrameHeight() + " " + getFrameWidth() + " " + layoutHeight + " " + layoutWidth);
            // Skipped until the frame size and the container are both known, which also keeps the
            // divisions below from dividing by zero.
            if (getFrameWidth() > 0 && getFrameHeight() > 0 && layoutHeight > 0 && layoutWidth > 0) {
                FrameLayout.LayoutParams lp;
                // A frame as large as the container in either dimension is used at its own size,
                // unscaled.
                if (getFrameWidth() >= layoutWidth || getFrameHeight() >= layoutHeight) {
                    lp = new FrameLayout.LayoutParams(getFrameWidth(), getFrameHeight());
                } else {
                    float ratio;
                    // The smaller of the two ratios is chosen so the scaled frame fits both ways.
                    // For a 1080×1920 container and a 720×960 frame, the ratios are 1.5 and 2.0,
                    // so the ratio is 1.5, which gives 1079×1439 after the minus one.
                    if ((float) layoutWidth / getFrameWidth() > (float) layoutHeight / getFrameHeight()) {
                        ratio = (float) layoutHeight / getFrameHeight();
                    } else {
                        ratio = (float) layoutWidth / getFrameWidth();
                    }
                    lp = new FrameLayout.LayoutParams((int) (getFrameWidth() * ratio) - 1, (int) (getFrameHeight() * ratio) - 1);
                }
                // Left and top margins centre the box, and are zero when it is not smaller. In the
                // example the margins are (1080−1079)/2=0 and (1920−1439)/2=240.
                lp.setMargins(layoutWidth > lp.width ? (layoutWidth - lp.width) / 2 : 0, layoutHeight > lp.height ? (layoutHeight - lp.height) / 2 : 0, 0, 0);
                mBackground.setLayoutParams(lp);
            }
        } catch (Exception e) {
            // Any failure above is logged, the layout step is dropped, and the rotation matrix is
            // rebuilt the same way so the texture is still rotated.
            RVLogger.e(TAG, "configureTransform exception:", e);
            matrix = new Matrix();
            if (mDisplayOrientation % 180 == 90) {
                // Rotate the camera preview when the screen is landscape.
                float[] mTempSrc = new float[8];
                float[] mTempDst = new float[8];
                final int width = getWidth();
                final int height = getHeight();
                int index = 0;
                mTempSrc[index++] = 0;
                mTempSrc[index++] = 0;
                mTempSrc[index++] = width;
                mTempSrc[index++] = 0;
                mTempSrc[index++] = 0;
                mTempSrc[index++] = height;
                mTempSrc[index++] = width;
                mTempSrc[index++] = height;
                index = 0;
                if (mDisplayOrientation == 90) {
                    mTempDst[index++] = 0;
                    mTempDst[index++] = height;
                    mTempDst[index++] = 0;
                    mTempDst[index++] = 0;
                    mTempDst[index++] = width;
                    mTempDst[index++] = height;
                    mTempDst[index++] = width;
                    mTempDst[index++] = 0;
                } else {
                    mTempDst[index++] = width;
                    mTempDst[index++] = 0;
                    mTempDst[index++] = width;
                    mTempDst[index++] = height;
                    mTempDst[index++] = 0;
                    mTempDst[index++] = 0;
                    mTempDst[index++] = 0;
                    mTempDst[index++] = height;
                }
                matrix.setPolyToPoly(mTempSrc, 0, mTempDst, 0, 4);
            } else if (mDisplayOrientation == 180) {
                matrix.postRotate(180, getWidth() / 2, getHeight() / 2);
            }
        }
        // Reached from both the normal path and the exception path, so a transform is always set.
        mTextureView.setTransform(matrix);
    }
}
