package com.taobao.message.zhouyi.databinding.sync;

import android.view.View;
import android.widget.ImageView;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.MVVM;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.util.StringUtil;
import com.taobao.message.zhouyi.databinding.view.ImageModel;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Map;

public class ImageViewSync extends ViewSync {
  private static final String TAG = "ImageViewSync";

  /**
   * Markers passed to StringUtil.containHost to choose the URL loading path.
   */
  private static String[] IMG_INTERNET_HOST = new String[] {"https", "http", "//", "file"};
  /**
   * Marker for the package-resource path; it is also removed from the string to leave the resource
   * number.
   */
  private static String[] IMG_LOCAL_HOST = new String[] {"local"};

  @Override
  public void buildSyncs() {
    // Keeps the handlers that ViewSync registers before adding src.
    super.buildSyncs();

    bind("src",  new ISyncToView() {
      @Override
      public void syncToView(View view, String viewModelXPath, IViewModel viewModel, Object data) {
          Object url =  AttributeUtil.getAttrValue(viewModelXPath, viewModel);

          if (url == null) {
            return;
          }

          ImageView imageView = (ImageView) view;
          // Defaults are no effect, no params, and -1 for the placeholder and error ids. They are
          // passed on unchanged when the view has no id or the view model is not a ViewModel.
          int phenixEffects = 0;
          HashMap<String, String> params = null;
          String urlStr = url.toString();
          int placeHolderId = -1;
          int errorId = -1;


          // set phenix effect ext params  and placeholder error
          int viewId = view.getId();
          // Extra attributes are read only through the ImageModel stored by onCreateView, which
          // needs a non-zero view id and a ViewModel.
          if (viewId != 0 && viewModel instanceof ViewModel) {
            ImageModel imageViewModel = (ImageModel) ((ViewModel)viewModel).getLifecycleModel(viewId);
            AttributeEvent attributeEvent = imageViewModel.attributeEvent;
            Object phenixEffc = AttributeUtil.getAttrValue("phenixEffects", attributeEvent, viewModel);
            if (phenixEffc != null) {
              // The effect code picks which attributes are copied into params: 1 gives radius and
              // margin, 2 gives stroke ratio and color, 3 gives blur radius. Other non-zero codes
              // send an empty map. Each value is stored as a string and only when present.
              phenixEffects = Integer.parseInt(phenixEffc.toString());
              if (phenixEffects != 0) {
                params = new HashMap<>();
                switch (phenixEffects) {
                  case 1:
                    Object radius = AttributeUtil.getAttrValue("phenixRadius", attributeEvent, viewModel);
                    if(radius != null) {
                      params.put("phenixRadius", String.valueOf(radius));
                    }
                    Object margin = AttributeUtil.getAttrValue("phenixMargin", attributeEvent, viewModel);
                    if (margin != null) {
                      params.put("phenixMargin", String.valueOf(margin));
                    }
                    break;
                  case 2:
                    Object strockRatio = AttributeUtil.getAttrValue("phenixStrockRatio", attributeEvent, viewModel);
                    if (strockRatio != null) {
                      params.put("phenixStrockRatio", String.valueOf(strockRatio));
                    }
                    Object strockColor = AttributeUtil.getAttrValue("phenixStrockColor", attributeEvent, viewModel);
                    if (strockColor != null) {
                      params.put("phenixStrockColor", String.valueOf(strockColor));
                    }
                    break;
                  case 3:
                    Object blurRadius = AttributeUtil.getAttrValue("phenixBlurRadius", attributeEvent, viewModel);
                    if (blurRadius != null) {
                      params.put("phenixBlurRadius", String.valueOf(blurRadius));
                    }
                    break;
                }
              }
            }

            Object holdId = AttributeUtil.getAttrValue("phenixPlaceHold", attributeEvent, viewModel);
            if (holdId != null) {
              placeHolderId = Integer.parseInt(String.valueOf(holdId));
            }


            Object errId = AttributeUtil.getAttrValue("phenixError", attributeEvent, viewModel);
            if (errId != null) {
              errorId = Integer.parseInt(String.valueOf(errId));
            }

          }


         // load image
        if (StringUtil.containHost(urlStr, IMG_INTERNET_HOST)) {

          // Network markers are tested first, so a URL that also contains "local" still loads as a
          // URL. With no effect the shorter bindImage overload is used; otherwise the effect code
          // and params are passed too.
          if (phenixEffects == 0) {
            MVVM.instance().getImageAdapter().bindImage(imageView, urlStr, placeHolderId, errorId);
          } else {
            MVVM.instance().getImageAdapter().bindImage(imageView, urlStr, placeHolderId, errorId, phenixEffects, params);
          }

        } else if (StringUtil.containHost(urlStr, IMG_LOCAL_HOST)) {
          try {
            String uri = "res://" + imageView.getContext().getPackageName() + "/" + Integer.parseInt(urlStr.replace(IMG_LOCAL_HOST[0], ""));
            if (phenixEffects == 0) {
              MVVM.instance().getImageAdapter().bindImage(imageView, SchemeInfo.i(uri), placeHolderId, errorId);
            } else {
              MVVM.instance().getImageAdapter().bindImage(imageView, SchemeInfo.i(uri), placeHolderId, errorId, phenixEffects, params);
            }
          } catch (NumberFormatException e) {
            TLog.loge(TAG, "you have set a unformatable value to bind a local image", e);
          } catch (Exception e) {
            TLog.loge(TAG, "you have set a unformatable value to bind a local image", e);
          }
        }  else if (url instanceof Integer) {
           // Reached only when the value's text matches none of the markers; an Integer is then
           // set as a resource id, and anything else is ignored.
           imageView.setImageResource((Integer) url);
        }
      }
    });
  }


  @Override
  public void onCreateView(AttributeEvent view, BindContext bindContext) {
    // A view without an id (0) gets no ImageModel, so its src loads without effects, placeholder
    // or error images.
    int viewId = view.getView().getId();
    if (viewId != 0) {
      if(bindContext.iViewModel != null && bindContext.iViewModel instanceof ViewModel) {
        ImageModel imageModel = new ImageModel();
        imageModel.attributeEvent = view;
        imageModel.bindContext = bindContext;
        ((ViewModel) bindContext.iViewModel).setLifecycleModel(viewId, imageModel);
      }
    }
  }
}
