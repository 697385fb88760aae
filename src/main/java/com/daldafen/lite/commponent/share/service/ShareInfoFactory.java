/*
 * Turns a caller's JSON parameters into a ShareInfo for one of two kinds of share: a single goods
 * item or an activity covering several items. Each builder reads its fields from the input and
 * builds a share link by adding query parameters to the caller's mini-app URL. It also builds a
 * separate pop-up page URL that carries display fields, and nests both URLs and the item data into
 * an extraParams JSON tree. ShareService.share passes one nested object of that tree to doShare,
 * which reads the keys written here, such as shareUrl, popUrl, tempId, contentType, popType and
 * tempParams.
 */
package com.daldafen.lite.commponent.share.service;

import android.net.Uri;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.component.share.ShareInfo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

class ShareInfoFactory {

        /**
         * Concatenates the string form of each element with joinString between neighbours and none
         * after the last, so [a, b, c] with "," gives "a,b,c". An empty list gives an empty
         * string, a null element appears as the text null, and a null list throws
         * NullPointerException.
         */
        private static String join(List<Object> list, String joinString) {
                StringBuilder builder = new StringBuilder();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                        builder.append(list.get(i));
                        if (i != size - 1) {
                                builder.append(joinString);
                        }
                }
                return builder.toString();
        }

        /**
         * Builds the ShareInfo for one goods item. Each input field is read once and then used in
         * three places: the share link, the pop-up URL and the extraParams tree. Renaming an input
         * key therefore means checking all three.
         */
        static ShareInfo buildGoodsShareInfo(JSONObject params) {
                ShareInfo shareInfo = new ShareInfo();
                String title = params.getString("showTitle");
                String shopTitle = params.getString("nick");
                String itemId = params.getString("itemId");
                String shopLogo = params.getString("logo");
                // getLong returns a boxed Long that is unboxed here, so a missing distriId throws
                // NullPointerException before anything is built.
                long tshDistributorId = params.getLong("distriId");
                String userId = params.getString("userId");
                String imgUrl = params.getString("");
                String finalPrice = params.getString("finalPrice");
                String miniAppUrl = params.getString("miniAppUrl");
                // Query for the item detail page, for example itemId 123 and distributor 45 give
                // id=123&tshDistributor=45&c_app=tsh and so on.
                String search = String.format(
                        "id=%s&tshDistributor=%s&c_app=tsh&bizCode=tsh&hybrid=true&tshChannel=%s&spm=%s", itemId,
                        tshDistributorId,
                        "", "");


                // The pop-up page URL is stored under popUrl in both params_new and tempParams.
                // appendQueryParameter percent-encodes each value, so titles and nicks with spaces
                // or & are safe inside the URL.
                Uri weexUrl = Uri.parse(
                        "https://market.m.taobao.com/app/miniapp-biz/shareItem-inApp/pages/share-item-backflow")
                        .buildUpon()
                        .appendQueryParameter("wh_weex", "true")
                        .appendQueryParameter("", "true")
                        .appendQueryParameter("sizeModeForShare", "")
                        .appendQueryParameter("miniAppUrl", miniAppUrl)
                        .appendQueryParameter("itemId", itemId)
                        .appendQueryParameter("distributionId", String.valueOf(tshDistributorId))
                        .appendQueryParameter("supplierId", userId)
                        .appendQueryParameter("logo", shopLogo)
                        .appendQueryParameter("nick", shopTitle)
                        .appendQueryParameter("title", title)
                        .appendQueryParameter("", "tsh_item_new")
                        .appendQueryParameter("price", finalPrice)
                        .appendQueryParameter("", imgUrl)
                        .build();

                shareInfo.title = String.format("", shopTitle, title);
                shareInfo.description = title;

                shareInfo.shareType = "default";

                shareInfo.frameType = "";
                shareInfo.path = null;
                shareInfo.targets = null;
                // Share link built from the caller's miniAppUrl. The search string is encoded once
                // by urlEncode and then again by appendQueryParameter, so a receiver must decode
                // twice. For example, & becomes %26 and then %2526. Uri.parse needs a non-null
                // miniAppUrl, and ShareService.shareGoods checks for that before calling here.
                shareInfo.url = Uri.parse(miniAppUrl).buildUpon()
                        .appendQueryParameter("page", "pages/detail/detail?search=" + urlEncode(search))
                        .appendQueryParameter("arg1", "")
                        .appendQueryParameter("item_id", itemId)
                        .appendQueryParameter("main_process", "true")
                        .appendQueryParameter("app", "")
                        .build().toString();


                JSONObject extraParams = new JSONObject();

                // params_new holds the values doShare copies into ShareContent. A non-empty
                // shareUrl replaces the plain url, tempId and contentType fill the template
                // fields, popType weex selects the weex pop-up, and popUrl is the pop-up page.
                JSONObject params_new = new JSONObject();
                params_new.put("", "tsh_item_new");
                params_new.put("tempId", "detail");
                params_new.put("contentType", "item");
                params_new.put("popType", "weex");
                // Reads shareInfo.url, so this must stay after the share link is assigned.
                params_new.put("shareUrl", shareInfo.url);
                params_new.put("popUrl", weexUrl.toString());

                // distributionId is stored as a number here, while the pop-up URL carries it as
                // text.
                JSONObject detail = new JSONObject();
                detail.put("distributionId", tshDistributorId);
                JSONArray itemIds = new JSONArray();
                itemIds.add(itemId);
                detail.put("itemIds", itemIds);
                detail.put("SharePanelWeexUrl", "new");
                detail.put("type", "singleItem");

                JSONObject itemInfo = new JSONObject();
                itemInfo.put("nick", shopTitle);
                itemInfo.put("secondTitle", title);
                itemInfo.put("", params.getJSONArray("imageUrls"));
                itemInfo.put("commission", params.getString("commission"));
                itemInfo.put("price", finalPrice);
                // Only finalPrice is read from the input, so price and rawPrice carry the same
                // value.
                itemInfo.put("rawPrice", finalPrice);
                itemInfo.put("desc", title);
                itemInfo.put("shopLogo", shopLogo);
                itemInfo.put("miniAppUrl", miniAppUrl);
                detail.put("itemInfo", itemInfo);
                params_new.put("", detail);

                // doShare converts tempParams to a Map and sets it as the share's template
                // parameters.
                JSONObject tempParams = new JSONObject();
                tempParams.put("popUrl", weexUrl.toString());
                tempParams.put("price", finalPrice);
                JSONArray images = new JSONArray();
                images.add(imgUrl);
                tempParams.put("images", images);
                tempParams.put("title", title);
                params_new.put("tempParams", tempParams);
                extraParams.put("", params_new);
                shareInfo.extraParams = extraParams;
                return shareInfo;
        }

        /**
         * Percent-encodes value as UTF-8 in form style, where a space becomes + and & becomes %26.
         * If the charset-named overload throws, the code falls back to the single-argument encode,
         * which uses the platform's default charset.
         */
        private static String urlEncode(String value) {
                try {
                        return URLEncoder.encode(value, StandardCharsets.UTF_8.toString());
                } catch (Exception e) {
                        e.printStackTrace();
                        return URLEncoder.encode(value);
                }
        }


        /**
         * Builds the ShareInfo for an activity with several items. The input key here is
         * miniappUrl with a lower-case a, and distriId is read as text rather than as a long, so a
         * missing value does not throw at this point.
         */
        static ShareInfo buildActivityShareInfo(JSONObject params) {
                ShareInfo shareInfo = new ShareInfo();
                String distriId = params.getString("distriId");
                String nick = params.getString("nick");
                String logo = params.getString("logo");
                String level = params.getString("level");
                // String.format turns a missing nick into the text null inside this description.
                String title = String.format("来自%s分享的活动商品", nick);
                String shareType = params.getString("shareType");

                JSONObject extraParams = new JSONObject();
                JSONObject params_new = new JSONObject();
                params_new.put("", "tsh_item_list");
                params_new.put("contentType", "shop");
                params_new.put("popType", "weex");
                params_new.put("tempId", "other");

                // A missing itemIds array reaches join as null and throws NullPointerException.
                String ids = join(params.getJSONArray("itemIds"), "");
                // appendEncodedPath adds its text without escaping, so # and / stay literal and
                // the query parameters follow the hash route. The whole URL is then encoded again
                // as the page parameter of the share link.
                Uri weexRUrl = Uri.parse("").buildUpon()
                        .appendEncodedPath("index.html#/ShareBackList")
                        .appendQueryParameter("distributorId", distriId)
                        .appendQueryParameter("itemIds", ids)
                        .appendQueryParameter("shareType", shareType)
                        .build();
                String miniappUrl = params.getString("miniappUrl");
                Uri.Builder builder = Uri.parse(miniappUrl).buildUpon();
                // As in the goods link, the page value is encoded twice: once by urlEncode and
                // once by appendQueryParameter.
                builder.appendQueryParameter("page", "" + urlEncode(weexRUrl.toString()));
                builder.appendQueryParameter("main_process", "true");
                shareInfo.url = builder.build().toString();
                // The same images array is joined into one pop-up URL parameter and also stored
                // whole in activityInfo and tempParams. If the array is missing, images.size()
                // below throws.
                JSONArray images = params.getJSONArray("");
                String joinedImages = join(images, "");
                // total is the image count, for example three image URLs give total=3.
                Uri weexUrl = Uri.parse(
                        "https://market.m.taobao.com/app/miniapp-biz/shareItem-inApp/pages/share-shelf-backflow")
                        .buildUpon()
                        .appendQueryParameter("wh_weex", "true")
                        .appendQueryParameter("miniAppUrl", miniappUrl)
                        .appendQueryParameter("distributionId", distriId)
                        .appendQueryParameter("logo", logo)
                        .appendQueryParameter("nick", nick)
                        .appendQueryParameter("level", level)
                        .appendQueryParameter("", joinedImages)
                        .appendQueryParameter("total", String.valueOf(images.size()))
                        .build();
                params_new.put("popUrl", weexUrl.toString());
                params_new.put("shareUrl", shareInfo.url);
                JSONObject detail = new JSONObject();
                JSONObject activityInfo = new JSONObject();
                activityInfo.put("distributionId", distriId);
                activityInfo.put("isRelease", true);
                activityInfo.put("miniAppUrl", miniappUrl);
                activityInfo.put("nick", nick);
                activityInfo.put("level", "0");
                activityInfo.put("shopLogo", logo);
                activityInfo.put("", images);
                activityInfo.put("total", images.size());
                detail.put("activityInfo", activityInfo);
                params_new.put("", detail);

                // The same fixed title text is also used as shareInfo.title further down.
                JSONObject tempParams = new JSONObject();
                tempParams.put("title", "分享活动商品给好友");
                tempParams.put("images", images);
                params_new.put("tempParams", tempParams);
                extraParams.put("", params_new);
                shareInfo.extraParams = extraParams;
                shareInfo.title = "分享活动商品给好友";
                shareInfo.shareType = "default";
                shareInfo.frameType = "";
                // The description is the nick-based text built at the start, while the title is
                // the fixed text.
                shareInfo.description = title;
                return shareInfo;
        }
}
