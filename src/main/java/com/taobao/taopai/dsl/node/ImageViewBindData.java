/*
 * Applies an image config to an ImageView. When src is empty it loads localSrc, and when a
 * selecter array is present it builds a state list drawable from its entries. A local name is
 * looked up by its part before the first dot, first as a drawable and then as a mipmap. If neither
 * resolves, it is read as a bitmap from assets under its full name. Each selecter entry turns its
 * state_enabled and state_selected strings into positive or negated state attributes and pairs
 * them with the drawable for its own localSrc.
 */
package com.taobao.taopai.dsl.node;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.dsl.BaseViewBindData;
import com.taobao.taopai.utils.MapUtils;
import com.taobao.taopai.utils.TPViewUtil;

public class ImageViewBindData extends BaseViewBindData {
    @Override
    public void bind(View controlView, JSONObject configJo) {
        if(controlView instanceof ImageView && configJo != null){
            String src = MapUtils.getStringOrDefault(configJo, "src", "");
            // A non-empty src is not loaded here; only the localSrc path is handled.
            if(TextUtils.isEmpty(src)){
                String localSrc = MapUtils.getStringOrDefault(configJo, "localSrc", "");
                // Example: "icon.png" splits to ["icon", "png"], so @drawable/icon is tried first.
                String[] arr = localSrc.split("\\.");
                int resId = TPViewUtil.getResourceId(controlView.getContext(), "@drawable/" + arr[0]);
                // Zero is treated as not found, so the mipmap folder is tried next.
                if (resId == 0) {
                    resId = TPViewUtil.getResourceId(controlView.getContext(), "@mipmap/" + arr[0]);
                }
                if (resId > 0) {
                    //说明是资源文件
                    ((ImageView) controlView).setImageResource(resId);
                } else {
                    //说明是assets文件
                    Bitmap bitmap = TPViewUtil.getBitmap(controlView.getContext(),
                            "assets/" + localSrc);
                    if (null != bitmap) {
                        ((ImageView) controlView).setImageBitmap(bitmap);
                    }
                }
            }

            JSONArray jarr = configJo.getJSONArray("selecter");
            if(controlView instanceof ImageView && jarr != null){
                StateListDrawable sd = new StateListDrawable();
                for (Object tmp : jarr) {
                    if(tmp instanceof JSONObject){
                        JSONObject selecter = (JSONObject) tmp;
                        // One slot for each key of the entry except localSrc; a slot whose key is
                        // absent stays 0.
                        int[] attrs = new int[selecter.size() -1];
                        String state_enabled = MapUtils.getStringOrDefault(selecter, "state_enabled", "");
                        int position = 0;
                        if(!TextUtils.isEmpty(state_enabled)){
                            if(state_enabled.equals("true")){
                                attrs[position] = android.R.attr.state_enabled;
                            }else{
                                // A negated attribute id matches when that state is off, so
                                // state_enabled "false" matches a disabled view.
                                attrs[position] = -android.R.attr.state_enabled;
                            }
                            // Moves on so that state_selected takes the next slot; without
                            // state_enabled it takes slot 0.
                            position ++;
                        }

                        String state_selected = MapUtils.getStringOrDefault(selecter, "state_selected", "");
                        if(!TextUtils.isEmpty(state_selected)){
                            if(state_selected.equals("true")){
                                attrs[position] = android.R.attr.state_selected;
                            }else{
                                attrs[position] = -android.R.attr.state_selected;
                            }
                        }

                        String localSrc = MapUtils.getStringOrDefault(selecter, "localSrc", "");
                        String[] arr = localSrc.split("\\.");
                        int resId = TPViewUtil.getResourceId(controlView.getContext(), "@drawable/" + arr[0]);
                        if (resId == 0) {
                            resId = TPViewUtil.getResourceId(controlView.getContext(), "@mipmap/" + arr[0]);
                        }
                        Resources resources = controlView.getResources();
                        Drawable drawable = resources.getDrawable(resId);
                        if (drawable != null) {
                            sd.addState(attrs, drawable);
                        }
                    }
                }
                ((ImageView) controlView).setImageDrawable(sd);
            }
        }
    }
}
