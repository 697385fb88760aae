/*
 * Builds and validates share-link requests whose whole payload is one Bundle. A typed builder
 * (Goods 1, News 2, Video 3) collects trimmed fields, and build() packs them into the Bundle with
 * the calling app's package name, sdk version 1 and an app id. isValid then requires non-empty
 * link_title, link_desc, cover_url and url. Each builder type fills link_desc with its own field:
 * a price, a description or an author.
 */
package com.jalvivio.messenger.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class ShareLinkReq extends BaseReq {

	private Bundle bundle;

	/**
	 * True only when the key name is non-empty and the bundle holds a non-empty string under that
	 * key.
	 */
	boolean checkParam(String name, String message) {
		if (!TextUtils.isEmpty(name)) {
			return !TextUtils.isEmpty(bundle.getString(name));
		}
		return false;
	}

	/**
	 * Picks the desc message by link type: 1 gives price, 2 gives desc, 3 gives author; any other
	 * type or a null bundle gives an empty string.
	 */
	private String getTypeErrorMessage() {
		if (bundle != null) {
			int link_type = bundle.getInt("link_type");
			if (link_type == 1) {
				return "invalid price";
			} else if (link_type == 2) {
				return "invalid desc";
			} else if (link_type == 3) {
				return "invalid author";
			}
		}
		return "";
	}

	@Override
	Bundle toBundle() {
		return bundle;
	}

	@Override
	boolean isValid() {
		if (bundle == null) {
			return false;
		}
		// Checks stop at the first missing field, in this order: title, desc, cover image, url.
		if (!checkParam("link_title", "invalid title")) {
			return false;
		}
		if (!checkParam("link_desc", getTypeErrorMessage())) {
			return false;
		}
		if (!checkParam("cover_url", "invalid image url")) {
			return false;
		}
		return checkParam("url", "invalid url");
	}

	private ShareLinkReq(Bundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * T is the concrete builder type, so the shared with* calls return it and chain into subclass
	 * methods such as withPrice without casts.
	 */
	public static class Builder<T extends Builder> {

		Context context;
		int linkType;
		String appId;
		String title;
		String imageUrl;
		String desc;
		String url;

		Builder(Context context, int linkType, String appId) {
			// The application context is kept, so the builder holds no Activity.
			this.context = context.getApplicationContext();
			this.linkType = linkType;
			this.appId = appId;
		}

		Bundle buildBundle() {
			Bundle bundle = new Bundle();
			bundle.putString("share_app_package",
					context.getPackageName());
			try {
				ApplicationInfo applicationInfo = context
						.getPackageManager().getApplicationInfo(
								context.getPackageName(),
								PackageManager.GET_META_DATA);
				String realAppId = appId;
				// With no appId supplied and no meta-data at all, app_id is left out of the bundle
				// and no error is raised.
				if (TextUtils.isEmpty(realAppId) && applicationInfo.metaData != null) {
					// A missing key stays null so that the check below catches an absent
					// BULLET_APP_ID.
					Object metaAppId = applicationInfo.metaData.get("BULLET_APP_ID");
					realAppId = metaAppId == null ? null : String.valueOf(metaAppId);
					if (TextUtils.isEmpty(realAppId)) {
						throw new IllegalArgumentException(
								"appId not found, please config BULLET_APP_ID in your manifest");
					}
				}
				// Either the caller's appId or the manifest value lands here, since meta-data is
				// read only when appId is empty.
				if (!TextUtils.isEmpty(realAppId)) {
					bundle.putString("app_id", realAppId);
				}
			} catch (PackageManager.NameNotFoundException e) {
				// If the app's own package is not found, app_id is skipped and the rest of the
				// bundle is still filled.
				e.printStackTrace();
			}
			// Fields that were never set stay null here and make isValid fail later.
			bundle.putInt("sdk_version", 1);
			bundle.putString("link_title", title);
			bundle.putString("link_desc", desc);
			bundle.putInt("link_type", linkType);
			bundle.putString("cover_url", imageUrl);
			bundle.putString("url", url);

			return bundle;
		}

		public ShareLinkReq build() {
			return new ShareLinkReq(buildBundle());
		}

		/**
		 * A null argument keeps the earlier value; otherwise surrounding whitespace is trimmed.
		 * withTitle and withUrl follow the same rule.
		 */
		public T withImageUrl(String imageUrl) {
			if (imageUrl != null) {
				this.imageUrl = imageUrl.trim();
			}
			return (T) this;
		}

		public T withTitle(String title) {
			if (title != null) {
				this.title = title.trim();
			}
			return (T) this;
		}

		public T withUrl(String url) {
			if (url != null) {
				this.url = url.trim();
			}
			return (T) this;
		}

	}

	public static final class GoodsLinkReqBuilder extends ShareLinkReq.Builder<GoodsLinkReqBuilder> {

		public GoodsLinkReqBuilder(Context context) {
			super(context, 1, "");
		}

		public GoodsLinkReqBuilder(Context context, String appId) {
			super(context, 1, appId);
		}

		/**
		 * GoodsLink 特殊字段
		 */
		public GoodsLinkReqBuilder withPrice(float price) {
			// Whole prices drop the decimal part, so 12.0f gives "12", while 12.5f gives "12.5"
			// through the plain %s format.
			if (price % 1 != 0) {
				this.desc = String.format("%s", price);
			} else {
				this.desc = String.format("%.0f", price);
			}
			return this;
		}

	}

	/**
	 * 分享新闻
	 */
	public static final class NewsLinkReqBuilder extends ShareLinkReq.Builder<NewsLinkReqBuilder> {

		public NewsLinkReqBuilder(Context context) {
			super(context, 2, "");
		}

		public NewsLinkReqBuilder(Context context, String appId) {
			super(context, 2, appId);
		}

		/**
		 * NewsLink 特殊字段
		 */
		public NewsLinkReqBuilder withDesc(String description) {
			if (description != null) {
				this.desc = description.trim();
			}
			return this;
		}
	}

	/**
	 * 分享视频
	 */
	public static final class VideoLinkReqBuilder extends ShareLinkReq.Builder<VideoLinkReqBuilder> {
		public VideoLinkReqBuilder(Context context) {
			super(context, 3, "");
		}

		public VideoLinkReqBuilder(Context context, String appId) {
			super(context, 3, appId);
		}

		/**
		 * VideoLink 特殊字段
		 */
		public VideoLinkReqBuilder withAuthor(String author) {
			if (author != null) {
				this.desc = author.trim();
			}
			return this;
		}
	}

}
