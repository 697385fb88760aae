/*
 * Fills in missing size, MIME type and local-path data on media messages. A static table keyed by
 * message type holds one handler each for image, video and geo bodies; fullfillImageData looks up
 * the handler by getMsgType and runs it, leaving other types untouched. Sizes come from decoding
 * only the bounds of local files, or for remote images from width/height query parameters and then
 * from getImageInfoFromUrl's URL patterns. The image handler may swap a local path for a
 * compressed copy and records the link in a shared LRU cache.
 */
package com.taobao.message.extmodel.message.util;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;
import android.webkit.URLUtil;

import com.taobao.message.extmodel.message.msgbody.Attachment;
import com.taobao.message.extmodel.message.msgbody.GeoMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageMsgBody;
import com.taobao.message.extmodel.message.msgbody.VideoMsgBody;
import com.taobao.message.kit.util.ImageUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ThumbnailUtils;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageBuildHelper {

    /**
     * Handlers keyed by message type value, filled once in the static block and read by
     * fullfillImageData; the map is public and mutable, so any caller can add or replace entries.
     */
    public static  HashMap<Integer,MessageBuildHelpHandler> map = new HashMap<>();
    /**
     * Maps the path an image attachment was pointed at back to the path first decoded; LruCache
     * counts entries by default, so at most 20 pairs are kept and the least recently used is
     * evicted.
     */
    public static LruCache<String,String> bigPath2LocalPathCache = new LruCache<>(20);
    private static final String TAG = "MessageBuildHelper";
    static{


        // Image handler: measures the attachment for the chosen resolution type and the type-1
        // attachment, then, for local images only, writes sizes, MIME types and a compressed path
        // where they are still missing.
        map.put(102, new MessageBuildHelpHandler() {
            @Override
            public void handle(Message message) {
                ImageMsgBody imageMsgBody = (ImageMsgBody)message.getMsgContent();
                int sendImageResolutionType = imageMsgBody.getSendImageResolutionType();
                //分辨率类型：1为原图，2为压缩图
                Attachment originalAttachment = imageMsgBody.getAttachment(1);
                Attachment attachment = imageMsgBody.getAttachment(sendImageResolutionType);
                boolean isLocalFile = false;
                String path = attachment.getLocalPath();
                int width = 0, height = 0;
                // Two option objects let the bounds of the sent image and of the type-1 image be
                // decoded separately, each keeping its own outMimeType for the MIME lookups at the
                // end.
                BitmapFactory.Options options = new BitmapFactory.Options();
                BitmapFactory.Options supportOriginal = new BitmapFactory.Options();
                String remoteUrl = attachment.getRemoteUrl();
                String supportRemoteUrl = originalAttachment.getRemoteUrl();
                //获取图片分辨率信息
                if (!TextUtils.isEmpty(path)) {
                    isLocalFile = true;
                    //取指定分辨率的图片加载
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, decodeFile reads only the header, filling
                    // outWidth, outHeight and outMimeType without loading pixels.
                    BitmapFactory.decodeFile(path, options);
                    width = options.outWidth;
                    height = options.outHeight;
                    if (sendImageResolutionType == 2) {
                        //如果压缩图，做一次压缩
                        try {
                            // E.g. a.jpg becomes a_compjpg; a path without .jpg or .png keeps its
                            // name, so the target equals the source path and getThumailFile returns
                            // the source untouched.
                            String targetPath = path.replace(".jpg", "_compjpg").replace(".png", "_comppng");
                            String resultPath = ThumbnailUtils.getThumailFile(path, targetPath, options, false);
                            File result = new File(resultPath);
                            // The compressed copy is adopted only if it exists and is non-empty;
                            // otherwise the source path and its sizes stay in place.
                            if (!android.text.TextUtils.isEmpty(resultPath) && result.exists() && result.length() != 0) {
                                // Set again because options was passed to getThumailFile before
                                // this second bounds decode; width and height then describe the
                                // compressed file.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(resultPath, options);
                                width = options.outWidth;
                                height = options.outHeight;
                                attachment.setLocalPath(resultPath);
                                // Both attachments now point at the compressed file, so the type-1
                                // bounds decode further down measures it too.
                                originalAttachment.setLocalPath(resultPath);
                                if (resultPath != null && path != null) {
                                    bigPath2LocalPathCache.put(resultPath, path);
                                }
                            }
                        } catch (Throwable throwable) {
                            // Any failure during compression is logged and the handler carries on
                            // with the uncompressed source.
                            MessageLog.e(TAG, throwable);
                        }
                    }else {
                        // For a non-compressed send the cache links the type-1 local path to the
                        // decoded path.
                        if(originalAttachment.getLocalPath() != null && path != null){
                            bigPath2LocalPathCache.put(originalAttachment.getLocalPath(),path);
                        }
                    }
                }else if(!TextUtils.isEmpty(remoteUrl) && URLUtil.isNetworkUrl(remoteUrl)){
                    try {
                        Uri uri = Uri.parse(remoteUrl);
                        // Query parameters come first, e.g. ...?width=640&height=480 gives
                        // 640x480; a missing one makes Integer.valueOf throw, which is swallowed
                        // and leaves that dimension at 0.
                        width = Integer.valueOf(uri.getQueryParameter("width"));
                        height = Integer.valueOf(uri.getQueryParameter("height"));
                    }catch (Throwable throwable){}

                    // getImageInfoFromUrl with a non-empty URL always returns a positive pair,
                    // falling back to 200x200, so this branch never leaves zeros.
                    if(width == 0 || height ==0){
                        int[] sizes = MessageBuildHelper.getImageInfoFromUrl(remoteUrl);
                        width = sizes[0];
                        height = sizes[1];
                    }
                }
                int widthOriginal = 0, heightOriginal = 0;

                // Type-1 sizes are taken the same way: local bounds first, otherwise query
                // parameters and then URL patterns.
                if (!TextUtils.isEmpty(originalAttachment.getLocalPath())) {
                    //只要有localPath就计算原图宽高
                    supportOriginal.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(originalAttachment.getLocalPath(), supportOriginal);
                    widthOriginal = supportOriginal.outWidth;
                    heightOriginal = supportOriginal.outHeight;
                }else if(!TextUtils.isEmpty(supportRemoteUrl) && URLUtil.isNetworkUrl(supportRemoteUrl)){
                    try {
                        Uri uri = Uri.parse(supportRemoteUrl);
                        widthOriginal = Integer.valueOf(uri.getQueryParameter("width"));
                        heightOriginal = Integer.valueOf(uri.getQueryParameter("height"));
                    }catch (Throwable throwable){}

                    if(widthOriginal == 0 || heightOriginal ==0){
                        int[] sizes = MessageBuildHelper.getImageInfoFromUrl(supportRemoteUrl);
                        widthOriginal = sizes[0];
                        heightOriginal = sizes[1];
                    }
                }

                // For remote-only images the sizes computed above are not written back.
                if (isLocalFile) {//仅本地图片时补全宽高、mimeType及原图信息
                    // Existing non-zero sizes win; only zeros are replaced.
                    if (imageMsgBody.getWidth(sendImageResolutionType) == 0) {
                        imageMsgBody.setWidth(sendImageResolutionType, width);
                    }
                    if (imageMsgBody.getHeight(sendImageResolutionType) == 0) {
                        imageMsgBody.setHeight(sendImageResolutionType, height);
                    }

                    if (TextUtils.isEmpty(attachment.getMimeType())) {
                        // The MIME type comes from the options last decoded, which is the
                        // compressed file when compression succeeded.
                        attachment.setMimeType(ImageUtil.getMimeType(options));
                    }
                    // Reached only when no type-1 local path exists yet; the source is compressed
                    // to build one, with the same _compjpg/_comppng naming as above.
                    if(TextUtils.isEmpty(originalAttachment.getLocalPath())){
                        String targetPath = path.replace(".jpg", "_compjpg").replace(".png", "_comppng");
                        originalAttachment.setLocalPath(ThumbnailUtils.getThumailFile(path, targetPath, options, false));
                    }
                    if (!TextUtils.isEmpty(originalAttachment.getLocalPath())) {
                        // Uses widthOriginal and heightOriginal as gathered earlier, and below the
                        // MIME type from supportOriginal.
                        if (imageMsgBody.getWidth(1) == 0) {
                            imageMsgBody.setWidth(1, widthOriginal);
                        }
                        if (imageMsgBody.getHeight(1) == 0) {
                            imageMsgBody.setHeight(1, heightOriginal);
                        }

                        if (TextUtils.isEmpty(originalAttachment.getMimeType())) {
                            originalAttachment.setMimeType(ImageUtil.getMimeType(supportOriginal));
                        }
                    }
                }
            }
        });

        // Video handler: measures the first-frame image (attachment 1), fills the body's width,
        // height and frame MIME type where missing, then swaps the frame path for a compressed
        // copy.
        map.put(105, new MessageBuildHelpHandler() {
            @Override
            public void handle(Message message) {
                VideoMsgBody imageMsgBody = (VideoMsgBody) message.getMsgContent();
                Attachment firstframe = imageMsgBody.getAttachment(1);
                String path = firstframe.getLocalPath();
                int width = 0, height = 0;
                BitmapFactory.Options options = new BitmapFactory.Options();
                //获取图片分辨率信息
                if (!TextUtils.isEmpty(path)) {
                    //取指定分辨率的图片加载
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    width = options.outWidth;
                    height = options.outHeight;
                } else {
                    // Without a local first frame nothing can be measured, so the body is left
                    // unchanged.
                    return;
                }

                if (imageMsgBody.getWidth() == 0) {
                    imageMsgBody.setWidth(width);
                }
                if (imageMsgBody.getHeight() == 0) {
                    imageMsgBody.setHeight(height);
                }

                if (TextUtils.isEmpty(firstframe.getMimeType())) {
                    firstframe.setMimeType(ImageUtil.getMimeType(options));
                }
                //压bigimage
                String targetPath = path.replace(".jpg", "_comp.jpg")
                        .replace(".png", "_comp.png");
                // Unlike the image handler the suffix keeps its dot, e.g. f.jpg becomes
                // f_comp.jpg; the frame path is replaced with whatever getThumailFile returns.
                String resourcePath = ThumbnailUtils
                        .getThumailFile(path, targetPath, options, false);
                firstframe.setLocalPath(resourcePath);
            }
        });

        // Geo handler: measures the location picture and, unlike the other handlers, overwrites
        // its width and height unconditionally.
        map.put(116, new MessageBuildHelpHandler() {
            @Override
            public void handle(Message message) {
                GeoMsgBody geo = (GeoMsgBody) message.getMsgContent();
                Attachment attachment = geo.getAttachment();
                String path = attachment.getLocalPath();
                int width = 0, height = 0;
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (!TextUtils.isEmpty(path)) {
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    width = options.outWidth;
                    height = options.outHeight;
                }else {
                    return;
                }
                geo.setLocationPicWidth(width);
                geo.setLocationPicHeight(height);
                // Maps the decoded MIME type to a short extension; any type other than PNG or JPEG
                // leaves the attachment's MIME type as it was.
                if (TextUtils.equals("image/png", options.outMimeType)) {
                    attachment.setMimeType("png");
                } else if (TextUtils.equals("image/jpeg", options.outMimeType)) {
                    attachment.setMimeType("jpg");
                }
                // File.length returns 0 for a file that does not exist.
                attachment.setFileSize(new File(path).length());
            }
        });

    }

    /**
     * 根据URL解析宽高，url必须有规则：
     *  1：[width]x[height]
     *  2：[header]width=[intage1]&...&height=[intage2]
     * @param url
     * @param defaultSize 默认宽高[defaultSize]，defaultSize为int型数组，最多只识别2个数据，其余不作处理。
     *                    解析不到且无有效defaultSize时默认宽高200x200
     * @return array: [0]为width,[1]为height
     */
    public static int[] getImageInfoFromUrl(String url, int... defaultSize){
        // Empty or null input returns null rather than the default size.
        if(android.text.TextUtils.isEmpty(url))
            return null;
        int width = 0,height = 0;
        try {
            // Dash form first: e.g. ...pic-50-80.jpg matches the pattern and gives 50x80; the
            // first match in the URL wins.
            if (isNewTypePicUrl(url)){
                Pattern pattern = Pattern.compile("-(\\d+)-(\\d+)\\.");//-50-50.jpg
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()){
                    width = Integer.parseInt(matcher.group(1));
                    height = Integer.parseInt(matcher.group(2));
                }
            }else {
                String[] urlArr = url.split("&");
                // A URL with no '&' and no dash form is not parsed at all and ends at the default
                // size.
                if(urlArr.length > 1){
                    boolean isFound = false;
                    // For these hosts the query after '?' is scanned for parts beginning with
                    // width and height, e.g. ?a=1&width=300&height=200 gives 300x200.
                    if(url.toLowerCase().startsWith("http://interface.im") || url.toLowerCase().startsWith("https://interface.im")){
                        String pattern = "\\?";
                        String urlParts[] = url.split(pattern);
                        urlArr = urlParts[1].split("&");
                        for(int i=0;i<urlArr.length;i++){
                            if(urlArr[i].startsWith("width"))
                                width = Integer.parseInt(urlArr[i].split("=")[1]);
                            if(urlArr[i].startsWith("height"))
                                height = Integer.parseInt(urlArr[i].split("=")[1]);
                        }
                        isFound = true;
                    }
                    // Otherwise the last '&' segment is read as WxH, e.g. ...&320x240 gives
                    // 320x240; a segment without 'x' throws and is caught below.
                    if(!isFound){
                        //处理形如：...&[width]x[height]
                        width = Integer.parseInt(urlArr[urlArr.length - 1].split("x")[0]);
                        height = Integer.parseInt(urlArr[urlArr.length - 1].split("x")[1]);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse error is logged and leaves width or height at 0, or at a value parsed
            // before the error, which the check below turns into the default.
            MessageLog.e(TAG ,"Parse Error Img Load DefaultSize " + e.getMessage());
        }

        // Both sizes must be positive, else both are replaced; defaultSize counts only when it
        // holds exactly two positive values, e.g. (100, 0) falls to 200x200.
        if(width <= 0 || height <= 0){
            if(defaultSize.length == 2 && defaultSize[0] > 0
                    && defaultSize[1] > 0){
                width = defaultSize[0];
                height = defaultSize[1];
            }else{
                width = 200;
                height = 200;
            }
        }
        return new int[]{width, height};
    }

    /**
     * Tells whether the URL contains the dash size form; getImageInfoFromUrl then extracts the
     * numbers with the same pattern.
     */
    private static boolean isNewTypePicUrl(String url){
        boolean isNewPic = false;
        Pattern pattern = Pattern.compile("-(\\d+)-(\\d+)\\.");//-50-50.jpg
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()){
            isNewPic = true;
        }
        return isNewPic;
    }



    public static void fullfillImageData(Message message) {
        // Types with no registered handler return untouched; each handler casts getMsgContent to
        // its body type, so the message type and body class must match.
        if(!map.containsKey(message.getMsgType()))
            return;
        map.get(message.getMsgType()).handle(message);
    }
    /**
     * Callback run for one message; it changes the message's body and attachments in place.
     */
    public interface MessageBuildHelpHandler {

        void handle(Message message);

    }
}
