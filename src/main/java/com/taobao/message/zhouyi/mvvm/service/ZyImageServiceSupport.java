/*
 * Loads an image from a URL into an ImageView, optionally with a placeholder, an error image and
 * one visual effect. The plain bindImage path uses TUrlImageView's own setters when the view is of
 * that type; otherwise it builds a Phenix request. The effect path always builds a Phenix request,
 * adds at most one BitmapProcessor chosen by effectsType and its string params, and then calls
 * a(view). Both bindImage overloads return without touching the view when the URL is null or
 * empty.
 */
package com.taobao.message.zhouyi.mvvm.service;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.message.zhouyi.mvvm.shell.ZyLazyInitService;
import com.taobao.message.zhouyi.mvvm.support.image.ImageService;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;

public class ZyImageServiceSupport extends ZyLazyInitService implements ImageService {
    public static final String TAG = "ZyImageServiceSupport";

    /**
     * Values accepted for effectsType. Any other value, 0 included, loads the image with no
     * effect.
     */
    public static final int EFFECTS_TYPE_ROUNDED_CORNERS = 1;
    public static final int EFFECTS_TYPE_CROP_CIRCLE = 2;
    public static final int EFFECTS_TYPE_BLUR = 3;

    @Override
    public void bindImage(ImageView view, String url, int placeHolderResId, int errorResId) {
        // An empty or null URL leaves the view exactly as it was, so neither the placeholder nor
        // the error image is applied.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        setImageUrl(view, url, false, placeHolderResId, errorResId);
    }

    /**
     * A resource id counts as given only when it is above 0. Passing 0 or a negative number skips
     * that image.
     */
    public void setImageUrl(ImageView view, String url, boolean async, int placeHolderResId, int errorResId) {
        if (view instanceof TUrlImageView) {
            if (placeHolderResId > 0) {
                ((TUrlImageView) view).setPlaceHoldImageResId(placeHolderResId);
            }
            if (errorResId > 0) {
                ((TUrlImageView) view).setErrorImageResId(errorResId);
            }
            // Only the TUrlImageView branch honours async. The Phenix branch below ignores the
            // flag, and bindImage always passes false.
            if (async) {
                ((TUrlImageView) view).asyncSetImageUrl(url);
            } else {
                ((TUrlImageView) view).setImageUrl(url);
            }
        } else {
            // The four branches build the same request from url. Each passes only the ids that are
            // above 0, the placeholder to d and the error id to b, before calling a(view). For
            // example, placeholder 5 and error 0 take the second branch.
            if (placeHolderResId > 0 && errorResId > 0) {
                PhenixCreator phenixCreator = Phenix.n().b(url);
                phenixCreator.d(placeHolderResId);
                phenixCreator.b(errorResId);
                phenixCreator.a(view);
            } else if (placeHolderResId > 0) {
                PhenixCreator phenixCreator = Phenix.n().b(url);
                phenixCreator.d(placeHolderResId);
                phenixCreator.a(view);
            } else if (errorResId > 0) {
                PhenixCreator phenixCreator = Phenix.n().b(url);
                phenixCreator.b(errorResId);
                phenixCreator.a(view);
            } else {
                Phenix.n().b(url).a(view);
            }
        }
    }

    @Override
    public void bindImage(ImageView view, String url, int placeHolderResId, int errorResId, int effectsType, HashMap<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        setImageUrl(view, url, placeHolderResId, errorResId, effectsType, params);
    }

    /**
     * Unlike the plain setImageUrl, this path uses Phenix for every view type, including
     * TUrlImageView.
     */
    public void setImageUrl(ImageView view, String url, int placeHolderResId, int errorResId, int effectsType, HashMap<String, String> params) {

        PhenixCreator phenixCreator = null;
        if (placeHolderResId > 0 && errorResId > 0) {
            phenixCreator = Phenix.n().b(url);
            phenixCreator.d(placeHolderResId);
            phenixCreator.b(errorResId);
        } else if (placeHolderResId > 0) {
            phenixCreator = Phenix.n().b(url);
            phenixCreator.d(placeHolderResId);
        } else if (errorResId > 0) {
            phenixCreator = Phenix.n().b(url);
            phenixCreator.b(errorResId);
        } else {
            phenixCreator = Phenix.n().b(url);
        }

        // Adds at most one processor. An unknown effectsType falls through to default, and the
        // creator is used as built.
        switch (effectsType) {
            case EFFECTS_TYPE_ROUNDED_CORNERS:
                // Both values default to 0 when params is null or a key is missing. A value that
                // is not an integer makes parseInt throw NumberFormatException out of this method,
                // before the view is loaded.
                int radius = 0;
                int borderWidth = 0;
                if (params != null) {
                    if (params.containsKey("phenixRadius")) {
                        radius = Integer.parseInt(params.get("phenixRadius"));
                    }

                    if (params.containsKey("phenixMargin")) {
                        borderWidth = Integer.parseInt(params.get("phenixMargin"));
                    }
                }
                phenixCreator.a(new BitmapProcessor[]{new RoundedCornersBitmapProcessor(0,0, radius, borderWidth)});
                break;

            case EFFECTS_TYPE_CROP_CIRCLE:
                // Both keys must be present for the custom constructor. With only
                // "phenixStrockRatio", for example, the no-argument CropCircleBitmapProcessor is
                // used instead.
                if (params != null && params.containsKey("phenixStrockRatio") && params.containsKey("phenixStrockColor")) {
                    phenixCreator.a(new BitmapProcessor[]{new CropCircleBitmapProcessor(Float.parseFloat(params.get("phenixStrockRatio")), Integer.parseInt(params.get("phenixStrockColor")))});
                } else {
                    phenixCreator.a(new BitmapProcessor[]{new CropCircleBitmapProcessor()});
                }
                break;

            case EFFECTS_TYPE_BLUR:
                // Default blur radius of 25, overridden only by a parseable "phenixBlurRadius".
                int blurRadius = 25;
                if (null != params && params.containsKey("phenixBlurRadius")) {
                    blurRadius = Integer.parseInt(params.get("phenixBlurRadius"));
                }
                // The blur processor needs a Context, taken from the target view, so view must not
                // be null on this path.
                phenixCreator.a(new BitmapProcessor[]{new BlurBitmapProcessor(view.getContext(), blurRadius)});
                break;

            default:
                break;

        }
        // Reached for every effectsType, so the request is always sent even when no processor was
        // added.
        phenixCreator.a(view);
    }

    /**
     * The lifecycle hooks are empty, since this service keeps no state between calls.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void doLazyInit() {

    }

    @Override
    public void destory() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

}
