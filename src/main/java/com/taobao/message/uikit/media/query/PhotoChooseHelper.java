package com.taobao.message.uikit.media.query;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.taobao.message.kit.util.AppOpsUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.R;
import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.message.uikit.media.query.dao.AbstractCommonTemplateDAO;
import com.taobao.message.uikit.media.query.dao.ImageBucketDAO;
import com.taobao.message.uikit.media.query.dao.ImageDAO;
import com.taobao.message.uikit.media.query.dao.MediaDAOManager;
import com.taobao.message.uikit.media.query.dao.MediaDAOType;
import com.taobao.message.uikit.media.query.dao.MediaVO;
import com.taobao.message.uikit.media.query.dao.VideoBucketDAO;
import com.taobao.message.uikit.media.query.dao.VideoDAO;
import com.taobao.message.uikit.media.query.dao.VideoVO;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.loader.LocalSchemeHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoChooseHelper {

    /**
     * Display name of the combined bucket, resolved from resources in the static block, with a
     * literal fallback when Phenix has no application context yet.
     */
    public static final String ALL_PIC_BUCKET_NAME;

    public static final String CONTENT_SCHEME = "content://";
    public static final String VIDEO_SCHEME = "video://";

    /**
     * Key under which getVideoListPage files every new video item, whatever MediaStore bucket the
     * video belongs to.
     */
    public static final String VIDEO_BUCKET_ID = "wx_video_bucket";
    public static final String VIDEO_BUCKET_NAME;

    /**
     * Static cache for the projection column built by createImageThumbnailSql; it is empty until
     * the first build, and the value is then kept for the life of the process.
     */
    private static String ImageThumbnailSql = "";
    /**
     * Table qualifier used in the correlated thumbnail subquery, so it must match the table name
     * the media provider uses internally.
     */
    public static String IMAGE_TABLE_NAME = "images";
    /**
     * Created eagerly when the class loads, so the constructor, and with it the scheme handler
     * registration, runs once per process.
     */
    private static PhotoChooseHelper instance = new PhotoChooseHelper();
    final String TAG = "PhotoChooseHelper";

    static {
        ALL_PIC_BUCKET_NAME = Phenix.n().applicationContext() == null ? "图片和视频" : Phenix.n().applicationContext().getString(R.string.aliwx_photo_video);
        VIDEO_BUCKET_NAME = Phenix.n().applicationContext() == null ? "视频" : Phenix.n().applicationContext().getString(R.string.aliwx_video);
    }

    private Context applicationContext;

    /**
     * Holds the buckets in display order; bucketMap indexes the same objects by id, and every
     * insertion below updates both so they stay in step.
     */
    private List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
    private Map<String, ImageBucket> bucketMap = new LinkedHashMap<String, ImageBucket>();
    private List<ImageItem> imageItemList = new ArrayList<ImageItem>();
    /**
     * Keyed by MediaStore id, so a row seen on an earlier page comes back as the same ImageItem
     * instead of a duplicate.
     */
    private HashMap<Long, ImageItem> imageItemMap = new HashMap<>();
    private List<VideoItem> videoItemList = new ArrayList<VideoItem>();
    /**
     * Declared with ImageItem values but filled only with VideoItem objects, which
     * getVideoListPage casts back on read.
     */
    private HashMap<Long, ImageItem> videoItemMap = new HashMap<>();
    private HashMap<String, VideoItem> videoItemPicList = new HashMap<String, VideoItem>();
    /**
     * Sorts newest first by dateAdded; on equal dates videos come before images, and within the
     * same kind the higher id comes first. Example: two items both added at 100, a video with id 5
     * and an image with id 9, give the video first; two images with ids 9 and 5 give 9 first.
     */
    public static final Comparator<ImageItem> orderComparator = new Comparator<ImageItem>() {
        @Override
        public int compare(ImageItem left, ImageItem right) {
            // Comparing right against left reverses the natural order, which gives the descending
            // sort.
            int cp = Long.valueOf(right.getDateAdded()).compareTo(Long.valueOf(left.getDateAdded()));
            if (cp != 0) {
                return cp;
            }

            boolean leftIsVideo = left instanceof VideoItem;
            if (leftIsVideo && !(right instanceof VideoItem)) {
                return -1;
            } else if (right instanceof VideoItem && !(leftIsVideo)) {
                return 1;
            } else {
                return Long.valueOf(right.getImageId()).compareTo(left.getImageId());
            }
        }
    };
    /**
     * Maps an image path to the item's image path, which getImageListPage sets from the same
     * value.
     */
    private HashMap<String, String> originPicMap = new HashMap<String, String>();

    /**
     * Concurrent because the scheme handler writes it without taking the instance lock that the
     * synchronized methods hold.
     */
    private Map<String, String> video2PathMap = new ConcurrentHashMap<>();

    private List<String> mSelectedList = new ArrayList<>();

    private PhotoChooseHelper() {
        try {
            applicationContext = Env.getApplication();
        }catch (Throwable throwable) {
            MessageLog.e(TAG, throwable);
        }
        if(applicationContext == null) {
            applicationContext = Phenix.n().applicationContext();
        }
        Phenix.n().a(new LocalSchemeHandler() {
            // Selects the mini-kind thumbnail row of one video id, which is bound as the single
            // argument.
            private final String PATH_SELECTION = MediaStore.Video.Thumbnails.KIND + " = "
                    + MediaStore.Video.Thumbnails.MINI_KIND + " AND "
                    + MediaStore.Video.Thumbnails.VIDEO_ID + " = ?";

            private final String[] PATH_PROJECTION = new String[] {
                    MediaStore.Video.Thumbnails.DATA
            };

            @Override
            public boolean isSupported(String uriString) {
                return uriString != null && uriString.startsWith(VIDEO_SCHEME);
            }

            @SuppressLint("NewApi")
            @Override
            public ResponseData handleScheme(String uriString) throws IOException {
                String json = uriString.substring(8);
                Uri uri = null;
                VideoVO vo = new VideoVO();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    vo.id = jsonObject.optLong("id");
                    vo.path = jsonObject.optString("path");
                    vo.thumbnailPath = jsonObject.optString("thumbnailPath");
                }catch (JSONException e) {
                    // On a parse error the VideoVO keeps its defaults, such as id 0, and the
                    // lookup carries on with them.
                    e.printStackTrace();
                }

                Cursor cursor = null;

                try {
                    cursor = Phenix.n().applicationContext().getContentResolver().query(
                            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, PATH_PROJECTION,
                            PATH_SELECTION, new String[] {
                                    "" + vo.id
                            }, null);
                    String origFilePath = "";

                    if (cursor != null && cursor.moveToFirst()) {
                        origFilePath = cursor.getString(0);
                    }

                    // No thumbnail row for this video, so one is generated from the MediaStore
                    // bitmap.
                    if (TextUtils.isEmpty(origFilePath)) {
                        origFilePath = createThumbnailForVideo(vo);
                    }

                    File origFile = new File(origFilePath);
                    // A thumbnail row can point at a file that has been deleted or left empty, so
                    // only a non-empty file is used; otherwise generation is tried.
                    if (origFile.exists() && origFile.length() > 0) {
                        uri = Uri.fromFile(origFile);
                    } else {
                        origFile = new File(createThumbnailForVideo(vo));
                        uri = Uri.fromFile(origFile);
                    }

                    // Caches the resolved thumbnail under the video's path so
                    // getThumbnailPathByVideoPath can answer without querying again.
                    if(origFile.exists() && !TextUtils.isEmpty(vo.path)) {
                        video2PathMap.put(vo.path, origFile.getAbsolutePath());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                InputStream inputStream = null;
                if (uri != null) {
                    inputStream = Phenix.n().applicationContext().getContentResolver().openInputStream(uri);
                }
                // The stream's available() count is passed as the response length.
                return new ResponseData(inputStream, inputStream.available());
            }
        });
    }

    /**
     * Builds the thumbnailpath projection column once and reuses it. When the qualified images
     * table can be probed, it is a correlated subquery taking one thumbnail DATA value per image
     * id; otherwise it is the plain _id column under the same alias, so the projection always has
     * a thumbnailpath column.
     */
    @WorkerThread
    private String createImageThumbnailSql(){
        if(!TextUtils.isEmpty(ImageThumbnailSql)){
            return ImageThumbnailSql;
        }
        if(isTableNameImagesValid()){
            ImageThumbnailSql = "(SELECT th."+MediaStore.Images.Thumbnails.DATA+" FROM thumbnails as th where th."+ MediaStore.Images.Thumbnails.IMAGE_ID+"="+IMAGE_TABLE_NAME+"."+MediaStore.Images.Media._ID+" limit 1) as " + "thumbnailpath";
        }else{
            ImageThumbnailSql = MediaStore.Video.Thumbnails._ID+" as "+ "thumbnailpath";
        }
        LocalLog.i(TAG,"createImageThumbnailSql ImageThumbnailSql="+ImageThumbnailSql);
        return ImageThumbnailSql;
    }

    /**
     * Builds a correlated subquery returning the first videothumbnails DATA value whose video id
     * matches the outer video row, aliased thumbnailpath; it is rebuilt on every call.
     */
    private String createVideoThumbnailSql(){
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        builder.append("SELECT ").append("th").append(".").append(MediaStore.Video.Thumbnails.DATA);
        builder.append(" FROM ").append("videothumbnails").append(" as ").append("th").append(" where ");
        builder.append("th").append(".").append(MediaStore.Video.Thumbnails.VIDEO_ID).append("=").append("video.").append(MediaStore.Video.Media._ID).append(" limit 1");
        builder.append(")");
        builder.append(" as ").append("thumbnailpath");

        return builder.toString();
    }

    public static PhotoChooseHelper getHelper() {
        return instance;
    }

    /**
     * Probes whether the provider accepts the "images._id" qualified column by reading at most one
     * row. A null context counts as valid; an empty result, any Exception or any Error counts as
     * invalid. Because createImageThumbnailSql caches the outcome, an empty library at the first
     * call fixes the fallback column for the rest of the process.
     */
    @WorkerThread
    private boolean isTableNameImagesValid(){
        if(applicationContext == null){
            return true;
        }
        Cursor cursor = null;
        try {
            // The "limit 1" is appended to the sort order string, since this query call has no
            // separate limit argument.
            cursor = applicationContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"images._id"}, null, null, "_id limit 1");
            if(cursor.getCount() > 0){
                LocalLog.i(TAG,"createImageThumbnailSql isTableNameImagesValid=true");
                return true;
            }else{
                LocalLog.i(TAG,"createImageThumbnailSql isTableNameImagesValid=false");
            }
        } catch(Exception e){
            LocalLog.i(TAG,"createImageThumbnailSql isTableNameImagesValid=false");
            return false;
        } catch(Error error){
            LocalLog.i(TAG,"createImageThumbnailSql isTableNameImagesValid=false");
            return false;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns the path of a thumbnail PNG for the video, or "" on any failure, including thrown
     * Errors. With no thumbnailPath in the VO the file goes to DCIM/.thumbnails under the MD5 of
     * the video path; otherwise it is written to the given path. The bitmap is recycled in every
     * case.
     */
    public String createThumbnailForVideo(VideoVO vo) {
        LocalLog.i(TAG, "开始缩略图创建,path=" + vo.path);
        Bitmap bitmap = null;
        try {
            if (!TextUtils.isEmpty(vo.path)) {
              // Videos with these exact extensions return "" before any bitmap is decoded; the
              // test is case-sensitive, so only the listed spellings match.
              if (vo.path.endsWith(".m4v") || vo.path.endsWith(".VOB") || vo.path.endsWith(".vob") || vo.path.endsWith(".M4V") || vo.path.endsWith(".ts")) {
                return "";
              }
            }
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(applicationContext.getContentResolver(), vo.id, MediaStore.Video.Thumbnails.MINI_KIND, null);
            if (bitmap == null) {
                LocalLog.i(TAG, "createThumbnailForVideo bitmap is null ");
                return "";
            }

            if (TextUtils.isEmpty(vo.thumbnailPath)) {
                // The same directory and MD5 file name are what getThumbnailPathByVideoPath looks
                // for on Android Q.
                File thumbnailDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails");
                boolean suc = false;
                if (!thumbnailDir.exists() || !thumbnailDir.isDirectory()) {
                    suc = thumbnailDir.mkdirs();
                    if (!suc) {
                        return "";
                    }
                }

                File thumbnailFile = new File(thumbnailDir.getAbsolutePath(), MD5Util.getInstance().getMD5String(vo.path));

                // saveBitmapToFile reports success for a file that already exists without
                // rewriting it, so an earlier thumbnail is reused.
                suc = saveBitmapToFile(bitmap, thumbnailFile);
                if (suc) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Thumbnails.VIDEO_ID, vo.id);
                    values.put(MediaStore.Video.Thumbnails.DATA, thumbnailFile.getAbsolutePath());
                    values.put(MediaStore.Video.Thumbnails.KIND, MediaStore.Video.Thumbnails.MINI_KIND);
                    // The thumbnail row is registered with MediaStore only when AppOpsUtil does
                    // not report Android Q.
                    if (!AppOpsUtil.isAndroidQ()) {
                        applicationContext.getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, values);
                    }

                    LocalLog.i(TAG, "缩略图地址不存在 主动缩略图创建成功 " + thumbnailFile.getAbsolutePath());
                    return thumbnailFile.getAbsolutePath();
                }
            } else {
                boolean suc = saveBitmapToFile(bitmap, new File(vo.thumbnailPath));
                if (suc) {
                    LocalLog.i(TAG, "缩略图地址存在 主动缩略图创建成功 " + vo.thumbnailPath);
                    return vo.thumbnailPath;
                }
            }
            LocalLog.i(TAG, "缩略图创建失败,path=" + vo.path);
        } catch (Exception e) {
            LocalLog.i(TAG, "缩略图创建失败,e=" + e.toString() + ",path=" + vo.path);
        } catch (Error e) {
            LocalLog.i(TAG, "缩略图创建失败,e=" + e.toString() + ",path=" + vo.path);
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return "";
    }

    /**
     * Loads every image and then every video, each with an Integer.MAX_VALUE page count and a
     * Long.MAX_VALUE start time so the paging bounds take in everything. The merged list is sorted
     * with orderComparator and appended to results without clearing it, while the called methods
     * also fill the shared caches and buckets.
     */
    @WorkerThread
    public synchronized void getAllImagesAndVideoList(List<ImageItem> results) {
        long start = System.currentTimeMillis();
        PhotoSelector selector = new PhotoSelector(Integer.MAX_VALUE, Long.MAX_VALUE, 0, Long.MAX_VALUE, "photochoose_all_bucket");
        List<ImageItem> allResultList = new ArrayList<>();
        List<ImageItem> imageResultList = new ArrayList<>();
        List<VideoItem> videoResultList = new ArrayList<>();
        getImageListPage(selector, imageResultList);
        allResultList.addAll(imageResultList);
        PhotoSelector videoSelector = new PhotoSelector(Integer.MAX_VALUE, Long.MAX_VALUE, 0, 0, "photochoose_all_bucket");
        getVideoListPage(videoSelector, videoResultList);
        allResultList.addAll(videoResultList);
        Collections.sort(allResultList, orderComparator);
        if(results != null) {
            results.addAll(allResultList);
        }
        long stop = System.currentTimeMillis();
        LocalLog.i(TAG, "getImagesAndVideoListPage spend=" + (stop - start) + ",selectot=" + selector + ",result size=" + (results == null ? 0 : results.size()));
    }

    /**
     * Without images it returns the current bucketList untouched, with no query and no lock.
     * Otherwise it counts images per bucket, optionally counts all videos, and adds the combined
     * bucket at the front the first time. Buckets seen before only get their counts refreshed.
     */
    public List<ImageBucket> getImageAndVideoBucketList(boolean includeImage, boolean includeVideo) {
        if (!includeImage) {
            return bucketList;
        }

        synchronized (this) {
            List<ImageBucket> imageBucketList = null;

            String[] imageBucketColomns = new String[] { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    "count(" + MediaStore.Images.Media._ID + ") as count" };

            // The selection closes a parenthesis and opens a GROUP BY, so once the provider wraps
            // the selection in parentheses the query groups rows by bucket id and the count column
            // becomes a per-bucket count.
            imageBucketList = ((ImageBucketDAO) MediaDAOManager.getInstance().getDAO(applicationContext, MediaDAOType.IMAGEBUCKET)).queryList(imageBucketColomns, MediaStore.Images.Media.BUCKET_ID + " IS NOT NULL) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID, null);
            if (imageBucketList != null) {
                for (ImageBucket imageBucket : imageBucketList) {
                    if (bucketMap.get(imageBucket.getBucketId()) == null) {
                        bucketMap.put(imageBucket.getBucketId(), imageBucket);
                        bucketList.add(imageBucket);

                        // A page size of 1 with null results loads only the newest image of the
                        // bucket into the caches, which gives the new bucket one item in its list.
                        PhotoSelector selector = new PhotoSelector(1, Long.MAX_VALUE, 0, Long.MAX_VALUE, imageBucket.getBucketId());
                        getImageListPage(selector, null);

                    } else {
                        ImageBucket tmpBucket = bucketMap.get(imageBucket.getBucketId());
                        tmpBucket.setCount(imageBucket.getCount());
                    }
                }
            }

            if (includeVideo) {
                String[] videoBucketColomns = new String[] { "count(*) as count" };

                // The video bucket is a single count(*) row over all videos, merged under whatever
                // bucket id the DAO assigns it.
                ImageBucket videoBucket = ((VideoBucketDAO) MediaDAOManager.getInstance().getDAO(applicationContext, MediaDAOType.VIDEOBUCKET)).queryOne(videoBucketColomns, null, null);
                if (videoBucket != null) {
                    if (bucketMap.get(videoBucket.getBucketId()) == null) {
                        bucketMap.put(videoBucket.getBucketId(), videoBucket);
                        bucketList.add(videoBucket);

                        // Loads the newest video across all buckets, which getVideoListPage files
                        // under VIDEO_BUCKET_ID.
                        PhotoSelector selector = new PhotoSelector(1, Long.MAX_VALUE, 0, Long.MAX_VALUE, "photochoose_all_bucket");
                        getVideoListPage(selector, null);

                    } else {
                        ImageBucket tmpBucket = bucketMap.get(videoBucket.getBucketId());
                        tmpBucket.setCount(videoBucket.getCount());
                    }
                }
            }

            // The combined bucket is created only once, so its count is the sum at that moment and
            // later calls do not update it. Example: buckets of 10 and 4 images plus 3 videos give
            // 17.
            if (bucketMap.get("photochoose_all_bucket") == null) {
                ImageBucket imageBucket = new ImageBucket();
                if (includeVideo) {
                    imageBucket.setBucketName(ALL_PIC_BUCKET_NAME);
                } else {
                    imageBucket.setBucketName("所有图片");
                }
                imageBucket.setBucketId("photochoose_all_bucket");
                int count = 0;
                for (ImageBucket temp : bucketList) {
                    count += temp.getCount();
                }
                imageBucket.setCount(count);
                // Its list starts empty; getImagesAndVideoListPage appends each merged page to it.
                imageBucket.setImageList(new ArrayList<ImageItem>());
                bucketList.add(0, imageBucket);
                bucketMap.put("photochoose_all_bucket", imageBucket);
            }

            return bucketList;
        }
    }

    /**
     * Fetches the next page of images after the cursor given by the selector's start time and
     * start id, in date-desc then id-desc order, and limits it to the page count. Each new row
     * becomes a cached ImageItem that is added to its bucket and to results; a row already cached
     * is only added to results.
     */
    @WorkerThread
    public synchronized void getImageListPage(PhotoSelector selector, List<ImageItem> results) {
        long start = System.currentTimeMillis();
        String[] mPhotoProjection = {
                MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.DATE_ADDED,
                createImageThumbnailSql(),
                MediaStore.Images.Media.SIZE
        };

        AbstractCommonTemplateDAO imageDAO = (ImageDAO) MediaDAOManager.getInstance().getDAO(applicationContext, MediaDAOType.MEDIA_ALL);
        List<MediaVO> imageList = null;
        String dataSelection = null;
        String[] dataSelectionArgs = null;
        String dataSortorder = null;
        if (TextUtils.equals("photochoose_all_bucket", selector.getBucketId())) {
            // SQL binds AND tighter than OR, so this reads as (date = T and id < I) or date < T:
            // rows strictly after the cursor. Example: T = 1000 and I = 50 return rows added at
            // 1000 with id below 50, then every older row.
            dataSelection = MediaStore.Images.Media.DATE_ADDED + "=? and " + MediaStore.Images.Media._ID + "<? or " + MediaStore.Images.Media.DATE_ADDED + "<?";
            dataSelectionArgs = new String[] { selector.getStartTime() + "", selector.getStartId() + "", selector.getStartTime() + "" };

            // The row limit rides on the sort order string, since this query call has no separate
            // limit argument.
            dataSortorder = MediaStore.Images.Media.DATE_ADDED + " desc," + MediaStore.Images.Media._ID + " desc limit " + selector.getPageCount();
            imageList = imageDAO.queryList(mPhotoProjection, dataSelection, dataSelectionArgs, dataSortorder);

        } else {
            // The parentheses keep the bucket filter applied to both halves of the cursor
            // condition.
            dataSelection = MediaStore.Images.Media.BUCKET_ID + "=? and (" + MediaStore.Images.Media.DATE_ADDED + "=? and " + MediaStore.Images.Media._ID + "<? or " + MediaStore.Images.Media.DATE_ADDED + "<?)";
            dataSelectionArgs = new String[] { selector.getBucketId(), selector.getStartTime() + "", selector.getStartId() + "", selector.getStartTime() + "" };

            dataSortorder = MediaStore.Images.Media.DATE_ADDED + " desc," + MediaStore.Images.Media._ID + " desc limit " + selector.getPageCount();
            imageList = imageDAO.queryList(mPhotoProjection, dataSelection, dataSelectionArgs, dataSortorder);
        }

        if (imageList != null && !imageList.isEmpty()) {
            for (MediaVO imagevo : imageList) {
                // Reusing the cached object keeps one instance per id; it is not added to its
                // bucket a second time.
                if (imageItemMap.get(imagevo.id) != null) {
                    if (results != null) {
                        results.add(imageItemMap.get(imagevo.id));
                    }
                    continue;
                }
                // The item is built before the HEIC test, but a skipped HEIC row never reaches the
                // caches, so the same row is built and skipped again on every later page.
                ImageItem newItem = new ImageItem();
                newItem.setImageId(imagevo.id);
                newItem.setImagePath(imagevo.path);

                // HEIC images are skipped
                if(imagevo.path != null && imagevo.path.toLowerCase().endsWith(".heic")){
                    continue;
                }

                newItem.setOrientation(imagevo.orientation);

                // Falls back to the file's modification time in seconds, e.g. 1,700,000,000,000 ms
                // becomes 1,700,000,000; failing that, Long.MAX_VALUE makes the item sort as the
                // newest.
                if (imagevo.dateAdded != 0) {
                    newItem.setDateAdded(imagevo.dateAdded);
                } else if (!TextUtils.isEmpty(imagevo.path) && new File(imagevo.path).exists()) {
                    newItem.setDateAdded((new File(imagevo.path)).lastModified() / 1000);
                } else {
                    newItem.setDateAdded(Long.MAX_VALUE);
                }

                // Without a stored thumbnail the full image path serves as the thumbnail.
                if (!TextUtils.isEmpty(imagevo.thumbnailPath)) {
                    newItem.setThumbnailPath(imagevo.thumbnailPath);
                } else {
                    newItem.setThumbnailPath(imagevo.path);
                }
                newItem.size = imagevo.size;

                originPicMap.put(imagevo.path, newItem.getImagePath());

                // Buckets first met here are created lazily with the row's bucket name and a count
                // left unset; an item with an empty bucket id goes into results and the caches but
                // into no bucket.
                if (!TextUtils.isEmpty(imagevo.bucketId)) {
                    if (bucketMap.get(imagevo.bucketId) == null) {
                        ImageBucket tmpBucket = new ImageBucket();
                        tmpBucket.setBucketId(imagevo.bucketId);
                        tmpBucket.setImageList(new ArrayList<ImageItem>());
                        tmpBucket.setBucketName(imagevo.bucketName);
                        bucketMap.put(imagevo.bucketId, tmpBucket);
                        bucketList.add(tmpBucket);

                    }
                    bucketMap.get(imagevo.bucketId).getImageList().add(newItem);
                }
                if (results != null) {
                    results.add(newItem);
                }
                imageItemMap.put(newItem.getImageId(), newItem);
                imageItemList.add(newItem);
            }
        }

        long stop = System.currentTimeMillis();
        LocalLog.i(TAG, "getImageListPage spend=" + (stop - start) + ",selectot=" + selector + ",result size=" + (results != null ? results.size() : 0));
    }

    /**
     * Loads one page of images, then videos in the same window under a third selector argument
     * that is the dateAdded of the page's last image, or 0 when the page is empty. It merges and
     * sorts both and appends them to results. It also appends them to the combined bucket's list
     * when getImageAndVideoBucketList has already created that bucket.
     */
    @WorkerThread
    public synchronized void getImagesAndVideoListPage(PhotoSelector selector, List<ImageItem> results) {
        long start = System.currentTimeMillis();
        List<ImageItem> allResultList = new ArrayList<>();
        List<ImageItem> imageResultList = new ArrayList<>();
        List<VideoItem> videoResultList = new ArrayList<>();
        getImageListPage(selector, imageResultList);
        allResultList.addAll(imageResultList);
        long startTime = selector.getStartTime();
        long startId = imageResultList.isEmpty() ? 0 : imageResultList.get(imageResultList.size() - 1).getDateAdded();
        PhotoSelector videoSelector = new PhotoSelector(Integer.MAX_VALUE, startTime, startId, 0, "photochoose_all_bucket");
        getVideoListPage(videoSelector, videoResultList);
        allResultList.addAll(videoResultList);
        Collections.sort(allResultList, orderComparator);
        if(results != null) {
            results.addAll(allResultList);
        }

        ImageBucket allImageBucket = bucketMap.get("photochoose_all_bucket");
        if(allImageBucket != null){
            allImageBucket.getImageList().addAll(allResultList);
        }

        long stop = System.currentTimeMillis();
        LocalLog.i(TAG, "getImagesAndVideoListPage spend=" + (stop - start) + ",selectot=" + selector + ",result size=" + (results == null ? 0 : results.size()));
    }

    /**
     * Answers from video2PathMap, which the scheme handler fills. Otherwise, only on Android Q, it
     * tries the MediaStore mini thumbnail of the item's id and then the DCIM/.thumbnails MD5 file
     * that createThumbnailForVideo writes. Every miss returns "".
     */
    public synchronized String getThumbnailPathByVideoPath(VideoItem item, String videoPath) {
        String thumbPath = video2PathMap.get(videoPath);
        if(thumbPath != null) {
            return thumbPath;
        }else {
            if(AppOpsUtil.isAndroidQ()) {
                String[] projection = new String[] {
                        MediaStore.Video.Thumbnails.DATA
                };
                Cursor cursor = null;
                try {
                    cursor = Phenix.n().applicationContext().getContentResolver().query(
                            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                            MediaStore.Video.Thumbnails.KIND + " = "
                                + MediaStore.Video.Thumbnails.MINI_KIND + " AND "
                                + MediaStore.Video.Thumbnails.VIDEO_ID + " = ?", new String[] {
                                    "" + item.getImageId()
                            }, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        String filePath = cursor.getString(0);
                        // The row is only trusted when its file exists and is not empty; otherwise
                        // the lookup moves on to the MD5-named file.
                        if(new File(filePath).exists() && new File(filePath).length() > 0){
                            return filePath;
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                File thumbnailDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails");
                if (!thumbnailDir.exists() || !thumbnailDir.isDirectory()) {
                    return "";
                }

                File thumbnailFile = new File(thumbnailDir.getAbsolutePath(), MD5Util.getInstance().getMD5String(videoPath));
                if(thumbnailFile.exists()){
                    return thumbnailFile.getAbsolutePath();
                }
            }
            return "";
        }
    }

    /**
     * Returns the live cached list rather than a copy, so callers see later pages and a later
     * recycle.
     */
    public List<VideoItem> getVideoItemList() {
        return videoItemList;
    }

    /**
     * Fetches a page of videos after the selector's cursor in date-desc, id-desc order. The
     * window's lower date bound comes from getEndTime and the size bound from getMaxSize, and a
     * bucket id other than the combined one adds a bucket filter. New rows become cached
     * VideoItems filed under VIDEO_BUCKET_ID.
     */
    @WorkerThread
    public synchronized void getVideoListPage(PhotoSelector selector, List<? super VideoItem> results) {
        long start = System.currentTimeMillis();

        String[] videoProjection = null;
        // On Android Q the projection stays null, so the thumbnail subquery column is not
        // requested there.
        if(!AppOpsUtil.isAndroidQ()) {
            videoProjection = new String[] {
                    MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED,
                    createVideoThumbnailSql()
            };
        }
        AbstractCommonTemplateDAO videoDAO = (VideoDAO) MediaDAOManager.getInstance().getDAO(applicationContext, MediaDAOType.VIDEO);
        List<VideoVO> videoList = null;
        String dataSelection = "";
        String[] dataSelectionArgs = null;
        String dataSortorder = "";

        if (TextUtils.equals("photochoose_all_bucket", selector.getBucketId())) {
            // Reads as ((date = T and id < I) or (E <= date < T)) and size < M. Example: T = 2000,
            // I = 30, E = 0 and M = Long.MAX_VALUE return rows at 2000 with id below 30 plus every
            // earlier row.
            dataSelection = "((" + MediaStore.Video.Media.DATE_ADDED + "=? and " + MediaStore.Video.Media._ID + "<?) or (" + MediaStore.Video.Media.DATE_ADDED + "<? and " + MediaStore.Video.Media.DATE_ADDED + ">=?)) and " + MediaStore.Video.Media.SIZE + "<?";
            dataSelectionArgs = new String[] { selector.getStartTime() + "", selector.getStartId() + "", selector.getStartTime() + "", selector.getEndTime() + "", selector.getMaxSize() + "" };

            dataSortorder = MediaStore.Video.Media.DATE_ADDED + " desc," + MediaStore.Video.Media._ID + " desc limit " + selector.getPageCount();
            videoList = videoDAO.queryList(videoProjection, dataSelection, dataSelectionArgs, dataSortorder);

        } else {
            dataSelection = "((" + MediaStore.Video.Media.DATE_ADDED + "=? and " + MediaStore.Video.Media._ID + "<?) or (" + MediaStore.Video.Media.DATE_ADDED + "<? and " + MediaStore.Video.Media.DATE_ADDED + ">=?)) and " + MediaStore.Video.Media.SIZE + "<?"
                            + " and " + MediaStore.Video.Media.BUCKET_ID + "=?";
            dataSelectionArgs = new String[] { selector.getStartTime() + "", selector.getStartId() + "", selector.getStartTime() + "", selector.getEndTime() + "", selector.getMaxSize() + "", selector.getBucketId() };

            dataSortorder = MediaStore.Video.Media.DATE_ADDED + " desc," + MediaStore.Video.Media._ID + " desc limit " + selector.getPageCount();
            videoList = videoDAO.queryList(videoProjection, dataSelection, dataSelectionArgs, dataSortorder);
        }

        if (videoList != null && !videoList.isEmpty()) {
            for (VideoVO videovo : videoList) {
              // A cached video is returned as the same instance and is not filed into the video
              // bucket again.
              if (videoItemMap.get(videovo.id) != null) {
                if (results != null) {
                  results.add((VideoItem) videoItemMap.get(videovo.id));
                }
                continue;
              }
                // without a usable thumbnail file, point to the video scheme handled by the local scheme handler
                if(TextUtils.isEmpty(videovo.thumbnailPath) || !new File(videovo.thumbnailPath).exists()) {
                    // The JSON after the scheme is what handleScheme parses from offset eight, and
                    // Phenix routes this URI to that handler.
                    videovo.thumbnailPath = VIDEO_SCHEME+ videovo.toJsonString();
                }
                VideoItem newItem = new VideoItem();
                if(!TextUtils.isEmpty(videovo.thumbnailPath)) {
                    videoItemPicList.put(videovo.thumbnailPath,newItem);
                }else {
                    videoItemPicList.put(videovo.id+"",newItem);
                }
                newItem.setImageId(videovo.id);
                // The image path is also set to the thumbnail, so image loaders display the
                // thumbnail file or scheme URI rather than the video file.
                newItem.setImagePath(videovo.thumbnailPath);
                newItem.setThumbnailPath(videovo.thumbnailPath);
                newItem.setVideoPath(videovo.path);
                newItem.setDuration(videovo.duration);
                newItem.setSize(videovo.size);
                // Same fallback as for images: file modification time in seconds, else
                // Long.MAX_VALUE.
                if (videovo.dateAdd != 0) {
                    newItem.setDateAdded(videovo.dateAdd);
                } else if (!TextUtils.isEmpty(videovo.path) && new File(videovo.path).exists()) {
                    newItem.setDateAdded((new File(videovo.path)).lastModified() / 1000);
                } else {
                    newItem.setDateAdded(Long.MAX_VALUE);
                }
                if (results != null) {
                    results.add(newItem);
                }

                // Every video goes into this one bucket, created lazily under VIDEO_BUCKET_NAME,
                // regardless of the MediaStore bucket it came from.
                if (bucketMap.get(VIDEO_BUCKET_ID) == null) {
                    ImageBucket tmpBucket = new ImageBucket();
                    tmpBucket.setBucketId(VIDEO_BUCKET_ID);
                    tmpBucket.setImageList(new ArrayList<ImageItem>());
                    tmpBucket.setBucketName(VIDEO_BUCKET_NAME);
                    bucketMap.put(VIDEO_BUCKET_ID, tmpBucket);
                    bucketList.add(tmpBucket);
                }
                bucketMap.get(VIDEO_BUCKET_ID).getImageList().add(newItem);

                videoItemList.add(newItem);
                videoItemMap.put(newItem.getImageId(), newItem);
            }
        }

        long stop = System.currentTimeMillis();
        LocalLog.i(TAG, "getVideoListPage spend=" + (stop - start) + ",selectot=" + selector + ",result size=" + (results == null ? 0 : results.size()));
    }

    /**
     * Empties the caches, so the next queries rebuild items and buckets from MediaStore.
     * originPicMap, videoItemPicList and the static thumbnail column are not cleared.
     */
    public synchronized void recycle() {
        video2PathMap.clear();
        mSelectedList.clear();
        bucketList.clear();
        bucketMap.clear();
        imageItemList.clear();
        videoItemList.clear();
        imageItemMap.clear();
        videoItemMap.clear();
    }

    /**
     * Writes the bitmap as PNG and returns true, or returns false for a null argument or an
     * IOException. An existing target counts as success and is left as it is; the quality value of
     * 100 has no effect for PNG.
     */
    public boolean saveBitmapToFile(Bitmap bm, File target) {
        if (bm == null || target == null) {
            return false;
        }
        if (target.exists()) {
            return true;
        }

        try {
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target));

            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
