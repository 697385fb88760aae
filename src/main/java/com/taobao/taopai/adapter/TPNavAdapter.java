/*
 * Launches app pages from URL strings by wrapping them in ACTION_VIEW intents limited to the app's
 * own package. The no-argument instance acts as a factory: navigation(context) returns a fresh
 * builder. That builder collects extras, flags, a request code and an optional fragment, then
 * start(url) launches. The openPage, openPageForResult and openH5Page methods take their own
 * context and ignore builder state. buildIntent is shared by the URL-based paths, and it adds
 * FLAG_ACTIVITY_NEW_TASK whenever the context is not an Activity.
 */
package com.taobao.taopai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.taobao.taopai.business.ShareVideoCoverActivity;
import com.taobao.taopai.business.ShareVideoTagsActivity;
import com.taobao.taopai.business.image.edit.ImageMultipleEditActivity;
import com.taobao.taopai.business.record.videopicker.ClipLocalVideoActivity;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.view.crop.MainCropActivity;
import com.taobao.taopai.common.ITPNavAdapter;

import java.util.HashMap;
import java.util.Map;

public class TPNavAdapter implements ITPNavAdapter {
    private Context context;
    private Fragment fragment;
    private Bundle extras;
    private int flags;

    /**
     * -1 means no result is wanted; only positive codes make start(url) use
     * startActivityForResult.
     */
    private int requestCode = -1;

    /**
     * Filled once when the class loads; three of the URLs map to ClipLocalVideoActivity.
     */
    private static Map<String, Class<?>> pageClasses = new HashMap<>();

    static {
        pageClasses.put(PageUrlConstants.MAIN_CROP_URL, MainCropActivity.class);
        pageClasses.put(PageUrlConstants.CLIP_LOCAL_VIDEO_URL, ClipLocalVideoActivity.class);
        pageClasses.put(PageUrlConstants.LOCAL_VIDEO_PICKER_URL, ClipLocalVideoActivity.class);
        pageClasses.put(PageUrlConstants.IMAGE_MULTIPLE_EDIT_URL, ImageMultipleEditActivity.class);
        pageClasses.put(PageUrlConstants.SHARE_VIDEO_COVER_URL, ShareVideoCoverActivity.class);
        pageClasses.put(PageUrlConstants.SHARE_VIDEO_TAGS_URL, ShareVideoTagsActivity.class);
        pageClasses.put(PageUrlConstants.VIDEO_PICKER_CLIP_URL, ClipLocalVideoActivity.class);
    }

    /**
     * Private, so builders that carry a context come only from navigation().
     */
    private TPNavAdapter(Context context) {
        this.context = context;
    }

    /**
     * Has no context, so it only serves to call navigation() and the methods that take their own
     * context.
     */
    public TPNavAdapter() {
    }


    @Override
    public ITPNavAdapter navigation(Context context) {
        // Returns a new builder instead of this, so per-launch state never accumulates on the
        // factory instance.
        return new TPNavAdapter(context);
    }

    @Override
    public ITPNavAdapter putExtra(Bundle extras) {
        // Replaces, rather than merges, any extras set earlier.
        this.extras = extras;
        return this;
    }

    @Override
    public ITPNavAdapter addFlags(int flags) {
        // Flags accumulate by OR across calls; for example, addFlags(1) then addFlags(4) leaves 5.
        this.flags |= flags;
        return this;
    }

    @Override
    public Intent getIntent() {
        // A bare ACTION_VIEW intent with no data, independent of the builder's state.
        return new Intent(Intent.ACTION_VIEW);
    }

    @Override
    public ITPNavAdapter forResult(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    @Override
    public void start(String url) {
        Class<?> targetPageClass = pageClasses.get(url);
        try {
            Intent intent = buildIntent(context, url, this.extras);
            // setFlags overwrites the flags buildIntent set, including FLAG_ACTIVITY_NEW_TASK for
            // non-Activity contexts. Callers launching from such contexts with flags must include
            // that flag themselves.
            if (flags > 0) {
                intent.setFlags(flags);
            }
            // A fragment takes the result when one was set. Otherwise an Activity context takes
            // it. Without a positive request code, the launch is a plain startActivity.
            if (null != fragment && requestCode > 0) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (requestCode > 0 && context instanceof Activity) {
                ((Activity)context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure, such as no activity resolving the URL, shows a toast instead of
            // propagating.
            Toast.makeText(context, "Url 错误！！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void start(Context context, Intent intent, int requestCode) {
        // Same result rule as start(url), but the intent is used as given: no buildIntent, builder
        // extras or builder flags.
        if (requestCode > 0 && context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void openPageForResult(Activity activity, String url, int requestCode) {
        // Delegates with no extras.
        openPageForResult(activity, url, null, requestCode);
    }


    @Override
    public void openPageForResult(Activity activity, String url, Bundle bundle, int requestCode) {
        Intent intent = buildIntent(activity, url, bundle);
        // Always goes through startActivityForResult; Android treats a negative request code as a
        // plain start.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void openPageForResult(Activity activity, Fragment fragment, String url, int requestCode) {
        // The activity supplies the package name and, being an Activity, keeps NEW_TASK off, while
        // the fragment receives the result.
        Intent targetIntent = buildIntent(activity, url, null);
        fragment.startActivityForResult(targetIntent, requestCode);
    }

    @Override
    public void openH5Page(Context context, String url) {
        // Opens a fixed in-app http page and passes the target URL as the "url" extra. setPackage
        // keeps resolution inside this app.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http")
                .authority("merchant.example")
                .path("/h5_plugin");

        Intent targetIntent = new Intent(Intent.ACTION_VIEW, builder.build());
        targetIntent.putExtra("url", url);
        targetIntent.setPackage(context.getPackageName());
        context.startActivity(targetIntent);
    }

    @Override
    public void openPage(Context context, String url) {
        Intent intent = buildIntent(context, url, null);
        context.startActivity(intent);
    }

    @Override
    public ITPNavAdapter withFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public static Intent buildIntent(Context context, String url, Bundle extras) {
        // Uri.parse does not validate, so a malformed URL only fails when an activity is resolved
        // at launch.
        Uri uri = Uri.parse(url);
        Intent targetIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Limits resolution to this app's package, so other apps never handle these ACTION_VIEW
        // URLs.
        targetIntent.setPackage(context.getPackageName());
        targetIntent.setData(uri);
        if (extras != null) {
            targetIntent.putExtras(extras);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return targetIntent;
    }
}
