/*
 * Completes an outgoing message model before it is sent by filling in media sizes, thumbnails and
 * the image suffix from local files or remote URLs. A static map keyed by message type holds
 * handlers for image (102), video (105) and geo (116) bodies. fullfillImageData runs the handler
 * for the model's type and leaves any other type alone. Each handler wraps the model's original
 * and local data in a body object, edits that body, then writes both halves back to the model. The
 * image handler also records in a shared LRU cache which compressed or thumbnail path came from
 * which original local file.
 */
package com.taobao.message.datasdk.facade.message.util;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;
import android.webkit.URLUtil;

import com.taobao.message.datasdk.facade.message.newmsgbody.NewGeoMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.kit.util.ImageUrlUtil;
import com.taobao.message.kit.util.ImageUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ThumbnailUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息补充builder类
 *
 */

public class MessageBuildHelper {
    private static final String TAG = "MessageBuildHelper";

    /**
     * A handler edits the model in place and returns nothing, so its results reach the caller only
     * through the model's setters.
     */
    public interface MessageBuildHelpHandler {
        void handle(SendMessageModel model);

    }

    /**
     * Maps message type to handler and is filled once by the static block below; registering
     * another type here extends fullfillImageData without other changes.
     */
    public static HashMap<Integer, MessageBuildHelpHandler> map = new HashMap<>();

    /**
     * Maps a compressed or thumbnail path to the local original it was made from. It holds at most
     * 20 entries and evicts the least recently used, so lookups for older sends can miss.
     */
    public static LruCache<String, String> bigPath2LocalPathCache = new LruCache<>(20);

    static {
        //img
        map.put(102, new MessageBuildHelpHandler() {
            @Override
            public void handle(SendMessageModel model) {
                // The body starts from the model's current data; its changes reach the model only
                // through the two setter calls at the end.
                NewImageMsgBody imageMsgBody = new NewImageMsgBody(model.getOriginalData(), model.getLocalExt());
                String localImagePath = imageMsgBody.getLocalUrl();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                BitmapFactory.Options thumbnailOpts = new BitmapFactory.Options();

                // A size of 0 means unknown to the later checks; checkState records that a local
                // file was decoded.
                int width = 0, height = 0;
                boolean checkState = false;
                String originalImageUrl = imageMsgBody.getUrl();
                //check img size
                String thumailFile = localImagePath;
                if (!TextUtils.isEmpty(localImagePath)) {
                    // inJustDecodeBounds makes decodeFile read only the header, filling outWidth
                    // and outHeight without allocating pixels; a file it cannot decode leaves them
                    // at -1.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(localImagePath, opts);
                    width = opts.outWidth;
                    height = opts.outHeight;
                    checkState = true;
                    try {
                        // A non-original send is compressed to a sibling path, e.g. /a/b.jpg
                        // becomes /a/b_compjpg, and the size is then read again from that file.
                        if (!imageMsgBody.isOriginal()) {
                            thumailFile = ThumbnailUtils.getThumailFile(localImagePath, localImagePath.replace(".jpg", "_compjpg").replace(".png", "_comppng"), opts, false);
                            File thumailFileEntity = new File(thumailFile);
                            // The compressed file is used only if it exists and is non-empty;
                            // otherwise the original path is kept, so the later steps still see a
                            // readable file.
                            if (!android.text.TextUtils.isEmpty(thumailFile) && thumailFileEntity.exists() && thumailFileEntity.length() != 0) {
                                // opts is reused and still in bounds-only mode, so this decode
                                // replaces the original's size with the compressed file's.
                                opts.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(thumailFile, opts);
                                width = opts.outWidth;
                                height = opts.outHeight;
                                // The compressed file becomes both the local URL and the local
                                // thumbnail, and the cache remembers which original it came from.
                                imageMsgBody.setLocalUrl(thumailFile);
                                imageMsgBody.setLocalThumbnailPath(thumailFile);
                                if (thumailFile != null && localImagePath != null) {
                                    bigPath2LocalPathCache.put(thumailFile, localImagePath);
                                }

                            } else {
                                thumailFile = localImagePath;
                            }
                            // From here localImagePath names the file actually being sent, whether
                            // compressed or not.
                            localImagePath = thumailFile;
                        } else if (imageMsgBody.getLocalThumbnailPath() != null && localImagePath != null) {//如果是原图 localThumbnail 和localPath一致
                            // No compression happens for an original send; an already set local
                            // thumbnail is only linked back to the original file in the cache.
                            bigPath2LocalPathCache.put(imageMsgBody.getLocalThumbnailPath(), localImagePath);
                        }
                    } catch (Throwable throwable) {
                        // A failure during compression is logged and swallowed; the size read from
                        // the original file stays in place.
                        MessageLog.e(TAG, throwable);
                    }
                } else if (!TextUtils.isEmpty(originalImageUrl) && URLUtil.isNetworkUrl(originalImageUrl)) {
                    // With no local file, the size comes from the URL's width and height query
                    // parameters, e.g. ?width=640&height=480 gives 640x480. A missing or
                    // non-numeric parameter throws, the exception is ignored, and that side stays
                    // 0.
                    try {
                        Uri uri = Uri.parse(originalImageUrl);
                        width = Integer.valueOf(uri.getQueryParameter("width"));
                        height = Integer.valueOf(uri.getQueryParameter("height"));
                    } catch (Throwable throwable) {

                    }
                    // If either side is still 0, both are replaced by getImageInfoFromUrl; the URL
                    // is non-empty here, so it returns positive values, parsed from the URL or the
                    // 200x200 default.
                    if (width == 0 || height == 0) {
                        int sizes[] = getImageInfoFromUrl(originalImageUrl);
                        width = sizes[0];
                        height = sizes[1];
                    }
                    // The remote size is written at once because checkState stays false and the
                    // block below is skipped.
                    fillSizeIfUnset(imageMsgBody, width, height);
                }

                String thumbnailPath = ImageUrlUtil.getThumbnailPath(originalImageUrl);

                if (!TextUtils.isEmpty(imageMsgBody.getLocalThumbnailPath())) {
                    // The thumbnail's bounds go into a separate options object, so opts keeps the
                    // main image's header for the suffix step below.
                    thumbnailOpts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imageMsgBody.getLocalThumbnailPath(), thumbnailOpts);
                    int thumbnailWidth = thumbnailOpts.outWidth;
                    int thumbnailHeight = thumbnailOpts.outHeight;
                } else if (!TextUtils.isEmpty(thumbnailPath) && URLUtil.isNetworkUrl(thumbnailPath)) {
                    // Same query-parameter parse as above, but on the thumbnail URL, with the
                    // fallback still parsing the original URL; these values reach the body only
                    // through the checkState block below.
                    try {
                        Uri uri = Uri.parse(thumbnailPath);
                        width = Integer.valueOf(uri.getQueryParameter("width"));
                        height = Integer.valueOf(uri.getQueryParameter("height"));
                    } catch (Throwable throwable) {

                    }
                    if (width == 0 || height == 0) {
                        int sizes[] = getImageInfoFromUrl(originalImageUrl);
                        width = sizes[0];
                        height = sizes[1];
                    }
                }

                // Here sizes and the thumbnail are written only when a local file was read, and only
                // into fields still 0, so sizes already set are kept.
                if (checkState) {
                    fillSizeIfUnset(imageMsgBody, width, height);

                    // A local send that still lacks a thumbnail gets one now, made from the file
                    // in localImagePath with the same _compjpg/_comppng naming; opts still holds
                    // that file's bounds.
                    if (TextUtils.isEmpty(imageMsgBody.getLocalThumbnailPath())) {
                        thumailFile = ThumbnailUtils.getThumailFile(localImagePath, localImagePath.replace(".jpg", "_compjpg").replace(".png", "_comppng"), opts, false);
                        imageMsgBody.setLocalThumbnailPath(thumailFile);
                    }
                }
                // The suffix is filled only when the body has none. opts is decoded only when a
                // local file existed, so for a remote-only image it is an unfilled options object.
                if (TextUtils.isEmpty(imageMsgBody.getSuffix())) {
                    imageMsgBody.setSuffix(ImageUtil.getMimeType(opts));
                }
                // Writing both halves back is what makes this handler's edits visible on the
                // model.
                model.setLocalExt(imageMsgBody.getLocalData());
                model.setOriginalData(imageMsgBody.getOriginData());
            }
        });
        //video
        map.put(105, new MessageBuildHelpHandler() {
            @Override
            public void handle(SendMessageModel model) {
                // The video cover picture is handled like the image: its bounds fill width and
                // height only where they are still 0.
                NewVideoMsgBody videoMsgBody = new NewVideoMsgBody(model.getOriginalData(), model.getLocalExt());
                String videoLocalPath = videoMsgBody.getLocalPicPath();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                boolean checkState = false;
                if (!TextUtils.isEmpty(videoLocalPath)) {
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(videoLocalPath, opts);
                    checkState = true;
                }

                if (checkState) {
                    if (videoMsgBody.getWidth() == 0) {
                        videoMsgBody.setWidth(opts.outWidth);
                    }
                    if (videoMsgBody.getHeight() == 0) {
                        videoMsgBody.setHeight(opts.outHeight);
                    }
                    // Unlike the image naming, the compressed cover keeps its extension, e.g.
                    // /v/c.jpg becomes /v/c_comp.jpg; it replaces the cover path and adds no cache
                    // entry.
                    String thumailFile = ThumbnailUtils.getThumailFile(videoLocalPath, videoLocalPath.replace(".jpg", "_comp.jpg").replace(".png", "_comp.png"), opts, false);

                    videoMsgBody.setLocalPicPath(thumailFile);
                }
                model.setOriginalData(videoMsgBody.getOriginData());
                model.setLocalExt(videoMsgBody.getLocalData());
            }
        });
        //geo
        map.put(116, new MessageBuildHelpHandler() {
            @Override
            public void handle(SendMessageModel model) {
                // The map picture's bounds overwrite width and height even when they are already
                // set, unlike the image and video handlers; without a local picture the sizes are
                // left as they were.
                NewGeoMsgBody geoMsgBody = new NewGeoMsgBody(model.getOriginalData(), model.getLocalExt());
                String localImagePath = geoMsgBody.getLocalPicPath();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                boolean checkState = false;
                if (!TextUtils.isEmpty(localImagePath)) {
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(localImagePath, opts);
                    checkState = true;
                }

                if (checkState) {
                    geoMsgBody.setWidth(opts.outWidth);
                    geoMsgBody.setHeight(opts.outHeight);
                }


                model.setLocalExt(geoMsgBody.getLocalData());
                model.setOriginalData(geoMsgBody.getOriginData());
            }
        });

    }

    /**
     * Sets the body's width and height to the given values, each only while it is still 0.
     */
    private static void fillSizeIfUnset(NewImageMsgBody b, int w, int h) {
        if (b.getWidth() == 0) {
            b.setWidth(w);
        }
        if (b.getHeight() == 0) {
            b.setHeight(h);
        }
    }

    /**
     * Runs the handler registered for the model's message type, editing the model in place; for an
     * unregistered type the model is left unchanged.
     */
    public static void fullfillImageData(SendMessageModel message) {
        if (map.containsKey(message.getMsgType())) {
            map.get(message.getMsgType()).handle(message);
        }
    }


    /**
     * Reads an image size from its URL and returns {width, height}, or null for an empty URL. It
     * accepts a '-W-H.' segment, e.g. pic-640-480.jpg gives 640x480, or a query split on '&'. A
     * parse failure is logged and the defaults are used.
     */
    public static int[] getImageInfoFromUrl(String originalUrl, int... defSize) {
        if (android.text.TextUtils.isEmpty(originalUrl)) {
            return null;
        }
        int width = 0;
        int height = 0;
        try {
            String realInfo = null;
            if (isNewTypePicUrl(originalUrl)) {
                // The URL is known to contain this pattern, so the size comes from its first match
                // anywhere in the URL.
                Pattern pattern = Pattern.compile("-(\\d+)-(\\d+)\\.");
                Matcher matcher = pattern.matcher(originalUrl);
                if (matcher.find()) {
                    width = Integer.parseInt(matcher.group(1));
                    height = Integer.parseInt(matcher.group(2));
                }
            } else {
                String variables[] = originalUrl.split("&");
                // A URL with no '&' is not parsed here, so the defaults apply.
                if (variables.length > 1) {
                    boolean newsize = false;
                    // For URLs starting with http(s)://interface.im, the size comes from named
                    // parameters after '?', e.g. ?a=1&width=300&height=200 gives 300x200.
                    if (originalUrl.toLowerCase().startsWith("http://interface.im") || originalUrl.toLowerCase().startsWith("https://interface.im")) {
                        newsize = true;
                        variables = originalUrl.split("\\?")[1].split("&");
                        for (int i = 0; i < variables.length; ++i) {
                            if (variables[i].startsWith("width")) {
                                width = Integer.parseInt(variables[i].split("=")[1]);
                            }
                            if (variables[i].startsWith("height")) {
                                height = Integer.parseInt(variables[i].split("=")[1]);
                            }
                        }
                    }
                    // Otherwise the last '&' part is read as WxH, e.g. ...&a=1&800x600 gives
                    // 800x600.
                    if (!newsize) {
                        realInfo = variables[0];
                        String sizeinfo[] = variables[variables.length - 1].split("x");
                        width = Integer.parseInt(sizeinfo[0]);
                        height = Integer.parseInt(sizeinfo[1]);
                    }
                }
            }
        } catch (Exception e) {
            MessageLog.e(TAG, "Parse Error Img Load DefaultSize " + e.getMessage());
        }

        // A size counts only if both sides are positive; otherwise defSize is used when it holds
        // exactly two positive values, else 200x200. E.g. a parsed 0x480 with defSize (100, 100)
        // yields 100x100.
        if (width <= 0 || height <= 0) {
            if (defSize.length == 2 && defSize[0] > 0 && defSize[1] > 0) {
                width = defSize[0];
                height = defSize[1];
            } else {
                width = 200;
                height = 200;
            }
        }

        return new int[]{width, height};
    }

    /**
     * True when '-digits-digits.' appears anywhere in the URL; the pattern is compiled again on
     * each call.
     */
    private static boolean isNewTypePicUrl(String url) {
        String regEx = "-(\\d+)-(\\d+)\\.";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(url);
        return m.find();
    }
}
