// Stand-in for the host app's taopai image adapter: loads files and http(s) urls with BitmapFactory off the main thread.
package com.taobao.ntaopai;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.common.ITPImageAdapter;
import com.taobao.taopai.common.Options;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class TPImgAdapterImpl implements ITPImageAdapter {

    private final Map<ImageView, ImageOptions> viewOptions = new WeakHashMap<>();

    @Override
    public void setImage(ImageView imageView, String url, ImageOptions options) {
        if (null == options) {
            options = viewOptions.get(imageView);
        }
        final ImageOptions o = options;
        if (null != o && o.placeholderRes != 0) {
            imageView.setImageResource(o.placeholderRes);
        }
        if (null != o && o.centerCrop) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (null == url || url.isEmpty()) {
            return;
        }
        imageView.setTag(imageView.getId(), url);
        getImageBitmap(url, o).subscribe(drawable -> {
            // A view reused for another url meanwhile keeps the newer one.
            if (url.equals(imageView.getTag(imageView.getId()))) {
                imageView.setImageDrawable(drawable);
            }
        }, error -> {
        });
    }

    @Override
    public void setImage(String url, ImageView imageView) {
        setImage(imageView, url, null);
    }

    @Override
    public void setImage(String url, ImageView imageView, ImageOptions options) {
        setImage(imageView, url, options);
    }

    @Override
    public void setImage(String url, ImageView imageView, Options options) {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        if (null != options) {
            builder.setPlaceholderRes(options.mode);
            if (null != options.imageSize) {
                builder.setSize(options.imageSize.width, options.imageSize.height);
            }
        }
        setImage(imageView, url, builder.build());
    }

    @Override
    public void setImagePath(ImageView imageView, String path) {
        setImage(imageView, path, null);
    }

    @Override
    public void setImageResource(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    @Override
    public void setImageOptions(ImageView imageView, ImageOptions options) {
        viewOptions.put(imageView, options);
    }

    @Override
    public Single<BitmapDrawable> getImageBitmap(String url, ImageOptions options) {
        return Single.fromCallable(() -> new BitmapDrawable(null, decode(url, options)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static Bitmap decode(String url, ImageOptions options) throws IOException {
        int w = null != options ? options.targetWidth : 0;
        int h = null != options ? options.targetHeight : 0;
        Bitmap bitmap;
        // the editor draws its effects over the bitmap it is given, so it comes mutable
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inMutable = true;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in, null, opts);
            } finally {
                conn.disconnect();
            }
        } else {
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int sample = 1;
            while (w > 0 && h > 0 && bounds.outWidth / (sample * 2) >= w && bounds.outHeight / (sample * 2) >= h) {
                sample *= 2;
            }
            opts.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(path, opts);
        }
        if (null == bitmap) {
            throw new IOException("cannot decode " + url);
        }
        return bitmap;
    }
}
