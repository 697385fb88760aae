/*
 * Loads banner data for the category page as an RxJava stream. For the one known banner type it
 * issues a remote request and maps the JSON reply into a BannerViewObject. Any other type yields
 * an empty Observable that completes without emitting.
 */
package com.taobao.message.ui.category.view.banner;

import android.support.annotation.StringDef;

import com.taobao.message.ui.category.ModelCategory;
import com.taobao.message.ui.utils.RemoteUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class ModelBannerItem extends ModelCategory {
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({BannerType.DOUBLE_11})
    public @interface BannerType {
        String DOUBLE_11 = "d11"; //双十一
    }

    public Observable<BannerViewObject> getBanner(@BannerType String bannerType) {
        // Putting the constant first in equals keeps a null bannerType from throwing; null falls
        // to the empty branch.
        if(BannerType.DOUBLE_11.equals(bannerType)) {
            return  RemoteUtil.requestRemote("mtop.amp.message.getFightingTip", "1.0",null)
                    .map(new Function<JSONObject, BannerViewObject>() {
                        @Override
                        public BannerViewObject apply(JSONObject jsonObject) throws Exception {
                            BannerViewObject object = new BannerViewObject();
                            // org.json getString throws when a key is missing, and map turns that
                            // into an onError on the stream.
                            object.actionUrl = jsonObject.getString("actionUrl");
                            object.imageUrl = jsonObject.getString("imageUrl");
                            return object;
                        }
                    });
        }else{
            return Observable.empty();
        }
    }
}
