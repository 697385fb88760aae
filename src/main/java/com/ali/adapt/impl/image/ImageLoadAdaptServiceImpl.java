/*
 * Loads remote images through Phenix, either binding them to an ImageView or handing the decoded
 * drawable to a callback. The overloads funnel into the six-argument bindImage and the
 * five-argument downloadImage, passing -1 for sizes not given. Only a positive width and height
 * send the URL through ImageStrategyDecider with the shared strategyConfig. A TUrlImageView loads
 * its own URL with SuccessListener and FailListener attached, while any other view gets a Phenix
 * request whose listeners set the drawable. Callback bundles carry the event's URL under the key
 * "url".
 */
package com.ali.adapt.impl.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ali.adapt.api.image.AliImageBindCallback;
import com.ali.adapt.api.image.AliImageLoadAdaptService;
import com.ali.adapt.api.image.AliImageLoadCallback;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ImageLoadAdaptServiceImpl implements AliImageLoadAdaptService {

	/**
	 * Built once from "default" and shared by every resize in both downloadImage and bindImage.
	 */
	private static final ImageStrategyConfig strategyConfig = ImageStrategyConfig
	    .a("default").a();

  @Override
  public void bindImage(ImageView view, String url) {
    // A TUrlImageView gets the URL directly, skipping the null and empty checks and listener setup
    // of the full overload; other views go through it with placeholder 0, which sets no
    // placeholder.
    if (view instanceof TUrlImageView){
        ((TUrlImageView) view).setImageUrl(url);
    }else{
        bindImage(view, url, 0);
    }
  }

	@Override
	public void downloadImage(Context context, final String url,
	    final AliImageLoadCallback callback) {
		// Passing -1 for both sizes skips the resize step.
		downloadImage(context, url, -1, -1, callback);
	}

	@Override
	public void downloadImage(Context context, final String url, int width,
	    int height, final AliImageLoadCallback callback) {
		String tmUrl = url;
		// Both sizes must be positive; for example 200 by 0 keeps the URL as given.
		if (width > 0 && height > 0) {
			tmUrl = ImageStrategyDecider.a(url, Integer.valueOf(width),
			    Integer.valueOf(height), strategyConfig);
		}
		// The context is passed through a(context) before b(tmUrl) yields the creator the
		// listeners are set on.
		Phenix phenix = Phenix.n();
		phenix.a(context);
		PhenixCreator creator = phenix.b(tmUrl);
		creator.d(new IPhenixListener<SuccPhenixEvent>() {
			@Override
			public boolean onHappen(SuccPhenixEvent succEvent) {
				// The callback receives the caller's original url, not the resized tmUrl.
				BitmapDrawable drawable = succEvent.c();
				if( callback != null){
					callback.onDownloadSuccess(url, drawable);
				}
				return true;
			}
		});

		creator.b(new IPhenixListener<FailPhenixEvent>() {
			@Override
			public boolean onHappen(FailPhenixEvent failEvent) {
				if( callback != null){
					callback.onDownloadFailed(url);
				}
				return true;
			}
		});

		// Called last, once both listeners are on the creator.
		creator.a();

	}

	@Override
  public void bindImage(ImageView view, String url, int placeHolder) {
    this.bindImage(view, url, placeHolder, null);
  }

  @Override
  public void bindImage(ImageView view, String url, int placeHolder,
      final AliImageBindCallback callback) {
    this.bindImage(view, url, placeHolder, -1, -1, callback);
  }

  @Override
  public void bindImage(ImageView view, String url, int placeHolder, int width,
      int height) {
    this.bindImage(view, url, placeHolder, width, height, null);

  }

  @Override
  public void bindImage(final ImageView view, String url, int placeHolder, int width,
      int height, final AliImageBindCallback callback) {

    // A null view returns at once and the callback is never called.
    if (view == null) {
      return;
    }

    // A null or empty URL clears the view's current image, and the callback is not called.
    if (TextUtils.isEmpty(url)) {
      view.setImageDrawable(null);
      return;
    }

    if (view instanceof TUrlImageView) {
      TUrlImageView tview = (TUrlImageView) view;
      // New listener objects carrying this call's view and callback are set on every bind.
      tview.succListener(new SuccessListener(view, callback));
      tview.failListener(new FailListener(view, callback));
      String tmUrl = url;
      if (width > 0 && height > 0) {
        tmUrl = ImageStrategyDecider.a(url, width, height, strategyConfig);
      }
      // strip the "END_IMAGE_URL" marker suffix
      if(tmUrl.endsWith("END_IMAGE_URL")){
          // 13 is the marker's length, so "a.jpgEND_IMAGE_URL" becomes "a.jpg"; the check runs on
          // the URL after any resize.
          tmUrl = tmUrl.substring(0, tmUrl.length() - 13);
      }
      tview.setImageUrl(tmUrl);
    } else {
      Phenix phenix = Phenix.n();
      phenix.a(view.getContext());
      // This path uses the raw url, so width and height do not apply to views that are not
      // TUrlImageView.
      PhenixCreator creator = phenix.b(url);

      // Only a positive resource id is set as placeholder; 0 or below means none.
      if (placeHolder > 0) {
        creator.d(placeHolder);
      }

      creator.d(new IPhenixListener<SuccPhenixEvent>() {

        @Override
        public boolean onHappen(SuccPhenixEvent event) {

          // A null drawable leaves the view unchanged, yet the callback still hears of success.
          if (event.c() != null) {
            view.setImageDrawable(event.c());
          }

          if (callback != null) {
            callback.onBindSuccess(createUrlBundle(event.b()));
          }

          return true;
        }
      });
      creator.b(new IPhenixListener<FailPhenixEvent>() {

        @Override
        public boolean onHappen(FailPhenixEvent event) {
          if (callback != null) {
            // The second argument to onBindFailed is null on this path.
            callback.onBindFailed(createUrlBundle(event.b()), null);
          }
          return true;
        }
      });

      creator.a();
    }
  }

  /**
   * Reports success only for a usable bitmap: a missing view, drawable or bitmap, or a recycled
   * bitmap, returns false without calling the callback.
   */
  private static class SuccessListener implements
      IPhenixListener<SuccPhenixEvent> {

    private ImageView view;
    private AliImageBindCallback callback;

    public SuccessListener(ImageView view, AliImageBindCallback callback) {
      this.view = view;
      this.callback = callback;
    }

    @Override
    public boolean onHappen(SuccPhenixEvent succevent) {

      if (view == null) {
        return false;
      }

      BitmapDrawable drawable = succevent.c();
      if (drawable == null || drawable.getBitmap() == null
          || drawable.getBitmap().isRecycled()) {
        return false;
      }

      if (callback != null) {
        callback.onBindSuccess(createUrlBundle(succevent.b()));
      }

      return true;
    }
  }

  /**
   * Passes the failure on only when both view and callback are present, and returns false in every
   * case.
   */
  private static class FailListener implements
      IPhenixListener<FailPhenixEvent> {

    private ImageView view;
    private AliImageBindCallback callback;

    public FailListener(ImageView view, AliImageBindCallback callback) {
      this.view = view;
      this.callback = callback;
    }

    @Override
    public boolean onHappen(FailPhenixEvent failEvent) {

      if (view == null) {
        return false;
      }

      if (callback == null) {
        return false;
      }

      if (callback != null) {
        callback.onBindFailed(createUrlBundle(failEvent.b()), null);
      }
      return false;
    }
  }

  /**
   * Wraps the URL under the key "url"; a null URL is stored as null.
   */
  private static Bundle createUrlBundle(String url) {
    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    return bundle;
  }
}
